/*
 * Checks how TablePage slices a JTable into one printed page: which rows and columns it draws,
 * where cell text lands, how zoomed label widths fit, and which line descriptors it builds for
 * each cell. Helpers build a table whose body cells each paint their own background from colour
 * and construct a TablePage over a chosen row and column range with 100-point columns. Another
 * helper finds the bounding box of a colour in a rendered image, so each cell's presence and left
 * edge can be read straight off the pixels. Rendering and PostScript text extraction come from
 * TestPages.
 */
package com.selnorio.common.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.TestPages;
import com.selnorio.common.internal.IconElementDescriptor;
import com.selnorio.common.internal.LineDescriptor;
import com.selnorio.common.internal.StringElementDescriptor;
import com.selnorio.common.report.AtPrintUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class TablePageTest {

	/**
	 * Gives each cell its own colour for up to four rows and four columns. For example, row 1,
	 * column 2 is (100, 160, 200), and the largest component, 40 + 60 * 3 = 220, stays within 0 to
	 * 255, so find can tell the cells apart.
	 */
	static Color colour(int row, int col) {
		return new Color(40 + 60 * row, 40 + 60 * col, 200);
	}

	/** Three rows and four columns; each body cell painted in its own colour, with text "r<row>c<col>". */
	static JTable table(int rows) {
		DefaultTableModel model = new DefaultTableModel(new String[] { "A", "B", "C", "D" }, 0);
		for (int r = 0; r < rows; r++) {
			model.addRow(new Object[] { "r" + r + "c0", "r" + r + "c1", "r" + r + "c2", "r" + r + "c3" });
		}
		JTable table = new JTable(model);
		// The renderer keeps the default text rendering but sets the background after the super
		// call, so the cell's own colour replaces whatever background the super call chose and
		// marks exactly that cell in the image.
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int row, int col) {
				super.getTableCellRendererComponent(t, v, s, f, row, col);
				setBackground(colour(row, col));
				return this;
			}
		});
		return table;
	}

	/**
	 * Builds a page over columns startCol to endCol and rows fromRow to toRow, with each of the
	 * four columns 100 wide, so the left edges of the printed columns fall 100 apart.
	 */
	static TablePage page(JTable table, int startCol, int endCol, int fromRow, int toRow) {
		return new TablePage(startCol, endCol, fromRow, toRow, true, new double[] { 100, 100, 100, 100 }, table, 1, 4,
				TestPages.letter(), true, false, null, 1, false, null);
	}

	/**
	 * Returns the bounding box of every pixel exactly equal to the colour, or null when none is.
	 * It scans the whole image, so a cell drawn in several pieces still yields one rectangle.
	 */
	static Rectangle find(BufferedImage image, Color colour) {
		Rectangle found = null;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (image.getRGB(x, y) == colour.getRGB()) {
					found = found == null ? new Rectangle(x, y, 1, 1) : found.union(new Rectangle(x, y, 1, 1));
				}
			}
		}
		return found;
	}

	@Test
	void aPageDrawsTheHeaderAndOnlyTheRowsAndColumnsOfItsRange() throws Exception {
		// Columns 1 and 2 and rows 1 and 2 of a three-row table, so only those four cells may show
		// their colour.
		TablePage page = page(table(3), 1, 2, 1, 2);
		BufferedImage image = TestPages.draw(page, page.getPageFormat());

		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 4; col++) {
				Rectangle cell = find(image, colour(row, col));
				if (row >= 1 && col >= 1 && col <= 2) {
					assertNotNull(cell, row + "," + col);
					// Column 1 must start at 72 and column 2 at 172, one width of 100 further,
					// within one pixel.
					assertEquals(72 + 100 * (col - 1), cell.x, 1);
				} else {
					assertNull(cell, row + "," + col);
				}
			}
		}
		// The first printed body row must start more than 5 below 72, and the band above it across
		// both 100-wide columns must carry ink, which is where the header goes.
		int firstRowTop = find(image, colour(1, 1)).y;
		assertTrue(firstRowTop > 72 + 5);
		assertNotNull(TestPages.ink(image, new Rectangle(72, 72, 200, firstRowTop - 72)), "header");
	}

	@Test
	void aTrailingColumnEndsItsTextAtTheCellsRightEdge() throws Exception {
		// A single column with an empty header name, so any ink in the row band comes from the
		// cell text "ab".
		JTable table = new JTable(new Object[][] { { "ab" } }, new Object[] { "" });
		TablePage page = new TablePage(0, 0, 0, 0, false, new double[] { 100 }, table, 1, 4, TestPages.letter(), true,
				false, null, 1, false, null);
		Rectangle row = new Rectangle(72, 72, 120, 30);
		// Before any alignment is set, the text starts at the cell's left edge, 72, within 3.
		assertEquals(72, TestPages.ink(TestPages.draw(page, page.getPageFormat()), row).x, 3);

		// With alignment 12 on column 0, the text must end at 172, the cell's right edge (72 plus
		// its width of 100), within 3.
		page.setColumnAlignment(0, Integer.valueOf(12));
		Rectangle ink = TestPages.ink(TestPages.draw(page, page.getPageFormat()), row);
		assertEquals(172, ink.x + ink.width, 3);
	}

	@Test
	void labelCellsMeasuredInTheZoomedFontPrintWholeBelowFullZoom() throws Exception {
		Object[][] rows = new Object[10][];
		for (int r = 0; r < rows.length; r++) {
			rows[r] = new Object[] { "Long text value number " + (r + 10) + " with some words, ending here" };
		}
		JTable table = new JTable(rows, new Object[] { "A" });
		// Measured as JavaTablePrinter measures a label cell: the label in the zoomed font, then padding.
		double width = 0;
		for (int r = 0; r < rows.length; r++) {
			JLabel label = (JLabel) AtPrintUtil.getCellRendererComponent(table, r, 0, false);
			double w = AtPrintUtil.getJLabelWidth(label, table.getFontMetrics(AtPrintUtil.getFont(label.getFont(), 0.8)));
			width = Math.max(width, w + 6);
		}
		TablePage page = new TablePage(0, 0, 0, rows.length - 1, false, new double[] { width }, table, 1, 4,
				TestPages.letter(), true, false, null, 0.8, false, null);

		String text = TestPages.shownText(TestPages.printPostScript(page, page.getPageFormat()));

		// No ellipsis means no cell was cut short. Splitting with limit -1 keeps a trailing empty
		// piece, so ten occurrences of "ending here" give eleven pieces and the count equals the
		// row count.
		assertFalse(text.contains("..."), text);
		assertEquals(rows.length, text.split("ending here", -1).length - 1, text);
	}

	/**
	 * Reads a strip of the rendered line that is width pixels wide from x and as tall as the
	 * line's maximum height, as RGB values in row order.
	 */
	static int[] drawn(LineDescriptor line, int x, int width) {
		return TestPages.draw(line).getRGB(x, 0, width, (int) line.getMaxHeight(), null, 0, width);
	}

	@Test
	void lineElementsGiveEachCellItsOwnImageItsBackgroundAndAnIconColumnItsIcon() {
		// An 8 x 8 image with one red pixel, so the icon column has something to draw.
		BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		red.setRGB(0, 0, Color.red.getRGB());
		// Column classes come from row 0: Boolean, Boolean, String, and Icon for the ImageIcon, so
		// JTable picks its check box, text and icon renderers.
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { true, false, "a", new ImageIcon(red) } },
				new Object[] { "T", "F", "S", "I" }) {
			public Class<?> getColumnClass(int column) {
				return getValueAt(0, column).getClass() == ImageIcon.class ? Icon.class : getValueAt(0, column).getClass();
			}
		};
		JTable table = new JTable(model);
		table.setBackground(Color.yellow);
		// Four columns of 40 put the cells at 0, 40, 80 and 120 in the drawn line.
		double[] widths = { 40, 40, 40, 40 };
		LineDescriptor line = new TablePage(0, 3, 0, 0, false, widths, table, 1, 4, TestPages.letter(), false, false,
				null, 1, false, null).getLineElements()[0];

		// The true and false check box cells must draw differently. At x 118, near the right edge
		// of the text column (80 to 120) and past the short "a", the yellow table background must
		// show.
		assertFalse(Arrays.equals(drawn(line, 0, 40), drawn(line, 40, 40)), "true and false look the same");
		assertEquals(Color.yellow.getRGB(), drawn(line, 118, 1)[0]);
		// A new page is built after the table is named, and with that name the icon column's
		// element must be an IconElementDescriptor.
		table.setName("PrintableCell");
		assertTrue(new TablePage(0, 3, 0, 0, false, widths, table, 1, 4, TestPages.letter(), false, false, null, 1,
				false, null).getLineElements()[0].getElement(3) instanceof IconElementDescriptor);
	}

	@Test
	void aTableWithoutRowsGetsAHeaderOnlyPage() throws Exception {
		// An empty table with -1 for both row bounds still yields a page.
		TablePage page = page(table(0), 0, 3, -1, -1);
		BufferedImage image = TestPages.draw(page, page.getPageFormat());

		// There must be ink on the page, but less than 30 high, and the page must hold one line,
		// the header.
		Rectangle ink = TestPages.ink(image, new Rectangle(0, 0, 612, 720));
		assertNotNull(ink);
		assertTrue(ink.height < 30, ink.toString());
		assertEquals(1, page.getLineElements().length);
	}

	@Test
	void lineElementsAreTheHeaderThenOneLineARowWithACellPerColumn() {
		// Rows 1 and 2 with columns 1 and 2 give the header first, then one line per row. Element
		// indices count from the first printed column, so element 0 is column B and element 1 of
		// the last line is r2c2.
		LineDescriptor[] lines = page(table(3), 1, 2, 1, 2).getLineElements();

		assertEquals(3, lines.length);
		assertEquals("B", ((StringElementDescriptor) lines[0].getElement(0)).getText());
		assertEquals("r1c1", ((StringElementDescriptor) lines[1].getElement(0)).getText());
		assertEquals("r2c2", ((StringElementDescriptor) lines[2].getElement(1)).getText());
		assertEquals(2, lines[2].getElementCount());
	}
}
