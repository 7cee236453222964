package com.selnorio.jreport;

import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.internal.RowBreakInfo;
import com.selnorio.common.page.TablePage;
import com.selnorio.common.report.AtBorderRenderer;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.report.PrintableCell;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.swing.AtPrintDialog;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.jreport.license.LicensedReportPrinter;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Prints a JTable. <p>
 *
 * The table is split into pages by row breaks and column breaks; each page
 * is a TablePage that is appended to the book for printing or shown in the
 * preview window.
 */
public class JavaTablePrinter extends LicensedReportPrinter
{
    /** Alignment of the table column data within the column. */
    public static final Integer LEADING = new Integer(10);
    /** Alignment of the table column data within the column. */
    public static final Integer CENTER = new Integer(11);
    /** Alignment of the table column data within the column. */
    public static final Integer TRAILING = new Integer(12);

    /** Prefs for column alignments.
     *  key=columnIndex, value = Integer alignment.
     */
    private final Hashtable columnAlignments = new Hashtable();


    private boolean headerBold = true;
    private boolean drawCellBorder = true;
    private boolean drawHeader = true;
    private boolean repeatHeader = true;
    private boolean fitSmallerTableToPageWidth = false;
    private AtBorderRenderer cellBorderRenderer;

    /**
     * Static, so both values are shared by every instance; they are added to widths that are
     * compared directly with page format widths.
     */
    private static int minColumnWidth = 12; //minimum on column width
    private static int columnPadding = 6; // padding between columns

    private final ArrayList cachedRows = new ArrayList();
    private EngineHolder engineHolder = new EngineHolder();


    private boolean useCellRenderer = false;

    /**
     * Stays -1 until pages are built, then holds the number of vertical pages per row band.
     */
    private int verticalSplitCount = -1;



    /**
     * Frees up all the references in memory.
     */
    public void close()
    {
        // After close the engine holder is null, so print, preview and page building can no longer
        // run on this instance.
        super.close();
        columnAlignments.clear();
        cellBorderRenderer = null;
        cachedRows.clear();
        engineHolder = null;
    }



    protected AtPrintDialog createPrinterDialog(MediaSizeName mediaSizeName,
                                                PageFormat pageFormat)
    {
        AtPrintDialog atPrintDialog = super.createPrinterDialog(mediaSizeName, pageFormat);
        boolean fitToPageWidth = isFitToPageWidth();

        // The dialog's fit-to-page option starts from this printer's setting and is always shown.
        atPrintDialog.getPageHandlingPane().setFitToPage(fitToPageWidth);
        atPrintDialog.getPageHandlingPane().setFitToPageVisible(true);
        return atPrintDialog;
    }

    /**
     * When true, the table is named "PrintableCell" while printing so that
     * its cells are measured through the default PrintableCell.
     * @return boolean
     */
    public boolean isUseCellRenderer()
    {
        return useCellRenderer;
    }

    public void setUseCellRenderer(boolean useCellRenderer)
    {
        this.useCellRenderer = useCellRenderer;
    }

    /**
     * Set column alignment for a particular column.
     * @param columnIndex int
     * @param alignment Integer
     */
    public void setColumnAlignment(int columnIndex, Integer alignment)
    {
        // Keys are positions in the table's column model at the time pages are built; a later call
        // for the same index replaces the earlier one.
        columnAlignments.put(new Integer(columnIndex), alignment);
    }

    /**
     * Retrieve column alignment for a particular column.
     * @param columnIndex int
     * @return Integer
     */
    public Integer getColumnAlignment(int columnIndex)
    {
        try
        {
            // Hashtable.get gives null for a column with no alignment set, and
            // applyColumnAlignments skips such columns. LEADING is returned only if the lookup
            // throws.
            return (Integer) columnAlignments.get(new Integer(columnIndex));
        }
        catch (Throwable th)
        {
            return LEADING;
        }
    }

    /**
     * check if column alignments have been set on the JavaTablePrinter.
     * @return boolean
     */
    public boolean isColumnAlignmentSet()
    {
        if (columnAlignments != null && columnAlignments.size() != 0)
            return true;
        return false;

    }



    /**
     * Get the table that this printer is print.
     * @return JTable
     */
    public JTable getTable()
    {
        return (JTable) getPrintObject();
    }

    public void setTable(JTable table)
    {
        objectToPrint = table;
    }

    protected void finalize() throws Throwable
    {
        objectToPrint = null;
        columnAlignments.clear();
        cellBorderRenderer = null;
        cachedRows.clear();
    }

    public void setCellBorderRenderer(AtBorderRenderer cellBorderRenderer)
    {
        this.cellBorderRenderer = cellBorderRenderer;
    }

    public AtBorderRenderer getCellBorderRenderer()
    {
        return cellBorderRenderer;
    }

    /**
     * If this property is set to false, a table smaller than the page with
     * is printed using the original font size.
     * If set to true,then the smaller table is magnified so that printable
     * objects like checkboxes, rollovers, buttons are bigger.
     * @param fitSmallerTableToPageWidth boolean
     */
    public void setFitSmallerTableToPageWidth(boolean fitSmallerTableToPageWidth)
    {
        this.fitSmallerTableToPageWidth = fitSmallerTableToPageWidth;
    }

    public boolean isFitSmallerTableToPageWidth()
    {
        return fitSmallerTableToPageWidth;
    }


    /**
     * Controls if the column labels are printed in bold font.
     * The column headings use same font as the default font of the JTable.
     * To print in bold, set this property to true.
     *
     * @return boolean
     */
    public boolean isHeaderBold()
    {
        return headerBold;
    }

    public void setHeaderBold(boolean headerBold)
    {
        this.headerBold = headerBold;
    }

    /**
     * Controls if the cell border is drawn around all the cells.
     *
     *@return boolean
     */
    public boolean isDrawCellBorder()
    {
        return this.drawCellBorder;
    }

    public void setDrawCellBorder(boolean drawCellBorder)
    {
        this.drawCellBorder = drawCellBorder;
    }

    /**
     * Controls if the column labels are printed on each page.
     * JTables contain column headings like name , title etc at the top. If a table is
     * spread over multiple pages then this column headings are repeated to help
     * align the columns correctly. Normally this remains true unless for very
     * special cases you don't wwant this heading.
     * You can prevent the headings from being repeated on each page by setting
     * this property to false
     * @return boolean
     */
    public boolean isRepeatHeader()
    {
        return repeatHeader;
    }

    /**
     * Controls if the column labels are drawn.
     *
     * JTables contain column headings like name , title etc at the top. If a table is
     * spread over multiple pages then this column headings are repeated to help
     * align the columns correctly. Normally this remains ture unless for very
     * special cases you dont wwant this heading.
     *
     * @param drawHeader  The new drawHeader value
     */
    public void setDrawHeader(boolean drawHeader)
    {
        this.drawHeader = drawHeader;
    }

    public boolean isDrawHeader()
    {
        return this.drawHeader;
    }

    public void setRepeatHeader(boolean repeatHeader)
    {
        this.repeatHeader = repeatHeader;
    }

    /**
     *  Prints the table with setup dialog.
     *
     *@param  table  table to be printed.
     */
    public void print(JTable table)
    {
        print(table, 0);
    }

    public void print(JTable table, int pageNumberLocation)
    {
        print(table, pageNumberLocation, true);
    }

    public void print(JTable table, int pageNumberLocation,
                      boolean showSetupDialog)
    {
        HashPrintRequestAttributeSet psMap = new HashPrintRequestAttributeSet();

        print(table, pageNumberLocation, showSetupDialog, psMap);
    }

    public void print(JTable table, int pageNumberLocation,
                      boolean showSetupDialog, PrintRequestAttributeSet pset)
    {
        boolean showPageNumOnPreview = false;

        print(table, pageNumberLocation, showSetupDialog, showPageNumOnPreview,
              getPageFormat(),
              pset, getOwner());

    }

    public void print(JTable table, int pageNumberLocation,
                      boolean showSetupDialog, boolean showPageNumOnPreview,
                      PageFormat pageFormat, PrintRequestAttributeSet pset)
    {
        print(table, pageNumberLocation, showSetupDialog, showPageNumOnPreview,
              pageFormat, pset, null);
    }

    public void print(JTable table, int pageNumberLocation,
                      boolean showSetupDialog, boolean showPageNumOnPreview,
                      PageFormat pageFormat,
                      PrintRequestAttributeSet pset, Component owner)
    {

        super.objectToPrint = table;

        Font orgFont = null;
        String orgName = null;
        if (table != null)
        {
            // The font is read here so it can be put back after printing.
            orgFont = table.getFont();
            orgName = table.getName();
            // With the cell renderer option on, this name routes width measuring to
            // defaultPrintableCell.
            if (isUseCellRenderer())
                table.setName("PrintableCell");
        }

        engineHolder.engine.printTable(table, pageNumberLocation,
                                   showSetupDialog, showPageNumOnPreview, pageFormat, pset, owner);

        // Restore the renderers to previous state.
        table.setFont(orgFont);
        if (isUseCellRenderer())
        {
            table.setName(orgName);
        }
    }

    /**
     *  Preview the table.
     *
     *@param  table  The component to print.
     */
    public void preview(JTable table, Component callerFrameAndUseWaitCursor)
    {
        preview(table, 0, callerFrameAndUseWaitCursor);
    }

    /**
     *  Preview the table.
     *
     *@param  table  The component to print.
     */
    public void preview(JTable table, int pageNumberLocation,
                        Component callerFrameAndUseWaitCursor)
    {
        boolean showSetupDialog = true;

        preview(table, pageNumberLocation, showSetupDialog, callerFrameAndUseWaitCursor);
    }

    /**
     *  Preview the table.
     *
     *@param  table  The component to print.
     */
    public void preview(JTable table, int pageNumberLocation, boolean showSetupDialog,
                        Component callerFrameAndUseWaitCursor)
    {
        preview(table, pageNumberLocation, showSetupDialog, getPageFormat(),
                callerFrameAndUseWaitCursor);
    }

    /**
     * Preview the table.
     * @param table JTable
     * @param pageNumberLocation int
     * @param showSetupDialog boolean
     * @param pageFormat PageFormat
     * @param callerFrameAndUseWaitCursor Component
     */
    public void preview(JTable table, int pageNumberLocation, boolean showSetupDialog,
                        PageFormat pageFormat,
                        Component callerFrameAndUseWaitCursor)
    {
        PrintRequestAttributeSet ps = getPrintRequestAttributeSet();

        preview(table, pageNumberLocation, showSetupDialog, pageFormat, ps,
                callerFrameAndUseWaitCursor);
    }

    /**
     * Preview the table
     * @param table JTable
     * @param pageNumberLocation int
     * @param showSetupDialog boolean
     * @param pageFormat PageFormat
     * @param pset PrintRequestAttributeSet
     * @param callerFrameAndUseWaitCursor Component
     */
    public void preview(JTable table, int pageNumberLocation, boolean showSetupDialog,
                        PageFormat pageFormat, PrintRequestAttributeSet pset,
                        Component callerFrameAndUseWaitCursor)
    {
        super.objectToPrint = table;

        String orgName = table.getName();
        if (isUseCellRenderer())
            table.setName("PrintableCell");

        engineHolder.engine.previewTable(table, pageNumberLocation,
                                     showSetupDialog, pageFormat, pset, callerFrameAndUseWaitCursor);

        if (isUseCellRenderer())
        {
            table.setName(orgName);
        }
    }

    /**
     * Return the pageable object with the table to print.
     * @param table Object
     * @return Pageable
     */
    public Pageable getPageable(Object table)
    {
        return getPageable(table, 4);
    }

    /**
     * Return the pageable object with the table to print.
     * @param table Object
     * @param pageNumberLocation int
     * @return Pageable
     */
    public Pageable getPageable(Object table, int pageNumberLocation)
    {
        return getPageable(table, pageNumberLocation, false);
    }

    /**
     * Return the book with the table to print.
     * @param jtable Object
     * @param pageNumberLocation int
     * @param showSetupDialog boolean
     * @return Book
     */
    public Pageable getPageable(Object jtable, int pageNumberLocation, boolean showSetupDialog)
    {
        super.objectToPrint = jtable;

        JTable table = (JTable) jtable;

        Font orgFont = null;
        String orgName = null;
        if (table != null)
        {
            orgFont = table.getFont();
            orgName = table.getName();
            if (isUseCellRenderer())
                table.setName("PrintableCell");
        }

        setPageNumberLocation(pageNumberLocation);
        // Returns null when the setup dialog is cancelled.
        if (!showPrintSetup(showSetupDialog))
            return null;


        // The book must exist before createPages(1), which appends each page to it.
        setBook(new Book());
        int pageMode = 1;
        // pages will be appended to Book automatically also.
        setPreviewPages(createPages(pageMode));

        // Restore the renderers to previous state.
        table.setFont(orgFont);
        if (isUseCellRenderer())
        {
            table.setName(orgName);
        }

        return getBook();
    }

    int getVerticalSplitCount()
    {
        return verticalSplitCount;
    }


    protected Vector createPages(int pageMode)
    {
        return engineHolder.engine.createPageList(pageMode);
    }

    /**
     * Run before every print and preview so that pages from an earlier run are not reused.
     */
    void clearCache()
    {
        if (getPreviewPages() != null)
            getPreviewPages().clear();
        cachedRows.clear();
    }



    double calculateInternalMaxColumnWidth(int colIndex)
    {
        return engineHolder.engine.getColumnWidth(colIndex);
    }

    Vector calculateVerticalPages(double[] maxColumnWidths)
    {
        return engineHolder.engine.computeColumnBreaks(maxColumnWidths);
    }

    ArrayList createRowsInPageInfo()
    {
        return engineHolder.engine.computeRowBreaks();
    }

    Vector createBook(Vector colPageBreakIndeces,
                      ArrayList rowBreaks,
                      int pageMode,
                      double[] maxColumnWidths)
    {
        return engineHolder.engine.buildPages(colPageBreakIndeces, rowBreaks, pageMode, maxColumnWidths);
    }

    /**
     * With fitSmallerTableToPageWidth set, the font keeps its size; otherwise it is scaled by the
     * current zoom.
     */
    private Font scaleFont(Font font)
    {
        Font scalledFont = null;
        if (isFitSmallerTableToPageWidth())
            scalledFont = font;
        else
            scalledFont = AtPrintUtil.getFont(font, getZoom());
        return scalledFont;
    }

    /**
     * buildPages makes every page through this method.
     */
    protected TablePage createTablePage(int startColIndex,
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
                                        PageHeaderFooterListener headerFooterListener, double zoom,
                                        boolean antialiased,
                                        AtBorderRenderer cellBorderRenderer)
    {
        return new TablePage(startColIndex, endColIndex,
                             fromRowIndex, toRowIndex,
                             drawColumnHeaders, colWidths, table,
                             pageNumber,
                             pageNumberLocation,
                             pageFormat, drawHeaderBold, drawCellBorder,
                             headerFooterListener, zoom, antialiased,
                             cellBorderRenderer);
    }




    /**
     * Calculate the breaks for a table and then print using these breaks
     */
    private class EngineHolder implements Serializable
    {

        PrintEngine engine = new PrintEngine();

        class PrintEngine implements Serializable
        {
            /**
             *  Prints the table, optionally after a setup dialog.
             *
             *@param  table  table to be printed.
             */
            void printTable(JTable table,
                        int pageNumberLocation,
                        boolean showSetupDialog,
                        boolean showPageNumOnPreview,
                        PageFormat pageF,
                        PrintRequestAttributeSet pset, Component owner)
            {
                // Order matters here. The page format is settled and cached pages are cleared
                // before the setup dialog, and a new book is set before createPages(1), which
                // appends to it. Cancelling the setup dialog returns without printing.
                setOwner(owner);
                if (pageF != null)
                    setPageFormat(pageF);
                if (getPageFormat() == null)
                    setPageFormat(new PageFormat());

                clearCache();

                if (table == null)
                    throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("COMPONENT_TO_PRINT_IS_NULL"));

                setPageNumberLocation(pageNumberLocation);
                if (!showPrintSetup(pset, pageF, showSetupDialog, showPageNumOnPreview))
                    return;

                setBook(new Book());
                Vector newPreviewPages = createPages(1);
                setPreviewPages(newPreviewPages);

                // Before the book reaches the printer job, it is replaced by one that holds the
                // requested copies, collated or not.
                Book collatedBook = AtPrintUtil.createCollatedCopiesForPrint(getBook(),
                        isCollate(), getCopies());
                setBook(collatedBook);

                try
                {
                    AtDebug.debug("Printing...pages in book: " +
                                  getBook().getNumberOfPages());

                    getPrinterJob().setPageable(getBook());
                    PrinterJob printJob = getPrinterJob();

                    AtDebug.debug("B4 printing copies=" + printJob.getCopies());
                    AtDebug.debug("B4 printing job name=" + printJob.getJobName());
                    if (printJob != null)
                    {
                        PrintService selectedPrinter = printJob.getPrintService();
                        String selectedPrinterName = selectedPrinter.getName();
                        AtDebug.debug("Printed to: " + selectedPrinterName);
                    }

                    printJob.print();

                }
                catch (Throwable ex)
                {
                    // A failure while printing is logged and recorded as this printer's error.
                    AtDebug.debug(ex);
                    setError(ex);
                }

            }



            /**
             * Preview the table
             * @param comp JComponent
             * @param showSetupDialog boolean
             * @param pageFormat PageFormat
             * @param pset PrintRequestAttributeSet
             * @param callerFrameAndUseWaitCursor Component
             */
            void previewTable(JComponent comp,
                          int pageNumberLocation,
                          boolean showSetupDialog,
                          PageFormat pageFormat,
                          PrintRequestAttributeSet pset,
                          Component callerFrameAndUseWaitCursor)
            {

                // Uses the same setup order as printTable, but the component must be a JTable, and
                // pages are built in mode 2, so nothing is appended to a book.
                setOwner(callerFrameAndUseWaitCursor);
                if (pageFormat != null)
                    setPageFormat(pageFormat);
                if (getPageFormat() == null)
                    setPageFormat(new PageFormat());

                clearCache();

                if (comp == null)
                    throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("COMPONENT_TO_PRINT_IS_NULL"));
                else if (!(comp instanceof JTable))
                    throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("COMPONENT_IS_NOT_JTABLE"));

                AtDebug.debug("preview()");

                setPageNumberLocation(pageNumberLocation);
                if (!showPrintSetup(pset, pageFormat, false, showSetupDialog, false))
                    return;

                Vector pv = createPages(2);
                setPreviewPages(pv);
                AtDebug.debug("AFTER createPages()..previewPages.size=" + pv.size());

                createPreviewWindow(callerFrameAndUseWaitCursor);

                // The size is set before centering, so the window is centered at its final size.
                previewWindow.setSize(getPreviewPaneSize());
                AtComponentUtil.centerOnScreen(previewWindow);
                previewWindow.setVisible(true);

            }

            /**
             * Builds every page in this order: the optional zoom for fit to page width, then
             * column breaks, row breaks, pages, header and footer notification and column
             * alignments. In page mode 1 the pages are also appended to the current book.
             */
            Vector createPageList(int pageMode)
            {

                JTable table = (JTable) getPrintObject();
                // Cleared below while a wide table is shrunk; the caller's setting comes back at the end.
                boolean fitSmallerTableToPageWidth = isFitSmallerTableToPageWidth();

                double[] maxColumnWidths = null;

                double total = 0;
                // Truncated to whole units before any comparison.
                double imageableWidth = (int) getPageFormat().getImageableWidth();

                if (isFitToPageWidth())
                {
                    // get new column widths and set zoomPercent.
                    maxColumnWidths = getColumnWidths(table);
                    // These widths are measured at the zoom in force before this call.
                    for (int i = 0; maxColumnWidths != null &&
                         i < maxColumnWidths.length; i++)
                        total += maxColumnWidths[i];
                    // Only a table wider than the page is shrunk here. The zoom is the usable
                    // width less one padding, divided by the total. Example: imageable width 468
                    // and total 924 give (468 - 6) / 924 = 0.5, a zoom of 50 percent.
                    if (imageableWidth < total)
                    {
                        double zoomFactor = (imageableWidth - columnPadding) / total;

                        double percent = zoomFactor * 100;
                        setZoomPercent(percent);

                        // Clearing this makes scaleFont apply the new zoom to fonts in all
                        // measuring after this point, until the pages are built.
                        setFitSmallerTableToPageWidth(false);

                        AtDebug.debug("Applying... fitToPageWidth() because the total col width is more than the page width.");
                        AtDebug.debug("total width=" + total + ", imageabeWidth=" +
                                      imageableWidth + ", zoomFactor=" +
                                      zoomFactor + ", getZoom()=" + getZoom());
                    }
                    else
                    {
                        AtDebug.debug("Not applying... fitToPageWidth() because the total col width is less than the page width.");
                        // With the flag set, a narrower table is magnified by the same formula,
                        // giving a zoom above 100 percent.
                        if (isFitSmallerTableToPageWidth())
                        {
                            double zoomFactor = (imageableWidth - columnPadding) / total;
                            double percent = zoomFactor * 100;
                            setZoomPercent(percent);
                            AtDebug.debug("There was extra space in the page becuse the column total widths are less than \n" +
                                          "the page imageable width. Moreover user choose to isFitsmallerTableToPagewidth() to true.");
                        }
                    }
                }

                double[] zoomedMaxColWidths = new double[table.getColumnCount()];

                if (isFitToPageWidth())
                {
                    // Scales the widths measured above by the zoom now in force; the float cast
                    // drops precision beyond float.
                    for (int i = 0; i < table.getColumnCount(); i++)
                        zoomedMaxColWidths[i] = (float) (maxColumnWidths[i] * getZoom());
                }
                else
                {
                    // Without fit to page width, the widths are measured once at the current zoom.
                    zoomedMaxColWidths = getColumnWidths(table);
                }

                AtDebug.debug("Zoomed Max Column Widths...");
                int zoomedColWidthTotal = 0;
                for (int i = 0; i < zoomedMaxColWidths.length; i++)
                {
                    AtDebug.debug("Col# :" + i + ", width=" + zoomedMaxColWidths[i]);
                    // The int compound assignment drops the fraction at each step, so this total
                    // can fall below the true sum.
                    zoomedColWidthTotal += zoomedMaxColWidths[i];

                }
                AtDebug.debug("zoomedColWidthTotal=" + zoomedColWidthTotal);

                // Only logged; the column breaks below still spread the overflow across several
                // vertical pages.
                if (imageableWidth < zoomedColWidthTotal)
                {
                    AtDebug.debug("PROBLEM: After ZOOM is applied and maxColWidths[] recalculated..the widths total: " +
                                  zoomedColWidthTotal + " are more than imageable width of: " + imageableWidth);
                }

                Vector colPageBreakIndeces =
                        engineHolder.engine.computeColumnBreaks(zoomedMaxColWidths);
                verticalSplitCount = colPageBreakIndeces.size();

                ArrayList rowsInPageInfo =
                        engineHolder.engine.computeRowBreaks();

                // Page numbers run across the vertical pages of each row band first, then down to
                // the next band.
                Vector newPages = engineHolder.engine.buildPages(colPageBreakIndeces, rowsInPageInfo,
                        pageMode, zoomedMaxColWidths);

                // Runs only after the whole page list exists.
                AtPrintUtil.notifyForHeaderAndFooter(newPages);
                applyColumnAlignments(table, newPages);
                setFitSmallerTableToPageWidth(fitSmallerTableToPageWidth);

                return newPages;
            }

            /**
             * Get column widths
             * @param table JTable
             * @return double[]
             */
            double[] getColumnWidths(JTable table)
            {
                // One width per column in the model, measured at the current zoom.
                double[] maxColumnWidths = new double[table.getColumnCount()];
                for (int i = 0; i < maxColumnWidths.length; i++)
                    maxColumnWidths[i] = engineHolder.engine.getColumnWidth(i);
                return maxColumnWidths;
            }

            /**
             * apply alignment to each Column
             * @param table JTable
             * @param newPages Vector
             */
            void applyColumnAlignments(JTable table, Vector newPages)
            {
                TableColumnModel colModel = table.getColumnModel();

                for (int i = 0; i < colModel.getColumnCount(); i++)
                {
                    // Every page receives each alignment that is set, whatever columns it shows.
                    Integer al = getColumnAlignment(i);
                    if (al == null)
                        continue;
                    for (int j = 0;
                         newPages != null && j < newPages.size(); j++)
                    {
                        TablePage aPage = (TablePage) newPages.get(j);
                        aPage.setColumnAlignment(i, al);
                    }

                }

            }



            /**
             * Compute the row breaks for rows to print on each page, filling each page
             * up to the imageable height (with the header row when it is repeated).
             * @return List<RowBreakInfo> just created rowsInPageInfo
             */
            ArrayList computeRowBreaks()
            {
                // Returns RowBreakInfo ranges in row order, with inclusive from and to row
                // indexes, measured at the current zoom.
                JTable table = (JTable) getPrintObject();

                double rowHeight = 0;
                int from = 0;
                int to = 0;
                double pageHeight = 0;

                ArrayList rowsInPageInfo = new ArrayList();
                int maxRows = table.getRowCount();
                // The header height is counted at the top of the first page even when drawHeader
                // is false; later pages count it only when the header repeats.
                double maxHeaderHeight =
                        AtPrintUtil.calculateMaxRowHeight(table, null, getZoom(), -1, true); //grab header row
                pageHeight = maxHeaderHeight;

                int imageableHeight = (int) getPageFormat().getImageableHeight();
                // Each row either fits, exactly fills the page, or overflows it. Example:
                // imageable height 100, header 20 and rows of 30: rows 0 and 1 bring the page to
                // 80, row 2 would make 110, so the break (0,1) is recorded and row 2 opens the
                // next page at 50 with the repeated header.
                for (int i = 0; i < maxRows; i++)
                {
                    rowHeight = AtPrintUtil.calculateMaxRowHeight(table, null,
                            getZoom(), i, false);
                    double totalAfter = pageHeight + rowHeight;
                    // A row that overflows a page it opens stays there alone.
                    if (totalAfter > imageableHeight && i > from)
                    {
                        // The overflowing row is left off this page and becomes the first row of
                        // the next one, so the new page already holds its height.
                        to = i - 1;
                        rowsInPageInfo.add(new RowBreakInfo(from, to));

                        from = i;
                        if (isRepeatHeader())
                            pageHeight = rowHeight + maxHeaderHeight;
                        else
                            pageHeight = rowHeight;

                    }
                    else if (totalAfter == imageableHeight)
                    {
                        // An exact fit keeps the row on this page, and the next page starts empty
                        // apart from a repeated header.
                        to = i;
                        rowsInPageInfo.add(new RowBreakInfo(from, to));

                        from = i + 1;
                        if (isRepeatHeader())
                            pageHeight = 0 + maxHeaderHeight;
                        else
                            pageHeight = 0;

                    }
                    else
                    {
                        pageHeight = pageHeight + rowHeight;
                    }
                } // end of for-loop on row breaks
                // The last set of rows may or may not have been put in page. Lets just
                // assume that another page is needed and see if there are any rows to put into the
                // page. If yes , put them. If not dont put them. Simple.
                if (pageHeight > 0 && from <= (maxRows - 1))
                {
                    to = maxRows - 1;
                    rowsInPageInfo.add(new RowBreakInfo(from, to));
                }
                return rowsInPageInfo;
            }

            /**
             * Creates one TablePage for each row break and column break; in page mode 1
             * the pages are also appended to the book.
             */
            Vector buildPages(Vector colPageBreakIndeces, ArrayList rowsInPageInfo,
                              int pageMode, double maxColWidths[])
            {

                // Creates one page per pair of row break and column break, numbered from 1.
                // Example: two row bands and two column pages give pages 1 to 4, with 1 and 2
                // holding the first band.
                int fromRow;
                int toRow;
                Vector newPages = new Vector();
                int count = 1;
                JTable table = (JTable) getPrintObject();

                if (table.getRowCount() > 0)
                {
                    for (int p = 0; p < rowsInPageInfo.size(); p++)
                    {
                        RowBreakInfo rowB = (RowBreakInfo) rowsInPageInfo.get(p);
                        fromRow = rowB.fromRowIndex;
                        toRow = rowB.toRowIndex;
                        int startColIndex = 0;
                        int endColIndex = 0;

                        for (int c = 0; c < colPageBreakIndeces.size(); c++)
                        {
                            endColIndex = ((Integer) colPageBreakIndeces.elementAt(c)).
                                    intValue();
                            // The header decision is made per row band, so every vertical page of
                            // the first band gets the header.
                            boolean shouldDrawHeader = shouldDrawHeader(p);
                            TablePage page =
                                    createTablePage(startColIndex, endColIndex,
                                            fromRow, toRow, shouldDrawHeader, maxColWidths, table,
                                            count,
                                            getPageNumberLocation(), getPageFormat(),
                                            isHeaderBold(), isDrawCellBorder(),
                                            getHeaderFooterListener(), getZoom(),
                                            isAntialiased(), cellBorderRenderer);
                            page.setFitSmallerTableToPageWidth(isFitSmallerTableToPageWidth());
                            count++;
                            newPages.addElement(page);
                            // Only page mode 1 appends to the book, so the book must be set before
                            // this runs. Preview uses mode 2 and keeps the pages only in the list.
                            if (pageMode == 1)
                                getBook().append(page, getPageFormat());
                            // The next vertical page starts one past this break.
                            startColIndex = endColIndex + 1;
                        }
                    }
                }
                else
                {

                    // A table with no rows still gets one page per column break, drawing only the
                    // header row.
                    int startColIndex = 0;
                    int endColIndex = 0;
                    for (int c = 0; c < colPageBreakIndeces.size(); c++)
                    {
                        endColIndex = ((Integer) colPageBreakIndeces.elementAt(c)).
                                intValue();
                        boolean shouldDrawHeader = shouldDrawHeader(0);
                        // row index -1 is the header
                        TablePage page =
                                createTablePage(startColIndex, endColIndex, -1,
                                        -1, shouldDrawHeader, maxColWidths, table, count,
                                        getPageNumberLocation(), getPageFormat(), isHeaderBold(),
                                        isDrawCellBorder(), getHeaderFooterListener(), getZoom(),
                                        isAntialiased(), cellBorderRenderer);
                        page.setFitSmallerTableToPageWidth(isFitSmallerTableToPageWidth());
                        count++;

                        newPages.addElement(page);
                        if (pageMode == 1)
                            getBook().append(page, getPageFormat());
                        startColIndex = endColIndex + 1;
                    }
                }
                return newPages;
            }

            boolean shouldDrawHeader(int rowBand)
            {
                // drawHeader false suppresses the header on every page. Otherwise the first row
                // band always has it, and later bands have it only when it repeats.
                boolean shouldDrawHeader = false;

                if (!isDrawHeader())
                {
                    return shouldDrawHeader;
                }

                if (rowBand == 0)
                {
                    shouldDrawHeader = true;
                }
                else
                {
                    if (isRepeatHeader())
                        shouldDrawHeader = true;
                    else
                        shouldDrawHeader = false;
                }

                return shouldDrawHeader;

            }

            /**
             Computes the last column index of each vertical page.
             @return vector containing the last column index of each vertical page
             */
            private Vector computeColumnBreaks(double[] colWidthArray)
            {
                // Breaks hold the inclusive last column index of each vertical page, strictly
                // increasing; each page starts one past the previous break. Example: imageable
                // width 500 and widths 200, 200, 200 give [1, 2], because the third column would
                // make 600, which is over 506, so column 1 closes the first page.
                int to = 0;

                double pageWidth = 0;
                Vector colPageBreakIndeces = new Vector();

                double colWidth = 0;
                PageFormat pf = getPageFormat();

                int lastBreak = 0;
                for (int c = 0; c < colWidthArray.length; c++)
                {
                    colWidth = colWidthArray[c];
                    double imageableWidth = pf.getImageableWidth();
                    // A column still fits when it overruns the imageable width by up to
                    // columnPadding.
                    if (pageWidth + colWidth > imageableWidth + columnPadding)
                    {
                        to = c - 1;
                        lastBreak = to;
                        // A first column wider than the page gets a page of its own, with break 0
                        // rather than -1.
                        if (to < 0)
                            to = lastBreak = 0;
                        // Duplicates arise when the first column is clamped to 0 and the next
                        // column breaks there again.
                        if (!containsBreak(colPageBreakIndeces, to))
                            colPageBreakIndeces.addElement(new Integer(to));
                        // The column that did not fit opens the new page, so its width starts the
                        // running total.
                        pageWidth = colWidthArray[c];
                    }
                    else
                    {
                        pageWidth += colWidth;
                    }
                } //for

                //if column did not fit into previous page(s), then add it here
                //lastColumnIndex = numberOfColumns - 1
                int lastColumnIndex = colWidthArray.length - 1;
                // The last column closes the final page unless it was already added.
                if (lastBreak < lastColumnIndex)
                {
                    if (!containsBreak(colPageBreakIndeces, lastColumnIndex))
                        colPageBreakIndeces.addElement(new Integer(lastColumnIndex));

                } //...column page breaks

                // A one-column table never reaches either add above, so its single break is added
                // here. A table with no columns keeps an empty vector and gets no pages.
                if (colPageBreakIndeces.size() == 0 && lastColumnIndex == 0)
                    colPageBreakIndeces.add(new Integer(0));

                return colPageBreakIndeces;
            }




            /**
             * Scans the column break indexes held in the vector for the given column index.
             */
            boolean containsBreak(Vector breaks, int columnIndex)
            {
                for (int i = 0; breaks != null &&
                     i < breaks.size(); i++)
                {
                    Integer columnBreak = (Integer) breaks.get(i);
                    if (columnBreak != null && columnBreak.intValue() == columnIndex)
                        return true;
                }
                return false;
            }

            /**
             * Computes the widest of the header and all cells of a column, plus padding.
             *
             * @return double
             */
            double getColumnWidth(int col)
            {
                // Starts from the header width, widens to the widest cell, then adds
                // columnPadding. Example: header 40 and widest cell 55 give 61.
                JTable table = (JTable) getPrintObject();
                double ruleW = 0;
                TableColumn currCol = table.getColumnModel().getColumn(col);
                double colWidth = 0;

                Component c = AtPrintUtil.getCellRendererComponent(table, -1, col,
                        true);
                Font desiredFont = table.getFont();
                //if the renderer has it's own component..then get it's font instead.
                if (c != null)
                    desiredFont = c.getFont();
                if (isHeaderBold())
                {
                    desiredFont = desiredFont.deriveFont(Font.BOLD);
                }

                // Header text is measured in this bold, zoomed font, so the Number and String
                // branches below are not multiplied by getZoom again.
                desiredFont = scaleFont(desiredFont);


                Object value = currCol.getHeaderValue();

                // The "PrintableCell" name set through setUseCellRenderer routes measuring to
                // defaultPrintableCell. This test comes before the interface test, so it wins for
                // a table that also implements PrintableCell.
                if (table != null &&
                    table.getName() != null &&
                    table.getName().equalsIgnoreCase("PrintableCell"))
                {
                    colWidth =
                            AtPrintUtil.defaultPrintableCell.getCellWidth(table, -1,
                            col, true);
                    // Cell widths from this path are scaled by the zoom and truncated to whole
                    // units.
                    colWidth *= getZoom();
                    colWidth = (int) colWidth;
                }
                else if (table != null && table instanceof PrintableCell)
                {
                    colWidth =
                            ((PrintableCell) table).getCellWidth(table, -1, col, true);
                    colWidth *= getZoom();
                    colWidth = (int) colWidth;
                }
                else if (value != null && value instanceof Number)
                {
                    Number colHeaderNumber = (Number) value;
                    String colHeaderNumberStr = colHeaderNumber.toString();
                    double headerW =
                            AtCommonUtil.stringWidth(desiredFont, colHeaderNumberStr);
                    if (headerW > colWidth)
                        colWidth = headerW;
                }
                else if (value != null && value instanceof String)
                {
                    String colHeader = (String) value;
                    double headerW = AtCommonUtil.stringWidth(desiredFont, colHeader);
                    if (headerW > colWidth)
                        colWidth = headerW;


                }
                else
                {
                    if (table instanceof PrintableCell)
                        colWidth = ((PrintableCell) table).getCellWidth(table, -1, col,
                                true);
                    else
                        colWidth = AtPrintUtil.getCellRendererWidth(table, -1, col, true);
                    colWidth *= getZoom();
                    colWidth = (int) colWidth;
                }

                int maxRows = table.getRowCount();
                for (int i = 0; i < maxRows; i++)
                {
                    Object cellValue = table.getValueAt(i, col);
                    double cellWidth = measureCellWidth(cellValue, i, col, false);
                    // A cell measuring zero still claims minColumnWidth, so a column of empty
                    // cells keeps a visible width.
                    if (cellWidth == 0)
                        cellWidth = minColumnWidth;

                    if (cellWidth > colWidth)
                        colWidth = cellWidth;
                }

                // ruleW stays 0, so only the padding is added.
                colWidth += ruleW; //right-side rule
                colWidth += columnPadding;

                AtDebug.debug("COLUMN-" + col + ", MAX_W=" + colWidth);
                return colWidth;

            }


            private double measureCellWidth(Object value, int row, int columnIndex,
                                            boolean isSelected)
            {

                // Measures one cell at the current zoom. The renderer is tested before the value:
                // a tree renderer comes before the table name, and a JLabel or JToggleButton
                // renderer comes before the value's own type.
                JTable table = (JTable) getPrintObject();
                Component c = AtPrintUtil.getCellRendererComponent(table, row,
                        columnIndex,
                        isSelected);
                double cellWidth = 0;
                Font desiredFont = table.getFont();
                //if the renderer has it's own component..then get it's font instead.
                if (c != null)
                    desiredFont = c.getFont();
                desiredFont = scaleFont(desiredFont);
                FontMetrics fm = table.getFontMetrics(desiredFont);

                if (c instanceof JTree)
                {
                    JTree t = (JTree) c;

                    Image expandedIcon = AtComponentUtil.getExpansionIcon(t);
                    Image collapseIcon = AtComponentUtil.getCollapseIcon(t);
                    cellWidth = AtPrintUtil.getTreeCellWidth(t, value, table,
                            row,
                            columnIndex, 3, fm, getZoom(), expandedIcon,
                            collapseIcon);
                }
                else if (table != null &&
                         table.getName() != null &&
                         table.getName().equalsIgnoreCase("PrintableCell"))
                {
                    cellWidth =
                            AtPrintUtil.defaultPrintableCell.getCellWidth(table, row,
                            columnIndex, isSelected) * getZoom();
                }
                else if (table != null && table instanceof PrintableCell)
                {
                    cellWidth =
                            ((PrintableCell) table).getCellWidth(table, row,
                            columnIndex, isSelected) * getZoom();
                }
                else if (c != null && c instanceof JLabel)
                {
                    cellWidth = AtPrintUtil.getJLabelWidth((JLabel) c, fm);
                }
                else if (c != null && c instanceof JToggleButton)
                {
                    cellWidth =
                            AtPrintUtil.getToggleButtonWidth((JToggleButton) c, fm);
                }
                else if (value != null && value instanceof Number)
                {
                    Number colNumber = (Number) value;
                    String colNumberStr = colNumber.toString();
                    cellWidth =
                            AtCommonUtil.stringWidth(desiredFont, colNumberStr);
                }

                else if (value instanceof String)
                {
                    String colStr = (String) value;
                    cellWidth = AtCommonUtil.stringWidth(desiredFont, colStr);
                }
                else if (value instanceof Icon)
                {
                    Icon icon = (Icon) value;
                    // Icons and images do not scale with the font, so their widths are multiplied
                    // by the zoom.
                    cellWidth = icon.getIconWidth() * getZoom();
                }
                else if (value instanceof Image)
                {
                    Image img = (Image) value;
                    cellWidth = img.getWidth(table) * getZoom();
                }
                else if (value instanceof Boolean)
                {
                    String boolStr = value.toString();
                    cellWidth = AtCommonUtil.stringWidth(desiredFont, boolStr);
                }
                else
                {
                    // Any other value falls back to the column's on-screen width scaled by the
                    // zoom.
                    cellWidth =
                            table.getColumnModel().getColumn(columnIndex).getWidth() *
                            getZoom();
                }

                return cellWidth;
            }

        } //Engine
    } // EngineHolder

}
