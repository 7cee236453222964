/*
 * Draws a report page from a PageDescriptor, then the header, footer and page number that the base
 * class handles. newInstance makes a copy that shares the same descriptor, so a page can be
 * repeated in a print job.
 */
package com.selnorio.common.page;

import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.internal.PageHeaderFooterListener;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

/**
 * A report page that draws the lines of a PageDescriptor, then its header, footer and number.
 */
public class Page extends AbstractReportPage {

	protected PageDescriptor pageDescriptor;

	protected Page() {
	}

	public Page(PageDescriptor pageDescriptor, int pageNumber, int pageNumberLocation, PageFormat pageFormat,
			PageHeaderFooterListener headerFooterListener, double zoom, boolean antialiased) {
		super(pageNumber, pageNumberLocation, pageFormat, headerFooterListener, zoom, antialiased);
		this.pageDescriptor = pageDescriptor;
	}

	public void draw(Graphics g) {
		// Content goes first, so the header, footer and number are painted over it. g must be a
		// Graphics2D or the cast fails.
		pageDescriptor.draw((Graphics2D) g);
		drawHeaderFooterPageNumber(g);
	}

	public AbstractPage newInstance() {
		Page page = new Page();
		page.pageDescriptor = pageDescriptor;
		copyAttributes(page);
		return page;
	}
}
