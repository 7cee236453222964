package com.selnorio;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

/**
 * Page formats and drawing helpers shared by the tests.
 */
public class TestPages {

	/** US letter with 1-inch margins: a 468 x 648 imageable area at (72, 72). */
	public static PageFormat letter() {
		Paper paper = new Paper();
		paper.setSize(612, 792);
		paper.setImageableArea(72, 72, 468, 648);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		return pf;
	}

	/** The printable printed on a white letter-sized image. */
	public static BufferedImage draw(Printable printable, PageFormat pageFormat) throws Exception {
		BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 612, 792);
		g.setColor(Color.black);
		printable.print(g, pageFormat, 0);
		g.dispose();
		return image;
	}

	/** Bounds of the pixels in the area that are not white, or null when all are. */
	public static Rectangle ink(BufferedImage image, Rectangle area) {
		Rectangle ink = null;
		for (int x = area.x; x < area.x + area.width; x++) {
			for (int y = area.y; y < area.y + area.height; y++) {
				if (image.getRGB(x, y) != Color.white.getRGB()) {
					ink = ink == null ? new Rectangle(x, y, 1, 1) : ink.union(new Rectangle(x, y, 1, 1));
				}
			}
		}
		return ink;
	}
}
