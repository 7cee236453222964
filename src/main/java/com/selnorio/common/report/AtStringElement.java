/*
 * Holds one run of text and how it looks. Each shorter constructor passes a null or false on to
 * the next, so only the five-argument constructor stores values. Strike-through and its colour are
 * never set by a constructor; they are set afterwards through their setters.
 */
package com.selnorio.common.report;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.SimpleAttributeSet;

/**
 * Text with its font, colours, underline and strike-through. A font or colour left null takes the
 * report's default.
 */
public class AtStringElement extends AtElement {

	private String str;
	private Font font;
	private Color foreground;
	private Color background;
	private boolean underlined;
	/**
	 * Starts false, since no constructor takes it; only setStrikeThrough turns it on.
	 */
	private boolean strikeThrough;
	private Color strikeThroughColor;
	/**
	 * Each element gets its own empty attribute set, and the getter hands out that same instance,
	 * so changes a caller makes to it stay on this element.
	 */
	private SimpleAttributeSet attributeSet = new SimpleAttributeSet();

	public AtStringElement(String s) {
		this(s, null);
	}

	public AtStringElement(String s, Font font) {
		this(s, font, null);
	}

	public AtStringElement(String s, Font font, Color foreground) {
		this(s, font, foreground, null);
	}

	public AtStringElement(String s, Font font, Color foreground, Color background) {
		this(s, font, foreground, background, false);
	}

	public AtStringElement(String s, Font font, Color foreground, Color background, boolean underlined) {
		this.str = s;
		this.font = font;
		this.foreground = foreground;
		this.background = background;
		this.underlined = underlined;
	}

	public String getStr() {
		return str;
	}

	/**
	 * Returns the same field as getStr.
	 */
	public String getText() {
		return str;
	}

	public Font getFont() {
		return font;
	}

	public Color getForeground() {
		return foreground;
	}

	public Color getBackground() {
		return background;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	public boolean isStrikeThrough() {
		return strikeThrough;
	}

	public void setStrikeThrough(boolean strikeThrough) {
		this.strikeThrough = strikeThrough;
	}

	/**
	 * Null draws the strike-through in the text's colour.
	 */
	public Color getStrikeThroughColor() {
		return strikeThroughColor;
	}

	public void setStrikeThroughColor(Color strikeThroughColor) {
		this.strikeThroughColor = strikeThroughColor;
	}

	public SimpleAttributeSet getAttributeSet() {
		return attributeSet;
	}
}
