package com.selnorio.common.internal;

import java.util.Vector;

import javax.swing.JTable;

/**
 * A table of a report cut into column groups: for each group, its header line
 * (headerLineElements) and a Vector of its row lines (rowLineElements).
 */
public class TableSplitInfoHolder {

	public int columnCount;
	public JTable table;
	public boolean isRepeatHeader;
	public Vector headerLineElements = new Vector();
	public Vector rowLineElements = new Vector();
}
