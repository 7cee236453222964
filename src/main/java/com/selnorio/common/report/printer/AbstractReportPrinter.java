package com.selnorio.common.report.printer;

import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.report.AtPreviewFrame;
import com.selnorio.common.swing.AtPrintDialog;
import com.selnorio.common.utils.AtCommonUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.util.Vector;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.SheetCollate;
import javax.swing.SwingUtilities;

/**
 * A printer that builds report pages: zoom, fit to page width, antialiasing, the header and
 * footer listener, the preview pages and window, and the print setup dialog.
 */
public abstract class AbstractReportPrinter extends AbstractPrinter {

	protected transient AtPreviewFrame previewWindow;
	/** The printer the preview prints with. */
	protected AbstractReportPrinter printerClass = this;
	protected PageHeaderFooterListener headerFooterListener;

	private double zoom = 1.0;
	private boolean fitToPageWidth = false;
	private boolean antialiased = true;
	private Dimension previewPaneSize = new Dimension(800, 900);
	private String previewPaneTitle = "Print Preview";
	private transient Vector previewPages;

	/**
	 * Builds the pages of the print object: mode 1 also appends each to the current Book, mode 2
	 * only returns them.
	 */
	protected abstract Vector createPages(int mode);

	public abstract Pageable getPageable(Object printObject);

	public abstract Pageable getPageable(Object printObject, int pageNumberLocation);

	public PageHeaderFooterListener getHeaderFooterListener() {
		return headerFooterListener;
	}

	public void setPageHeaderFooterListener(PageHeaderFooterListener listener) {
		this.headerFooterListener = listener;
	}

	/**
	 * The zoom as a factor, 1.0 for 100 percent.
	 */
	public double getZoom() {
		return zoom;
	}

	public double getZoomPercent() {
		return zoom * 100.0;
	}

	public void setZoomPercent(double percent) {
		this.zoom = percent / 100.0;
	}

	public boolean isFitToPageWidth() {
		return fitToPageWidth;
	}

	public void setFitToPageWidth(boolean fitToPageWidth) {
		this.fitToPageWidth = fitToPageWidth;
	}

	public void applyAntialiasing(boolean antialias) {
		this.antialiased = antialias;
	}

	public boolean isAntialiased() {
		return antialiased;
	}

	public Dimension getPreviewPaneSize() {
		return previewPaneSize;
	}

	public void setPreviewPaneSize(Dimension previewPaneSize) {
		this.previewPaneSize = previewPaneSize;
	}

	public String getPreviewPaneTitle() {
		return previewPaneTitle;
	}

	public void setPreviewPaneTitle(String previewPaneTitle) {
		this.previewPaneTitle = previewPaneTitle;
	}

	public Vector getPreviewPages() {
		return previewPages;
	}

	public void setPreviewPages(Vector previewPages) {
		this.previewPages = previewPages;
	}

	/**
	 * The preview pages that are report pages.
	 */
	public AbstractReportPage[] toArray() {
		Vector pages = new Vector();
		for (int i = 0; previewPages != null && i < previewPages.size(); i++) {
			if (previewPages.get(i) instanceof AbstractReportPage) {
				pages.add(previewPages.get(i));
			}
		}
		return (AbstractReportPage[]) pages.toArray(new AbstractReportPage[pages.size()]);
	}

	protected void createPreviewWindow(Component owner) {
		previewWindow = new AtPreviewFrame(toArray(), getPreviewPaneTitle(), printerClass);
	}

	public boolean showPrintSetup(boolean showDialog) {
		return printSetup(getPrintRequestAttributeSet(), getPageFormat(), showDialog);
	}

	/**
	 * The first flag asks for the setup dialog.
	 */
	public boolean showPrintSetup(PrintRequestAttributeSet attrs, PageFormat pageFormat, boolean showDialog,
			boolean other) {
		return printSetup(attrs, pageFormat, showDialog);
	}

	/**
	 * The second flag asks for the setup dialog.
	 */
	public boolean showPrintSetup(PrintRequestAttributeSet attrs, PageFormat pageFormat, boolean other,
			boolean showDialog, boolean other2) {
		return printSetup(attrs, pageFormat, showDialog);
	}

	/**
	 * Without the dialog, true at once. With it, the dialog is shown modally: Cancel gives false,
	 * OK applies the printer, paper, orientation, copies, collation and fit to page chosen (the
	 * page keeps its margins) and gives true.
	 */
	private boolean printSetup(PrintRequestAttributeSet attrs, PageFormat pageFormat, boolean showDialog) {
		if (!showDialog) {
			return true;
		}
		PageFormat current = getPageFormat() != null ? getPageFormat() : pageFormat != null ? pageFormat : new PageFormat();
		AtPrintDialog dialog = createPrinterDialog(mediaSizeName(attrs, current), current);
		dialog.setVisible(true);
		if (!dialog.isApproved()) {
			return false;
		}
		if (dialog.getSelectedPrintService() != null) {
			setPrintService(dialog.getSelectedPrintService());
		}
		setCopies(dialog.getCopies());
		setCollate(dialog.isCollate());
		setFitToPageWidth(dialog.getPageHandlingPane().isFitToPage());
		Paper paper = current.getPaper();
		setPageFormat(AtCommonUtil.getSelectedPageFormat(dialog.getMediaSizeName(), paper.getImageableX(),
				paper.getWidth() - paper.getImageableX() - paper.getImageableWidth(), paper.getImageableY(),
				paper.getHeight() - paper.getImageableY() - paper.getImageableHeight(), dialog.getOrientation()));
		if (attrs != null) {
			attrs.add(dialog.getMediaSizeName());
			attrs.add(new Copies(Math.max(1, dialog.getCopies())));
			attrs.add(dialog.isCollate() ? SheetCollate.COLLATED : SheetCollate.UNCOLLATED);
		}
		return true;
	}

	/**
	 * The media asked for in the attributes, else the one of the page's paper size.
	 */
	private static MediaSizeName mediaSizeName(PrintRequestAttributeSet attrs, PageFormat pageFormat) {
		Object media = attrs == null ? null : attrs.get(Media.class);
		if (media instanceof MediaSizeName) {
			return (MediaSizeName) media;
		}
		Paper paper = pageFormat.getPaper();
		MediaSizeName name = MediaSize.findMedia((float) (paper.getWidth() / 72), (float) (paper.getHeight() / 72),
				MediaSize.INCH);
		return name != null ? name : MediaSizeName.NA_LETTER;
	}

	/**
	 * The print setup dialog, owned by the owner's window and showing this printer's settings.
	 */
	protected AtPrintDialog createPrinterDialog(MediaSizeName mediaSizeName, PageFormat pageFormat) {
		Component owner = getOwner();
		Window window = owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner);
		AtPrintDialog dialog = window instanceof Dialog ? new AtPrintDialog((Dialog) window, "Print Setup", true)
				: new AtPrintDialog(window instanceof Frame ? (Frame) window : null, "Print Setup", true);
		dialog.setSelectedPrintService(getPrintService() != null ? getPrintService() : getPrinterJob().getPrintService());
		dialog.setMediaSizeName(mediaSizeName);
		dialog.setOrientation(pageFormat.getOrientation());
		dialog.setCopies(getCopies());
		dialog.setCollate(isCollate());
		dialog.getPageHandlingPane().setFitToPage(isFitToPageWidth());
		return dialog;
	}

	protected void copyAttributes(AbstractPrinter p) {
		super.copyAttributes(p);
		if (p instanceof AbstractReportPrinter) {
			AbstractReportPrinter r = (AbstractReportPrinter) p;
			r.headerFooterListener = getHeaderFooterListener();
			r.zoom = zoom;
			r.fitToPageWidth = isFitToPageWidth();
			r.antialiased = isAntialiased();
			r.previewPaneSize = previewPaneSize;
			r.previewPaneTitle = previewPaneTitle;
		}
	}

	/**
	 * Releases the book and the preview pages.
	 */
	public void close() {
		super.close();
		previewPages = null;
	}
}
