package com.selnorio.common.report;

import java.awt.Image;

/**
 * One element on a line of its own, placed by its alignment.
 */
public class AtLineContent extends AtElement {

	private AtElement value;

	public AtLineContent(AtElement value) {
		this.value = value;
	}

	public AtElement getValue() {
		return value;
	}

	/**
	 * The content with its text font or image scaled by the zoom; null when the element has
	 * nothing to scale.
	 */
	public AtLineContent getZoomedContent(double zoom) {
		AtElement zoomed = null;
		if (value instanceof AtStringElement) {
			AtStringElement s = (AtStringElement) value;
			AtStringElement z = new AtStringElement(s.getStr(), AtPrintUtil.getFont(s.getFont(), zoom),
					s.getForeground(), s.getBackground(), s.isUnderlined());
			z.setStrikeThrough(s.isStrikeThrough());
			z.setStrikeThroughColor(s.getStrikeThroughColor());
			zoomed = z;
		} else if (value instanceof AtIconElement) {
			AtIconElement icon = (AtIconElement) value;
			Image image = icon.getImage();
			int w = Math.max(1, (int) (image.getWidth(null) * zoom));
			int h = Math.max(1, (int) (image.getHeight(null) * zoom));
			zoomed = new AtIconElement(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), icon.isImageFitToWidth());
		}
		if (zoomed == null) {
			return null;
		}
		zoomed.setAlignment(value.getAlignment());
		return new AtLineContent(zoomed);
	}
}
