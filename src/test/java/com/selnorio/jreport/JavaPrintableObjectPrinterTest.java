/*
 * Checks JavaPrintableObjectPrinter, which gives each PrintableObject its own page and turns that
 * page landscape when the object is too wide. Also checks the PrintableObjectPage it produces,
 * which centres the object across the sheet and scales down one taller than the printable area.
 * Box is a plain black rectangle whose size decides each case, and the ink bounds of the rendered
 * page show where and how large it landed.
 */
package com.selnorio.jreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.selnorio.TestPages;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.report.PrintableObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.Serializable;

import org.junit.jupiter.api.Test;

class JavaPrintableObjectPrinterTest {

	/** A filled rectangle of the given size. */
	static class Box implements PrintableObject, Serializable {
		final double width, height;

		Box(double width, double height) {
			this.width = width;
			this.height = height;
		}

		public Rectangle2D.Double getBounds() {
			return new Rectangle2D.Double(0, 0, width, height);
		}

		/**
		 * Fills its bounds in black, so the box is the only ink on a white page.
		 */
		public void draw(Graphics2D g) {
			g.setColor(Color.black);
			g.fill(getBounds());
		}
	}

	@Test
	void eachObjectGetsAPageAndOneTooWideForThePageComesOutLandscape() throws Exception {
		JavaPrintableObjectPrinter printer = new JavaPrintableObjectPrinter();
		printer.setPageFormat(TestPages.letter());

		Pageable pages = printer.getPageable(new PrintableObject[] { new Box(100, 100), new Box(1000, 500) }, 4);

		assertEquals(2, pages.getNumberOfPages());
		// Both pages are drawn before their orientations are read; the 1000-wide box must end on a
		// landscape page and the 100-wide one on a portrait page.
		JavaComponentPrinterTest.draw(pages, 0);
		JavaComponentPrinterTest.draw(pages, 1);
		assertEquals(PageFormat.PORTRAIT, ((AbstractPage) pages.getPrintable(0)).getPageFormat().getOrientation());
		assertEquals(PageFormat.LANDSCAPE, ((AbstractPage) pages.getPrintable(1)).getPageFormat().getOrientation());
	}

	@Test
	void aCopiedPrinterPagesItsOwnObjects() throws Exception {
		JavaPrintableObjectPrinter original = new JavaPrintableObjectPrinter();
		original.setPageFormat(TestPages.letter());
		original.getPageable(new PrintableObject[] { new Box(10, 10), new Box(10, 10) }, 4);
		JavaPrintableObjectPrinter copy = new JavaPrintableObjectPrinter();
		original.copyAttributes(copy);

		// After copying, the copy pages only its own single object and not the original's two.
		assertEquals(1, copy.getPageable(new PrintableObject[] { new Box(10, 10) }, 4).getNumberOfPages());
	}

	@Test
	void aPageDrawnBeforeAnyPrintShowsItsObject() {
		PrintableObjectPage page = new PrintableObjectPage(new Box(100, 100), 1, 4, TestPages.letter(), null, 1, true);
		BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 612, 792);

		// Drawn straight onto a white sheet, with no print call beforehand.
		page.draw(g);

		// The 100 by 100 box is centred on the 612 by 792 sheet: (612 - 100) / 2 = 256 and (792 -
		// 100) / 2 = 346.
		assertEquals(new Rectangle(256, 346, 100, 100), TestPages.ink(image, new Rectangle(0, 0, 612, 792)));
	}

	@Test
	void aScaledDownObjectIsCentredAndThePageNumberCentredInTheFooter() throws Exception {
		JavaPrintableObjectPrinter printer = new JavaPrintableObjectPrinter();
		printer.setPageFormat(TestPages.letter());

		BufferedImage image = JavaComponentPrinterTest.draw(
				printer.getPageable(new PrintableObject[] { new Box(200, 900) }, 0), 0);

		// The 900-tall box must shrink to fit: its ink, searched above 720, is centred on 306,
		// half the 612 width, and starts at the 72 top margin.
		Rectangle object = TestPages.ink(image, new Rectangle(0, 0, 612, 720));
		assertEquals(306, object.getCenterX(), 2);
		assertEquals(72, object.y, 2);
		// The band from 720 to 792, below the body, must hold the page number, centred within 5.
		Rectangle number = TestPages.ink(image, new Rectangle(0, 720, 612, 72));
		assertNotNull(number);
		assertEquals(306, number.getCenterX(), 5);
	}
}
