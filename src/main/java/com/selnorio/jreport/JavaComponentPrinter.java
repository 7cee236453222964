/*
 * Prints or previews a Swing or AWT component by painting the whole component, scaled by the
 * current zoom, into one white-backed image and letting AtPrintUtil cut that image into page
 * objects. The print and preview overloads fill in defaults and end in six-argument forms, which
 * store the component as the print object and hand off to the nested renderer. getPageable follows
 * the same page-building path with no dialog. The renderer sets the page format and page-number
 * location, runs the setup step and builds the pages. When printing, it appends them to a fresh
 * Book and sends collated copies to the PrinterJob; when previewing, it opens a centered preview
 * window. Page building reads the print object back, so objectToPrint must be set before
 * createPages runs.
 */
package com.selnorio.jreport;

import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.report.printer.AbstractPrinter;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.jreport.base.AbstractJavaPrinter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

public class JavaComponentPrinter extends AbstractJavaPrinter {

	/**
	 * Inner instance whose renderer reads and writes this printer's page format, book and print
	 * object; copyAttributes replaces it on copies.
	 */
	private Delegate delegate = new Delegate();
	private int startPage = 1;

	/**
	 * Delegate is an inner class bound to its printer, so the copy gets one bound to the copy: a
	 * shared one would keep reading and writing this printer's state, not the copy's.
	 */
	protected void copyAttributes(AbstractPrinter p) {
		super.copyAttributes(p);
		if (p instanceof JavaComponentPrinter) {
			((JavaComponentPrinter) p).delegate = ((JavaComponentPrinter) p).new Delegate();
		}
	}

	/**
	 * The chain of overloads fills in defaults: page-number location 0, setup dialog and progress
	 * monitor on, a new empty attribute set and no caller page format.
	 */
	public void print(Component component) {
		print(component, 0);
	}

	public void print(Component component, int pageNumberLocation) {
		print(component, pageNumberLocation, true, true);
	}

	public void print(Component component, int pageNumberLocation, boolean showSetupDialog) {
		print(component, pageNumberLocation, showSetupDialog, true);
	}

	public void print(Component component, int pageNumberLocation, boolean showSetupDialog, boolean progMon) {
		print(component, pageNumberLocation, showSetupDialog, progMon, new HashPrintRequestAttributeSet());
	}

	public void print(Component component, int pageNumberLocation, boolean showSetupDialog, boolean progMon,
			PrintRequestAttributeSet attrSet) {
		print(component, pageNumberLocation, showSetupDialog, progMon, null, attrSet);
	}

	/**
	 * The component is stored as the print object before rendering, because createComponentPages
	 * reads it back through getPrintObject rather than taking the argument.
	 */
	public void print(Component component, int pageNumberLocation, boolean showSetupDialog, boolean progMon, PageFormat pf,
                      PrintRequestAttributeSet attrSet) {
		objectToPrint = component;
		delegate.renderer.printComponent(component, pageNumberLocation, showSetupDialog, progMon, pf, attrSet);
	}

	/**
	 * The defaults are page-number location 0, setup dialog shown, no page format and an empty
	 * attribute set; owner becomes the parent of the preview window.
	 */
	public void preview(Component component, Component owner) {
		preview(component, 0, owner);
	}

	public void preview(Component component, int pageNumberLocation, Component owner) {
		preview(component, pageNumberLocation, true, owner);
	}

	public void preview(Component component, int pageNumberLocation, boolean showSetupDialog, Component owner) {
		preview(component, pageNumberLocation, showSetupDialog, null, owner);
	}

	public void preview(Component component, int pageNumberLocation, boolean showSetupDialog, PageFormat pf, Component owner) {
		preview(component, pageNumberLocation, showSetupDialog, pf, new HashPrintRequestAttributeSet(), owner);
	}

	public void preview(Component component, int pageNumberLocation, boolean showSetupDialog, PageFormat pf,
                        PrintRequestAttributeSet attrSet, Component owner) {
		objectToPrint = component;
		delegate.renderer.previewComponent(component, pageNumberLocation, pf, attrSet, showSetupDialog, owner);
	}

	/**
	 * Builds pages with page-number location 4 and no dialog; the caller gets the Book that
	 * createComponentPages(1) fills, not the page Vector.
	 */
	public Pageable getPageable(Object doc) {
		return getPageable(doc, 4);
	}
	
	public Pageable getPageable(Object doc, int pageNumberLocation) {
		objectToPrint = doc;
		setPageNumberLocation(pageNumberLocation);
		// A new Book must be installed first, because mode 1 appends every page to getBook() and
		// an old book would still hold earlier pages.
		setBook(new Book());
		Vector pages = createPages(1);
		setPreviewPages(pages);
		return getBook();
	}	

	protected Vector createPages(int mode) {
		return delegate.renderer.createComponentPages(mode);
	}

	class Delegate implements Serializable {

		ComponentRenderer renderer = new ComponentRenderer();

		class ComponentRenderer implements Serializable {

			void printComponent(Component component, int pageNumberLocation, boolean showSetupDialog, boolean progMon,
                                PageFormat pf, PrintRequestAttributeSet attrSet) {
				// A caller page format replaces the stored one, and a null argument keeps the
				// printer's current format. A default PageFormat is made only when none exists, so
				// the page code below never reads a null format.
				if (pf != null) {
					setPageFormat(pf);
				}
				//If no page format, create a default non-null one.
				if (getPageFormat() == null) {
					setPageFormat(new PageFormat());
				}
				setPageNumberLocation(pageNumberLocation);
				// If the setup step returns false, the method stops here: no pages are rendered
				// and nothing is sent to the printer.
				if (!showPrintSetup(attrSet, pf, showSetupDialog, progMon)) {
					return;
				}
				// A fresh Book for each job, since createComponentPages(1) appends to whatever
				// getBook returns and reusing the old book would repeat pages.
				Book book = new Book();
				setBook(book);

				// Get a PrinterJob object
				PrinterJob printerJob = getPrinterJob();

				//Creates the pages and appends them to the book.
				Vector previewPages = createComponentPages(1);
				setPreviewPages(previewPages);

				// Pass the Pageable object, with its copies, to the PrinterJob.
				printerJob.setPageable(AtPrintUtil.createCollatedCopiesForPrint(book, isCollate(), getCopies()));

				// Print failures are not thrown to the caller; they are logged and recorded with
				// setError, so callers see them only through the printer's error state.
				try {
					AtDebug.debug("Printing...pages in book: " + book.getNumberOfPages());
					printerJob.print();
				} catch (Exception e) {
					AtDebug.debug(e);
					setError(e);
				}
			}

			/**
			 * The owner is stored first so the preview window can be parented to it. Pages are
			 * built in mode 2, which adds nothing to the Book, and the window is then sized to the
			 * preview pane size, centered and shown.
			 */
			void previewComponent(Component component, int pageNumberLocation, PageFormat pf, PrintRequestAttributeSet attrSet,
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

				// Mode 2 builds the pages for display only and adds no Book entries.
				Vector previewPages = createComponentPages(2);
				setPreviewPages(previewPages);
				AtDebug.debug("AFTER createPages()..previewPages.size=" + previewPages.size());

				createPreviewWindow(owner);
				previewWindow.setSize(getPreviewPaneSize());
				AtComponentUtil.centerOnScreen(previewWindow);
				previewWindow.setVisible(true);
			}

			/**
			 * Mode 1, used for printing and getPageable, appends each page to the current Book
			 * with that page's own format; any other mode only returns the pages. Header and
			 * footer listeners are notified for the page list in every mode.
			 */
			Vector createComponentPages(int mode) {
				AtDebug.debug("JavaDocumentPrinter.createPages()...using...x, y, iw, ih="
						+ getPageFormat().getImageableX() + "," + getPageFormat().getImageableY() + ", "
						+ getPageFormat().getImageableWidth() + ", " + getPageFormat().getImageableHeight());

				//Render the whole component into one image.
				Component c = (Component) getPrintObject();
				// Component.getGraphics returns null for a component that is not displayable,
				// which is why dispose is guarded by the null check.
				Graphics g = c.getGraphics();
				BufferedImage totalImage = delegate.renderer.createComponentImage(g);
				if (g != null) {
					g.dispose();
				}

				//Now createPagesFromImage **within** that large image
				Vector pages = delegate.renderer.createPagesFromImage(totalImage, 2);

				//When printing, append the pages to the book.
				if (mode == 1) {
					for (int i = 0; i < pages.size(); i++) {
						AbstractPage p = (AbstractPage) pages.get(i);
						PageFormat pageFormat = p.getPageFormat();
						getBook().append(p, pageFormat);
					}
				}

				//Notify for header and footer.
				AtPrintUtil.notifyForHeaderAndFooter(pages);

				return pages;
			}

			/**
			 * Example: a 400 x 300 component at zoom 1.5 gives a 600 x 450 image, and the graphics
			 * are scaled by 1.5 so printAll draws in component coordinates and fills it. The int
			 * casts truncate fractional sizes. A zero width or height makes the BufferedImage
			 * constructor throw IllegalArgumentException.
			 */
			BufferedImage createComponentImage(Graphics g) {
				double zoom = getZoom();
				//Create an image the size of the whole component at the current zoom.
				Component c = (Component) getPrintObject();
				int width = c.getWidth();
				int height = c.getHeight();
				AtDebug.debug("createEditorImage width, height: " + width + ", " + height + ", ZOOM=" + getZoom());

				double w = width * getZoom();
				double h = height * getZoom();
				AtDebug.debug("zoomed w,h=" + w + "," + h);

				// TYPE_INT_RGB has no alpha and starts all black, so it is cleared to white first and
				// any area the component leaves unpainted prints white.
				BufferedImage mbi = new BufferedImage((int) w, (int) h, BufferedImage.TYPE_INT_RGB);
				Graphics2D mbi_g2d = mbi.createGraphics();
				mbi_g2d.setColor(Color.white);
				mbi_g2d.fillRect(0, 0, mbi.getWidth(), mbi.getHeight());
				mbi_g2d.scale(zoom, zoom);
				// printAll paints the component together with all of its subcomponents into the
				// scaled image.
				c.printAll(mbi_g2d);
				mbi_g2d.dispose();

				AtDebug.debug("Done creating total conversion...returning it.");
				return mbi;
			}

			/**
			 * Slices the full image into page Printables through AtPrintUtil, passing a 1-pixel
			 * marker margin, the page-number location, the page format, the header/footer listener
			 * and the zoom.
			 */
			Vector createPagesFromImage(BufferedImage totalImage, int mode) {
				Vector vPages = new Vector();
				int markerMargin = 1;
				int pageNumberLocation = getPageNumberLocation();
				PageFormat pf = getPageFormat();
				Pageable pageable = AtPrintUtil.createPagesFromImage(totalImage, markerMargin, pageNumberLocation,
						pf, getHeaderFooterListener(), getZoom());
				Printable p;
				// The null test sits in the loop condition, so a null Pageable returns an empty
				// Vector instead of throwing.
				for (int i = 0; pageable != null && i < pageable.getNumberOfPages(); i++) {
					p = pageable.getPrintable(i);
					vPages.add(p);
				}

				return vPages;
			}
		}
	}
}
