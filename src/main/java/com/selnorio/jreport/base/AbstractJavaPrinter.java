package com.selnorio.jreport.base;

import com.selnorio.common.report.printer.AbstractReportPrinter;

/**
 * The base of the printers of Swing content that need no licence.
 */
public abstract class AbstractJavaPrinter extends AbstractReportPrinter {

	/** The page number location a printer uses when none is given: 0, as print and preview. */
	protected int pageNoLocation = 0;
}
