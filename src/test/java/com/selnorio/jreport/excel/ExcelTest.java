/*
 * Tests for the Excel report printing. They cover the fraction number format, the Swing table
 * model built over a sheet, and the cell renderer's text and colour. They also cover drawing a
 * page with its borders and header, page numbers on copied pages, header and footer codes, and
 * copying page settings. Each test that builds a workbook first round-trips it through bytes with
 * stored(), so the code under test reads it as a loaded file.
 */
package com.selnorio.jreport.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.TestPages;
import com.selnorio.common.utils.AtCommonUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.junit.jupiter.api.Test;

class ExcelTest {

	/** The workbook as a file stores it, written and read back. */
	static HSSFWorkbook stored(HSSFWorkbook wb) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		wb.write(bytes);
		// The copy is read from the written bytes, so hidden flags, styles and formulas come from
		// the file records and not from the objects that built them.
		return new HSSFWorkbook(new ByteArrayInputStream(bytes.toByteArray()));
	}

	/** A row with numbers in columns 0..count-1. */
	static HSSFRow row(HSSFSheet sheet, int index, int count) {
		HSSFRow row = sheet.createRow(index);
		for (short c = 0; c < count; c++) {
			// The value encodes its position: row 3, column 2 holds 32. A model lookup can then be
			// checked against the sheet cell it should map to.
			row.createCell(c).setCellValue(index * 10 + c);
		}
		return row;
	}

	static HSSFCell cell(HSSFWorkbook wb, int row, int col) {
		// Works only on sheet 0. A row that was never created gives null, and the chained getCell
		// then throws a NullPointerException.
		return wb.getSheetAt(0).getRow(row).getCell((short) col);
	}

	@Test
	void fractionFormatsGiveTheWholePartAndTheNearestFraction() {
		CellFormatter formatter = new CellFormatter();
		// Built-in format 12 allows one-digit denominators and format 13 two. So 0.1 rounds to 1/9
		// under 12 but is exact as 1/10 under 13. A whole value prints with no fraction, and a
		// negative value keeps its sign before the whole part.
		assertEquals("1 1/2", formatter.formatNumber((short) 12, 1.5));
		assertEquals("3/4", formatter.formatNumber((short) 12, 0.75));
		assertEquals("2", formatter.formatNumber((short) 12, 2));
		assertEquals("1/9", formatter.formatNumber((short) 12, 0.1));
		assertEquals("1/10", formatter.formatNumber((short) 13, 0.1));
		assertEquals("-2 1/4", formatter.formatNumber((short) 12, -2.25));
	}

	@Test
	void theSheetModelSkipsHiddenRowsAndColumnsAndAddsRowNumbersWithHeadings() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("s");
		for (int r = 0; r < 4; r++) {
			row(sheet, r, 4);
		}
		// Hiding sheet row 2 and column B leaves a 3 by 3 model.
		sheet.getRow(2).setZeroHeight(true);
		sheet.setColumnHidden((short) 1, true);
		HSSFSheet stored = stored(wb).getSheetAt(0);
		PageSettings settings = new PageSettings();

		SheetTableModel model = new SheetTableModel(stored, settings);
		assertEquals(3, model.getRowCount());
		assertEquals(3, model.getColumnCount());
		// Model column 1 is sheet column C because B is skipped, so names follow the sheet
		// letters.
		assertEquals("C", model.getColumnName(1));
		assertEquals("D", model.getColumnName(2));
		// Model row 2 is sheet row 3 (row 2 is skipped) and model column 1 is sheet column 2,
		// giving 3 * 10 + 2 = 32.
		assertEquals(32.0, ((HSSFCell) model.getValueAt(2, 1)).getNumericCellValue());

		settings.setPrintRowAndColumnHeadings(true);
		SheetTableModel withHeadings = new SheetTableModel(stored, settings);
		assertEquals(4, withHeadings.getColumnCount());
		// With headings on, an unnamed column 0 is prepended. It holds the one-based sheet row
		// number: sheet row 3 shows 4, and its next column is sheet column A, giving 30.
		assertEquals("", withHeadings.getColumnName(0));
		assertEquals(Integer.valueOf(4), withHeadings.getValueAt(2, 0));
		assertEquals(30.0, ((HSSFCell) withHeadings.getValueAt(2, 1)).getNumericCellValue());
	}

	@Test
	void theRendererFormatsNumbersBooleansAndFormulaResultsAndReddensNegatives() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFRow row = wb.createSheet("s").createRow(0);
		// Built-in formats: 4 groups thousands with two decimals. 8 and 40 have a red section for
		// negatives, 39 has a negative section without red, and 0 is General.
		short[] formats = { 4, 12, 8, 0, 39, 40 };
		double[] values = { 1234.5, 1.5, -12.5, 2.5, -1, -1 };
		for (short c = 0; c < formats.length; c++) {
			HSSFCellStyle style = wb.createCellStyle();
			style.setDataFormat(formats[c]);
			row.createCell(c).setCellValue(values[c]);
			row.getCell(c).setCellStyle(style);
		}
		row.createCell((short) 6).setCellValue(true);
		String[] formulas = { "SUM(A1:B1)", "SEARCH(\"b\",\"abc\")" };
		double[] results = { 1236, 2 };
		for (short c = 0; c < formulas.length; c++) {
			row.createCell((short) (7 + c)).setCellFormula(formulas[c]);
			// A value set after the formula becomes its cached result. The renderer is expected to
			// show that cached value: 1234.5 + 1.5 = 1236, and "b" is at position 2.
			row.getCell((short) (7 + c)).setCellValue(results[c]);
		}
		HSSFWorkbook stored = stored(wb);
		ExcelCellRenderer renderer = new ExcelCellRenderer(stored, new PageSettings());
		JTable table = new JTable(1, 9);

		String[] expected = { "1,234.50", "1 1/2", null, "2.5", null, null, "TRUE", "1236", "2" };
		for (int c = 0; c < expected.length; c++) {
			// The renderer is first prepared for this cell, and only then is its content read.
			renderer.getTableCellRendererComponent(table, cell(stored, 0, c), false, false, 0, c);
			CellStringElement content = (CellStringElement) renderer.getContent(table, 0, c, false, null, 1);
			if (expected[c] != null) {
				assertEquals(expected[c], content.getText());
			}
			// Only negatives under a format with a red section turn red. Column 4 is negative but
			// stays black.
			assertEquals(c == 2 || c == 5 ? Color.red : Color.black, content.getForeground(), "column " + c);
		}
	}

	@Test
	void aPageDrawsEachCellsOwnBordersAndTheSheetHeaderInBlackOutsideTheClipWithThePageNumber() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("s");
		row(sheet, 0, 1);
		HSSFCellStyle redLeftOnly = wb.createCellStyle();
		redLeftOnly.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		redLeftOnly.setLeftBorderColor(HSSFColor.RED.index);
		sheet.getRow(0).getCell((short) 0).setCellValue(new HSSFRichTextString("x"));
		sheet.getRow(0).getCell((short) 0).setCellStyle(redLeftOnly);
		sheet.getHeader().setLeft("Page &P");
		PageSettings settings = new PageSettings();
		settings.setHeaderHeight(30);
		HSSFWorkbook stored = stored(wb);
		settings.setHeader(stored.getSheetAt(0).getHeader());
		JTable table = new JTable(new SheetTableModel(stored.getSheetAt(0), settings));
		table.setDefaultRenderer(HSSFCell.class, new ExcelCellRenderer(stored, settings));

		BufferedImage page1 = page(settings, table, 1);
		// The top 72 points across the 612-point letter width hold the header. Page 1000 must ink
		// a wider span than page 1, because &P expands to more digits.
		Rectangle header1 = TestPages.ink(page1, new Rectangle(0, 0, 612, 72));
		Rectangle header1000 = TestPages.ink(page(settings, table, 1000), new Rectangle(0, 0, 612, 72));
		assertTrue(header1000.width > header1.width, header1 + " " + header1000);
		for (int x = header1.x; x < header1.x + header1.width; x++) {
			for (int y = header1.y; y < header1.y + header1.height; y++) {
				Color c = new Color(page1.getRGB(x, y));
				// A 40-unit allowance for anti-aliased grey pixels. The header must not take the
				// red of the cell's border.
				assertTrue(c.getRed() <= c.getGreen() + 40, "header not black at " + x + "," + y + ": " + c);
			}
		}
		assertNotNull(TestPages.ink(page1, new Rectangle(71, 74, 2, 10)), "left border");
		// The column is 120 points wide from x = 72, so its right edge is near 192. No ink there
		// shows that the style's left-only border is not drawn on every side.
		assertNull(TestPages.ink(page1, new Rectangle(72 + 116, 74, 8, 10)), "right border");
	}

	/** The page of cell (0, 0) in a 120-point column, printed on an image. */
	static BufferedImage page(PageSettings settings, JTable table, int pageNumber) throws Exception {
		// The 120-point column width and the page number passed here feed the drawing checks
		// above.
		ExcelTablePage page = new ExcelTablePage(settings, 0, 0, 0, 0, false, new double[] { 120 }, table, pageNumber,
				4, TestPages.letter(), true, false, null, 1, true, null);
		return TestPages.draw(page, page.getPageFormat());
	}

	@Test
	void copiesOfPagesNumberedAfterCopyingKeepTheirOwnNumbers() {
		Book book = new Book();
		for (int i = 0; i < 2; i++) {
			book.append(new ExcelTablePage(new PageSettings(), 0, 0, 0, 0, false, new double[] { 120 }, new JTable(1, 1),
					0, 0, TestPages.letter(), true, false, null, 1, true, null), TestPages.letter());
		}
		// Two copies of two pages give four printables.
		Book copies = AtCommonUtil.createCollatedCopiesForPrint(book, true, 2);
		for (int i = 0; i < 4; i++) {
			((ExcelTablePage) copies.getPrintable(i)).setPageNumber(i + 1);
		}
		for (int i = 0; i < 4; i++) {
			// Each copy must hold its own number. If they shared state, all four would read 4.
			assertEquals(i + 1, ((ExcelTablePage) copies.getPrintable(i)).getPageNumber());
		}
	}

	@Test
	void headerAndFooterCodesExpandAndSetTheFont() {
		PageSettings settings = new PageSettings();
		settings.setPageCount(9);
		settings.setData("/reports/book.xls");

		// &P gives page 3, &N the count of 9, && a literal ampersand, and &F the file name without
		// its directory.
		assertEquals("3 of 9 & book.xls", new HeaderFooterText("&P of &N && &F", settings, 3).getParsedText());
		// Formatting codes such as &U, &X and &Y leave no text behind.
		assertEquals("Title", new HeaderFooterText("&UTi&Xt&Yle", settings, 3).getParsedText());
		HeaderFooterText styled = new HeaderFooterText("&\"Serif,Bold\"&14Title", settings, 1);
		assertEquals("Title", styled.getParsedText());
		// The quoted font name and style and the &14 size set the font rather than the text.
		assertEquals(new Font("Serif", Font.BOLD, 14), styled.getFont());
	}

	@Test
	void aCopyOfTheSettingsKeepsItsPaperSizeAndOrientation() {
		PageSettings settings = new PageSettings();
		settings.setPaperSize(PageSettings.mediaSizeForCode((short) 9));
		settings.setOrientation(PageFormat.LANDSCAPE);

		PageSettings copy = settings.copy();

		// Paper code 9 maps to ISO A4, and both it and landscape must survive the copy.
		assertEquals(MediaSizeName.ISO_A4, copy.getPaperSize());
		assertEquals(PageFormat.LANDSCAPE, copy.getOrientation());
	}
}
