package com.selnorio.common.report;

import com.selnorio.common.internal.ElementDescriptor;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Draws a line element on a report line: a rule in the middle of its box, across the box when
 * the line element fits the width, else of its own length.
 */
public class AtShapeElement extends ElementDescriptor {

	public AtShapeElement(AtElement element) {
		super(element, 3, AtElement.DEFAULT_FONT, null, null);
	}

	private AtLineElement line() {
		return value instanceof AtLineElement ? (AtLineElement) value : null;
	}

	public boolean isFitToWidth() {
		return line() == null || line().isFitToWidth();
	}

	public float getWidth() {
		return line() == null ? 0 : line().getLength();
	}

	public void draw(Graphics2D g, float x, float y, float boxWidth, float boxHeight) {
		super.draw(g, x, y, boxWidth, boxHeight);
		float width = isFitToWidth() ? boxWidth : getWidth();
		float middle = y + boxHeight / 2;
		float left = alignedX(x, boxWidth, width);
		g.setColor(AtElement.DEFAULT_FOREGROUND);
		g.draw(new Line2D.Float(left, middle, left + width, middle));
	}
}
