package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.text.AttributeSet;

/**
 * The end of a line: no width, the height of its font, nothing drawn.
 */
public class NewlineElementDescriptor extends ElementDescriptor {

	public NewlineElementDescriptor(String text, int type, Font font, FontMetrics fontMetrics, AttributeSet attributeSet) {
		super(text, type, font, fontMetrics, attributeSet);
	}
}
