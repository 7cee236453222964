package com.selnorio.common.internal;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table appended to a report, with the options it is printed with. The header is repeated on
 * every page when showHeader is set, and the columns are fitted to the page width when wrapText
 * is set.
 */
public class TableInfoHolder implements Serializable {

	private TableModel model;
	private JTable table;
	private boolean showRowNumber;
	private boolean showColumnNumber;
	private boolean wrapText;
	private Font font;
	private Color background;
	private Color foreground;
	private boolean showHeader;
	private boolean showFooter;
	private boolean rightAlignNumbers;

	public TableInfoHolder(TableModel model, boolean showRowNumber, boolean showColumnNumber, boolean wrapText,
			Font font, Color background, Color foreground, boolean showHeader, boolean showFooter,
			boolean rightAlignNumbers) {
		this.model = model;
		this.showRowNumber = showRowNumber;
		this.showColumnNumber = showColumnNumber;
		this.wrapText = wrapText;
		this.font = font;
		this.background = background;
		this.foreground = foreground;
		this.showHeader = showHeader;
		this.showFooter = showFooter;
		this.rightAlignNumbers = rightAlignNumbers;
	}

	public TableInfoHolder(JTable table, boolean showRowNumber, boolean showColumnNumber, boolean wrapText, Font font,
			Color background, Color foreground, boolean showHeader, boolean showFooter, boolean rightAlignNumbers) {
		this(table.getModel(), showRowNumber, showColumnNumber, wrapText, font, background, foreground, showHeader,
				showFooter, rightAlignNumbers);
		this.table = table;
	}

	/**
	 * The table given, or one table of the model in the font and colours given.
	 */
	public JTable getTable() {
		if (table == null) {
			table = new JTable(model);
			table.setFont(font);
			table.setForeground(foreground);
			table.setBackground(background);
		}
		return table;
	}

	public boolean isFitToPageWidth() {
		return wrapText;
	}

	public boolean isFitSmallerTableToPageWidth() {
		return false;
	}

	public boolean isDrawCellBorder() {
		return true;
	}

	public boolean isRepeatHeader() {
		return showHeader;
	}

	public boolean isHeaderBold() {
		return true;
	}

	public boolean isUseCellRenderer() {
		return false;
	}
}
