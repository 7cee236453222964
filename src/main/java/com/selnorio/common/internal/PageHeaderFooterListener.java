package com.selnorio.common.internal;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.io.Serializable;

/**
 * Draws a caller's header and footer on every report page. The page hands over the box of its
 * header or footer, its page number (from 1), the page count, the first page number, its format
 * and its zoom.
 */
public interface PageHeaderFooterListener extends Serializable {

	void setPageHeaderAndFooter(PageHeaderFooterRenderer renderer);

	void drawHeader(Graphics g, Rectangle printableArea, int pageIndex, int pageCount, int startPageIndex,
			PageFormat pageFormat, double fontScale);

	void drawFooter(Graphics g, Rectangle printableArea, int pageIndex, int pageCount, int startPageIndex,
			PageFormat pageFormat, double fontScale);
}
