package com.selnorio.common.internal;

import com.selnorio.common.report.AtPrintUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.text.AttributeSet;

/**
 * One laid-out piece of report content: its value, kind (1 text, 2 image), font, metrics,
 * attributes, the styles it is drawn with and its horizontal alignment in its box (10 left,
 * 11 centre, 12 right). A line places each element in a box and draws it there, bottom-aligned.
 */
public class ElementDescriptor implements Serializable {

	protected Object value;
	protected int type;
	protected Font font;
	/** Rebuilt from the drawing font when missing, e.g. after serialization. */
	protected transient FontMetrics fontMetrics;
	protected AttributeSet attributeSet;
	protected Hashtable styles = new Hashtable();
	protected int horizontalAlignment = 10;

	public ElementDescriptor(Object value, int type, Font font, FontMetrics fontMetrics, AttributeSet attributeSet) {
		this.value = value;
		this.type = type;
		this.font = font;
		this.fontMetrics = fontMetrics;
		this.attributeSet = attributeSet;
	}

	public Object getValue() {
		return value;
	}

	public Font getFont() {
		return font;
	}

	public FontMetrics getFontMetrics() {
		if (fontMetrics == null) {
			fontMetrics = AtPrintUtil.getFontMetrics(getDrawingFont());
		}
		return fontMetrics;
	}

	public void setFontMetrics(FontMetrics fontMetrics) {
		this.fontMetrics = fontMetrics;
	}

	public AttributeSet getAttributeSet() {
		return attributeSet;
	}

	/**
	 * A null value removes the style.
	 */
	public void addStyle(String name, Object style) {
		if (style == null) {
			styles.remove(name);
		} else {
			styles.put(name, style);
		}
	}

	public Object getStyle(String name) {
		return styles.get(name);
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(int horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	/**
	 * The "Font" style when set, else the element's font, else the default font.
	 */
	public Font getDrawingFont() {
		Object f = styles.get("Font");
		if (f instanceof Font) {
			return (Font) f;
		}
		return font != null ? font : AtPrintUtil.getDefaultFont();
	}

	public float getWidth() {
		return 0;
	}

	/**
	 * Height of the element when placed in a box of the given width.
	 */
	public float getHeight(float boxWidth) {
		return getFontMetrics().getHeight();
	}

	/**
	 * True for an element that takes the whole width of its line.
	 */
	public boolean isFitToWidth() {
		return false;
	}

	/**
	 * Draws the element in the box. This draws only the box: filled with the "CellBackground"
	 * style and bordered when the "Border" style is set; the kinds of element draw their content
	 * over it.
	 */
	public void draw(Graphics2D g, float x, float y, float boxWidth, float boxHeight) {
		Color old = g.getColor();
		if (styles.get("CellBackground") instanceof Color) {
			g.setColor((Color) styles.get("CellBackground"));
			g.fill(new Rectangle2D.Float(x, y, boxWidth, boxHeight));
			g.setColor(old);
		}
		if (Boolean.TRUE.equals(styles.get("Border"))) {
			g.setColor(Color.black);
			g.draw(new Rectangle2D.Float(x, y, boxWidth, boxHeight));
			g.setColor(old);
		}
	}

	/**
	 * x of content of the given width aligned in the box.
	 */
	protected float alignedX(float x, float boxWidth, float contentWidth) {
		if (horizontalAlignment == 11) {
			return x + (boxWidth - contentWidth) / 2;
		} else if (horizontalAlignment == 12) {
			return x + boxWidth - contentWidth;
		}
		return x;
	}
}
