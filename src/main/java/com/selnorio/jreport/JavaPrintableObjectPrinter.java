/*
 * Prints or previews an array of PrintableObject items, each laid out as one PrintableObjectPage
 * using the current page format, header/footer listener and zoom. The print and preview overloads
 * fill in defaults and end in six-argument forms that store the array as the print object and call
 * the nested renderer. getPageable builds the same pages into a fresh Book without any dialog. For
 * printing, the pages go into a second Book whose formats are rebuilt as portrait paper matching
 * each page's size with the whole sheet imageable, checked by the PrinterJob's validatePage and
 * wrapped for collated copies. Preview builds the pages without touching a Book and shows them in
 * a centered window.
 */
package com.selnorio.jreport;

import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.report.PrintableObject;
import com.selnorio.common.report.printer.AbstractPrinter;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.jreport.base.AbstractJavaPrinter;

import java.awt.Component;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

public class JavaPrintableObjectPrinter extends AbstractJavaPrinter {

	/**
	 * Inner instance whose renderer acts on this printer's state; copyAttributes replaces it on
	 * copies.
	 */
	private Delegate delegate = new Delegate();

	/**
	 * Delegate is an inner class bound to its printer, so the copy gets one bound to the copy: a
	 * shared one would keep acting on this printer's state, not the copy's.
	 */
	protected void copyAttributes(AbstractPrinter p) {
		super.copyAttributes(p);
		if (p instanceof JavaPrintableObjectPrinter) {
			((JavaPrintableObjectPrinter) p).delegate = ((JavaPrintableObjectPrinter) p).new Delegate();
		}
	}

	/**
	 * The defaults are page-number location 0, setup dialog and progress monitor on, an empty
	 * attribute set and no caller page format.
	 */
	public void print(PrintableObject[] data) {
		print(data, 0);
	}

	public void print(PrintableObject[] data, int pageNumberLocation) {
		print(data, pageNumberLocation, true, true);
	}

	public void print(PrintableObject[] data, int pageNumberLocation, boolean showSetupDialog) {
		print(data, pageNumberLocation, showSetupDialog, true);
	}

	public void print(PrintableObject[] data, int pageNumberLocation, boolean showSetupDialog, boolean progMon) {
		print(data, pageNumberLocation, showSetupDialog, progMon, new HashPrintRequestAttributeSet());
	}

	public void print(PrintableObject[] data, int pageNumberLocation, boolean showSetupDialog, boolean progMon,
		PrintRequestAttributeSet attrSet) {
		print(data, pageNumberLocation, showSetupDialog, progMon, null, attrSet);
	}

	/**
	 * The array is stored as objectToPrint because createObjectPages reads it back through
	 * getPrintObject.
	 */
	public void print(PrintableObject[] data, int pageNumberLocation, boolean showSetupDialog, boolean progMon, PageFormat pf,
                      PrintRequestAttributeSet attrSet) {
		objectToPrint = data;
		delegate.renderer.printObjects(data, pageNumberLocation, showSetupDialog, progMon, pf, attrSet);
	}

	public void preview(PrintableObject[] data, Component owner) {
		preview(data, 0, owner);
	}

	public void preview(PrintableObject[] data, int pageNumberLocation, Component owner) {
		preview(data, pageNumberLocation, true, owner);
	}

	public void preview(PrintableObject[] data, int pageNumberLocation, boolean showSetupDialog, Component owner) {
		preview(data, pageNumberLocation, showSetupDialog, null, owner);
	}

	public void preview(PrintableObject[] data, int pageNumberLocation, boolean showSetupDialog, PageFormat pf, Component owner) {
		preview(data, pageNumberLocation, showSetupDialog, pf, new HashPrintRequestAttributeSet(), owner);
	}

	public void preview(PrintableObject[] data, int pageNumberLocation, boolean showSetupDialog, PageFormat pf,
                        PrintRequestAttributeSet attrSet, Component owner) {
		objectToPrint = data;
		delegate.renderer.previewObjects(data, pageNumberLocation, pf, attrSet, showSetupDialog, owner);
	}

	/**
	 * Page-number location 4 is the default here, and no setup dialog or preview is involved.
	 */
	public Pageable getPageable(Object objects) {
		return getPageable(objects, 4);
	}

	public Pageable getPageable(Object objects, int pageNumberLocation) {
		objectToPrint = objects;
		setPageNumberLocation(pageNumberLocation);
		// A new Book is installed first because createObjectPages(1) appends every page to
		// getBook().
		setBook(new Book());
		Vector pages = createPages(1);
		setPreviewPages(pages);
		return getBook();
	}

	protected Vector createPages(int mode) {
		return delegate.renderer.createObjectPages(mode);
	}

	class Delegate implements Serializable {

		ObjectRenderer renderer = new ObjectRenderer();

		class ObjectRenderer implements Serializable {

			/**
			 * A caller page format wins; otherwise the stored format is kept, or a default is made
			 * when none exists. If the setup step returns false, the job stops before any page is
			 * built.
			 */
			void printObjects(PrintableObject[] data, int pageNumberLocation, boolean showSetupDialog, boolean progMon,
							  PageFormat pf, PrintRequestAttributeSet attrSet) {
				if (pf != null) {
					setPageFormat(pf);
				}
				//If no page format, create a default non-null one.
				if (getPageFormat() == null) {
					setPageFormat(new PageFormat());
				}
				setPageNumberLocation(pageNumberLocation);
				if (!showPrintSetup(attrSet, pf, showSetupDialog, progMon)) {
					return;
				}
				Book book = new Book();
				setBook(book);

				//Creates the pages and appends them to the book.
				Vector previewPages = createObjectPages(1);
				setPreviewPages(previewPages);

				// The Book filled by createObjectPages stays as the printer's book, but the job
				// receives a second book. Its page formats are rebuilt by toPrintablePageFormat
				// and then adjusted by validatePage to what the printer accepts. Any exception,
				// including one from validatePage, is logged and recorded with setError instead of
				// being thrown.
				try {
					AtDebug.debug("Printing number of pages: " + previewPages.size());
					PrinterJob printerJob = getPrinterJob();
					Book pageSpecifiedBook = new Book();
					for (int i = 0; previewPages != null && i < previewPages.size(); i++) {
						AbstractPage page = (AbstractPage) previewPages.get(i);
						pageSpecifiedBook.append(page, printerJob.validatePage(toPrintablePageFormat(page.getPageFormat())));
					}
					printerJob.setPageable(AtPrintUtil.createCollatedCopiesForPrint(pageSpecifiedBook, isCollate(), getCopies()));
					printerJob.print();
				} catch (Exception e) {
					AtDebug.debug(e);
					setError(e);
				}
			}

			/**
			 * Example: a format reporting width 842 and height 595 becomes portrait paper of 842 x
			 * 595 with imageable area (0, 0, 842, 595). The page keeps its width and height but
			 * loses its margins and orientation.
			 */
			PageFormat toPrintablePageFormat(PageFormat pageFormat) {
				PageFormat f = new PageFormat();
				f.setOrientation(PageFormat.PORTRAIT);

				Paper p = new Paper();
				p.setSize(pageFormat.getWidth(), pageFormat.getHeight());
				p.setImageableArea(0.0, 0.0, pageFormat.getWidth(), pageFormat.getHeight());
				f.setPaper(p);
				return f;
			}

			/**
			 * Stores the owner and sets the page format and location the same way printing does.
			 * If the setup step succeeds, it builds pages in mode 2, which leaves the Book
			 * untouched, and shows the window at the preview pane size, centered on screen.
			 */
			void previewObjects(PrintableObject[] data, int pageNumberLocation, PageFormat pf, PrintRequestAttributeSet attrSet,
								boolean showSetupDialog, Component owner) {
				AtDebug.debug("preview()");
				setOwner(owner);

				if (pf != null) {
					setPageFormat(pf);
				}
				//If no page format, create a default non-null one.
				if (getPageFormat() == null) {
					setPageFormat(new PageFormat());
				}
				setPageNumberLocation(pageNumberLocation);
				if (!showPrintSetup(attrSet, pf, false, showSetupDialog, false)) {
					return;
				}

				Vector previewPages = createObjectPages(2);
				setPreviewPages(previewPages);
				AtDebug.debug("AFTER createPages()..previewPages.size=" + previewPages.size());

				createPreviewWindow(owner);
				previewWindow.setSize(getPreviewPaneSize());
				AtComponentUtil.centerOnScreen(previewWindow);
				previewWindow.setVisible(true);
			}

			/**
			 * Collects the pages of every object in array order; a null array gives an empty list.
			 * Mode 1 also appends each page to the current Book with its own format. Header and
			 * footer listeners are notified for the whole list in every mode.
			 */
			Vector createObjectPages(int mode) {
				AtDebug.debug("JavaDocumentPrinter.createPages()...using...x, y, iw, ih="
						+ getPageFormat().getImageableX() + "," + getPageFormat().getImageableY() + ", "
						+ getPageFormat().getImageableWidth() + ", " + getPageFormat().getImageableHeight());

				Vector allPages = new Vector();

				PrintableObject[] data = (PrintableObject[]) getPrintObject();
				for (int i = 0; data != null && i < data.length; i++) {
					Vector pages = createPagesForObject(data[i], 2);
					for (int j = 0; pages != null && j < pages.size(); j++) {
						allPages.add(pages.get(j));
					}
				}

				//When printing, append the pages to the book.
				if (mode == 1) {
					for (int i = 0; i < allPages.size(); i++) {
						AbstractPage p = (AbstractPage) allPages.get(i);
						PageFormat pageFormat = p.getPageFormat();
						getBook().append(p, pageFormat);
					}
				}

				//Notify for header and footer.
				AtPrintUtil.notifyForHeaderAndFooter(allPages);

				return allPages;
			}

			/**
			 * Each object yields exactly one page, built from the current page format,
			 * header/footer listener and zoom.
			 */
			Vector createPagesForObject(PrintableObject data, int mode) {
				Vector vPages = new Vector();

				vPages.add(new PrintableObjectPage(data, 1, 0, getPageFormat(), getHeaderFooterListener(), getZoom(), true));
				return vPages;
			}
		}
	}
}
