package com.selnorio.common.internal;

import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.Vector;

/**
 * The lines of one page, drawn top to bottom from (x, y) within the imageable height.
 */
public class PageDescriptor implements Serializable {

	public boolean pageFilled = false;
	public float usedImageHeight = 0;

	protected float x;
	protected float y;
	protected float imageableHeight;
	protected Vector lines = new Vector();

	public PageDescriptor(float x, float y, float imageableHeight) {
		this.x = x;
		this.y = y;
		this.imageableHeight = imageableHeight;
	}

	/**
	 * Adds the line when it fits the height left, else returns false. An empty page takes its
	 * first line whatever its height.
	 */
	public boolean add(LineDescriptor line) {
		float height = line.getMaxHeight() + line.getLineGap();
		if (!lines.isEmpty() && usedImageHeight + height > imageableHeight) {
			return false;
		}
		lines.add(line);
		usedImageHeight += height;
		return true;
	}

	/**
	 * Adds the line without checking or counting its height.
	 */
	public void addOnlyElement(LineDescriptor line) {
		lines.add(line);
	}

	/**
	 * True when the line is taller than a whole page.
	 */
	public boolean isBiggerThanAvailableHeight(LineDescriptor line) {
		return line.getMaxHeight() + line.getLineGap() > imageableHeight;
	}

	public int getLineCount() {
		return lines.size();
	}

	public LineDescriptor getLine(int index) {
		return (LineDescriptor) lines.get(index);
	}

	public void draw(Graphics2D g) {
		drawLines(g, y);
	}

	protected void drawLines(Graphics2D g, float top) {
		float lineY = top;
		for (int i = 0; i < lines.size(); i++) {
			LineDescriptor line = (LineDescriptor) lines.get(i);
			line.draw(g, x, lineY);
			lineY += line.getMaxHeight() + line.getLineGap();
		}
	}
}
