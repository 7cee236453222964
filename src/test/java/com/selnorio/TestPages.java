package com.selnorio;

import com.selnorio.common.internal.LineDescriptor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Book;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.StreamPrintServiceFactory;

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

	/** The JDK's PostScript stream print service, writing to the stream. */
	public static PrintService postScript(OutputStream out) {
		return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
				"application/postscript")[0].getPrintService(out);
	}

	/** The PostScript of the page printed through the stream print service. */
	public static String printPostScript(Printable page, PageFormat pageFormat) throws Exception {
		Book book = new Book();
		book.append(page, pageFormat);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(postScript(out));
		job.setPageable(book);
		job.print();
		return out.toString("ISO-8859-1");
	}

	/** The text that the PostScript shows (its "<hex> ... S" strings), in order. */
	public static String shownText(String postScript) {
		StringBuilder text = new StringBuilder();
		Matcher m = Pattern.compile("<([0-9a-f]+)> [-\\d. ]+ S").matcher(postScript);
		while (m.find()) {
			for (int i = 0; i < m.group(1).length(); i += 2) {
				text.append((char) Integer.parseInt(m.group(1).substring(i, i + 2), 16));
			}
		}
		return text.toString();
	}

	/** The printable printed on a white letter-sized image, clipped as a printer job clips. */
	public static BufferedImage draw(Printable printable, PageFormat pageFormat) throws Exception {
		BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 612, 792);
		g.setColor(Color.black);
		g.clip(new Rectangle2D.Double(pageFormat.getImageableX(), pageFormat.getImageableY(),
				pageFormat.getImageableWidth(), pageFormat.getImageableHeight()));
		printable.print(g, pageFormat, 0);
		g.dispose();
		return image;
	}

	/** The line drawn at the top left of a white 400 x 40 image. */
	public static BufferedImage draw(LineDescriptor line) {
		BufferedImage image = new BufferedImage(400, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 40);
		line.draw(g, 0, 0);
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
