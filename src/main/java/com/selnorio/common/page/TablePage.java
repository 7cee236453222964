package com.selnorio.common.page;

import com.selnorio.common.internal.ElementDescriptor;
import com.selnorio.common.internal.IconElementDescriptor;
import com.selnorio.common.internal.LineDescriptor;
import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.internal.StringElementDescriptor;
import com.selnorio.common.report.AtBorderRenderer;
import com.selnorio.common.report.AtElement;
import com.selnorio.common.report.AtIconElement;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.report.AtStringElement;
import com.selnorio.common.report.PrintableCell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.text.SimpleAttributeSet;

/**
 * A page showing one range of a JTable: from the imageable origin, the header row when asked
 * (bold when headerBold), then rows startRow..endRow (inclusive; -1/-1 for a header-only page),
 * columns startCol..endCol at the given widths, fonts scaled by the zoom. A cell whose
 * PrintableCell is known is drawn from its content element; any other renderer component is
 * painted into the cell.
 */
public class TablePage extends AbstractReportPage implements Cloneable {

	/** Space between a cell's edge and its text. */
	private static final float CELL_PADDING = 2;

	protected int startRow;
	protected int endRow;
	protected int startCol;
	protected int endCol;
	protected boolean printHeader;
	/** Where the table starts on the page: the imageable origin. */
	protected int x;
	protected int y;
	protected double[] maxColWidths;
	protected JTable table;
	protected boolean headerBold;
	protected boolean drawCellBorder;
	protected AtBorderRenderer tableCellBorderRenderer;
	/** Column index to alignment code (10, 11, 12). */
	protected Hashtable colAlignment = new Hashtable();
	/** Kept for subclasses; the columns print in the table's own order. */
	protected Hashtable colOrdering;
	protected boolean fitSmallerTableToPageWidth;
	/** Origin of the cell being drawn, while drawCellBorder runs. */
	protected int sx;
	protected int sy;
	protected boolean isLinesGenerated;
	protected Vector lineElements;
	/** Bounds of the cells drawn last. */
	protected Rectangle cellBbox;

	public TablePage() {
	}

	public TablePage(int startCol, int endCol, int fromRow, int toRow, boolean printHeader, double[] colWidths,
			JTable table, int pageNumber, int pageNumberLocation, PageFormat pageFormat, boolean headerBold,
			boolean drawCellBorder, PageHeaderFooterListener headerFooterListener, double zoom, boolean antialiased,
			AtBorderRenderer cellBorderRenderer) {
		super(pageNumber, pageNumberLocation, pageFormat, headerFooterListener, zoom, antialiased);
		this.startCol = startCol;
		this.endCol = endCol;
		this.startRow = fromRow;
		this.endRow = toRow;
		this.printHeader = printHeader;
		this.maxColWidths = colWidths;
		this.table = table;
		this.headerBold = headerBold;
		this.drawCellBorder = drawCellBorder;
		this.tableCellBorderRenderer = cellBorderRenderer;
		this.x = (int) pageFormat.getImageableX();
		this.y = (int) pageFormat.getImageableY();
	}

	/**
	 * A copy showing the same range, with its own column alignments.
	 */
	public AbstractPage newInstance() {
		try {
			TablePage p = (TablePage) clone();
			p.colAlignment = (Hashtable) colAlignment.clone();
			copyAttributes(p);
			return p;
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public void setColumnAlignment(int column, Integer alignment) {
		colAlignment.put(Integer.valueOf(column), alignment);
		isLinesGenerated = false;
	}

	public void setFitSmallerTableToPageWidth(boolean fitSmallerTableToPageWidth) {
		this.fitSmallerTableToPageWidth = fitSmallerTableToPageWidth;
	}

	public boolean isDrawCellBorder() {
		return drawCellBorder;
	}

	public void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		cellBbox = null;
		float top = y;
		if (printHeader) {
			top += drawRow(g2, -1, top);
		}
		for (int row = startRow; row >= 0 && row <= endRow; row++) {
			top += drawRow(g2, row, top);
		}
		drawHeaderFooterPageNumber(g);
	}

	/**
	 * Draws one row (-1 the header) at the top given and returns its height.
	 */
	private float drawRow(Graphics2D g, int row, float top) {
		float height = (float) AtPrintUtil.calculateMaxRowHeight(table, g, getZoom(), row, row < 0);
		float left = x;
		for (int col = startCol; col <= endCol; col++) {
			float width = (float) maxColWidths[col];
			Component c = AtPrintUtil.getCellRendererComponent(table, row, col, false);
			PrintableCell cell = AtPrintUtil.getPrintableCell(table, c);
			Integer alignment = row < 0 ? null : (Integer) colAlignment.get(Integer.valueOf(col));
			Rectangle bounds = new Rectangle((int) left, (int) top, (int) width, (int) height);
			if (cell != null) {
				AtElement content = cell.getContent(table, row, col, false, bounds, getZoom());
				if (content instanceof AtStringElement && ((AtStringElement) content).getBackground() != null) {
					Color old = g.getColor();
					g.setColor(((AtStringElement) content).getBackground());
					g.fill(new Rectangle2D.Float(left, top, width, height));
					g.setColor(old);
				}
				ElementDescriptor e = toDescriptor(content, row, alignment);
				if (e != null) {
					e.draw(g, left + CELL_PADDING, top, width - 2 * CELL_PADDING, height);
				}
			} else {
				paintRendererComponent(g, c, row, alignment, left, top, width, height);
			}
			Object value = row < 0 ? table.getColumnModel().getColumn(col).getHeaderValue() : table.getValueAt(row, col);
			sx = (int) left;
			sy = (int) top;
			drawCellBorder(g, width, height, value, row, col, false);
			if (tableCellBorderRenderer != null) {
				tableCellBorderRenderer.drawBorder(table, value, row, col, false, g, bounds);
			}
			cellBbox = cellBbox == null ? bounds : cellBbox.union(bounds);
			left += width;
		}
		return height;
	}

	/**
	 * Paints a renderer component into the cell, in bold for a bold header and aligned as its
	 * column asks when it is a label; both are put back afterwards. JavaTablePrinter measures a
	 * label or toggle button with its font zoomed and its icon as it is, so such a component is
	 * drawn so, unscaled; any other component is drawn scaled by the zoom.
	 */
	private void paintRendererComponent(Graphics2D g, Component c, int row, Integer alignment, float left, float top,
			float width, float height) {
		if (c == null) {
			return;
		}
		Font font = c.getFont();
		int oldAlignment = c instanceof JLabel ? ((JLabel) c).getHorizontalAlignment() : 0;
		boolean measuredByFont = c instanceof JLabel || c instanceof JToggleButton;
		if (measuredByFont && font != null) {
			c.setFont(AtPrintUtil.getFont(font, getZoom()));
		}
		if (row < 0 && headerBold && font != null) {
			c.setFont(c.getFont().deriveFont(Font.BOLD));
		}
		if (alignment != null && c instanceof JLabel) {
			((JLabel) c).setHorizontalAlignment(toSwingAlignment(alignment.intValue()));
		}
		AtPrintUtil.paintComponent(g, c, left, top, width, height, measuredByFont ? 1 : getZoom());
		c.setFont(font);
		if (c instanceof JLabel) {
			((JLabel) c).setHorizontalAlignment(oldAlignment);
		}
	}

	/**
	 * Draws the cell's grid box when cell borders are on; sx and sy hold the cell's origin.
	 */
	protected void drawCellBorder(Graphics2D g, double width, double height, Object value, int row, int column,
			boolean selected) {
		if (drawCellBorder) {
			Color old = g.getColor();
			g.setColor(Color.black);
			g.draw(new Rectangle2D.Double(sx, sy, width, height));
			g.setColor(old);
		}
	}

	/**
	 * The page's rows as lines, the header first when it is drawn: each cell in a box of its
	 * column's width, filled with the cell's background, with a border when cell borders are on.
	 */
	public LineDescriptor[] getLineElements() {
		if (!isLinesGenerated || lineElements == null) {
			lineElements = new Vector();
			if (printHeader) {
				lineElements.add(createLine(-1));
			}
			for (int row = startRow; row >= 0 && row <= endRow; row++) {
				lineElements.add(createLine(row));
			}
			isLinesGenerated = true;
		}
		return (LineDescriptor[]) lineElements.toArray(new LineDescriptor[lineElements.size()]);
	}

	private LineDescriptor createLine(int row) {
		LineDescriptor line = new LineDescriptor(getPageFormat());
		float left = 0;
		for (int col = startCol; col <= endCol; col++) {
			float width = (float) maxColWidths[col];
			Component c = AtPrintUtil.getCellRendererComponent(table, row, col, false);
			PrintableCell cell = AtPrintUtil.getPrintableCell(table, c);
			Integer alignment = row < 0 ? null : (Integer) colAlignment.get(Integer.valueOf(col));
			AtElement content;
			if (cell != null) {
				content = cell.getContent(table, row, col, false, new Rectangle((int) width, 0), getZoom());
			} else if (c instanceof JLabel && ((JLabel) c).getIcon() == null) {
				JLabel label = (JLabel) c;
				content = new AtStringElement(label.getText(), label.getFont(), label.getForeground(),
						label.isOpaque() ? label.getBackground() : null);
				content.setAlignment(AtPrintUtil.toAlignmentCode(label.getHorizontalAlignment()));
			} else {
				int w = (int) Math.ceil(width / getZoom());
				int h = (int) Math.ceil(AtPrintUtil.calculateMaxRowHeight(table, null, 1, row, row < 0));
				// Measuring the row set the shared renderer up for other cells: set it up again.
				c = AtPrintUtil.getCellRendererComponent(table, row, col, false);
				content = new AtIconElement(AtPrintUtil.componentImage(c, w, h), true);
			}
			ElementDescriptor e = toDescriptor(content, row, alignment);
			if (e == null) {
				e = new StringElementDescriptor("", 1, table.getFont(), AtPrintUtil.getFontMetrics(table.getFont()),
						new SimpleAttributeSet());
			}
			e.addStyle("Border", Boolean.valueOf(drawCellBorder));
			e.addStyle("CellBackground",
					content instanceof AtStringElement ? ((AtStringElement) content).getBackground() : null);
			line.addElementAt(e, left, width);
			left += width;
		}
		return line;
	}

	/**
	 * The descriptor drawing a cell's content at the zoom: text with its font, colour, underline,
	 * strike-through and alignment (the column's when set), or an image.
	 */
	private ElementDescriptor toDescriptor(AtElement content, int row, Integer alignment) {
		ElementDescriptor e = null;
		if (content instanceof AtStringElement) {
			AtStringElement s = (AtStringElement) content;
			Font f = AtPrintUtil.getFont(s.getFont() != null ? s.getFont() : table.getFont(), getZoom());
			if (row < 0 && headerBold) {
				f = f.deriveFont(Font.BOLD);
			}
			StringElementDescriptor d = new StringElementDescriptor(s.getText() == null ? "" : s.getText(), 1, f,
					AtPrintUtil.getFontMetrics(f), s.getAttributeSet());
			d.addStyle("Font", f);
			d.addStyle("ForegroundColor", s.getForeground());
			if (s.isUnderlined()) {
				d.addStyle("Underline", Boolean.TRUE);
			}
			if (s.isStrikeThrough()) {
				d.addStyle("StrikeThrough", Boolean.TRUE);
				d.addStyle("StrikeThroughColor", s.getStrikeThroughColor());
			}
			e = d;
		} else if (content instanceof AtIconElement && ((AtIconElement) content).getImage() != null) {
			AtIconElement icon = (AtIconElement) content;
			e = new IconElementDescriptor(icon.getImage(), 2, table.getFont(), null, new SimpleAttributeSet(),
					icon.isImageFitToWidth());
		}
		if (e != null) {
			e.setHorizontalAlignment(alignment != null ? alignment.intValue() : content.getAlignment());
		}
		return e;
	}

	private static int toSwingAlignment(int code) {
		if (code == 11) {
			return SwingConstants.CENTER;
		}
		return code == 12 ? SwingConstants.TRAILING : SwingConstants.LEADING;
	}
}
