package com.selnorio.jreport;

import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.report.AtPreviewFrame;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.jreport.license.LicensedReportPrinter;
import com.selnorio.jreport.excel.ExcelCellRenderer;
import com.selnorio.jreport.excel.ExcelPageHeaderFooter;
import com.selnorio.jreport.excel.PageSettings;
import com.selnorio.jreport.excel.SheetTableModel;
import com.selnorio.jreport.excel.TableReportPrinter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Stroke;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Prints or previews an HSSF workbook. Each non-empty sheet becomes a JTable, is paginated by
 * TableReportPrinter, and all pages are gathered into one Book. Settings are also recorded in
 * setupParams, which each sheet's setup starts from.
 */
public class ExcelDocPrinter extends LicensedReportPrinter {

    public static final int LEADING_ALIGNMENT = 10;
    public static final int CENTER_ALIGNMENT = 0;
    public static final int TRAILING_ALIGNMENT = 11;

    private PrintTask printTask = new PrintTask();
    private boolean failed = false;
    private Throwable failure;
    /**
     * Book page index (0-based Integer) to sheet name. Cleared and refilled on every print,
     * preview or buildPageable run.
     */
    private Hashtable pageSheetNames;
    /**
     * Book page index to the TableReportPrinter that produced that page.
     */
    private Hashtable pageTables;
    private boolean useExcelSetup = false;
    private PageSettings setupParams = new PageSettings();
    private ExcelDocPrinter self = this;

    public ExcelDocPrinter() {
        // Called from the constructor, so an override runs before any subclass field initializers.
        setPageHeaderFooterListener(createPageHeaderFooterListener());
    }

    /**
     * The maps are emptied, not dropped, so references already handed out stay valid but empty.
     */
    public void close() {
        super.close();
        if (pageSheetNames != null) {
            pageSheetNames.clear();
        }
        if (pageTables != null) {
            pageTables.clear();
        }
    }

    PageSettings getSetupParams() {
        return setupParams;
    }

    /**
     * Returns the <code>Book</code> that will be sent to the
     * <code>printer</code> driver or preview window, when the preview/print
     * job progresses.
     *
     * @return the instance of the <code>Book</code> that is contained and
     * managed by this printer object.
     */
    public Book getBook() {
        return super.getBook();
    }

    public void setBook(Book book) {
        super.setBook(book);
    }

    /**
     * Gets the number of the copy to be printed.
     *
     * @return the number of the copy to be printed
     */
    public int getCopies() {
        return setupParams.getCopies();
    }

    /**
     * Sets the number of copy that will be printed.
     *
     * @param copies the number of the copy to be printed
     */
    public void setCopies(int copies) {
        setupParams.setCopies(copies);
        super.setCopies(copies);
    }

    /**
     * <p>Whether or not collating of the printed pages should be
     * enabled.</p>
     *
     * <p>Assume <code>Book</code> object has 2 pages - &quot;page_1&quot;
     * and &quot;page_2&quot;. Also assume the number of copies to be printed
     * is 3.</p>
     *
     * <p>Now if <code>isCollate()</code> returns <code>true</code>, the
     * printed output will be </p>
     *
     * <pre>
     * page_1 ==&gt; page_2 ==&gt; page_1 ==&gt; page_2 ==&gt; page_1 ==&gt; page 2
     * </pre>
     *
     * <p>Otherwise the printed output will be </p>
     *
     * <pre>
     * page_1 ==&gt; page_1 ==&gt; page_1 ==&gt; page_2 ==&gt; page_2 ==&gt; page 2
     * </pre>
     *
     * @param collate collating should be enabled of not
     * @see #isCollate()
     */
    public void setCollate(boolean collate) {
        // toPageable passes it on with the copies count.
        setupParams.setCollate(collate);
        super.setCollate(collate);
    }

    /**
     * Checks whether collating of the printed pages are enabled.
     *
     * @return true if collating is turned on
     * @see #setCollate(boolean)
     */
    public boolean isCollate() {
        return setupParams.isCollate();
    }

    /**
     * Sets the name of the job that will appear in the print spooler.
     *
     * @param jobName the name of the job to set.
     */
    public void setJobName(String jobName) {
        setupParams.setJobName(jobName);
        super.setJobName(jobName);
    }

    /**
     * Returns the name of the print job set by the user.
     *
     * @return the name of the job set by the user.
     */
    public String getJobName() {
        return setupParams.getJobName();
    }

    /**
     * Sets the <code>PageHeaderFooterListener</code> that will be given
     * to the underlying <code>Book</code> object for actual header/footer
     * printing.
     *
     * @param listener the listener to handle header/footer printing
     * @see #getHeaderFooterListener()
     */
    public void setPageHeaderFooterListener(PageHeaderFooterListener listener) {
        setupParams.setHeaderFooterListener(listener);
        super.setPageHeaderFooterListener(listener);
    }

    public PageHeaderFooterListener getHeaderFooterListener() {
        return setupParams.getHeaderFooterListener();
    }

    public Object getPrintObject() {
        return setupParams.getData();
    }

    public void setPrintObject(Object printObject) {
        setupParams.setData(printObject);
        super.setPrintObject(printObject);
    }

    /**
     * Null is rejected here, yet resetState nulls the stored format directly, bypassing this
     * check.
     */
    public void setPageFormat(PageFormat pageFormat) {
        if (pageFormat == null) {
            throw new NullPointerException("Null PageFormat passed as argument.");
        }
        setupParams.setPageFormat(pageFormat);
        super.setPageFormat(pageFormat);
    }

    public PageFormat getPageFormat() {
        return AtCommonUtil.getClonedPageFormat(setupParams.getPageFormat());
    }

    public int getPageNumberLocation() {
        // Every print, preview or buildPageable run sets it to 4, and a sheet
        // whose Excel setup uses page numbers sets its own copy to 0.
        return setupParams.getPageNumberLocation();
    }

    public void setPageNumberLocation(int location) {
        setupParams.setPageNumberLocation(location);
        super.setPageNumberLocation(location);
    }

    public void setPrintService(PrintService printService) {
        setupParams.setPrintService(printService);
        super.setPrintService(printService);
    }

    public PrintService getPrintService() {
        return setupParams.getPrintService();
    }

    public void applyAntialiasing(boolean antialias) {
        setupParams.setAntialiased(antialias);
        super.applyAntialiasing(antialias);
    }

    public boolean isAntialiased() {
        return setupParams.isAntialiased();
    }

    public DateFormat getDateFormatter() {
        return setupParams.getDateFormat();
    }

    public void setDateFormatter(DateFormat dateFormatter) {
        setupParams.setDateFormat(dateFormatter);
    }

    public MediaSizeName getDefaultMediaSizeName() {
        return setupParams.getPaperSize();
    }

    public void setDefaultMediaSizeName(MediaSizeName paperSize) {
        setupParams.setPaperSize(paperSize);
    }

    public boolean isUseExcelPrintSetup() {
        return useExcelSetup;
    }

    public void setUseExcelPrintSetup(boolean useExcelPrintSetup) {
        this.useExcelSetup = useExcelPrintSetup;
    }

    public double getHeaderHeight() {
        // With Excel setup on, a sheet's header margin in points replaces it.
        return setupParams.getHeaderHeight();

    }

    public void setHeaderHeight(double headerHeight) {
        setupParams.setHeaderHeight(headerHeight);

    }

    public double getFooterHeight() {
        // With Excel setup on, a sheet's footer margin in points replaces it.
        return setupParams.getFooterHeight();
    }

    public void setFooterHeight(double footerHeight) {
        setupParams.setFooterHeight(footerHeight);
    }

    public int getColumnHeaderAlignment() {
        return setupParams.getColumnHeaderAlignment();

    }

    public void setColumnHeaderAlignment(int columnHeaderAlignment) {
        setupParams.setColumnHeaderAlignment(columnHeaderAlignment);

    }

    public int getRowHeaderAlignment() {
        return setupParams.getRowHeaderAlignment();

    }

    public void setRowHeaderAlignment(int rowHeaderAlignment) {
        setupParams.setRowHeaderAlignment(rowHeaderAlignment);
    }

    public Stroke getGridLineStroke() {
        return setupParams.getGridLineStroke();
    }

    public void setGridLineStroke(Stroke gridLineStroke) {
        setupParams.setGridLineStroke(gridLineStroke);
    }

    public Color getGridLineColor() {
        return setupParams.getGridLineColor();
    }

    public void setGridLineColor(Color gridLineColor) {
        setupParams.setGridLineColor(gridLineColor);
    }

    public Font getRowAndColumnHeaderFont() {
        return setupParams.getRowAndColumnHeaderFont();
    }

    public void setRowAndColumnHeaderFont(Font headerFont) {
        setupParams.setRowAndColumnHeaderFont(headerFont);
    }

    public Stroke getRowAndColumnHeaderBorderStroke() {
        return setupParams.getRowAndColumnHeaderBorderStroke();
    }

    public void setRowAndColumnHeaderBorderStroke(
            Stroke rowAndColumnHeaderBorderStroke) {
        setupParams.setRowAndColumnHeaderBorderStroke(rowAndColumnHeaderBorderStroke);
    }

    public Color getRowAndColumnHeaderBorderColor() {
        return setupParams.getRowAndColumnHeaderBorderColor();
    }

    public void setRowAndColumnHeaderBorderColor(
            Color rowAndColumnHeaderBorderColor) {
        setupParams.setRowAndColumnHeaderBorderColor(rowAndColumnHeaderBorderColor);
    }

    public Color getRowAndColumnHeaderBackgroundColor() {
        return setupParams.getRowAndColumnHeaderBackgroundColor();
    }

    public void setRowAndColumnHeaderBackgroundColor(
            Color rowAndColumnHeaderBackgroundColor) {
        setupParams.setRowAndColumnHeaderBackgroundColor(rowAndColumnHeaderBackgroundColor);
    }

    public Color getRowAndColumnHeaderForegroundColor() {
        return setupParams.getRowAndColumnHeaderForegroundColor();
    }

    public void setRowAndColumnHeaderForegroundColor(
            Color rowAndColumnHeaderForegroundColor) {
        setupParams.setRowAndColumnHeaderForegroundColor(rowAndColumnHeaderForegroundColor);
    }

    protected PageHeaderFooterListener createPageHeaderFooterListener() {

        return new ExcelPageHeaderFooter(this);
    }

    public boolean isPrintGridLines() {
        // Later used as the draw-cell-border flag.
        return setupParams.isPrintGridLines();
    }

    public void setPrintGridLines(boolean printGridLines) {
        setupParams.setPrintGridLines(printGridLines);
    }

    protected void createPreviewWindow(Component owner) {
        // Every branch builds the same frame; the owner type does not change it.
        if (owner instanceof Dialog) {
            previewWindow =
                    new AtPreviewFrame(this.toArray(), getPreviewPaneTitle(),
                    this.printerClass);
        } else if (owner instanceof Frame) {
            previewWindow =
                    new AtPreviewFrame(this.toArray(), getPreviewPaneTitle(),
                    this.printerClass);
        } else {
            previewWindow =
                    new AtPreviewFrame(this.toArray(), getPreviewPaneTitle(),
                    this.printerClass);
        }

        //zoom and watermark controls are hidden when previewing spreadsheets
        if (printerClass instanceof ExcelDocPrinter) {
            previewWindow.setZoomToolbarVisible(false);
            previewWindow.setZoomToNormalButtonVisible(false);
            previewWindow.setWatermarkButtonVisible(false);
        }
    }

    public boolean isFitToPageWidth() {
        return setupParams.isFitToPage();
    }

    public void setFitToPageWidth(boolean fitToPageWidth) {
        setupParams.setFitToPage(fitToPageWidth);
    }

    public boolean isFitSmallerTableToPageWidth() {
        return setupParams.isFitSmallerTableToPageWidth();
    }

    public void setFitSmallerTableToPageWidth(boolean fitSmallerTableToPageWidth) {
        setupParams.setFitSmallerTableToPageWidth(fitSmallerTableToPageWidth);
    }

    public boolean isPrintSheetName() {
        return setupParams.isPrintSheetName();
    }

    public void setPrintSheetName(boolean printSheetName) {
        setupParams.setPrintSheetName(printSheetName);
    }

    public boolean isPrintRowAndColumnHeadings() {
        return setupParams.isPrintRowAndColumnHeadings();
    }

    public void setPrintRowAndColumnHeadings(boolean printRowAndColumnHeadings) {
        setupParams.setPrintRowAndColumnHeadings(printRowAndColumnHeadings);
    }

    public boolean hasException() {
        return failed;
    }

    public Throwable getException() {
        return failure;
    }

    public Pageable getPageable(java.lang.Object printObject, int pageNumberLocation) {
        // Falls back to a default PageFormat when none is stored. buildPageable passes it to
        // setPageFormat, which throws on null.
        return getPageable(printObject,
                false,
                false,
                ((getPageFormat() == null) ? new PageFormat() : getPageFormat()),
                new HashPrintRequestAttributeSet(),
                null);
    }

    public Pageable getPageable(Object printObject) {
        return getPageable(printObject,
                false,
                false,
                ((getPageFormat() == null) ? new PageFormat() : getPageFormat()),
                new HashPrintRequestAttributeSet(),
                null);
    }

    public Pageable getPageable(Object printObject,
            boolean enablePrintSetup,
            boolean blackAndWhite,
            java.awt.print.PageFormat pageFormat,
            javax.print.attribute.PrintRequestAttributeSet printRequestAttrs,
            java.awt.Component owner) {
        // Returns null when the setup dialog is declined or an error occurs. Errors are not
        // thrown; check hasException.
        return printTask.buildPageable(printObject, enablePrintSetup,
                blackAndWhite, pageFormat,
                printRequestAttrs, owner);
    }

    public void print(java.lang.Object printObject, javax.print.PrintService printService,
            boolean enablePrintSetup,
            boolean blackAndWhite,
            java.awt.print.PageFormat pageFormat,
            javax.print.attribute.PrintRequestAttributeSet printRequestAttrs,
            java.awt.Component owner) {
        printTask.printDocument(printObject, printService, enablePrintSetup,
                blackAndWhite, pageFormat,
                printRequestAttrs, owner);
    }

    public void preview(Object printObject, boolean enablePrintSetup,
            java.awt.print.PageFormat pageFormat,
            javax.print.attribute.PrintRequestAttributeSet printRequestAttrs,
            java.awt.Component owner) {
        printTask.previewDocument(printObject, enablePrintSetup, pageFormat,
                printRequestAttrs, owner);
    }

    /**
     * Builds into the current book. On any error the failure is recorded and null returned.
     */
    protected java.util.Vector createPages(int pageMode) {
        try {
            return printTask.buildPages(pageMode);
        } catch (Throwable th) {
            failed = true;
            failure = th;
            return null;
        }
    }

    /**
     * Returns a map containing the names of the
     * sheets, from which the individual pages of the <code>Book</code>
     * maintained by this <code>ExcelDocPrinter</code> came from.
     *
     * <p>Key of the <code>Map</code> is the page numbers of the
     * <code>Book</code>. </p>
     */
    public Map getPageIndexToWorkSheetMap() {
        // Live map, null until the first run. Keys are 0-based Integer page indices.
        return pageSheetNames;
    }

    /**
     * Each entry point resets state, loads the workbook from the print object, and builds pages
     * into a fresh Book.
     */
    private class PrintTask {

        HSSFWorkbook workbook;

        /**
         * Sends the printable document to printer.
         *
         * @param printObject the object to print
         * @param printService the printer to print to
         * @param enablePrintSetup wether the print setup dialog box is to
         * be displayed or not
         * @param blackAndWhite to print in black and white or not
         * @param pageFormat user requested page format from a printer
         */
        void printDocument(Object printObject,
                PrintService printService,
                boolean enablePrintSetup,
                boolean blackAndWhite,
                java.awt.print.PageFormat pageFormat,
                javax.print.attribute.PrintRequestAttributeSet printRequestAttrs,
                java.awt.Component owner) {
            // Order matters. resetState clears the stored data and format, setPrintObject must
            // come before loadWorkbook, which reads it, and setPageFormat must follow the reset.
            try {
                resetState();
                setPrintObject(printObject); //sets the current data to print
                loadWorkbook();
                setOwner(owner); //sets the current owner
                setPageFormat(pageFormat); //sets the default page format
                if (printService != null) {
                    setPrintService(printService);
                }
                setPageNumberLocation(4);

                // Declining the setup dialog prints nothing and records no failure.
                if (showPrintSetup(printRequestAttrs,
                        pageFormat,
                        enablePrintSetup,
                        blackAndWhite)) {
                    //create book instance each time
                    setBook(new Book());
                    Vector pages = buildPages(1);
                    setPreviewPages(pages); //set the preview pages
                    //print now with the defined page format and printer settings
                    getPrinterJob().setPageable(getBook());
                    getPrinterJob().print();
                }
            } catch (Throwable th) {
                AtDebug.debug(th);
                failed = true;
                failure = th;
            }
        }

        /**
         * Loads the specified object as a preview pages. Internaly, calls
         * the buildPages method to create the expected pages.
         *
         * @param printObject the object to load
         * @param enablePrintSetup wether the print setup dialog box is to be
         * displayed or not
         * @param pageFormat user requested page format from a printer
         */
        void previewDocument(Object printObject,
                boolean enablePrintSetup,
                java.awt.print.PageFormat pageFormat,
                javax.print.attribute.PrintRequestAttributeSet printRequestAttrs,
                java.awt.Component owner) {
            try {
                resetState();
                setPrintObject(printObject);
                loadWorkbook();
                setOwner(owner); //sets the current owner
                setPageFormat(pageFormat); //sets the default page format
                setPageNumberLocation(4);

                // This is the five-argument showPrintSetup overload, unlike the four-argument call
                // in the other entry points.
                if (showPrintSetup(printRequestAttrs,
                        pageFormat,
                        false,
                        enablePrintSetup,
                        false)) {
                    //create book instance each time
                    setBook(new Book());
                    Vector pages = buildPages(2);
                    setPreviewPages(pages); //sets the newly created preview pages
                    //get a new preview window instance, this is for a fresh preview start
                    createPreviewWindow(owner);
                    previewWindow.setSize(getPreviewPaneSize());
                    AtComponentUtil.centerOnScreen(previewWindow);
                    previewWindow.setVisible(true);
                }
            } catch (Throwable th) {
                AtDebug.debug(th);
                failed = true;
                failure = th;
            }
        }

        Pageable buildPageable(Object printObject,
                boolean enablePrintSetup,
                boolean blackAndWhite,
                java.awt.print.PageFormat pageFormat,
                javax.print.attribute.PrintRequestAttributeSet printRequestAttrs,
                java.awt.Component owner) {
            try {
                resetState();
                setPrintObject(printObject); //sets the current data to print
                loadWorkbook(); //loads the workbook from the data to print
                setOwner(owner); //sets the current owner
                setPageFormat(pageFormat); //sets the default page format
                setPageNumberLocation(4);

                if (showPrintSetup(printRequestAttrs,
                        pageFormat,
                        enablePrintSetup,
                        blackAndWhite)) {
                    //create book instance each time
                    setBook(new Book());
                    Vector pages = buildPages(2);
                    setPreviewPages(pages); //set the preview pages
                    return getBook();
                }
            } catch (Throwable th) {
                failed = true;
                failure = th;
            }
            return null;
        }

        /**
         * Maps are cleared rather than replaced, so a map returned earlier by
         * getPageIndexToWorkSheetMap sees the new contents.
         */
        private void resetState() {
            //dispose resources
            if (pageSheetNames != null) {
                pageSheetNames.clear();
            } else {
                pageSheetNames = new Hashtable();
            }

            if (pageTables != null) {
                pageTables.clear();
            } else {
                pageTables = new Hashtable();
            }

            failure = null;
            failed = false;
            //reset setupParams for a new print job
            setupParams.setData(null);
            setupParams.setPageFormat(null);
        }

        /**
         * Rebuilds every sheet's pages from the workbook, which also refills pageSheetNames and
         * pageTables. Each page is then appended with its own format, and every page gets the
         * book's page count. A page that is not an AbstractPage raises ClassCastException.
         */
        private Vector buildPages(int pageMode) throws Throwable {
            Vector pages = new Vector();
            AbstractPage page;
            Pageable sourcePageable = sourcePageable(); //AWT pageable for the given data

            //create pages
            int index = 0;
            while (sourcePageable != null && index < sourcePageable.getNumberOfPages()) {
                page = (AbstractPage) sourcePageable.getPrintable(index);
                getBook().append(page, page.getPageFormat());
                pages.add(page);
                index++;
            }
            AtPrintUtil.notifyForHeaderAndFooter(pages);
            return pages;
        }

        private void loadWorkbook() throws Throwable {
            Object source = ExcelDocPrinter.this.getPrintObject();

            //one can specify the data in different forms
            InputStream is = null;
            // Accepted sources are a path String, File, URL or byte array. Any other type leaves
            // is null and the load fails, which the caller records.
            if (source instanceof java.lang.String) //file path
            {
                is = new FileInputStream((String) source);
            } else if (source instanceof java.io.File) //files
            {
                is = openStream(((File) source).toURL());
            } else if (source instanceof java.net.URL) //URL
            {
                is = openStream((URL) source);
            } else if (source instanceof byte[]) //byte array
            {
                is = new ByteArrayInputStream((byte[]) source);
            }

            // Closed whether or not the workbook parses.
            try (InputStream in = is) {
                workbook = new HSSFWorkbook(in);
            }
        }

        /**
         * Starts from setupParams.copy(). With Excel setup off, that result is returned unchanged.
         */
        private PageSettings buildSheetSetup(HSSFSheet sheet) {
            PageSettings result = setupParams.copy();

            if (isUseExcelPrintSetup()) {
                HSSFPrintSetup ps = sheet.getPrintSetup();
                if (ps == null) {
                    AtDebug.debug("WARNING! HSSF Print Setup is NULL. Using user default setup.");
                    return result;
                }

                HSSFHeader header = sheet.getHeader();
                HSSFFooter footer = sheet.getFooter();
                result.setHeader(header);
                result.setFooter(footer);

                short copies = ps.getCopies();
                boolean landscape = ps.getLandscape(); // This gives us orientation.
                boolean usePage = ps.getUsePage(); // this is "Page Number"

                //in inches
                double topMargin = sheet.getMargin(HSSFSheet.TopMargin) * 72; //convert to points
                double leftMargin = sheet.getMargin(HSSFSheet.LeftMargin) * 72; //convert to points
                double bottomMargin = sheet.getMargin(HSSFSheet.BottomMargin) * 72; //convert to points
                double rightMargin = sheet.getMargin(HSSFSheet.RightMargin) * 72; //convert to points

                double headerMargin = ps.getHeaderMargin() * 72; //convert to points
                double footerMargin = ps.getFooterMargin() * 72; //convert to points

                // An unknown Excel paper code falls back to the user's default paper size.
                MediaSizeName paperSize = PageSettings.mediaSizeForCode(ps.getPaperSize());
                if (paperSize == null) {
                    paperSize = result.getPaperSize();
                }

                //correct negative margins
                if (leftMargin < 0) {
                    leftMargin = 0;
                }
                if (rightMargin < 0) {
                    rightMargin = 0;
                }
                if (topMargin < 0) {
                    topMargin = 0;
                }
                if (bottomMargin < 0) {
                    bottomMargin = 0;
                }
                // The header area is reserved inside the top margin, e.g. top 54 pt plus header
                // 21.6 pt gives 75.6 pt. The header margin is also stored as the header height.
                if (headerMargin > 0) {
                    topMargin = topMargin + headerMargin; //add headerMargin to topMargin
                    result.setHeaderHeight(headerMargin); //Store header margin
                }

                // Likewise the footer margin is added to the bottom margin and stored as the
                // footer height.
                if (footerMargin > 0) {
                    bottomMargin = bottomMargin + footerMargin; //add footerMargin to bottomMargin
                    result.setFooterHeight(footerMargin); //Store footer margin
                }



                int orientation;
                // Margins are rotated for landscape onto the paper, whose left edge is the top of
                // a LANDSCAPE page. The paper's top is the page's right, its left the page's top,
                // its bottom the page's left and its right the page's bottom; e.g. top 10, left
                // 20, bottom 30, right 40 becomes top 40, left 10, bottom 20, right 30.
                if (landscape) {
                    //for landscape margins are rotated
                    orientation = PageFormat.LANDSCAPE;
                    double tempTopMargin = topMargin;
                    topMargin = rightMargin;
                    rightMargin = bottomMargin;
                    bottomMargin = leftMargin;
                    leftMargin = tempTopMargin;
                } else {
                    orientation = PageFormat.PORTRAIT;
                }
                PageFormat pf = AtCommonUtil.getSelectedPageFormat(paperSize,
                        leftMargin,
                        rightMargin,
                        topMargin,
                        bottomMargin,
                        orientation);
                result.setPageFormat(pf);

                // Only a positive Excel copy count replaces the user's copies.
                if (copies > 0) {
                    result.setCopies(copies);
                }

                // Page number location 0 when the sheet prints page numbers.
                if (usePage) {
                    result.setPageNumberLocation(0);
                }

                result.setPrintGridLines(sheet.isPrintGridlines()); //if grid lines are enabled
            }
            return result;
        }

        private Pageable sourcePageable() {
            return toPageable(workbook);
        }

        private InputStream openStream(URL url)
                throws MalformedURLException, IOException {
            URLConnection connection = url.openConnection();

            int index = 0;
            String header = connection.getHeaderField(index);

            while (header != null) {
                AtDebug.debug(header);
                header = connection.getHeaderField(index);
                index++;
            }

            return new BufferedInputStream(connection.getInputStream());
        }

        private Pageable toPageable(HSSFWorkbook workbook) {
            Book book = new Book();
            int index = -1;
            //get number of sheets
            int sheetCount = workbook.getNumberOfSheets();
            // for each sheet create an SWING table
            for (int i = 0; i < sheetCount; i++) {
                String sheetName = workbook.getSheetName(i);
                HSSFSheet sheet = workbook.getSheetAt(i);
                PageSettings pageSettings = buildSheetSetup(sheet);

                // Sheets without rows add no pages and no map entries, so later sheets' page
                // indices follow on directly. A null iterator does not skip the sheet.
                Iterator sheetRowsIt = sheet.rowIterator();
                if (sheetRowsIt != null) {

                    //skip empty sheets
                    if (!sheetRowsIt.hasNext()) {
                        continue;
                    }
                }

                SheetTableModel model = new SheetTableModel(sheet, pageSettings);
                JTable table = new JTable(model);

                //set the fonts
                table.getTableHeader().setFont(pageSettings.getRowAndColumnHeaderFont());
                table.getTableHeader().setBackground(pageSettings.getRowAndColumnHeaderBackgroundColor());
                table.getTableHeader().setForeground(pageSettings.getRowAndColumnHeaderForegroundColor());


                //set the respective cell renderer
                ExcelCellRenderer cellRenderer = new ExcelCellRenderer(workbook, pageSettings);
                // The same renderer serves cells of class HSSFCell and every column header.
                table.setDefaultRenderer(HSSFCell.class, cellRenderer);

                TableColumnModel columnModel = table.getColumnModel();
                for (int c = 0; c < columnModel.getColumnCount(); c++) {
                    columnModel.getColumn(c).setHeaderRenderer(cellRenderer);
                }

                TableReportPrinter report = new TableReportPrinter(pageSettings);
                report.setPageFormat(pageSettings.getPageFormat());
                report.setDrawCellBorder(pageSettings.isPrintGridLines()); //if grid lines are enabled
                report.setRepeatHeader(pageSettings.isRepeatHeaders());
                report.setFitToPageWidth(pageSettings.isFitToPage());
                report.setPageHeaderFooterListener(pageSettings.getHeaderFooterListener());
                //pass the collation details
                report.setCollate(pageSettings.isCollate());
                report.setCopies(pageSettings.getCopies());
                report.setJobName(pageSettings.getJobName());
                report.setPageNumberLocation(pageSettings.getPageNumberLocation());
                report.setFitSmallerTableToPageWidth(pageSettings.isFitSmallerTableToPageWidth());

                Pageable reportBook = report.getPageable(table, pageSettings.getPageNumberLocation());
                // Stores the count for one copy, before copies are added as extra pages below.
                pageSettings.setPageCount(reportBook.getNumberOfPages());

                //not using multiple copies control of the Book class
                reportBook = AtCommonUtil.createCollatedCopiesForPrint((Book) reportBook,
                        pageSettings.isCollate(), pageSettings.getCopies());

                //add individual pages to the book
                int j = 0;
                while (reportBook != null && j < reportBook.getNumberOfPages()) {
                    AbstractReportPage page = (AbstractReportPage) reportBook.getPrintable(j);
                    PageFormat pf = page.getPageFormat();
                    // index runs on across sheets. Map keys are 0-based while printed numbers are
                    // 1-based; e.g. a 3-page first sheet uses keys 0 to 2, and the next sheet's
                    // first page gets key 3 and number 4.
                    index = index + 1;
                    book.append(page, pf);
                    pageSheetNames.put(new Integer(index), sheetName); //saves names of sheets
                    pageTables.put(new Integer(index), report); //saves corresponding report creator
                    page.setPageNumber(index + 1);
                    j = j + 1;
                }
            }
            return book;
        }
    }
}
