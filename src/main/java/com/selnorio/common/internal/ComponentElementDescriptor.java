/*
 * Sizes a line box from the component's current width and height, so the component must be laid
 * out before it is added; drawing paints the box first, then the component.
 */
package com.selnorio.common.internal;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import javax.swing.text.AttributeSet;

/**
 * A component embedded in a document, drawn at its own size.
 */
public class ComponentElementDescriptor extends ElementDescriptor {

	public ComponentElementDescriptor(Component component, int type, Font font, FontMetrics fontMetrics,
			AttributeSet attributeSet) {
		super(component, type, font, fontMetrics, attributeSet);
	}

	public float getWidth() {
		return ((Component) value).getWidth();
	}

	public float getHeight(float boxWidth) {
		return ((Component) value).getHeight();
	}

	public void draw(Graphics2D g, float x, float y, float boxWidth, float boxHeight) {
		super.draw(g, x, y, boxWidth, boxHeight);
		Component c = (Component) value;
		Graphics2D cg = (Graphics2D) g.create();
		// Translating a copy leaves the caller's origin alone; bottom alignment puts a 20-high
		// component in a 30-high box 10 below y.
		cg.translate(alignedX(x, boxWidth, c.getWidth()), y + boxHeight - c.getHeight());
		c.printAll(cg);
		cg.dispose();
	}
}
