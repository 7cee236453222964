package com.selnorio.common.page;

import com.selnorio.common.utils.AtCommonUtil;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.Serializable;

/**
 * A printable page that keeps its own page format and can draw itself and copy itself.
 */
public abstract class AbstractPage implements Printable, Serializable {

	protected PageFormat pageFormat;

	protected AbstractPage() {
	}

	protected AbstractPage(PageFormat pageFormat) {
		this.pageFormat = AtCommonUtil.getClonedPageFormat(pageFormat);
	}

	public PageFormat getPageFormat() {
		return pageFormat;
	}

	/**
	 * Draws the page in page coordinates.
	 */
	public abstract void draw(Graphics g);

	/**
	 * A copy of this page.
	 */
	public abstract AbstractPage newInstance();

	/**
	 * Copies this page's settings into the given page.
	 */
	public void copyAttributes(AbstractPage page) {
		page.pageFormat = AtCommonUtil.getClonedPageFormat(pageFormat);
	}
}
