/*
 * Checks JavaReportModel, the element list a report is built from, and how JavaDocumentPrinter
 * parses a styled document into rows of elements. Written text becomes string and newline
 * descriptors, appended tables become TableInfoHolder entries, and a page break becomes an element
 * of its own. layOut flows the model's descriptors into PageDescriptors, so a test can see where
 * lines and pages end.
 */
package com.selnorio.jreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.TestPages;
import com.selnorio.common.internal.ElementDescriptor;
import com.selnorio.common.internal.LineDescriptor;
import com.selnorio.common.internal.NewlineElementDescriptor;
import com.selnorio.common.internal.PageBreakDescriptor;
import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.internal.SplittedElement;
import com.selnorio.common.internal.StringElementDescriptor;
import com.selnorio.common.internal.TableInfoHolder;
import com.selnorio.common.report.AtPageBreak;
import com.selnorio.common.report.printer.JavaDocumentPrinter;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

class JavaReportModelTest {

	static String text(Object descriptor) {
		return ((StringElementDescriptor) descriptor).getText();
	}

	@Test
	void writeExpandsTabsDropsCarriageReturnsAndTurnsNewlinesIntoElements() {
		JavaReportModel model = new JavaReportModel();
		// The tab becomes spaces, the carriage return disappears and the newline becomes its own
		// element, so there are three elements.
		model.write("a\tb\r\nc");

		Vector elements = model.getElements();
		assertEquals(3, elements.size());
		// The tab is replaced by eight spaces between "a" and "b".
		assertEquals("a        b", text(elements.get(0)));
		assertTrue(elements.get(1) instanceof NewlineElementDescriptor);
		assertEquals("c", text(elements.get(2)));
		// Text written without a style comes out black.
		assertEquals(Color.black, ((ElementDescriptor) elements.get(2)).getStyle("ForegroundColor"));
	}

	@Test
	void aStyledDocumentGivesItsRunsWithTheirFontsAndColoursAndANewlinePerParagraph() throws Exception {
		JTextPane pane = new JTextPane();
		StyledDocument doc = pane.getStyledDocument();
		SimpleAttributeSet boldRed = new SimpleAttributeSet();
		StyleConstants.setBold(boldRed, true);
		StyleConstants.setForeground(boldRed, Color.red);
		doc.insertString(0, "Bold", boldRed);
		// "Bold" in bold red, then " plain", a newline and "next" with no attributes, making two
		// paragraphs.
		doc.insertString(4, " plain\nnext", null);

		JavaDocumentPrinter printer = new JavaDocumentPrinter();
		printer.parse(pane);
		ElementDescriptor[][] rows = printer.getElements();

		// One row per paragraph: the first row holds the two runs and the newline that ends the
		// paragraph, and the last paragraph also ends in a newline element.
		assertEquals(2, rows.length);
		assertEquals(3, rows[0].length);
		assertEquals("Bold", text(rows[0][0]));
		assertTrue(rows[0][0].getDrawingFont().isBold());
		assertEquals(Color.red, rows[0][0].getStyle("ForegroundColor"));
		assertEquals(" plain", text(rows[0][1]));
		assertFalse(rows[0][1].getDrawingFont().isBold());
		// A run with no attributes falls back to the pane's font family and foreground colour.
		assertEquals(pane.getFont().getFamily(), rows[0][1].getDrawingFont().getFamily());
		assertEquals(pane.getForeground(), rows[0][1].getStyle("ForegroundColor"));
		assertTrue(rows[0][2] instanceof NewlineElementDescriptor);
		assertEquals("next", text(rows[1][0]));
		assertTrue(rows[1][1] instanceof NewlineElementDescriptor);
	}

	@Test
	void appendedTablesKeepTheFontColoursAndFlagsGiven() {
		DefaultTableModel tableModel = new DefaultTableModel(new Object[][] { { 1, 2, 3 }, { 4, 5, 6 } },
				new Object[] { "x", "y", "z" });
		Font font = new Font("Serif", Font.ITALIC, 9);
		JavaReportModel model = new JavaReportModel();
		// Appending a TableModel builds a JTable that carries the given font, foreground and
		// background.
		model.append(tableModel, font, Color.blue, Color.yellow);

		JTable table = ((TableInfoHolder) model.getElements().get(0)).getTable();

		assertEquals(2, table.getRowCount());
		assertEquals(3, table.getColumnCount());
		assertEquals(6, table.getValueAt(1, 2));
		assertEquals(font, table.getFont());
		assertEquals(Color.blue, table.getForeground());
		assertEquals(Color.yellow, table.getBackground());
		// Repeated getTable calls on the same holder return the same JTable.
		assertSame(table, ((TableInfoHolder) model.getElements().get(0)).getTable());
		assertFalse(((TableInfoHolder) model.getElements().get(0)).isFitToPageWidth());

		JTable shown = new JTable(tableModel);
		// A JTable appended directly is kept as the same instance, with the header repeat on and
		// fit to page width off.
		model.append(shown, true, false, false);
		TableInfoHolder holder = (TableInfoHolder) model.getElements().get(1);
		assertSame(shown, holder.getTable());
		assertTrue(holder.isRepeatHeader());
		assertFalse(holder.isFitToPageWidth());
	}

	/**
	 * Lays the model's descriptors out as JavaReportPrinter does: newlines end lines, what does
	 * not fit goes on, a line that does not fit the page starts a new page, a break ends the page.
	 */
	static List<PageDescriptor> layOut(Vector elements, float pageHeight) {
		List<PageDescriptor> pages = new ArrayList<>();
		PageDescriptor page = new PageDescriptor(72, 72, pageHeight);
		LineDescriptor line = new LineDescriptor(TestPages.letter());
		List<Object> work = new ArrayList<>(elements);
		// A closing newline, so that the last line is also placed on a page.
		work.add(new NewlineElementDescriptor("\n", 1, null, null, null));
		for (int i = 0; i < work.size(); i++) {
			Object e = work.get(i);
			// A break closes the page as it stands and starts a new one; the line being built
			// carries over to it.
			if (e instanceof PageBreakDescriptor) {
				pages.add(page);
				page = new PageDescriptor(72, 72, pageHeight);
			} else if (e instanceof NewlineElementDescriptor) {
				// add returns false when the line does not fit, so the full page is closed and the
				// line starts the next page.
				if (!page.add(line)) {
					pages.add(page);
					page = new PageDescriptor(72, 72, pageHeight);
					page.add(line);
				}
				line = new LineDescriptor(TestPages.letter());
			} else {
				// When the line is full, addElement returns the part that did not fit. A newline
				// and that remainder are inserted right after, so the remainder opens a fresh line
				// and may split again; the loop reads the list's size on each pass, so the
				// inserted items are reached.
				SplittedElement rest = line.addElement((ElementDescriptor) e);
				if (rest != null) {
					work.add(i + 1, new NewlineElementDescriptor("\n", 1, null, null, null));
					work.add(i + 2, rest.element2);
				}
			}
		}
		pages.add(page);
		return pages;
	}

	@Test
	void theModelsDescriptorsFlowOverToASecondPageAndBreakToAThird() {
		JavaReportModel model = new JavaReportModel();
		for (int i = 0; i < 5; i++) {
			model.write("line " + i + "\n");
		}
		model.append(new AtPageBreak());
		model.write("after the break");

		// A page height of 40 cannot hold all five lines, so they spread over two pages, and the
		// break then forces a third page for the final text.
		List<PageDescriptor> pages = layOut(model.getElements(), 40);

		assertEquals(3, pages.size());
		assertEquals(5, pages.get(0).getLineCount() + pages.get(1).getLineCount());
		assertTrue(pages.get(1).getLineCount() > 0);
		assertEquals("after the break", text(pages.get(2).getLine(0).getElement(0)));
	}
}
