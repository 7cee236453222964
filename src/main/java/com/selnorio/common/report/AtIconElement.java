package com.selnorio.common.report;

import java.awt.Image;

/**
 * An image, drawn at its own size or, when it should scale, fitted to the width it is given.
 */
public class AtIconElement extends AtElement {

	private transient Image image;
	private boolean shouldScale;

	public AtIconElement(Image image) {
		this(image, false);
	}

	public AtIconElement(Image image, boolean shouldScale) {
		this.image = image;
		this.shouldScale = shouldScale;
	}

	public Image getImage() {
		return image;
	}

	public boolean isImageFitToWidth() {
		return shouldScale;
	}
}
