package com.selnorio.common.report;

/**
 * A line content alone on a page, placed by the page alignment: 13 at the top, 14 at the bottom,
 * any other centred.
 */
public class AtPageContent extends AtElement {

	private AtLineContent lineContent;
	private int pageAlignment;

	public AtPageContent(AtLineContent lineContent, int pageAlignment) {
		this.lineContent = lineContent;
		this.pageAlignment = pageAlignment;
	}

	public AtLineContent getLineContent() {
		return lineContent;
	}

	public int getPageAlignment() {
		return pageAlignment;
	}

	/**
	 * The page with its content zoomed; null when the content has nothing to scale.
	 */
	public AtPageContent getZoomedContent(double zoom) {
		AtLineContent zoomed = lineContent.getZoomedContent(zoom);
		return zoomed == null ? null : new AtPageContent(zoomed, pageAlignment);
	}
}
