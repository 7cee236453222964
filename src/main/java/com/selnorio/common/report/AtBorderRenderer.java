package com.selnorio.common.report;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;

/**
 * Draws the border of each printed table cell, given the cell's bounds on the page.
 */
public interface AtBorderRenderer {

	void drawBorder(JTable table, Object value, int row, int column, boolean selected, Graphics g, Rectangle r);
}
