/*
 * Tests of the page printable Page. They check whether a page number appears for a given location
 * value and that printed text is no wider than its font metrics measure. They also check which
 * header and footer rectangles reach a PageHeaderFooterListener. Each page sits on a
 * PageDescriptor 648 high at (72, 72) on TestPages.letter(). It is drawn onto an image or printed
 * through the PostScript stream service.
 */
package com.selnorio.common.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.TestPages;
import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.internal.PageHeaderFooterRenderer;
import com.selnorio.common.report.AtPrintUtil;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class AbstractReportPageTest {

	/**
	 * Draws page 7 with the given location and returns the bounds of non-white pixels in the
	 * bottom 72 points (y 720 to 792), or null when that strip is blank.
	 */
	static Rectangle footerInk(int pageNumberLocation) throws Exception {
		Page page = new Page(new PageDescriptor(72, 72, 648), 7, pageNumberLocation, TestPages.letter(), null, 1, false);
		return TestPages.ink(TestPages.draw(page, page.getPageFormat()), new Rectangle(0, 720, 612, 72));
	}

	@Test
	void thePageNumberIsDrawnAtLocationZeroAndNotAtFour() throws Exception {
		assertNotNull(footerInk(0));
		assertNull(footerInk(4));
	}

	@Test
	void textPrintsNoWiderThanItIsMeasured() throws Exception {
		Font font = AtPrintUtil.getDefaultFont();
		String text = "lp0001 lp0002 lp0003 lp0004 lp0005 lp0006 lp0007 lp0008 lp0009 lp0010 lp0011";
		List<Double> printed = new ArrayList<>();
		// draw is overridden to record, instead of drawing, the width the font's string bounds
		// give under each Graphics the printer job passes in.
		Page page = new Page(new PageDescriptor(72, 72, 648), 1, 4, TestPages.letter(), null, 1, false) {
			public void draw(Graphics g) {
				printed.add(font.getStringBounds(text, ((Graphics2D) g).getFontRenderContext()).getWidth());
			}
		};
		TestPages.printPostScript(page, TestPages.letter());

		for (double width : printed) {
			// Allows half a point over the integer stringWidth of AtPrintUtil's metrics, for each
			// recorded call.
			assertTrue(width <= AtPrintUtil.getFontMetrics(font).stringWidth(text) + 0.5, width + " " + printed);
		}
	}

	@Test
	void theListenerGetsTheBoxesAroundTheImageableAreaThePageNumberAndTheCount() throws Exception {
		List<String> calls = new ArrayList<>();
		PageHeaderFooterListener listener = new PageHeaderFooterListener() {
			public void setPageHeaderAndFooter(PageHeaderFooterRenderer renderer) {
				calls.add("renderer");
			}

			public void drawHeader(Graphics g, Rectangle area, int page, int count, int start, PageFormat pf,
					double scale) {
				calls.add("header " + area + " " + page + "/" + count);
			}

			public void drawFooter(Graphics g, Rectangle area, int page, int count, int start, PageFormat pf,
					double scale) {
				calls.add("footer " + area + " " + page + "/" + count);
			}
		};
		Vector pages = new Vector();
		for (int i = 1; i <= 3; i++) {
			pages.add(new Page(new PageDescriptor(72, 72, 648), i, 4, TestPages.letter(), listener, 1, false));
		}
		// The notification must reach the listener once per page, giving three renderer calls for
		// three pages.
		AtPrintUtil.notifyForHeaderAndFooter(pages);
		Page second = (Page) pages.get(1);
		// Set after notification; the footer box drawn below is expected to be 20 high.
		second.setFooterHeight(20);
		assertEquals(List.of("renderer", "renderer", "renderer"), calls);
		calls.clear();

		TestPages.draw(second, second.getPageFormat());

		// The header spans the top margin, y 0 to 72, across the 468-wide imageable area at x 72;
		// the footer starts at 720 = 72 + 648; "2/3" is the second of three pages.
		assertEquals(List.of("header java.awt.Rectangle[x=72,y=0,width=468,height=72] 2/3",
				"footer java.awt.Rectangle[x=72,y=720,width=468,height=20] 2/3"), calls);
	}
}
