package com.selnorio.jreport.excel;

import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.page.TablePage;
import com.selnorio.common.report.AtBorderRenderer;
import com.selnorio.jreport.JavaTablePrinter;

import java.awt.print.PageFormat;

import javax.swing.JTable;

/**
 * Table printer whose pages and page skipping follow a PageSettings delegate.
 */
public class TableReportPrinter extends JavaTablePrinter{

	PageSettings delegate;
	
	public TableReportPrinter(PageSettings delegate){
		super();
		this.delegate = delegate;
	}

	protected TablePage createTablePage(
		int bodyRowStart,
		int bodyRowEnd,
		int headerRowStart,
		int headerRowEnd,
		boolean isBreakAfter,
		double[] cellBorderWidthFactors,
		JTable table,
		int pageRow,
		int pageCol,
		PageFormat pageFormat,
		boolean reprintHeaderColumns,
		boolean reprintFooterColumns,				
		PageHeaderFooterListener pageHeaderFooterListener,
		double pageWidthRatio,
		boolean pageWidthSameAsJavaTableWidth,
		AtBorderRenderer borderRenderer				
		) {
		
		// Every page is an ExcelTablePage sharing this printer's delegate, with all other
		// arguments passed through unchanged.
		return new ExcelTablePage(
			delegate,
			bodyRowStart,
			bodyRowEnd,
			headerRowStart,
			headerRowEnd,
			isBreakAfter,
			cellBorderWidthFactors,
			table,
			pageRow,
			pageCol,
			pageFormat,
			reprintHeaderColumns,
			reprintFooterColumns,			
			pageHeaderFooterListener,
			pageWidthRatio,
			pageWidthSameAsJavaTableWidth,
			borderRenderer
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
	
	public void close() {
		// Safe to call with a null delegate.
		if (delegate != null) delegate.reset();
	}
	
}
