/*
 * Keeps the job settings of a printer, most as plain fields behind getters and setters.
 * getPrinterJob creates one PrinterJob on first use and pushes the chosen print service and job
 * name into it on every call. A failure while doing so is recorded through setError, for the
 * caller to read back. copyAttributes carries the settings over to another printer, leaving out
 * the book, the job objects and the error state.
 */
package com.selnorio.common.report.printer;

import com.selnorio.common.doc.DocListener;
import com.selnorio.common.utils.AtDebug;

import java.awt.Component;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.Vector;

import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;

/**
 * The job settings of a printer: what it prints, on which page format and printer, how many
 * copies, and the Book it prints. Settings no part of the library reads are kept as plain
 * properties for the caller.
 */
public abstract class AbstractPrinter implements Serializable {

	/**
	 * The object to print; copyAttributes hands the same reference to the other printer.
	 */
	protected Object objectToPrint;

	/**
	 * Transient, like the other job objects, so a deserialized printer starts with no page
	 * formats, book, owner, job, service or doc print job, and these must be set again.
	 */
	private transient PageFormat pageFormat;
	/**
	 * Null means getDefaultPageFormat asks the printer job instead, which creates the job if none
	 * exists yet.
	 */
	private transient PageFormat defaultPageFormat;
	private int pageNumberLocation = 0;
	private transient Book book;
	private transient Component owner;
	private transient PrinterJob printerJob;
	private transient PrintService printService;
	private transient DocPrintJob docPrintJob;
	private PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
	private Vector docListeners = new Vector();
	private int copies = 1;
	private boolean collate = false;
	private String jobName = "jreport";
	/**
	 * The error fields are filled together by setError, except the error type, which setError
	 * leaves as it was.
	 */
	private String errorMessage;
	private int errorType;
	private Throwable exception;
	private boolean hasError;
	private boolean autoRotateAndCenter;
	private boolean choosePaperSourceByPageSize;
	private boolean substituteFont;
	private boolean usePrinterMargins;
	private int pageScaling;
	private PrintQuality printQuality;
	private Sides sideToPrint;
	private Object passwordProvider;

	public Object getPrintObject() {
		return objectToPrint;
	}

	public void setPrintObject(Object printObject) {
		this.objectToPrint = printObject;
	}

	/**
	 * Null until a page format is set.
	 */
	public PageFormat getPageFormat() {
		return pageFormat;
	}

	public void setPageFormat(PageFormat pageFormat) {
		this.pageFormat = pageFormat;
	}

	/**
	 * The page format set as default, else the printer job's default page.
	 */
	public PageFormat getDefaultPageFormat() {
		// Example: with no default set and no job yet, this call creates the PrinterJob, applies
		// the service and job name to it, and returns that job's default page.
		return defaultPageFormat != null ? defaultPageFormat : getPrinterJob().defaultPage();
	}

	public void setDefaultPageFormat(PageFormat defaultPageFormat) {
		this.defaultPageFormat = defaultPageFormat;
	}

	public int getPageNumberLocation() {
		return pageNumberLocation;
	}

	public void setPageNumberLocation(int pageNumberLocation) {
		this.pageNumberLocation = pageNumberLocation;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public Component getOwner() {
		return owner;
	}

	public void setOwner(Component owner) {
		this.owner = owner;
	}

	/**
	 * The one PrinterJob of this printer, with the print service and job name applied. Copies are
	 * not set on the job: the printers put them into the book (createCollatedCopiesForPrint).
	 * A print service the job refuses is recorded as this printer's error.
	 */
	public PrinterJob getPrinterJob() {
		// Created once and then reused; setPrinterJob can replace it, and a null set there makes
		// the next call create a new one.
		if (printerJob == null) {
			printerJob = PrinterJob.getPrinterJob();
		}
		PrintService service = getPrintService();
		// Compared by identity, so the service is pushed to the job only when a different one was
		// chosen. A null service leaves the job on whatever printer it already had.
		if (service != null && service != printerJob.getPrintService()) {
			try {
				printerJob.setPrintService(service);
			} catch (PrinterException ex) {
				// The job keeps its previous service and is still returned, so the failure shows
				// only through hasError and getException.
				AtDebug.debug(ex);
				setError(ex);
			}
		}
		// Applied again on each call, so a name changed with setJobName reaches the job the next
		// time it is fetched.
		printerJob.setJobName(getJobName());
		return printerJob;
	}

	public void setPrinterJob(PrinterJob printerJob) {
		this.printerJob = printerJob;
	}

	public PrintService getPrintService() {
		return printService;
	}

	public void setPrintService(PrintService printService) {
		this.printService = printService;
	}

	public DocPrintJob getDocPrintJob() {
		return docPrintJob;
	}

	public void setDocPrintJob(DocPrintJob docPrintJob) {
		this.docPrintJob = docPrintJob;
	}

	public PrintRequestAttributeSet getPrintRequestAttributeSet() {
		return printRequestAttributeSet;
	}

	public void setPrintRequestAttributeSet(PrintRequestAttributeSet printRequestAttributeSet) {
		this.printRequestAttributeSet = printRequestAttributeSet;
	}

	public void addDocListener(DocListener listener) {
		docListeners.add(listener);
	}

	public DocListener[] getDocListeners() {
		// Builds a new array on each call, so changing the array does not change the listener
		// list.
		return (DocListener[]) docListeners.toArray(new DocListener[docListeners.size()]);
	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public boolean isCollate() {
		return collate;
	}

	public void setCollate(boolean collate) {
		this.collate = collate;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	/**
	 * Records a failure of this printer's job, for the caller to read with hasError and
	 * getException.
	 */
	protected void setError(Throwable exception) {
		setException(exception);
		// The message is null when the exception carries none; hasError is still set to true.
		setErrorMessage(exception.getMessage());
		setHasError(true);
	}

	public boolean hasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	public boolean isAutoRotateAndCenter() {
		return autoRotateAndCenter;
	}

	public void setAutoRotateAndCenter(boolean autoRotateAndCenter) {
		this.autoRotateAndCenter = autoRotateAndCenter;
	}

	public boolean isChoosePaperSourceByPageSize() {
		return choosePaperSourceByPageSize;
	}

	public void setChoosePaperSourceByPageSize(boolean choosePaperSourceByPageSize) {
		this.choosePaperSourceByPageSize = choosePaperSourceByPageSize;
	}

	public boolean isSubstituteFont() {
		return substituteFont;
	}

	public void setSubstituteFont(boolean substituteFont) {
		this.substituteFont = substituteFont;
	}

	public boolean isUsePrinterMargins() {
		return usePrinterMargins;
	}

	public void setUsePrinterMargins(boolean usePrinterMargins) {
		this.usePrinterMargins = usePrinterMargins;
	}

	public int getPageScaling() {
		return pageScaling;
	}

	public void setPageScaling(int pageScaling) {
		this.pageScaling = pageScaling;
	}

	public PrintQuality getPrintQuality() {
		return printQuality;
	}

	public void setPrintQuality(PrintQuality printQuality) {
		this.printQuality = printQuality;
	}

	public Sides getSideToPrint() {
		return sideToPrint;
	}

	public void setSideToPrint(Sides sideToPrint) {
		this.sideToPrint = sideToPrint;
	}

	public Object getPasswordProvider() {
		return passwordProvider;
	}

	public void setPasswordProvider(Object passwordProvider) {
		this.passwordProvider = passwordProvider;
	}

	/**
	 * Copies this printer's settings into the given printer.
	 */
	protected void copyAttributes(AbstractPrinter p) {
		// The book, printer job, doc print job and error state are not copied, so the target keeps
		// its own.
		p.objectToPrint = getPrintObject();
		p.pageFormat = getPageFormat();
		// Reads the field rather than getDefaultPageFormat, so a null here stays null in the copy
		// and no printer job gets created.
		p.defaultPageFormat = defaultPageFormat;
		p.pageNumberLocation = getPageNumberLocation();
		p.owner = getOwner();
		p.printService = getPrintService();
		// The same set object is shared, so attributes added later through either printer show in
		// both.
		p.printRequestAttributeSet = getPrintRequestAttributeSet();
		// A new Vector holding the same listeners, so a listener added later to one printer is not
		// added to the other.
		p.docListeners = new Vector(docListeners);
		p.copies = getCopies();
		p.collate = isCollate();
		p.jobName = getJobName();
		p.autoRotateAndCenter = autoRotateAndCenter;
		p.choosePaperSourceByPageSize = choosePaperSourceByPageSize;
		p.substituteFont = substituteFont;
		p.usePrinterMargins = usePrinterMargins;
		p.pageScaling = pageScaling;
		p.printQuality = printQuality;
		p.sideToPrint = sideToPrint;
		p.passwordProvider = passwordProvider;
	}

	/**
	 * Releases the book.
	 */
	public void close() {
		// Only the book is dropped; the job, service and other settings stay for a later print.
		book = null;
	}
}
