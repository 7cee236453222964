/*
 * Prints a table through pages of type ExcelTablePage, each handed the same PageSettings object.
 * That object also decides whether a page is printed, and it is reset when the printer closes.
 */
package com.selnorio.jreport.excel;

import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.page.TablePage;
import com.selnorio.common.report.AtBorderRenderer;
import com.selnorio.jreport.JavaTablePrinter;

import java.awt.print.PageFormat;

import javax.swing.JTable;

public class TableReportPrinter extends JavaTablePrinter{

	/**
	 * Shared by reference with every page this printer creates.
	 */
	PageSettings delegate;
	
	public TableReportPrinter(PageSettings delegate){
		super();
		this.delegate = delegate;
	}

	/**
	 * Overrides the page factory so each page gets the settings object as its first argument;
	 * every other argument is passed through unchanged.
	 */
	protected TablePage createTablePage(
		int startColIndex,
		int endColIndex,
		int fromRowIndex,
		int toRowIndex,
		boolean drawColumnHeaders,
		double[] colWidths,
		JTable table,
		int pageNumber,
		int pageNumberLocation,
		PageFormat pageFormat,
		boolean drawHeaderBold,
		boolean drawCellBorder,				
		PageHeaderFooterListener headerFooterListener,
		double zoom,
		boolean antialiased,
		AtBorderRenderer cellBorderRenderer				
		) {
		
		return new ExcelTablePage(
			delegate,
			startColIndex,
			endColIndex,
			fromRowIndex,
			toRowIndex,
			drawColumnHeaders,
			colWidths,
			table,
			pageNumber,
			pageNumberLocation,
			pageFormat,
			drawHeaderBold,
			drawCellBorder,			
			headerFooterListener,
			zoom,
			antialiased,
			cellBorderRenderer
		);
	}
	
	/**
	 * Unlike close, this assumes delegate is non-null. The result ignores pageIndex and depends
	 * only on isPrintRowAndColumnHeadings.
	 */
	protected boolean shouldPrint(int pageIndex) {
		if (delegate.isPrintRowAndColumnHeadings()) return true; //no skipping
		return false;
	}
	
	/**
	 * Does nothing when no settings object was given.
	 */
	public void close() {
		if (delegate != null) delegate.reset();
	}
	
}
