/*
 * Prints or previews the visible rows of a JTree as pages. Each entry point stores the tree as the
 * print object, then the inner PagePrinter settles the page format, runs the print setup and calls
 * createPages. That leads to buildPages: an optional zoom that fits the widest row to the page
 * width, computeRowBreaks to split the rows by height, and buildPagesFromBreaks to make one Page
 * per range. Mode 1 also appends each page to the inherited Book, which printTree turns into
 * collated copies and sends to the PrinterJob; mode 2 only returns the pages for the preview
 * window. The page builders read the tree, format and zoom from the printer's own state, so these
 * must be set before createPages runs.
 */
package com.selnorio.jreport;

import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.internal.RowBreakInfo;
import com.selnorio.common.page.Page;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.swing.AtPrintDialog;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.jreport.license.LicensedReportPrinter;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;

public class JavaTreePrinter extends LicensedReportPrinter {
    private PrintHelper helper;
    /**
     * Width used for a row whose measured width is zero, so that the row still counts toward the
     * maximum.
     */
    private static int defaultWidth = 12;

    /**
     * Added to the widest row in computeMaxWidth and taken off the page width when the fit zoom is
     * computed.
     */
    private static int padding = 6;

    public JavaTreePrinter() {
        // The helper is an inner-class instance, so its page printer reads and writes this
        // printer's state directly.
        this.helper = new PrintHelper();
    }

    protected AtPrintDialog createPrinterDialog(MediaSizeName mediaSizeName, PageFormat pageFormat) {
        AtPrintDialog dlg = super.createPrinterDialog(mediaSizeName, pageFormat);
        // The dialog's fit-to-page control starts from the current setting and is made visible.
        boolean fitToPage = isFitToPageWidth();
        dlg.getPageHandlingPane().setFitToPage(fitToPage);
        dlg.getPageHandlingPane().setFitToPageVisible(true);
        return dlg;
    }

    public void print(JTree tree) {
        // Page number location 0 is the default here, while getPageable defaults to 4.
        print(tree, 0);
    }

    public void print(JTree tree, int pageNumberLocation) {
        // No setup dialog is shown; the printer's current format, attributes, service and owner
        // are used.
        print(tree, pageNumberLocation, false, getPageFormat(), getPrintRequestAttributeSet(), getPrintService(), getOwner());
    }

    public void print(JTree tree, int pageNumberLocation, boolean showSetupDialog, PageFormat pageFormat, PrintRequestAttributeSet preSetPrintAttributes, PrintService service, Component owner) {
        this.objectToPrint = tree;
        // The service is stored before printTree runs; preview does not set one.
        setPrintService(service);
        this.helper.pagePrinter.printTree(tree, pageNumberLocation, showSetupDialog, pageFormat, preSetPrintAttributes, owner);
    }

    public void preview(JTree tree, int pageNumberLocation, boolean showSetupDialog, PageFormat pageFormat, PrintRequestAttributeSet preSetPrintAttributes, Component owner) {
        this.objectToPrint = tree;
        this.helper.pagePrinter.showPreview(tree, pageNumberLocation, showSetupDialog, pageFormat, preSetPrintAttributes, owner);
    }

    public Pageable getPageable(Object jtree) {
        return getPageable(jtree, 4);
    }

    public Pageable getPageable(Object jtree, int pageNumberLocation) {
        return getPageable(jtree, pageNumberLocation, false);
    }

    public Pageable getPageable(Object jtree, int pageNumberLocation, boolean showPrinterDialog) {
        // The parameter is untyped, but page building casts the print object to JTree.
        this.objectToPrint = jtree;
        setPageNumberLocation(pageNumberLocation);

        // When showPrintSetup returns false, null is returned and no book is built.
        if (!showPrintSetup(showPrinterDialog))
            return null;
        // A fresh Book is needed first because mode 1 appends each new page to it.
        setBook(new Book());
        Vector pages = createPages(1);
        setPreviewPages(pages);

        return getBook();
    }

    protected Vector createPages(int pageMode) {
        // Only mode 1 appends pages to the Book; mode 2, used by preview, just returns them.
        return this.helper.pagePrinter.buildPages(pageMode);
    }

    private class PrintHelper implements Serializable {
        private JavaTreePrinter.PrintHelper.PagePrinter pagePrinter;

        private PrintHelper() {
            this.pagePrinter = new PagePrinter();
        }

        class PagePrinter implements Serializable {
            PagePrinter() {
            }

            /**
             * Order matters: the owner and page format are settled before the setup dialog, and
             * the tree checks come before any page building reads the print object.
             */
            void showPreview(JComponent comp, int pageNumberLocation, boolean showPrintSetup, PageFormat pageFormat, PrintRequestAttributeSet preAttrset, Component owner) {
                JavaTreePrinter.this.setOwner(owner);

                if (pageFormat != null) {
                    JavaTreePrinter.this.setPageFormat(pageFormat);
                }

                // With no format passed and none set before, a default PageFormat is used.
                if (JavaTreePrinter.this.getPageFormat() == null) {
                    JavaTreePrinter.this.setPageFormat(new PageFormat());
                }

                if (comp == null) {
                    throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("COMPONENT_TO_PRINT_IS_NULL"));
                }

                if (!(comp instanceof JTree)) {
                    throw new RuntimeException("Object is not JTree");
                }

                AtDebug.debug("preview()");
                Vector pages = null;

                JavaTreePrinter.this.setPageNumberLocation(pageNumberLocation);

                // A false result from the setup ends the preview without building pages.
                if (!JavaTreePrinter.this.showPrintSetup(preAttrset, pageFormat, false, showPrintSetup, false)) {
                    return;
                }
                // Mode 2 builds the pages without touching the Book.
                pages = JavaTreePrinter.this.createPages(2);

                JavaTreePrinter.this.setPreviewPages(pages);

                AtDebug.debug("AFTER createPages()..previewPages.size=" + pages.size());
                JavaTreePrinter.this.createPreviewWindow(owner);

                // The window is sized from getPreviewPaneSize and centred before it is shown.
                JavaTreePrinter.this.previewWindow.setSize(JavaTreePrinter.this.getPreviewPaneSize());
                AtComponentUtil.centerOnScreen(JavaTreePrinter.this.previewWindow);
                JavaTreePrinter.this.previewWindow.setVisible(true);
            }

            void printTree(JTree tree, int pageNumberLocation, boolean showPrintSetup, PageFormat pageFormat, PrintRequestAttributeSet preAttrset, Component owner) {
                // Format handling is the same as in showPreview; no JTree check is needed because
                // the parameter is already typed.
                JavaTreePrinter.this.setOwner(owner);

                if (pageFormat != null) {
                    JavaTreePrinter.this.setPageFormat(pageFormat);
                }
                if (JavaTreePrinter.this.getPageFormat() == null) {
                    JavaTreePrinter.this.setPageFormat(new PageFormat());
                }
                if (tree == null) {
                    throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("COMPONENT_TO_PRINT_IS_NULL"));
                }

                JavaTreePrinter.this.setPageNumberLocation(pageNumberLocation);

                if (!JavaTreePrinter.this.showPrintSetup(preAttrset, pageFormat, showPrintSetup, false)) {
                    return;
                }
                // A new Book replaces any earlier one, so pages from a previous run are not
                // printed again.
                JavaTreePrinter.this.setBook(new Book());

                Vector pages = JavaTreePrinter.this.createPages(1);
                JavaTreePrinter.this.setPreviewPages(pages);

                // AtPrintUtil expands the single-copy book according to the collate flag and the
                // copy count, and the result becomes the printer's book.
                Book pageable = AtPrintUtil.createCollatedCopiesForPrint(JavaTreePrinter.this.getBook(), JavaTreePrinter.this.isCollate(), JavaTreePrinter.this.getCopies());

                JavaTreePrinter.this.setBook(pageable);
                // A failure while printing is logged and recorded as this printer's error.
                try {
                    AtDebug.debug("Printing...pages in book: " + JavaTreePrinter.this.getBook().getNumberOfPages());
                    PrinterJob pj = JavaTreePrinter.this.getPrinterJob();
                    AtDebug.debug("B4 printing copies=" + pj.getCopies());
                    AtDebug.debug("B4 printing job name=" + pj.getJobName());
                    if (pj == null) {
                        throw new RuntimeException("No PrintService.");
                    }
                    pj.setPageable(JavaTreePrinter.this.getBook());

                    PrintService ps = pj.getPrintService();
                    if (ps == null) {
                        // When the job has no service, the system default print service is set on
                        // it.
                        ps = PrintServiceLookup.lookupDefaultPrintService();
                        pj.setPrintService(ps);
                    }
                    String printerName = ps.getName();
                    AtDebug.debug("Printed to: " + printerName);
                    pj.print();
                } catch (Throwable t) {
                    AtDebug.debug(t);
                    JavaTreePrinter.this.setError(t);
                }
            }

            Vector buildPages(int mode)
            {
                // The int cast truncates the imageable width to whole units before any comparison.
                double imageableWidth = (int) JavaTreePrinter.this.getPageFormat().getImageableWidth();

                // Stays -1 unless fit-to-width is on, and is only read in that case.
                double total_width = -1.0D;
                if (JavaTreePrinter.this.isFitToPageWidth()) {
                    // The width is measured at the zoom in effect before any change here.
                    total_width = computeMaxWidth();

                    // Shrink the tree so that its widest row fits into the imageable width.
                    if (imageableWidth < total_width) {
                        // Zoom is chosen so the widest row, less the padding, fits the page. The
                        // width is measured at the current zoom, so the factor scales that zoom:
                        // at 100 percent, imageable width 468 and measured width 600 give
                        // (468 - 6) / 600 = 0.77, set as 77 percent.
                        double zoomFactor = JavaTreePrinter.this.getZoom() * (imageableWidth - JavaTreePrinter.padding) / total_width;
                        // The new zoom affects every later measurement, including row heights in
                        // computeRowBreaks and fonts in createPage.
                        JavaTreePrinter.this.setZoomPercent(zoomFactor * 100.0D);
                        AtDebug.debug("Applying... fitToPageWidth() because the total col width is more than the page width.");
                        AtDebug.debug("total width=" + total_width + ", imageabeWidth=" + imageableWidth + ", zoomFactor=" + zoomFactor + ", getZoom()=" + JavaTreePrinter.this.getZoom());
                    } else {
                        AtDebug.debug("Not applying... fitToPageWidth() because the total col width is less than the page width.");
                    }

                }

                double maxZoomedColWidth = 0.0D;
                if (JavaTreePrinter.this.isFitToPageWidth()) {
                    // In fit mode the width measured above is multiplied by the zoom now set;
                    // otherwise the width is measured again at the current zoom.
                    maxZoomedColWidth = total_width * JavaTreePrinter.this.getZoom();
                } else
                    maxZoomedColWidth = computeMaxWidth();
                AtDebug.debug("maxZoomedColWidth=" + maxZoomedColWidth);

                // A tree still wider than the page only triggers a debug warning, and the pages
                // are built anyway.
                if (imageableWidth < maxZoomedColWidth) {
                    AtDebug.debug("Warning: After ZOOM is applied imageableWidth < maxZoomedColWidth (i.e. " + imageableWidth + " < " + maxZoomedColWidth + ")");
                }
                ArrayList rowPageDescriptors = computeRowBreaks();
                // Row ranges are computed first, then one page is made per range.
                Vector pages = buildPagesFromBreaks(rowPageDescriptors, mode, maxZoomedColWidth);

                // Header and footer listeners are notified once the full page list exists.
                AtPrintUtil.notifyForHeaderAndFooter(pages);

                return pages;
            }

            double computeMaxWidth()
            {
                // Only rows currently visible, as counted by JTree.getRowCount, are measured, so
                // collapsed children add no width.
                JTree jtree = (JTree) JavaTreePrinter.this.getPrintObject();

                double max_w = 0.0D;

                // The expand and collapse icons are fetched once and reused for every row.
                Image expandIcon = AtComponentUtil.getExpansionIcon(jtree);
                Image collapseIcon = AtComponentUtil.getCollapseIcon(jtree);
                for (int i = 0; i < jtree.getRowCount(); i++) {
                    Object treeNodeObj = jtree.getPathForRow(i).getLastPathComponent();
                    double rowWidth = getRowWidth(treeNodeObj, i, expandIcon, collapseIcon);
                    if (rowWidth == 0.0D) {
                        rowWidth = JavaTreePrinter.defaultWidth;
                    }
                    if (rowWidth > max_w)
                        max_w = rowWidth;
                }
                // Example: rows measuring 80, 0 and 150 become 80, 12 and 150, so the maximum of
                // 150 plus padding 6 gives 156; a tree with no rows gives 6.
                max_w += JavaTreePrinter.padding;
                AtDebug.debug("JTree MAX_W=" + max_w);
                return max_w;
            }

            private double getRowWidth(Object treeNodeValue, int rowIndex, Image expandIcon, Image collapseIcon) {
                JTree jtree = (JTree) JavaTreePrinter.this.getPrintObject();

                int colNumber = -1;
                JTable jtable = null;

                // A tree has no table, so a null table and column -1 are passed, along with a gap
                // of 3.
                int gap = 3;

                Component treeCellRendererComp = AtPrintUtil.getTreeCellRendererComponent(jtree, rowIndex);

                Font f = jtree.getFont();
                // When there is a renderer component, its font overrides the tree font; createPage
                // makes the same choice.
                if (treeCellRendererComp != null) {
                    f = treeCellRendererComp.getFont();
                }

                // Font metrics come from the font scaled by the current zoom, so the width is in
                // zoomed units.
                double w = AtPrintUtil.getTreeCellWidth(jtree, treeNodeValue, jtable, rowIndex, colNumber, gap, jtree.getFontMetrics(AtPrintUtil.getFont(f, JavaTreePrinter.this.getZoom())), JavaTreePrinter.this.getZoom(), expandIcon, collapseIcon);

                return w;
            }

            // Splits the visible rows into page-sized ranges by their zoomed heights.
            ArrayList computeRowBreaks() {
                JTree jtree = (JTree) JavaTreePrinter.this.getPrintObject();

                ArrayList rowPageDescriptor = new ArrayList();

                double cumulativeHeight = 0.0D;
                int firstRowIndex = 0;

                int totalRowCount = jtree.getRowCount();

                // The page height is truncated to an int, so the exact-fit test below compares
                // against a whole number.
                int imageableHeight = (int) JavaTreePrinter.this.getPageFormat().getImageableHeight();

                for (int rowNum = 0; rowNum < totalRowCount; rowNum++) {
                    Rectangle rowRect = jtree.getRowBounds(rowNum);
                    // Row heights are scaled by the zoom, so a fit-to-width zoom also puts more
                    // rows on each page.
                    double currentRowHeight = rowRect.height * JavaTreePrinter.this.getZoom();
                    double nextHeight = cumulativeHeight + currentRowHeight;

                    // A row that would overflow starts the next page and its height becomes the
                    // new running total. With a height of 100 and rows of 40, rows 0 and 1 total
                    // 80, row 2 would reach 120, so page one holds rows 0 to 1. A row taller than
                    // the page, first on its page, stays there alone.
                    if (nextHeight > imageableHeight && rowNum > firstRowIndex) {
                        rowPageDescriptor.add(new RowBreakInfo(firstRowIndex, rowNum - 1));
                        firstRowIndex = rowNum;
                        cumulativeHeight = currentRowHeight;
                    } else if (nextHeight == imageableHeight) {
                        rowPageDescriptor.add(new RowBreakInfo(firstRowIndex, rowNum));
                        firstRowIndex = rowNum + 1;
                        cumulativeHeight = 0.0D;
                    } else {
                        cumulativeHeight += currentRowHeight;
                    }

                }

                // Leftover rows form the last page, even one taller than the page; after an exact
                // fit the total is zero, so no empty page is added. With no rows the list stays
                // empty.
                if ((cumulativeHeight > 0.0D) && (firstRowIndex <= totalRowCount - 1)) {
                    rowPageDescriptor.add(new RowBreakInfo(firstRowIndex, totalRowCount - 1));
                }

                return rowPageDescriptor;
            }

            Vector buildPagesFromBreaks(ArrayList rowPageDescriptor, int mode, double maxZoomedColWidth) {
                Vector pages = new Vector();
                JTree jtree = (JTree) JavaTreePrinter.this.getPrintObject();
                int rows = jtree.getRowCount();

                Image expandIcon = AtComponentUtil.getExpansionIcon(jtree);
                Image collapseIcon = AtComponentUtil.getCollapseIcon(jtree);

                // Page indexes start at 0; createPage adds 1 for the printed page number.
                int pageNum = 0;

                // With no visible rows the result is an empty Vector.
                if (rows > 0) {
                    for (int q = 0; q < rowPageDescriptor.size(); q++) {
                        RowBreakInfo info = (RowBreakInfo) rowPageDescriptor.get(q);

                        Page page = createPage(info, pageNum++, expandIcon, collapseIcon);
                        pages.add(page);

                        // Only mode 1 adds the pages to the Book, each with the current page
                        // format.
                        if (mode == 1) {
                            JavaTreePrinter.this.getBook().append(page, JavaTreePrinter.this.getPageFormat());
                        }
                    }
                }
                return pages;
            }

            Page createPage(RowBreakInfo info, int pageNum, Image expandIcon, Image collapseIcon) {
                JTree jtree = (JTree) JavaTreePrinter.this.getPrintObject();
                int rowGap = 3;

                // Both ends of the range are inclusive.
                int startIndex = info.fromRowIndex;
                int endIndex = info.toRowIndex;

                PageFormat pf = JavaTreePrinter.this.getPageFormat();
                float x_left = (float) pf.getImageableX();
                float y_top = (float) pf.getImageableY();
                float imageable_height = (float) pf.getImageableHeight();

                // Rows are laid out from the imageable origin, within the imageable height.
                PageDescriptor pageDescriptor = new PageDescriptor(x_left, y_top, imageable_height);

                for (int rowIndex = startIndex; rowIndex <= endIndex; rowIndex++) {
                    Component treeCellRendererComp = AtPrintUtil.getTreeCellRendererComponent(jtree, rowIndex);

                    Font f = jtree.getFont();
                    if (treeCellRendererComp != null) {
                        f = treeCellRendererComp.getFont();
                    }

                    // Each row becomes one line descriptor built with the zoomed font metrics and
                    // a row gap of 3, using the same font choice as the width measurement.
                    pageDescriptor.addOnlyElement(AtPrintUtil.getTreeRowLineDescriptor(jtree, rowIndex, rowGap, jtree.getFontMetrics(AtPrintUtil.getFont(f, JavaTreePrinter.this.getZoom())), JavaTreePrinter.this.getZoom(), pf, expandIcon, collapseIcon));
                }

                // The page carries its 1-based number, the number location, the format, the
                // header-footer listener, the zoom and the antialiasing flag.
                Page p = new Page(pageDescriptor, pageNum + 1, JavaTreePrinter.this.getPageNumberLocation(), pf, JavaTreePrinter.this.getHeaderFooterListener(), JavaTreePrinter.this.getZoom(), JavaTreePrinter.this.isAntialiased());

                return p;
            }
        }
    }
}
