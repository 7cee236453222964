package com.selnorio.common.report;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.Serializable;

/**
 * A piece of report content a caller builds, with its horizontal alignment (10 left, 11 centre,
 * 12 right).
 */
public abstract class AtElement implements Serializable {

	public static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 10);
	public static final Color DEFAULT_FOREGROUND = Color.black;
	public static final Color DEFAULT_BACKGROUND = Color.white;
	public static final AtNewlineElement NEWLINE = new AtNewlineElement();

	protected int alignment = 10;

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * Metrics of the font; null gives those of the default font.
	 */
	public static FontMetrics getFontMetrics(Font font) {
		return AtPrintUtil.getFontMetrics(font);
	}
}
