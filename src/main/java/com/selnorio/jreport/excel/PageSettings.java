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

/**
 * Page and print options for rendering a workbook. copy() and the setters share mutable objects by
 * reference, except pageFormat, which copy() clones.
 */
public class PageSettings implements Serializable {
    public PageSettings() {
    }

    /**
     * Clears only the per-document references: header, footer, data, print service and listener.
     * Formatting options, fonts, colors and page format keep their values.
     */
    public void reset() {
        header = null;
        footer = null;
        data = null;
        printService = null;
        headerFooterListener = null;
    }

    /**
     * Keyed by boxed Short, so lookups must use a Short key; an Integer with the same value would
     * not match.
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
     * Returns null for any code not in the table, so callers need their own fallback.
     */
    public static final MediaSizeName mediaSizeForCode(short code) {
        Short key = new Short(code);
        return (MediaSizeName) mediaSizes.get(key);
    }

    /**
     * Shallow copy: colors, fonts, strokes, listener, data, print service, attributes, header,
     * footer and both date formats are shared with the original.
     */
    public PageSettings copy() {
        PageSettings s = new PageSettings();
        s.fitToPage = fitToPage;
        s.printHeaders = printHeaders;
        s.centerHorizontally = centerHorizontally;
        s.repeatHeaders = repeatHeaders;
        s.showGridlines = showGridlines;
        s.wrapText = wrapText;
        s.scaleFactor = scaleFactor;
        s.margin = margin;
        s.textColor = textColor;
        s.backgroundColor = backgroundColor;
        s.borderColor = borderColor;
        s.shadeColor = shadeColor;
        s.columnSpacing = columnSpacing;
        s.rowSpacing = rowSpacing;
        s.bodyFont = bodyFont;
        s.borderStroke = borderStroke;
        s.gridStroke = gridStroke;

        // Cloned so that changing the copy's page geometry leaves this instance's page format
        // alone. Requires pageFormat to be non-null.
        s.pageFormat = (PageFormat) pageFormat.clone();
        s.paperSize = paperSize;
        s.orientation = orientation;
        s.headerFooterListener = headerFooterListener;

        s.autoFit = autoFit;
        s.pageStart = pageStart;
        s.title = title;
        s.maxLines = maxLines;
        s.printEnabled = printEnabled;
        s.data = data;

        s.printService = printService;
        s.requestAttributes = requestAttributes;

        s.header = header;
        s.footer = footer;
        s.pageNumber = pageNumber;

        s.dateFormat = dateFormat;
        s.timeFormat = timeFormat;
        return s;
    }

    boolean fitToPage = false;
    boolean printHeaders = true;
    boolean centerHorizontally = false;
    private boolean repeatHeaders = false;
    boolean showGridlines = true;
    boolean wrapText = true;

    double scaleFactor = -1;
    double margin = -1;

    Color textColor = SystemColor.BLACK; // =black
    Color backgroundColor = SystemColor.white;
    Color borderColor = SystemColor.BLACK;
    Color shadeColor = Color.black;

    int columnSpacing = 0;
    int rowSpacing = 0;
    Font bodyFont = new java.awt.Font("Arial", 0, 10);
    Stroke borderStroke = new BasicStroke(0.1f);
    Stroke gridStroke = new BasicStroke(1.0f);
    /**
     * Kept apart from pageFormat; setPageFormat is the only place orientation is synced from it.
     */
    MediaSizeName paperSize = MediaSizeName.NA_LETTER;
    int orientation = PageFormat.PORTRAIT;
    PageFormat pageFormat = new PageFormat();
    PageHeaderFooterListener headerFooterListener;
    boolean autoFit = true;
    int pageStart = 1;
    String title = "Smart JReport";
    int maxLines = 4;
    boolean printEnabled = true;
    Object data;
    PrintService printService;
    PrintRequestAttributeSet requestAttributes;
    HSSFHeader header;
    HSSFFooter footer;

    /**
     * HeaderFooterText reads this for the &N code.
     */
    int pageNumber;

    /**
     * Patterns used by the &D and &T header/footer codes. The time pattern yields text like
     * "4:05:09 PM".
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

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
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

    public boolean isPrintHeaders() {
        return printHeaders;
    }

    public void setPrintHeaders(boolean printHeaders) {
        this.printHeaders = printHeaders;
    }

    public boolean isCenterHorizontally() {
        return centerHorizontally;
    }

    public void setCenterHorizontally(boolean centerHorizontally) {
        this.centerHorizontally = centerHorizontally;
    }

    public boolean isShowGridlines() {
        return showGridlines;
    }

    public void setShowGridlines(boolean showGridlines) {
        this.showGridlines = showGridlines;
    }

    public boolean isWrapText() {
        return wrapText;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public double getMargin() {
        return margin;
    }

    public void setMargin(double margin) {
        this.margin = margin;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public Color getShadeColor() {
        return shadeColor;
    }

    public void setShadeColor(Color shadeColor) {
        this.shadeColor = shadeColor;
    }

    public int getColumnSpacing() {
        return columnSpacing;
    }

    public void setColumnSpacing(int columnSpacing) {
        this.columnSpacing = columnSpacing;
    }

    public int getRowSpacing() {
        return rowSpacing;
    }

    public void setRowSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
    }

    public Font getBodyFont() {
        return bodyFont;
    }

    public void setBodyFont(Font bodyFont) {
        this.bodyFont = bodyFont;
    }

    public Stroke getBorderStroke() {
        return borderStroke;
    }

    public void setBorderStroke(Stroke stroke) {
        borderStroke = stroke;
    }

    public Stroke getGridStroke() {
        return gridStroke;
    }

    public void setGridStroke(Stroke gridStroke) {
        this.gridStroke = gridStroke;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
        // A null format leaves orientation at its previous value, while a non-null one overwrites
        // it with the format's orientation.
        if (pageFormat != null)
            orientation = pageFormat.getOrientation();
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Does not update pageFormat, so the two can disagree until setPageFormat is called again.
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

    public boolean isAutoFit() {
        return autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public boolean isPrintEnabled() {
        return printEnabled;
    }

    public void setPrintEnabled(boolean printEnabled) {
        this.printEnabled = printEnabled;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
