/*
 * Renders one page of a JTable report with spreadsheet decoration: per-cell borders taken from
 * each POI cell style, optional grid lines, and the sheet's header and footer texts. draw empties
 * cellBorders, lets TablePage paint the table, then strokes the recorded borders and finally the
 * header and footer, so these land on top of the cell content. drawCellBorder records each
 * HSSFCell value with its clipped rectangle, and drawCellBorders turns each side's border code
 * into a Stroke and its color index into an AWT Color. The shared PageSettings supplies header and
 * footer heights and texts, grid line stroke and color, and the fallback header font.
 */
package com.selnorio.jreport.excel;

import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.page.TablePage;
import com.selnorio.common.report.AtBorderRenderer;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;

public class  ExcelTablePage extends TablePage  {

    /**
     * A list of the drawn cells of the table, each kept with its bounds so
     * that its borders can be drawn afterwards.
     */
    protected final ArrayList cellBorders = new ArrayList();
    /**
     * Shared sheet settings; the no-arg constructor leaves this null, so such a page needs it
     * copied in, as newInstance does, before draw reaches the header and footer code, which
     * dereferences it.
     */
    PageSettings context;

    /**
     * The dash pattern for dashed and dotted lines 
     */
    private final static float[] dashPattern = { 0.2f };

    private final static float defaultLineWidth = 1.0f;

    /**
     * One unit wide, 0.2 dash pattern at phase 0.3; every border style other than none, thin and
     * solid is drawn with it, since the stroke fields below all alias it.
     */
    final Stroke dashedStroke   = new BasicStroke(defaultLineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dashPattern, 0.3f);
    final Stroke thinStroke     = new BasicStroke(0.5f);
    final Stroke solidStroke    = new BasicStroke(defaultLineWidth);
    final Stroke dottedStroke   = dashedStroke;
    final Stroke dashDotStroke  = dashedStroke;
    final Stroke mediumDashStroke = dashedStroke;
    final Stroke longDashStroke = dashedStroke;
    final Stroke thickStroke    = dashedStroke;
    final Stroke doubleStroke   = dashedStroke;
    final Stroke mediumStroke   = dashedStroke;
    final Stroke roundDotStroke = dashedStroke;
    final Stroke heavyStroke    = dashedStroke;
    final Stroke dashDotDotStroke = dashedStroke;
    final Stroke noBorderStroke = null;

    /**
     * After TablePage takes the layout arguments, header and footer heights come from context;
     * drawPageHeader and drawPageFooter skip drawing unless these are positive.
     */
    public ExcelTablePage(PageSettings context, int startCol, int endCol, int fromRow, int toRow, boolean printHeader, 
                          double[] colWidths, JTable table, int pageNumber, int pageNumberLocation, PageFormat pageFormat, 
                          boolean headerBold, boolean drawCellBorder, 
                          PageHeaderFooterListener headerFooterListener, double zoom, 
                          boolean antialiased, AtBorderRenderer cellBorderRenderer) {
        super(startCol, endCol, fromRow, toRow, printHeader, colWidths, table, pageNumber, pageNumberLocation, pageFormat, 
              headerBold, drawCellBorder, headerFooterListener, zoom, 
              antialiased, cellBorderRenderer);
        this.context = context;

        super.setHeaderHeight(context.getHeaderHeight());
        super.setFooterHeight(context.getFooterHeight());
    }




    /**
     * Leaves context unset; newInstance builds on this and copies in the fields it needs.
     */
    public ExcelTablePage() {
        super();
    }



    /**
     * The Hashtables and Vector are cloned shallowly, so their entries are shared, while the
     * table, column widths and other references point at the same objects as this page. Context
     * and the heights are assigned after copyAttributes, so those later assignments are what the
     * copy ends up with.
     */
    public AbstractPage newInstance() {
        ExcelTablePage p = new ExcelTablePage();
        p.startRow = startRow;
        p.endRow = endRow;
        p.startCol = startCol;
        p.endCol = endCol;
        p.printHeader = printHeader;
        p.x = x;
        p.y = y;
        p.maxColWidths = maxColWidths;
        p.table = table;
        p.headerBold = headerBold;
        p.drawCellBorder = drawCellBorder;
        p.tableCellBorderRenderer = tableCellBorderRenderer;
        if (colAlignment != null) { p.colAlignment = (Hashtable)colAlignment.clone(); }
        if (colOrdering != null) { p.colOrdering = (Hashtable)colOrdering.clone(); }
        p.fitSmallerTableToPageWidth = fitSmallerTableToPageWidth;
        p.sx = sx;
        p.sy = sy;
        p.isLinesGenerated = isLinesGenerated;
        if (lineElements != null) { p.lineElements = (Vector)lineElements.clone(); }
        p.cellBbox = cellBbox;


        super.copyAttributes(p);
        p.context = context;

        p.setHeaderHeight(getHeaderHeight());
        p.setFooterHeight(getFooterHeight());

        return p;
    }

    /**
     * Emptying the list first keeps cells from an earlier draw from being stroked again; whatever
     * drawCellBorder adds during super.draw is then stroked over the table, and the final clear
     * drops the cell references.
     */
    public void draw(Graphics g) {
        AtDebug.debug("TablePage.draw() page#" + getPageNumber() + ", zoom=" + getZoom());

        cellBorders.clear();

        super.draw(g);

        drawCellBorders((Graphics2D)g);
        drawPageHeader((Graphics2D)g);
        drawPageFooter((Graphics2D)g);

        cellBorders.clear();

    }

    /**
     * Builds the cell rectangle at sx, sy with the width and height truncated to int, clips its
     * width at the imageable area, draws it as a grid line when cell borders are on and, for
     * HSSFCell values, saves it for drawCellBorders. Color, font and stroke of the graphics are
     * put back afterwards.
     */
    protected void drawCellBorder(Graphics2D gr, double cw, double ch, Object value, int nRow, int nCol, boolean isSelected) {
        Rectangle r = new Rectangle();

        r.x = sx;
        r.y = sy;
        r.width = (int)cw;
        r.height = (int)ch;

        PageFormat pf = pageFormat;

        // Width of the right margin outside the imageable area; diff is then the room from the
        // cell's left edge to the imageable area's right edge.
        double rightUnprintableDistance = pf.getWidth() - pf.getImageableX() - pf.getImageableWidth();
        double diff = pf.getWidth() - r.x - rightUnprintableDistance;
        double nw = r.width;

        // If the cell runs past the right edge of the imageable area, shrink it
        // so it ends just past that edge.
        if (r.width > diff) {
            // A 612-wide page with imageable x 72 and width 468 has a right margin of 72; a cell
            // at x 500 gets diff 40, so a width of 60 becomes 52.
            nw = diff + 12;
        }

        r.width = (int)nw;

        Color color = gr.getColor();
        Font fnt = gr.getFont();
        Stroke stroke = gr.getStroke();

        Rectangle bbox = r;
        if (isDrawCellBorder()) {
            gr.setStroke(context.getGridLineStroke());
            gr.setColor(context.getGridLineColor());
            gr.draw(bbox);
        }


        // Other values get at most the grid-line rectangle above.
        if (value instanceof HSSFCell) {
            BorderedCell bc = new BorderedCell((HSSFCell)value, r);
            cellBorders.add(bc);
        }
        gr.setColor(color);
        gr.setFont(fnt);
        gr.setStroke(stroke);
    }

    /**
     * Reads each recorded cell's four border style codes and color indices from its POI style; a
     * color index missing from HSSFColor's index table falls back to StyleUtil.defaultBorderColor.
     * Sides go top, left, bottom, right, so where neighbouring cells share an edge the line drawn
     * later lies on top.
     */
    protected void drawCellBorders(Graphics2D gr) {
        for (int i=0; cellBorders != null && i < cellBorders.size(); ++i) {
            BorderedCell bc = (BorderedCell)cellBorders.get(i);
            Rectangle b = bc.bounds;
            HSSFCellStyle cs = bc.cell.getCellStyle();

            short topB = cs.getBorderTop();
            short leftB = cs.getBorderLeft();
            short bottomB = cs.getBorderBottom();
            short rightB = cs.getBorderRight();

            short topC = cs.getTopBorderColor();
            short leftC = cs.getLeftBorderColor();
            short bottomC = cs.getBottomBorderColor();
            short rightC = cs.getRightBorderColor();

            Stroke topStroke = strokeForBorderStyle(topB);
            Stroke leftStroke = strokeForBorderStyle(leftB);
            Stroke bottomStroke = strokeForBorderStyle(bottomB);
            Stroke rightStroke = strokeForBorderStyle(rightB);

            Color topColor = StyleUtil.colorForIndex(topC, StyleUtil.defaultBorderColor);
            Color leftColor = StyleUtil.colorForIndex(leftC, StyleUtil.defaultBorderColor);
            Color bottomColor = StyleUtil.colorForIndex(bottomC, StyleUtil.defaultBorderColor);
            Color rightColor = StyleUtil.colorForIndex(rightC, StyleUtil.defaultBorderColor);

            // Sides: 13 = top, 10 = left, 14 = bottom, 12 = right
            drawBorderLine(13, topStroke, topColor, b, gr);
            drawBorderLine(10, leftStroke, leftColor, b, gr);
            drawBorderLine(14, bottomStroke, bottomColor, b, gr);
            drawBorderLine(12, rightStroke, rightColor, b, gr);
        }
    }

    /**
     * side is a side code: 13 top, 10 left, 14 bottom, 12 right.
     */
    void drawBorderLine(int side, Stroke stroke, Color color, Rectangle bounds, Graphics g) {
        Graphics2D g2 = (Graphics2D)g;

        if (stroke == noBorderStroke) {
            // No need to draw anything
            return;
        }

        g2.setColor(color);
        g2.setStroke(stroke);

        Line2D.Double line = null;
        // Each side is one edge of bounds: top and bottom run from x to x+width, left and right
        // from y to y+height.
        if (side == 13) {
            line = new Line2D.Double(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
        } else if (side == 10) {
            line = new Line2D.Double(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height);
        } else if (side == 14) {
            line = new Line2D.Double(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width, bounds.y + bounds.height);
        } else if (side == 12) {
            line = new Line2D.Double(bounds.x + bounds.width, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
        }

        g2.draw(line);
    }

    /**
     * Code 0 and any code outside 1 to 12 give noBorderStroke, which drawBorderLine skips; 1 gives
     * the 0.5-wide thin stroke, 5 the 1.0 solid stroke, and every other code in range the shared
     * dashed stroke.
     */
    Stroke strokeForBorderStyle(short b) {
        switch (b) {
          case 0:
            return noBorderStroke;
          case 1:
            return thinStroke;
          case 2:
            return mediumStroke;
          case 3:
            return mediumDashStroke;
          case 4:
            return doubleStroke;
          case 5:
            return solidStroke;
          case 6:
            return thickStroke;
          case 7:
            return longDashStroke;
          case 8:
            return dashDotDotStroke;
          case 9:
            return dottedStroke;
          case 10:
            return roundDotStroke;
          case 11:
            return dashDotStroke;
          case 12:
            return heavyStroke;
        }

        return noBorderStroke;
    }

    /**
     * Draws the sheet header's left, center and right texts near the top of the header box; does
     * nothing without a header or when the header height isn't positive.
     */
    void drawPageHeader(Graphics2D g) {
        HSSFHeader header = context.getHeader();
        if (header == null) {
            return;
        }
        double headerHeight = super.getHeaderHeight();
        if (headerHeight <= 0.0) {
            AtDebug.debug("WARNING! Header height is not large enough. Not printing footer. (header height: " + headerHeight + ")");
            return;
        }

        String leftText = header.getLeft();
        String centerText = header.getCenter();
        String rightText = header.getRight();

        Rectangle headerRect = super.getHeaderBBox();
        Rectangle leftRect = new Rectangle(), centerRect = new Rectangle(), rightRect = new Rectangle();
        // Three columns by integer division, so any remainder is dropped: a 500-wide box gives
        // columns at x, x+166 and x+332, ending 2 short of the box edge.
        int w3 = headerRect.width/3;
        int x = headerRect.x;
        leftRect.setRect(x, headerRect.y, w3, headerRect.height);
        x += w3; centerRect.setRect(x, headerRect.y, w3, headerRect.height);
        x += w3; rightRect.setRect(x, headerRect.y, w3, headerRect.height);

        // Horizontal: 10 = left, 11 = center, 12 = right; vertical: 13 = upper
        drawHeaderFooterText(leftText, leftRect, 10, 13, g);
        drawHeaderFooterText(centerText, centerRect, 11, 13, g);
        drawHeaderFooterText(rightText, rightRect, 12, 13, g);
    }

    /**
     * Works like drawPageHeader on the footer box, with the texts placed toward its bottom.
     */
    void drawPageFooter(Graphics2D g) {
        HSSFFooter footer = context.getFooter();
        if (footer == null) {
            return;
        }
        double footerHeight = super.getFooterHeight();
        if (footerHeight <= 0.0) {
            AtDebug.debug("WARNING! Footer height is not large enough. Not printing footer. (footer height: " + footerHeight + ")");
            return;
        }

        String leftText = footer.getLeft();
        String centerText = footer.getCenter();
        String rightText = footer.getRight();

        Rectangle footerRect = super.getFooterBBox();
        Rectangle leftRect = new Rectangle(), centerRect = new Rectangle(), rightRect = new Rectangle();
        int w3 = footerRect.width/3;
        int x = footerRect.x;
        leftRect.setRect(x, footerRect.y, w3, footerRect.height);
        x += w3; centerRect.setRect(x, footerRect.y, w3, footerRect.height);
        x += w3; rightRect.setRect(x, footerRect.y, w3, footerRect.height);

        // Horizontal: 10 = left, 11 = center, 12 = right; vertical: 14 = lower
        drawHeaderFooterText(leftText, leftRect, 10, 14, g);
        drawHeaderFooterText(centerText, centerRect, 11, 14, g);
        drawHeaderFooterText(rightText, rightRect, 12, 14, g);
    }

    /**
     * Parses text through HeaderFooterText with context and the current page number, measures the
     * result with the font it supplies, places it by the alignment codes and draws it in black;
     * empty input or empty parsed text draws nothing, and font, stroke and color are restored.
     */
    void drawHeaderFooterText(String text, Rectangle rect, int horizontalAlignment, int verticalAlignment, Graphics2D g) {
        if (text == null || text.length() == 0) return;
        int MARGIN = 6; // Distance from the edge of the rect to the text.

        Font origFont = g.getFont();
        Stroke origStroke = g.getStroke();
        Color origColor = g.getColor();

        int pageNumber = super.getPageNumber();
        HeaderFooterText ft = new HeaderFooterText(text, context, pageNumber);

        String formattedText = ft.getParsedText();
        if (formattedText == null || formattedText.equals("")) return;
        Font f = ft.getFont();
        FontMetrics fm = AtPrintUtil.getFontMetrics(f);
        int textW = AtCommonUtil.stringWidth(f, formattedText);
        int textH = fm.getHeight();

        // textH/4 truncates before multiplying, so textH 15 gives 9. With ascent 12, descent 4 and
        // textH 16, the upper baseline is rect.y+24 and the lower one, in a 40-high rect,
        // rect.y+32; other codes leave y at 0.
        int y = 0;
        if (verticalAlignment == 13) {
            y = rect.y + fm.getAscent() + textH/4*3;
        } else if (verticalAlignment == 14) {
            y = rect.y + rect.height - (fm.getDescent() + textH/4);
        }

        // For a 166-wide rect at x 0 and text 60 wide, left starts at 6, center at 83-30 = 53 and
        // right at 166-66 = 100; other codes leave x at 0.
        int x = 0;
        if (horizontalAlignment == 10) {
            x = rect.x + MARGIN;
        } else if (horizontalAlignment == 11) {
            x = rect.x + rect.width/2 - textW/2;
        } else if (horizontalAlignment == 12) {
            x = rect.x + rect.width - (textW + MARGIN);
        }

        if (ft.getFont() != null) {
            // Specific font and font size given by the text
            g.setFont(ft.getFont());
        } else {
            // Otherwise, go with the default font
            g.setFont(context.getRowAndColumnHeaderFont());
        }

        g.setColor(Color.black);
        g.drawString(formattedText, x, y);

        g.setFont(origFont);
        g.setStroke(origStroke);
        g.setColor(origColor);
    }

    /**
     * Prints the cell position, value and the names of its four border styles, top, left, bottom,
     * right, to standard output.
     */
    private void logCellBorders(int rowNum, int colNum, Object value, HSSFCellStyle cs) {
        short topB = cs.getBorderTop();
        short leftB = cs.getBorderLeft();
        short bottomB = cs.getBorderBottom();
        short rightB = cs.getBorderRight();

        String topStyle = borderStyleName(topB);
        String leftStyle = borderStyleName(leftB);
        String bottomStyle = borderStyleName(bottomB);
        String rightStyle = borderStyleName(rightB);

        System.out.println("cell=(" + rowNum + "," + colNum + ") [" + value + "] " + 
                           "border[" + topStyle + ", " + leftStyle + ", " + bottomStyle + ", " + rightStyle + "]");
    }

    /**
     * Prints the imageable rectangle beside the given cell box to standard output.
     */
    private void logPageFormat(PageFormat pf, Rectangle cellBbox) {
        double x = pf.getImageableX();
        double y = pf.getImageableY();
        double width = pf.getImageableWidth();
        double height = pf.getImageableHeight();

        System.out.println("pf[" + x + "," + y + "," + width + "," + height + "] " +
                           "cellBbox=[" + cellBbox + "]");
    }

    /**
     * Only tells none from some border: 0 gives BORDER_NONE, every other code HAS BORDER.
     */
    private String borderStyleName(short border) {
        String s = "HAS BORDER";
        switch (border) {
          case 0:
            s = "BORDER_NONE";
            break;
        }

        return s;
    }

    /**
     * Pairs a POI cell with the rectangle built for it in drawCellBorder, width already clipped,
     * until drawCellBorders strokes its borders.
     */
    class BorderedCell {
        HSSFCell cell;
        Rectangle bounds;

        public BorderedCell(HSSFCell cell, Rectangle bounds) {
            this.cell = cell;
            this.bounds = bounds;
        }
    }
}
