package com.selnorio.common.report;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;

/**
 * A table cell renderer (or table) that tells the printer a cell's content and size.
 */
public interface PrintableCell {

	AtElement getContent(JTable table, int row, int column, boolean selected, Rectangle bounds, double scale);

	int getCellWidth(JTable table, int row, int column, boolean selected);

	int getCellHeight(JTable table, int row, int column, boolean selected);

	void draw(Graphics g, JTable table, Object value, int row, int column, boolean selected, Rectangle bounds,
			double scale);
}
