package com.selnorio.common.report;

import com.selnorio.common.internal.IconElementDescriptor;
import com.selnorio.common.internal.LineDescriptor;
import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.internal.StringElementDescriptor;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.page.AbstractReportPage;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.tree.TreePath;

/**
 * Helpers the printers and pages share: fonts and metrics, page lists, tables and trees.
 */
public class AtPrintUtil {

	private static final Graphics2D METRICS_GRAPHICS =
			new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	static {
		// Pages draw text with fractional metrics (AbstractReportPage.print), so it is measured so.
		METRICS_GRAPHICS.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	}

	/**
	 * Measures and draws a cell through the table's own renderer component: a label gives its
	 * text (or, without text, its icon); any other component is painted.
	 */
	public static final PrintableCell defaultPrintableCell = new PrintableCell() {

		public AtElement getContent(JTable table, int row, int column, boolean selected, Rectangle bounds,
				double scale) {
			Component c = getCellRendererComponent(table, row, column, selected);
			String text = c instanceof JLabel ? ((JLabel) c).getText() : null;
			if (c instanceof JLabel && (text != null && text.length() > 0 || ((JLabel) c).getIcon() == null)) {
				JLabel label = (JLabel) c;
				AtStringElement e = new AtStringElement(label.getText(), label.getFont(), label.getForeground(),
						label.isOpaque() ? label.getBackground() : null);
				e.setAlignment(toAlignmentCode(label.getHorizontalAlignment()));
				return e;
			}
			if (c instanceof JLabel) {
				return new AtIconElement(iconImage(((JLabel) c).getIcon(), c));
			}
			return new AtIconElement(componentImage(c, c.getPreferredSize().width, c.getPreferredSize().height));
		}

		public int getCellWidth(JTable table, int row, int column, boolean selected) {
			return (int) getCellRendererWidth(table, row, column, selected);
		}

		public int getCellHeight(JTable table, int row, int column, boolean selected) {
			Component c = getCellRendererComponent(table, row, column, selected);
			return c == null ? 0 : c.getPreferredSize().height;
		}

		public void draw(Graphics g, JTable table, Object value, int row, int column, boolean selected,
				Rectangle bounds, double scale) {
			paintComponent(g, getCellRendererComponent(table, row, column, selected), bounds.x, bounds.y,
					bounds.width, bounds.height, scale);
		}
	};

	//=====================
	// fonts and metrics
	//=====================

	public static Font getDefaultFont() {
		return AtElement.DEFAULT_FONT;
	}

	/**
	 * The font scaled by the zoom; null scales the default font.
	 */
	public static Font getFont(Font font, double zoom) {
		Font f = font == null ? getDefaultFont() : font;
		return f.deriveFont((float) (f.getSize2D() * zoom));
	}

	/**
	 * Metrics of the font; null gives those of the default font.
	 */
	public static FontMetrics getFontMetrics(Font font) {
		synchronized (METRICS_GRAPHICS) {
			return METRICS_GRAPHICS.getFontMetrics(font == null ? getDefaultFont() : font);
		}
	}

	/**
	 * Alignment code (10 left, 11 centre, 12 right) of a Swing horizontal alignment.
	 */
	public static int toAlignmentCode(int swingAlignment) {
		if (swingAlignment == SwingConstants.CENTER) {
			return 11;
		}
		if (swingAlignment == SwingConstants.RIGHT || swingAlignment == SwingConstants.TRAILING) {
			return 12;
		}
		return 10;
	}

	//=====================
	// page lists
	//=====================

	/**
	 * Gives every report page the page count and hands it, as the renderer of its header and
	 * footer, to its listener. Runs once all the pages of a job exist.
	 */
	public static void notifyForHeaderAndFooter(Vector pages) {
		for (int i = 0; pages != null && i < pages.size(); i++) {
			if (pages.get(i) instanceof AbstractReportPage) {
				AbstractReportPage page = (AbstractReportPage) pages.get(i);
				page.setPageCount(pages.size());
				if (page.getHeaderFooterListener() != null) {
					page.getHeaderFooterListener().setPageHeaderAndFooter(page);
				}
			}
		}
	}

	/**
	 * A book holding the copies of the pages: collated, copy after copy (1,2,1,2); else each page
	 * repeated (1,1,2,2). Fewer than one copy counts as one. Each repeat of a page after the first
	 * is, for an AbstractPage, its newInstance(), so every copy carries its own page number.
	 */
	public static Book createCollatedCopiesForPrint(Book book, boolean collate, int copies) {
		Book result = new Book();
		int n = book.getNumberOfPages();
		int count = Math.max(1, copies);
		for (int outer = 0; outer < (collate ? count : n); outer++) {
			for (int inner = 0; inner < (collate ? n : count); inner++) {
				int page = collate ? inner : outer;
				Printable printable = book.getPrintable(page);
				if ((collate ? outer : inner) > 0 && printable instanceof AbstractPage) {
					printable = ((AbstractPage) printable).newInstance();
				}
				result.append(printable, book.getPageFormat(page));
			}
		}
		return result;
	}

	/**
	 * Cuts the image into pages the size of the imageable area, across then down. Neighbouring
	 * pieces overlap by markerMargin pixels, so every pixel of the image is on some page.
	 */
	public static Pageable createPagesFromImage(BufferedImage image, int markerMargin, int pageNumberLocation,
			PageFormat pageFormat, PageHeaderFooterListener listener, double zoom) {
		int pieceWidth = (int) pageFormat.getImageableWidth();
		int pieceHeight = (int) pageFormat.getImageableHeight();
		int stepX = Math.max(1, pieceWidth - markerMargin);
		int stepY = Math.max(1, pieceHeight - markerMargin);
		Book book = new Book();
		int pageNumber = 1;
		for (int top = 0; top < image.getHeight(); top += stepY) {
			for (int left = 0; left < image.getWidth(); left += stepX) {
				BufferedImage piece = image.getSubimage(left, top, Math.min(pieceWidth, image.getWidth() - left),
						Math.min(pieceHeight, image.getHeight() - top));
				AbstractReportPage page = new ImagePage(piece, pageNumber++, pageNumberLocation, pageFormat,
						listener, zoom);
				book.append(page, page.getPageFormat());
				if (left + pieceWidth >= image.getWidth()) {
					break;
				}
			}
			if (top + pieceHeight >= image.getHeight()) {
				break;
			}
		}
		return book;
	}

	/**
	 * A page showing one piece of an image at the imageable origin.
	 */
	static class ImagePage extends AbstractReportPage {

		private transient BufferedImage piece;

		ImagePage(BufferedImage piece, int pageNumber, int pageNumberLocation, PageFormat pageFormat,
				PageHeaderFooterListener listener, double zoom) {
			super(pageNumber, pageNumberLocation, pageFormat, listener, zoom, false);
			this.piece = piece;
		}

		public void draw(Graphics g) {
			g.drawImage(piece, (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(), null);
			drawHeaderFooterPageNumber(g);
		}

		public AbstractPage newInstance() {
			ImagePage page = new ImagePage(piece, pageNumber, pageNumberLocation, pageFormat, headerFooterListener,
					zoom);
			copyAttributes(page);
			return page;
		}
	}

	//=====================
	// tables
	//=====================

	/**
	 * The renderer component of a cell, set up with its value; row -1 gives the column header's.
	 */
	public static Component getCellRendererComponent(JTable table, int row, int column, boolean selected) {
		if (row < 0) {
			TableColumn tc = table.getColumnModel().getColumn(column);
			TableCellRenderer renderer = tc.getHeaderRenderer();
			if (renderer == null && table.getTableHeader() != null) {
				renderer = table.getTableHeader().getDefaultRenderer();
			}
			if (renderer == null) {
				renderer = new DefaultTableCellRenderer();
			}
			return renderer.getTableCellRendererComponent(table, tc.getHeaderValue(), selected, false, -1, column);
		}
		return table.getCellRenderer(row, column).getTableCellRendererComponent(table, table.getValueAt(row, column),
				selected, false, row, column);
	}

	/**
	 * The PrintableCell that measures and draws the table's cells: the default one for a table
	 * named "PrintableCell", the table when it is one, the renderer component when it is one,
	 * else null.
	 */
	public static PrintableCell getPrintableCell(JTable table, Component rendererComponent) {
		if (table.getName() != null && table.getName().equalsIgnoreCase("PrintableCell")) {
			return defaultPrintableCell;
		}
		if (table instanceof PrintableCell) {
			return (PrintableCell) table;
		}
		return rendererComponent instanceof PrintableCell ? (PrintableCell) rendererComponent : null;
	}

	/**
	 * Height of the row (or, for row -1, the header row) at the zoom: its tallest cell, and for a
	 * body row at least the table's own row height.
	 */
	public static double calculateMaxRowHeight(JTable table, Graphics g, double zoom, int row, boolean isHeader) {
		int r = isHeader ? -1 : row;
		double max = isHeader ? 0 : table.getRowHeight(row);
		for (int col = 0; col < table.getColumnCount(); col++) {
			Component c = getCellRendererComponent(table, r, col, false);
			PrintableCell cell = getPrintableCell(table, c);
			double h = cell != null ? cell.getCellHeight(table, r, col, false)
					: c == null ? 0 : c.getPreferredSize().height;
			max = Math.max(max, h);
		}
		return max * zoom;
	}

	public static double getCellRendererWidth(JTable table, int row, int column, boolean selected) {
		Component c = getCellRendererComponent(table, row, column, selected);
		return c == null ? 0 : c.getPreferredSize().width;
	}

	/**
	 * Text width in the metrics, icon and gap, and insets.
	 */
	public static double getJLabelWidth(JLabel label, FontMetrics fm) {
		return contentWidth(label.getText(), label.getIcon(), label.getIconTextGap(), label.getInsets(), fm);
	}

	/**
	 * As a label, with the look and feel's check or radio icon when the button has none.
	 */
	public static double getToggleButtonWidth(JToggleButton button, FontMetrics fm) {
		Icon icon = button.getIcon();
		if (icon == null && button instanceof JRadioButton) {
			icon = UIManager.getIcon("RadioButton.icon");
		} else if (icon == null && button instanceof JCheckBox) {
			icon = UIManager.getIcon("CheckBox.icon");
		}
		return contentWidth(button.getText(), icon, button.getIconTextGap(), button.getInsets(), fm);
	}

	private static double contentWidth(String text, Icon icon, int gap, Insets insets, FontMetrics fm) {
		boolean hasText = text != null && text.length() > 0;
		double w = hasText ? fm.stringWidth(text) : 0;
		if (icon != null) {
			w += icon.getIconWidth() + (hasText ? gap : 0);
		}
		return w + insets.left + insets.right;
	}

	/**
	 * Paints the component into the box at (x, y), the component laid out at the box size divided
	 * by the scale and drawn scaled.
	 */
	public static void paintComponent(Graphics g, Component c, double x, double y, double width, double height,
			double scale) {
		if (c == null) {
			return;
		}
		Graphics2D cg = (Graphics2D) g.create();
		cg.translate(x, y);
		cg.scale(scale, scale);
		int w = (int) Math.ceil(width / scale), h = (int) Math.ceil(height / scale);
		cg.clipRect(0, 0, w, h);
		new CellRendererPane().paintComponent(cg, c, null, 0, 0, w, h, true);
		cg.dispose();
	}

	/**
	 * The component painted on a transparent image of the given size.
	 */
	public static BufferedImage componentImage(Component c, int width, int height) {
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		paintComponent(g, c, 0, 0, width, height, 1);
		g.dispose();
		return image;
	}

	/**
	 * The icon painted on a transparent image of its size (at least 1 x 1).
	 */
	public static BufferedImage iconImage(Icon icon, Component c) {
		BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		icon.paintIcon(c, g, 0, 0);
		g.dispose();
		return image;
	}

	//=====================
	// trees
	//=====================

	/**
	 * The tree's renderer component for the row, set up as the tree paints it, unselected.
	 */
	public static Component getTreeCellRendererComponent(JTree tree, int row) {
		Object value = tree.getPathForRow(row).getLastPathComponent();
		return tree.getCellRenderer().getTreeCellRendererComponent(tree, value, false, tree.isExpanded(row),
				tree.getModel().isLeaf(value), row, false);
	}

	/**
	 * Printed width of a tree row: its indent, the handle's place, the renderer's icon and the
	 * text, with gaps between. For a tree in a table the row is the table's row.
	 */
	public static double getTreeCellWidth(JTree tree, Object value, JTable table, int row, int column, int gap,
			FontMetrics fm, double zoom, Image expandIcon, Image collapseIcon) {
		TreeRowLayout layout = new TreeRowLayout(tree, value, row, gap, fm, zoom, expandIcon, collapseIcon);
		return layout.textX + fm.stringWidth(layout.text);
	}

	/**
	 * The tree row laid out on a line at the zoom: indent, then for a node that is not a leaf its
	 * expand or collapse handle, then the renderer's icon and the text.
	 */
	public static LineDescriptor getTreeRowLineDescriptor(JTree tree, int row, int gap, FontMetrics fm, double zoom,
			PageFormat pageFormat, Image expandIcon, Image collapseIcon) {
		TreeRowLayout layout = new TreeRowLayout(tree, null, row, gap, fm, zoom, expandIcon, collapseIcon);
		LineDescriptor line = new LineDescriptor(pageFormat);
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		if (layout.handle != null) {
			line.addElementAt(new IconElementDescriptor(layout.handle, 2, fm.getFont(), fm, attrs, false),
					layout.indent, layout.handle.getWidth(null));
		}
		if (layout.icon != null) {
			line.addElementAt(new IconElementDescriptor(layout.icon, 2, fm.getFont(), fm, attrs, false), layout.iconX,
					layout.icon.getWidth(null));
		}
		StringElementDescriptor text = new StringElementDescriptor(layout.text, 1, fm.getFont(), fm, attrs);
		text.addStyle("Font", fm.getFont());
		text.addStyle("ForegroundColor", layout.foreground);
		line.addElementAt(text, layout.textX, fm.stringWidth(layout.text));
		return line;
	}

	/**
	 * Where the parts of a tree row go, at the zoom.
	 */
	private static class TreeRowLayout {
		float indent;
		Image handle;
		Image icon;
		float iconX;
		float textX;
		String text;
		java.awt.Color foreground = java.awt.Color.black;

		TreeRowLayout(JTree tree, Object value, int row, int gap, FontMetrics fm, double zoom, Image expandIcon,
				Image collapseIcon) {
			boolean inTree = row >= 0 && row < tree.getRowCount();
			TreePath path = inTree ? tree.getPathForRow(row) : null;
			Object node = path != null ? path.getLastPathComponent() : value;
			int level = path == null ? 0 : path.getPathCount() - 1;
			if (!tree.isRootVisible()) {
				level--;
			}
			if (tree.getShowsRootHandles()) {
				level++;
			}
			int childIndent = 20;
			if (tree.getUI() instanceof BasicTreeUI) {
				BasicTreeUI ui = (BasicTreeUI) tree.getUI();
				childIndent = ui.getLeftChildIndent() + ui.getRightChildIndent();
			}
			float handleWidth = (float) (Math.max(expandIcon.getWidth(null), collapseIcon.getWidth(null)) * zoom);
			indent = (float) (Math.max(0, level) * childIndent * zoom);
			if (node != null && !tree.getModel().isLeaf(node)) {
				handle = scaled(inTree && tree.isExpanded(row) ? expandIcon : collapseIcon, zoom);
			}
			float x = indent + handleWidth + gap;
			Component c = inTree ? getTreeCellRendererComponent(tree, row) : null;
			text = String.valueOf(node);
			if (c instanceof JLabel) {
				JLabel label = (JLabel) c;
				text = label.getText() == null ? "" : label.getText();
				foreground = label.getForeground();
				if (label.getIcon() != null) {
					icon = scaled(iconImage(label.getIcon(), label), zoom);
					iconX = x;
					x += icon.getWidth(null) + gap;
				}
			}
			textX = x;
		}

		private static Image scaled(Image image, double zoom) {
			int w = Math.max(1, (int) Math.round(image.getWidth(null) * zoom));
			int h = Math.max(1, (int) Math.round(image.getHeight(null) * zoom));
			BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = result.createGraphics();
			g.drawImage(image, 0, 0, w, h, null);
			g.dispose();
			return result;
		}
	}
}
