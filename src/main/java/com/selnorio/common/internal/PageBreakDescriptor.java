package com.selnorio.common.internal;

/**
 * Ends the page it is met on.
 */
public class PageBreakDescriptor extends ElementDescriptor {

	public PageBreakDescriptor() {
		super(null, 0, null, null, null);
	}
}
