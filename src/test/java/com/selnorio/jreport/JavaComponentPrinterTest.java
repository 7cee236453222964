/*
 * Checks how JavaComponentPrinter cuts a component into printed pages, copies its settings, and
 * prints through a PostScript service. The test panel paints a 600 by 1800 blue field with small
 * green and red squares in opposite corners, so the first and last pages can each be checked by
 * one pixel. printedNumbers prints to a file and reads back the page numbers it shows, in order.
 */
package com.selnorio.jreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.selnorio.TestPages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaComponentPrinterTest {

	/**
	 * Renders one page of the book at that page's own format.
	 */
	static BufferedImage draw(Pageable pageable, int index) throws Exception {
		return TestPages.draw(pageable.getPrintable(index), pageable.getPageFormat(index));
	}

	/** A 600 x 1800 panel, blue with a green top-left corner and a red bottom-right corner. */
	static JPanel panel() {
		JPanel panel = new JPanel() {
			protected void paintComponent(Graphics g) {
				g.setColor(Color.blue);
				g.fillRect(0, 0, 600, 1800);
				g.setColor(Color.green);
				g.fillRect(0, 0, 10, 10);
				g.setColor(Color.red);
				g.fillRect(590, 1790, 10, 10);
			}
		};
		panel.setSize(600, 1800);
		return panel;
	}

	@Test
	void pagesCutTheWholePanelAcrossThenDownAndFewerAtHalfZoom() throws Exception {
		JavaComponentPrinter printer = new JavaComponentPrinter();
		printer.setPageFormat(TestPages.letter());

		Pageable pages = printer.getPageable(panel(), 4);

		// The 600 by 1800 panel takes six letter pages, two pieces across and three down, and the
		// last of them holds the bottom-right corner.
		assertEquals(6, pages.getNumberOfPages());
		// (74, 74) is 2 inside the 72 margin, within the 10-pixel green square.
		assertEquals(Color.green.getRGB(), draw(pages, 0).getRGB(74, 74));
		// The last piece starts at (467, 1294): pieces overlap by the 1-pixel marker margin.
		assertEquals(Color.red.getRGB(), draw(pages, 5).getRGB(72 + 595 - 467, 72 + 1795 - 1294));

		printer.setZoomPercent(50);
		// At 50% zoom the panel needs only two pages.
		assertEquals(2, printer.getPageable(panel(), 4).getNumberOfPages());
	}

	@Test
	void aCopiedPrinterPagesItsOwnComponentAndUnpaintedAreasComeOutWhite() throws Exception {
		JavaComponentPrinter original = new JavaComponentPrinter();
		original.setPageFormat(TestPages.letter());
		original.getPageable(panel(), 4);
		JavaComponentPrinter copy = new JavaComponentPrinter();
		// The copy must page its own component; pages from the earlier 600 by 1800 panel must not
		// carry over.
		original.copyAttributes(copy);
		JPanel unpainted = new JPanel();
		unpainted.setOpaque(false);
		unpainted.setSize(100, 100);

		Pageable pages = copy.getPageable(unpainted, 4);

		assertEquals(1, pages.getNumberOfPages());
		// (122, 122) is 50 inside the area of the 100 by 100 transparent panel, where nothing
		// paints, so it must come out white.
		assertEquals(Color.white.getRGB(), draw(pages, 0).getRGB(122, 122));
	}

	@Test
	void printWritesOnePostScriptPageForEachPageOfTheBook(@TempDir Path dir) throws Exception {
		JavaComponentPrinter printer = new JavaComponentPrinter();

		assertEquals("123456", printedNumbers(printer, panel(), dir.resolve("out.ps")));
		// The book built for printing has one page for each number printed.
		assertEquals(6, printer.getBook().getNumberOfPages());
	}

	/** The page numbers the PostScript shows, in page order. */
	static String printedNumbers(JavaComponentPrinter printer, JPanel panel, Path file) throws Exception {
		try (OutputStream out = new FileOutputStream(file.toFile())) {
			printer.setPrintService(TestPages.postScript(out));
			printer.print(panel, 0, false, false, TestPages.letter(), new HashPrintRequestAttributeSet());
		}
		String postScript = new String(Files.readAllBytes(file), "ISO-8859-1");
		// There is no NumCopies of 2 to 9 in the PostScript, so the copies show up as repeated
		// pages in the output and not as a printer copy count.
		assertFalse(postScript.matches("(?s).*/NumCopies [2-9].*"));
		return TestPages.shownText(postScript);
	}

	@Test
	void copiesGoIntoTheBookOnceCollatedOrPageByPage(@TempDir Path dir) throws Exception {
		JPanel panel = panel();
		// At 400 wide the panel prints as three pages.
		panel.setSize(400, 1800);
		JavaComponentPrinter printer = new JavaComponentPrinter();
		printer.setCopies(2);
		printer.setCollate(true);
		// With two copies, collated repeats the whole sequence and uncollated repeats each page in
		// turn.
		assertEquals("123123", printedNumbers(printer, panel, dir.resolve("collated.ps")));
		printer.setCollate(false);
		assertEquals("112233", printedNumbers(printer, panel, dir.resolve("uncollated.ps")));
	}
}
