package com.selnorio.common.internal;

/**
 * An inclusive range of rows that go on one page.
 */
public class RowBreakInfo {

	public int fromRowIndex;
	public int toRowIndex;

	public RowBreakInfo(int fromRowIndex, int toRowIndex) {
		this.fromRowIndex = fromRowIndex;
		this.toRowIndex = toRowIndex;
	}
}
