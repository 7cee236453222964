package com.selnorio.common.page;

import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.internal.PageHeaderFooterRenderer;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.utils.AtCommonUtil;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * A numbered report page with a header, a footer and a page number. The header box is the strip
 * above the imageable area and the footer box the strip below it, each as tall as its height when
 * one is set, else the whole margin. The page number is drawn in the footer box at its location:
 * 0 centred, 1 right, 2 left, 3 centred in the header box; 4 (or any other) draws none.
 */
public abstract class AbstractReportPage extends AbstractPage implements PageHeaderFooterRenderer {

	protected int pageNumber;
	protected int pageNumberLocation = 4;
	protected PageHeaderFooterListener headerFooterListener;
	protected double zoom = 1.0;
	protected boolean antialiased;
	protected int pageCount;
	protected double headerHeight = -1;
	protected double footerHeight = -1;
	/** The index the page is printed at while print runs, else -1. */
	protected int printPageIndex = -1;

	protected AbstractReportPage() {
	}

	public AbstractReportPage(int pageNumber, int pageNumberLocation, PageFormat pageFormat,
			PageHeaderFooterListener headerFooterListener, double zoom, boolean antialiased) {
		super(pageFormat);
		this.pageNumber = pageNumber;
		this.pageNumberLocation = pageNumberLocation;
		this.headerFooterListener = headerFooterListener;
		this.zoom = zoom;
		this.antialiased = antialiased;
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		printPageIndex = pageIndex;
		// A printer job clips to the imageable area; a page also draws in its margins.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setClip(0, 0, (int) pageFormat.getWidth(), (int) pageFormat.getHeight());
		// Text is measured with fractional metrics (AtPrintUtil.getFontMetrics) and drawn so.
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		if (antialiased) {
			g.addRenderingHints(AtCommonUtil.getRenderingHints());
		}
		draw(g);
		g.dispose();
		printPageIndex = -1;
		return Printable.PAGE_EXISTS;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public PageHeaderFooterListener getHeaderFooterListener() {
		return headerFooterListener;
	}

	public double getZoom() {
		return zoom;
	}

	public double getHeaderHeight() {
		return headerHeight;
	}

	public void setHeaderHeight(double headerHeight) {
		this.headerHeight = headerHeight;
	}

	public double getFooterHeight() {
		return footerHeight;
	}

	public void setFooterHeight(double footerHeight) {
		this.footerHeight = footerHeight;
	}

	public Rectangle getHeaderBBox() {
		PageFormat pf = getPageFormat();
		double height = headerHeight > 0 ? headerHeight : pf.getImageableY();
		return new Rectangle((int) pf.getImageableX(), (int) (pf.getImageableY() - height),
				(int) pf.getImageableWidth(), (int) height);
	}

	public Rectangle getFooterBBox() {
		PageFormat pf = getPageFormat();
		double top = pf.getImageableY() + pf.getImageableHeight();
		double height = footerHeight > 0 ? footerHeight : pf.getHeight() - top;
		return new Rectangle((int) pf.getImageableX(), (int) top, (int) pf.getImageableWidth(), (int) height);
	}

	/**
	 * The listener's header and footer, then the page number at its location.
	 */
	public void drawHeaderFooterPageNumber(Graphics graphics) {
		PageFormat pf = getPageFormat();
		// A printer job clips to the imageable area; the boxes lie outside it, on the page.
		Graphics g = graphics.create();
		g.setClip(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
		if (headerFooterListener != null) {
			headerFooterListener.drawHeader(g, getHeaderBBox(), pageNumber, pageCount, 1, pf, zoom);
			headerFooterListener.drawFooter(g, getFooterBBox(), pageNumber, pageCount, 1, pf, zoom);
		}
		if (pageNumberLocation < 0 || pageNumberLocation > 3) {
			g.dispose();
			return;
		}
		Font font = AtPrintUtil.getDefaultFont();
		FontMetrics fm = AtPrintUtil.getFontMetrics(font);
		String text = String.valueOf(pageNumber);
		Rectangle box = pageNumberLocation == 3 ? getHeaderBBox() : getFooterBBox();
		int x = box.x + (box.width - fm.stringWidth(text)) / 2;
		if (pageNumberLocation == 1) {
			x = box.x + box.width - fm.stringWidth(text);
		} else if (pageNumberLocation == 2) {
			x = box.x;
		}
		int y = box.y + (box.height + fm.getAscent() - fm.getDescent()) / 2;
		g.setFont(font);
		g.drawString(text, x, y);
		g.dispose();
	}

	public void copyAttributes(AbstractPage page) {
		super.copyAttributes(page);
		if (page instanceof AbstractReportPage) {
			AbstractReportPage p = (AbstractReportPage) page;
			p.pageNumber = pageNumber;
			p.pageNumberLocation = pageNumberLocation;
			p.headerFooterListener = headerFooterListener;
			p.zoom = zoom;
			p.antialiased = antialiased;
			p.pageCount = pageCount;
			p.headerHeight = headerHeight;
			p.footerHeight = footerHeight;
		}
	}
}
