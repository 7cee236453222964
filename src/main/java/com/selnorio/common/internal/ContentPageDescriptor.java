package com.selnorio.common.internal;

import java.awt.Graphics2D;

/**
 * A page holding one content line, placed by the page alignment: 13 at the top, 14 at the
 * bottom, any other centred in the imageable height.
 */
public class ContentPageDescriptor extends PageDescriptor {

	private int pageAlignment;

	public ContentPageDescriptor(float x, float y, float imageableHeight, ContentLineDescriptor contentLine,
			int pageAlignment) {
		super(x, y, imageableHeight);
		this.pageAlignment = pageAlignment;
		addOnlyElement(contentLine);
		usedImageHeight = contentLine.getMaxHeight() + contentLine.getLineGap();
	}

	public void draw(Graphics2D g) {
		float free = imageableHeight - usedImageHeight;
		if (pageAlignment == 13) {
			free = 0;
		} else if (pageAlignment != 14) {
			free = free / 2;
		}
		drawLines(g, y + Math.max(0, free));
	}
}
