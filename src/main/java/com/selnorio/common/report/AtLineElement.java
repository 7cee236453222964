package com.selnorio.common.report;

/**
 * A horizontal rule: across the whole line, or of a given length.
 */
public class AtLineElement extends AtElement {

	private boolean fitToWidth;
	private float length;

	/**
	 * A rule across the whole line.
	 */
	public AtLineElement() {
		this.fitToWidth = true;
	}

	/**
	 * A rule of the given length, in points.
	 */
	public AtLineElement(float length) {
		this.length = length;
	}

	public boolean isFitToWidth() {
		return fitToWidth;
	}

	public float getLength() {
		return length;
	}
}
