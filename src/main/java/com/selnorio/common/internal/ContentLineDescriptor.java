package com.selnorio.common.internal;

import java.awt.print.PageFormat;

/**
 * A line holding one element of its own, in a box as wide as the line, so the element's
 * alignment places it on the line.
 */
public class ContentLineDescriptor extends LineDescriptor {

	public ContentLineDescriptor(PageFormat pageFormat) {
		super(pageFormat);
	}

	public void addElementWithoutCheck(ElementDescriptor element) {
		place(element, 0, width);
	}
}
