package com.selnorio.common.internal;

import com.selnorio.common.report.AtPrintUtil;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.util.Vector;

/**
 * One line of a page, as wide as the imageable width. Elements are put on it left to right, each
 * in a box of its own width (a fit-to-width element takes the whole line); its height is that of
 * its tallest element, and every element is drawn bottom-aligned in it.
 */
public class LineDescriptor implements Serializable, Cloneable {

	public boolean lineFilled = false;

	protected float width;
	protected float usedWidth = 0;
	/** The placed elements; each is an Object[] { ElementDescriptor, Float x, Float boxWidth }. */
	protected Vector slots = new Vector();

	public LineDescriptor(PageFormat pageFormat) {
		this.width = (float) pageFormat.getImageableWidth();
	}

	/**
	 * Puts the element on the line and returns null when it fits. Otherwise the line is full: text
	 * is split at a word boundary, the part that fits is put on the line and the rest returned in
	 * element2 of a splitted result; text of which no word fits, and any other element, is left
	 * off the line whole and returned in element2. An empty line takes whatever it is given,
	 * breaking a word too long for it, so nothing handed to a line is ever lost.
	 */
	public SplittedElement addElement(ElementDescriptor element) {
		boolean empty = slots.isEmpty();
		float w = element.isFitToWidth() ? width - usedWidth : element.getWidth();
		boolean fits = element.isFitToWidth() ? empty : usedWidth + w <= width;
		if (fits || (empty && !(element instanceof StringElementDescriptor))) {
			place(element, usedWidth, w);
			return null;
		}
		if (element instanceof StringElementDescriptor) {
			StringElementDescriptor[] parts = ((StringElementDescriptor) element).split(width - usedWidth, empty);
			if (parts == null && empty) {
				place(element, usedWidth, w);
				return null;
			}
			if (parts == null) {
				return new SplittedElement(1, false, null, element);
			}
			place(parts[0], usedWidth, parts[0].getWidth());
			return new SplittedElement(1, true, parts[0], parts[1]);
		}
		return new SplittedElement(element instanceof IconElementDescriptor ? 2 : 3, false, null, element);
	}

	/**
	 * Puts the element in a box at x of the given width, whatever is on the line already.
	 */
	public void addElementAt(ElementDescriptor element, float x, float boxWidth) {
		place(element, x, boxWidth);
	}

	protected void place(ElementDescriptor element, float x, float boxWidth) {
		slots.add(new Object[] { element, Float.valueOf(x), Float.valueOf(boxWidth) });
		usedWidth = Math.max(usedWidth, x + boxWidth);
	}

	public int getElementCount() {
		return slots.size();
	}

	public ElementDescriptor getElement(int index) {
		return (ElementDescriptor) ((Object[]) slots.get(index))[0];
	}

	/**
	 * Height of the tallest element; an empty line is one line of the default font high.
	 */
	public float getMaxHeight() {
		if (slots.isEmpty()) {
			return AtPrintUtil.getFontMetrics(AtPrintUtil.getDefaultFont()).getHeight();
		}
		float max = 0;
		for (int i = 0; i < slots.size(); i++) {
			Object[] slot = (Object[]) slots.get(i);
			max = Math.max(max, ((ElementDescriptor) slot[0]).getHeight(((Float) slot[2]).floatValue()));
		}
		return max;
	}

	/**
	 * Space kept below the line; the font heights already hold the leading.
	 */
	public float getLineGap() {
		return 0;
	}

	/**
	 * A line holding the same elements at the same places.
	 */
	public LineDescriptor newInstance() {
		LineDescriptor copy;
		try {
			copy = (LineDescriptor) super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
		copy.slots = (Vector) slots.clone();
		return copy;
	}

	public void draw(Graphics2D g, float x, float y) {
		float height = getMaxHeight();
		for (int i = 0; i < slots.size(); i++) {
			Object[] slot = (Object[]) slots.get(i);
			((ElementDescriptor) slot[0]).draw(g, x + ((Float) slot[1]).floatValue(), y,
					((Float) slot[2]).floatValue(), height);
		}
	}
}
