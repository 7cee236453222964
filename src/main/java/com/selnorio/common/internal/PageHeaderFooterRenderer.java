package com.selnorio.common.internal;

import java.awt.Graphics;

/**
 * What draws a page's header, footer and page number; every report page is one.
 */
public interface PageHeaderFooterRenderer {

	void drawHeaderFooterPageNumber(Graphics g);
}
