package com.selnorio.common.internal;

/**
 * What LineDescriptor.addElement returns when an element did not fit whole on the line. elmType
 * is the element's kind (1 text, 2 image, 3 other). When splitted, element1 is the part that was
 * put on the line and element2 the rest; otherwise nothing was put on the line and element2 is
 * the whole element, for the next line.
 */
public class SplittedElement {

	public int elmType;
	public boolean splitted;
	public ElementDescriptor element1;
	public ElementDescriptor element2;

	public SplittedElement(int elmType, boolean splitted, ElementDescriptor element1, ElementDescriptor element2) {
		this.elmType = elmType;
		this.splitted = splitted;
		this.element1 = element1;
		this.element2 = element2;
	}
}
