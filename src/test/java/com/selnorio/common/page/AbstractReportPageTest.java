package com.selnorio.common.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.internal.PageHeaderFooterRenderer;
import com.selnorio.common.report.AtPrintUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class AbstractReportPageTest {

	static PageFormat letter() {
		Paper paper = new Paper();
		paper.setSize(612, 792);
		paper.setImageableArea(72, 72, 468, 648);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		return pf;
	}

	static BufferedImage draw(AbstractReportPage page) {
		BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 612, 792);
		g.setColor(Color.black);
		page.print(g, page.getPageFormat(), 0);
		g.dispose();
		return image;
	}

	static boolean hasInk(BufferedImage image, Rectangle area) {
		for (int x = area.x; x < area.x + area.width; x++) {
			for (int y = area.y; y < area.y + area.height; y++) {
				if (image.getRGB(x, y) != Color.white.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void thePageNumberIsDrawnAtLocationZeroAndNotAtFour() {
		Rectangle footer = new Rectangle(0, 720, 612, 72);
		assertTrue(hasInk(draw(new Page(new PageDescriptor(72, 72, 648), 7, 0, letter(), null, 1, false)), footer));
		assertFalse(hasInk(draw(new Page(new PageDescriptor(72, 72, 648), 7, 4, letter(), null, 1, false)), footer));
	}

	@Test
	void theListenerGetsTheBoxesAroundTheImageableAreaThePageNumberAndTheCount() {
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
			pages.add(new Page(new PageDescriptor(72, 72, 648), i, 4, letter(), listener, 1, false));
		}
		AtPrintUtil.notifyForHeaderAndFooter(pages);
		Page second = (Page) pages.get(1);
		second.setFooterHeight(20);
		assertEquals(List.of("renderer", "renderer", "renderer"), calls);
		calls.clear();

		draw(second);

		assertEquals(List.of("header java.awt.Rectangle[x=72,y=0,width=468,height=72] 2/3",
				"footer java.awt.Rectangle[x=72,y=720,width=468,height=20] 2/3"), calls);
	}
}
