/*
 * Draws the printed page header and footer for a workbook. The header shows the sheet name at the
 * page's imageable x, and the footer shows a centered "(Page n of m)" line. Both draw with the
 * Graphics' current font. Their texts come from protected methods, so a subclass can change the
 * wording. The sheet name is looked up in the printer's page-to-sheet map when the printer allows
 * sheet names.
 */
package com.selnorio.jreport.excel;

import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.internal.PageHeaderFooterRenderer;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.jreport.ExcelDocPrinter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;

//====================
//  ExcelPageHeaderFooter
//====================

public class ExcelPageHeaderFooter implements PageHeaderFooterListener {

    public ExcelPageHeaderFooter(ExcelDocPrinter printer) {
        this.printer = printer;
    }

    ExcelDocPrinter printer;

    public void setPageHeaderAndFooter(PageHeaderFooterRenderer renderer) {
    }

    public void drawHeader(Graphics g, Rectangle printableArea, int pageIndex, int pageCount, int startPageIndex, PageFormat pageFormat, double fontScale) {

        // Header metrics come from the Graphics' current font, the same font drawString uses.
        FontMetrics metrics = AtPrintUtil.getFontMetrics(g.getFont());

        //1. align-left
        int x = (int) pageFormat.getImageableX();
        // Places the baseline a quarter of a line height above the bottom of printableArea. For
        // example, area y 20, height 40 and line height 16 give y = 20 + 40 - 4 = 56.
        int y = printableArea.y + printableArea.height - metrics.getHeight() / 4;
        g.drawString(sheetNameText(printableArea, pageIndex, pageCount, startPageIndex, pageFormat, fontScale), x, y);
    }

    public void drawFooter(Graphics g, Rectangle printableArea, int pageIndex, int pageCount, int startPageIndex, PageFormat pageFormat, double fontScale) {

        Font f = g.getFont();

        String txt = pageNumberText(printableArea, pageIndex, pageCount, startPageIndex, pageFormat, fontScale);
        FontMetrics metrics = AtPrintUtil.getFontMetrics(f);

        //bottom-center
        int w = (int) AtCommonUtil.stringWidth(f, txt);
        // Centers across the full page width, not the imageable width. For example, a page width
        // of 612 and text 100 wide give x = (612 - 100) / 2 = 256.
        int x = (int) (pageFormat.getWidth() - w) / 2;
        // Places the baseline one line height below the top of printableArea.
        int y = printableArea.y + metrics.getHeight();

        g.setFont(f);
        g.drawString(txt, x, y);
    }

    protected String pageNumberText(Rectangle printableArea, int pageIndex, int pageCount, int startPageIndex, PageFormat pageFormat, double fontScale) {
        // Prints pageIndex unchanged. sheetNameText looks up pageIndex - 1, so both treat the
        // index as starting at 1.
        return ("(Page " + pageIndex + " of " + pageCount + ")");
    }

    protected String sheetNameText(Rectangle printableArea, int pageIndex, int pageCount, int startPageIndex, PageFormat pageFormat, double fontScale) {
        if (printer.isPrintSheetName()) {
            // Map keys are zero-based Integer page indexes, so page 1 reads key 0.
            return (String) printer.getPageIndexToWorkSheetMap().get(new Integer(pageIndex - 1));
        } else {
            return "";
        }
    }

} //ExcelPageHeaderFooter
