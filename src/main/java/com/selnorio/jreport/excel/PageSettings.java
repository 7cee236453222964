/*
 * Holds the print options for rendering a workbook: layout flags, heading styling, header and
 * footer heights, paper size and orientation, job and printer choices, the source data object, POI
 * header and footer, page count, and date and time formats. Values live in package-visible fields
 * read through getters. copy makes a new instance with each field assigned over; it clones only
 * the PageFormat and shares every other object reference. reset clears only the header, footer,
 * data, print service and header-footer listener. A static table maps spreadsheet paper-size codes
 * to Java print media names.
 */
package com.selnorio.jreport.excel;

import com.selnorio.common.internal.PageHeaderFooterListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;

import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;

public class PageSettings implements Serializable {
    public PageSettings() {
    }

    /**
     * Drops per-job references but keeps every layout and styling option. requestAttributes is not
     * cleared here.
     */
    public void reset() {
        header = null;
        footer = null;
        data = null;
        printService = null;
        headerFooterListener = null;
    }

    /**
     * Keys are Short paper-size codes, so lookups must also use a Short; an Integer key with the
     * same value would not match.
     */
    private static final Hashtable mediaSizes = new Hashtable();


    static {
        mediaSizes.put(new Short((short) 9), MediaSizeName.ISO_A4);
        mediaSizes.put(new Short((short) 11), MediaSizeName.ISO_A5);
        mediaSizes.put(new Short((short) 20), MediaSizeName.NA_NUMBER_10_ENVELOPE);
        mediaSizes.put(new Short((short) 28), MediaSizeName.ISO_C5);
        mediaSizes.put(new Short((short) 27), MediaSizeName.ISO_DESIGNATED_LONG);
        mediaSizes.put(new Short((short) 37), MediaSizeName.MONARCH_ENVELOPE);
        mediaSizes.put(new Short((short) 7), MediaSizeName.EXECUTIVE);
        mediaSizes.put(new Short((short) 5), MediaSizeName.NA_LEGAL);
        mediaSizes.put(new Short((short) 1), MediaSizeName.NA_LETTER);
    }


    /**
     * Returns null for any code not in the table (for example, 2), so callers need their own
     * fallback.
     */
    public static final MediaSizeName mediaSizeForCode(short code) {
        Short key = new Short(code);
        return (MediaSizeName) mediaSizes.get(key);
    }

    public PageSettings copy() {
        PageSettings s = new PageSettings();
        s.fitToPage = fitToPage;
        s.printSheetName = printSheetName;
        s.printRowAndColumnHeadings = printRowAndColumnHeadings;
        s.repeatHeaders = repeatHeaders;
        s.fitSmallerTableToPageWidth = fitSmallerTableToPageWidth;
        s.printGridLines = printGridLines;
        s.headerHeight = headerHeight;
        s.footerHeight = footerHeight;
        s.rowAndColumnHeaderBorderColor = rowAndColumnHeaderBorderColor;
        s.rowAndColumnHeaderBackgroundColor = rowAndColumnHeaderBackgroundColor;
        s.rowAndColumnHeaderForegroundColor = rowAndColumnHeaderForegroundColor;
        s.gridLineColor = gridLineColor;
        s.columnHeaderAlignment = columnHeaderAlignment;
        s.rowHeaderAlignment = rowHeaderAlignment;
        s.rowAndColumnHeaderFont = rowAndColumnHeaderFont;
        s.gridLineStroke = gridLineStroke;
        s.rowAndColumnHeaderBorderStroke = rowAndColumnHeaderBorderStroke;

        // Requires a non-null pageFormat, since it is cloned. The copy gets its own PageFormat, so
        // changing one leaves the other alone.
        s.pageFormat = (PageFormat) pageFormat.clone();
        s.paperSize = paperSize;
        s.orientation = orientation;
        s.headerFooterListener = headerFooterListener;

        s.collate = collate;
        s.copies = copies;
        s.jobName = jobName;
        s.pageNumberLocation = pageNumberLocation;
        s.antialiased = antialiased;
        s.data = data;

        // The print service, request attributes, listener, data, header, footer and formats are
        // shared by reference with the copy.
        s.printService = printService;
        s.requestAttributes = requestAttributes;

        s.header = header;
        s.footer = footer;
        s.pageCount = pageCount;

        s.dateFormat = dateFormat;
        s.timeFormat = timeFormat;
        return s;
    }

    boolean fitToPage = false;
    boolean printSheetName = true;
    /**
     * Off by default. When on, ExcelCellRenderer styles values that are not cells with the heading
     * font, colors and alignments below.
     */
    boolean printRowAndColumnHeadings = false;
    /**
     * Has no setter; outside its initializer, only copy writes it.
     */
    private boolean repeatHeaders = false;
    boolean fitSmallerTableToPageWidth = true;
    boolean printGridLines = true;

    double headerHeight = -1;
    double footerHeight = -1;

    Color rowAndColumnHeaderBorderColor = SystemColor.BLACK; // =black
    Color rowAndColumnHeaderBackgroundColor = SystemColor.white;
    Color rowAndColumnHeaderForegroundColor = SystemColor.BLACK;
    Color gridLineColor = Color.black;

    /**
     * 0 equals SwingConstants.CENTER, so heading text is centered until changed. ExcelCellRenderer
     * passes these values straight to setHorizontalAlignment.
     */
    int columnHeaderAlignment = 0;
    int rowHeaderAlignment = 0;
    Font rowAndColumnHeaderFont = new java.awt.Font("Arial", Font.PLAIN, 10);
    Stroke gridLineStroke = new BasicStroke(0.1f);
    Stroke rowAndColumnHeaderBorderStroke = new BasicStroke(1.0f);
    /**
     * Kept separately from pageFormat, and nothing in this class syncs the two. mediaSizeForCode
     * returns values of this type for spreadsheet codes.
     */
    MediaSizeName paperSize = MediaSizeName.NA_LETTER;
    /**
     * Follows pageFormat only through setPageFormat. setOrientation changes this field alone.
     */
    int orientation = PageFormat.PORTRAIT;
    PageFormat pageFormat = new PageFormat();
    PageHeaderFooterListener headerFooterListener;
    boolean collate = true;
    int copies = 1;
    String jobName = "Smart JReport";
    int pageNumberLocation = 4;
    boolean antialiased = true;
    /**
     * Source of the workbook. HeaderFooterText uses its toString for the &Z and &F codes and
     * checks whether it is a URL.
     */
    Object data;
    PrintService printService;
    /**
     * Cleared by neither reset nor any other method here, unlike printService.
     */
    PrintRequestAttributeSet requestAttributes;
    /**
     * Cleared by reset along with the data and the print service.
     */
    HSSFHeader header;
    HSSFFooter footer;

    /**
     * Read by HeaderFooterText for the &N code; set by the caller through setPageCount.
     */
    int pageCount;

    /**
     * Used by HeaderFooterText for &D and &T: two-digit month and day with a four-digit year, and
     * 12-hour time with seconds and an AM/PM marker.
     */
    DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    DateFormat timeFormat = new SimpleDateFormat("h:mm:ss a");

    //=================

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat format) {
        this.dateFormat = format;
    }

    public DateFormat getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(DateFormat timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public HSSFHeader getHeader() {
        return header;
    }

    public void setHeader(HSSFHeader header) {
        this.header = header;
    }

    public HSSFFooter getFooter() {
        return footer;
    }

    public void setFooter(HSSFFooter footer) {
        this.footer = footer;
    }

    public MediaSizeName getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(MediaSizeName paperSize) {
        this.paperSize = paperSize;
    }

    public void setRequestAttributes(PrintRequestAttributeSet attrs) {
        this.requestAttributes = attrs;
    }

    public PrintRequestAttributeSet getRequestAttributes() {
        return requestAttributes;
    }

    public PrintService getPrintService() {
        return printService;
    }

    public void setPrintService(PrintService printService) {
        this.printService = printService;
    }

    public boolean isRepeatHeaders() {
        return repeatHeaders;
    }

    public boolean isFitToPage() {
        return fitToPage;
    }

    public void setFitToPage(boolean fitToPage) {
        this.fitToPage = fitToPage;
    }

    public boolean isPrintSheetName() {
        return printSheetName;
    }

    public void setPrintSheetName(boolean printSheetName) {
        this.printSheetName = printSheetName;
    }

    public boolean isPrintRowAndColumnHeadings() {
        return printRowAndColumnHeadings;
    }

    public void setPrintRowAndColumnHeadings(boolean printRowAndColumnHeadings) {
        this.printRowAndColumnHeadings = printRowAndColumnHeadings;
    }

    public boolean isFitSmallerTableToPageWidth() {
        return fitSmallerTableToPageWidth;
    }

    public void setFitSmallerTableToPageWidth(boolean fitSmallerTableToPageWidth) {
        this.fitSmallerTableToPageWidth = fitSmallerTableToPageWidth;
    }

    public boolean isPrintGridLines() {
        return printGridLines;
    }

    public void setPrintGridLines(boolean printGridLines) {
        this.printGridLines = printGridLines;
    }

    public double getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(double headerHeight) {
        this.headerHeight = headerHeight;
    }

    public double getFooterHeight() {
        return footerHeight;
    }

    public void setFooterHeight(double footerHeight) {
        this.footerHeight = footerHeight;
    }

    public Color getRowAndColumnHeaderBorderColor() {
        return rowAndColumnHeaderBorderColor;
    }

    public void setRowAndColumnHeaderBorderColor(Color rowAndColumnHeaderBorderColor) {
        this.rowAndColumnHeaderBorderColor = rowAndColumnHeaderBorderColor;
    }

    public Color getRowAndColumnHeaderBackgroundColor() {
        return rowAndColumnHeaderBackgroundColor;
    }

    public void setRowAndColumnHeaderBackgroundColor(Color rowAndColumnHeaderBackgroundColor) {
        this.rowAndColumnHeaderBackgroundColor = rowAndColumnHeaderBackgroundColor;
    }

    public Color getRowAndColumnHeaderForegroundColor() {
        return rowAndColumnHeaderForegroundColor;
    }

    public void setRowAndColumnHeaderForegroundColor(Color rowAndColumnHeaderForegroundColor) {
        this.rowAndColumnHeaderForegroundColor = rowAndColumnHeaderForegroundColor;
    }

    public Color getGridLineColor() {
        return gridLineColor;
    }

    public void setGridLineColor(Color gridLineColor) {
        this.gridLineColor = gridLineColor;
    }

    public int getColumnHeaderAlignment() {
        return columnHeaderAlignment;
    }

    public void setColumnHeaderAlignment(int columnHeaderAlignment) {
        this.columnHeaderAlignment = columnHeaderAlignment;
    }

    public int getRowHeaderAlignment() {
        return rowHeaderAlignment;
    }

    public void setRowHeaderAlignment(int rowHeaderAlignment) {
        this.rowHeaderAlignment = rowHeaderAlignment;
    }

    public Font getRowAndColumnHeaderFont() {
        return rowAndColumnHeaderFont;
    }

    public void setRowAndColumnHeaderFont(Font rowAndColumnHeaderFont) {
        this.rowAndColumnHeaderFont = rowAndColumnHeaderFont;
    }

    public Stroke getGridLineStroke() {
        return gridLineStroke;
    }

    public void setGridLineStroke(Stroke stroke) {
        gridLineStroke = stroke;
    }

    public Stroke getRowAndColumnHeaderBorderStroke() {
        return rowAndColumnHeaderBorderStroke;
    }

    public void setRowAndColumnHeaderBorderStroke(Stroke rowAndColumnHeaderBorderStroke) {
        this.rowAndColumnHeaderBorderStroke = rowAndColumnHeaderBorderStroke;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    /**
     * A non-null format also sets the orientation from it. A null format is stored as is and
     * leaves the orientation unchanged.
     */
    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
        if (pageFormat != null)
            orientation = pageFormat.getOrientation();
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Changes only this field; the stored PageFormat keeps its own orientation.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public PageHeaderFooterListener getHeaderFooterListener() {
        return headerFooterListener;
    }

    public void setHeaderFooterListener(PageHeaderFooterListener headerFooterListener) {
        this.headerFooterListener = headerFooterListener;
    }

    public boolean isCollate() {
        return collate;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public int getPageNumberLocation() {
        return pageNumberLocation;
    }

    public void setPageNumberLocation(int pageNumberLocation) {
        this.pageNumberLocation = pageNumberLocation;
    }

    public boolean isAntialiased() {
        return antialiased;
    }

    public void setAntialiased(boolean antialiased) {
        this.antialiased = antialiased;
    }

    public Object getData() {
        return data;
    }

    /**
     * Stored as is. HeaderFooterText later calls toString on it and tests it for URL, so the type
     * decides how path and name codes are resolved.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
