package com.selnorio.common.internal;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.text.AttributeSet;

/**
 * A run of text, drawn with the styles Font, ForegroundColor, BackgroundColor, Underline,
 * StrikeThrough and StrikeThroughColor and measured with its font metrics.
 */
public class StringElementDescriptor extends ElementDescriptor {

	public StringElementDescriptor(String text, int type, Font font, FontMetrics fontMetrics, AttributeSet attributeSet) {
		super(text, type, font, fontMetrics, attributeSet);
	}

	public String getText() {
		return (String) value;
	}

	public float getWidth() {
		return getFontMetrics().stringWidth(getText());
	}

	/**
	 * Splits the text so that the first part is at most the given width: at the last space that
	 * allows it, or, when breakWords is set and no word fits, after the last character that fits
	 * (at least one). Returns null when nothing can be split off.
	 */
	public StringElementDescriptor[] split(float width, boolean breakWords) {
		String text = getText();
		FontMetrics fm = getFontMetrics();
		int cut = -1;
		for (int i = 1; i < text.length(); i++) {
			if (text.charAt(i) == ' ' && text.charAt(i - 1) != ' ') {
				if (fm.stringWidth(text.substring(0, i)) > width) {
					break;
				}
				cut = i;
			}
		}
		int restStart = cut + 1;
		if (cut < 0 && breakWords) {
			cut = 1;
			while (cut < text.length() - 1 && fm.stringWidth(text.substring(0, cut + 1)) <= width) {
				cut++;
			}
			restStart = cut;
		}
		if (cut < 0 || restStart >= text.length()) {
			return null;
		}
		return new StringElementDescriptor[] { copyWith(text.substring(0, cut)), copyWith(text.substring(restStart)) };
	}

	private StringElementDescriptor copyWith(String text) {
		StringElementDescriptor d = new StringElementDescriptor(text, type, font, fontMetrics, attributeSet);
		d.styles = (Hashtable) styles.clone();
		d.horizontalAlignment = horizontalAlignment;
		return d;
	}

	public void draw(Graphics2D g, float x, float y, float boxWidth, float boxHeight) {
		super.draw(g, x, y, boxWidth, boxHeight);
		String text = getText();
		Font f = getDrawingFont();
		FontMetrics fm = getFontMetrics();
		float width = fm.stringWidth(text);
		float tx = alignedX(x, boxWidth, width);
		float bottom = y + boxHeight;
		float baseline = bottom - fm.getDescent();
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		Object background = styles.get("BackgroundColor");
		if (background instanceof Color) {
			g.setColor((Color) background);
			g.fill(new Rectangle2D.Float(tx, bottom - fm.getHeight(), width, fm.getHeight()));
		}
		Object foreground = styles.get("ForegroundColor");
		Color fg = foreground instanceof Color ? (Color) foreground : Color.black;
		g.setColor(fg);
		g.setFont(f);
		g.drawString(text, tx, baseline);
		if (Boolean.TRUE.equals(styles.get("Underline"))) {
			g.draw(new Line2D.Float(tx, baseline + 1, tx + width, baseline + 1));
		}
		if (Boolean.TRUE.equals(styles.get("StrikeThrough"))) {
			Object strikeColor = styles.get("StrikeThroughColor");
			g.setColor(strikeColor instanceof Color ? (Color) strikeColor : fg);
			float sy = baseline - fm.getAscent() / 3f;
			g.draw(new Line2D.Float(tx, sy, tx + width, sy));
		}
		g.setColor(oldColor);
		g.setFont(oldFont);
	}
}
