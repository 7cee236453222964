/*
 * Turns one table value at a time into display settings for printing a workbook sheet.
 * getTableCellRendererComponent must run first for each cell. It resets font, colors, alignment
 * and text, then reads them either from an HSSFCell's style, font and typed value, or from heading
 * settings for plain Integer or String values, and keeps the result in fields. getContent,
 * getCellWidth and getCellHeight read those same fields to build a CellStringElement or
 * CellIconElement and to measure it. They therefore describe whichever cell was configured last.
 */
package com.selnorio.jreport.excel;

import com.selnorio.common.report.AtElement;
import com.selnorio.common.report.PrintableCell;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

//============================================================================
//  class ExcelCellRenderer 
//============================================================================

public class ExcelCellRenderer extends JLabel implements TableCellRenderer, PrintableCell {

    /**
     * The workbook resolves a style's font index to a font. The settings supply heading font,
     * colors and alignments for values that are not cells.
     */
    public ExcelCellRenderer(HSSFWorkbook work, PageSettings settings) {
        this.workbook = work;
        this.settings = settings;
    }

    private PageSettings settings;
    HSSFWorkbook workbook;
    HSSFCell cell;

    /**
     * The per-cell state below is overwritten by each getTableCellRendererComponent call and read
     * afterwards by getContent and the size methods.
     */
    Font font;
    FontMetrics metrics;
    Color fontColor;
    Color background;
    Object value;
    int alignment;
    
    //added for CellStringElements 
    boolean strikeout = false;
    boolean underlined = false;

    int row;
    int column;
    
    /**
     * formatter turns a formula cell into display text. numberFormatter formats numeric cells by
     * their data format and tells whether a value falls in the format's negative section.
     */
    FormulaCellFormatter formatter = new FormulaCellFormatter();
    final CellFormatter numberFormatter = new CellFormatter();


    /**
     * Configures this label for one value and returns itself. In heading mode, row -1 marks the
     * column header row.
     */
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean cellHasFocus, int row, int column) {
        this.row = row;
        this.column = column;
        HSSFCellStyle style;

        //=============
        //  defaults
        //=============

        font = StyleUtil.defaultFont;
        // Computed for the default font, then recomputed before returning because the font may
        // change below.
        metrics = getFontMetrics(font);
        background = StyleUtil.defaultBackgroundColor;
        // The font color defaults to StyleUtil.defaultBorderColor, the same value used below as
        // the fallback when a font color index cannot be resolved.
        fontColor = StyleUtil.defaultBorderColor;
        alignment = JLabel.LEFT;
        value = null;
        strikeout = false;
        underlined = false;

        // Cleared so that a non-cell value never carries the previous cell into getContent.
        cell = null;

        //==================
        //  adjust defaults
        //==================

        if (obj instanceof HSSFCell) {
            HSSFCell cell = (HSSFCell) obj;
            this.cell = cell;
            style = cell.getCellStyle();
            // The style's own alignment is read now. ALIGN_GENERAL is resolved after the type
            // switch, using the alignment chosen by cell type.
            short align = style.getAlignment();
              
            //font
            short fontIndex = style.getFontIndex();
            HSSFFont f = workbook.getFontAt(fontIndex);
            font = StyleUtil.toAwtFont(f);

            //to get strike-through/underline:
            strikeout = f.getStrikeout();
            // Every listed underline kind (single, single accounting, double, double accounting)
            // maps to a plain underline. An unlisted value leaves underlined false from the reset.
            byte underline = f.getUnderline();
            if (underline == HSSFFont.U_NONE) {
                underlined = false;
            } else if (underline == HSSFFont.U_SINGLE) {
                underlined = true;
            } else if (underline == HSSFFont.U_SINGLE_ACCOUNTING) {
                underlined = true;
            } else if (underline == HSSFFont.U_DOUBLE_ACCOUNTING || underline == HSSFFont.U_DOUBLE) { 
                underlined = true;
            } 

            short fillPattern = style.getFillPattern();
            // Only a solid-foreground fill changes the background. Any other pattern keeps the
            // default, and an unresolvable color index falls back to the default background.
            if (fillPattern == HSSFCellStyle.SOLID_FOREGROUND)
                background = StyleUtil.colorForIndex(style.getFillForegroundColor(), StyleUtil.defaultBackgroundColor);
            
            short colorIndex = f.getColor();
            fontColor = StyleUtil.colorForIndex(colorIndex, StyleUtil.defaultBorderColor);

            //default alignment:
            int defAlignment = HSSFCellStyle.ALIGN_LEFT;

            switch (cell.getCellType()) {
                case HSSFCell.CELL_TYPE_NUMERIC:
                    short cellFormat = style.getDataFormat();
                    double v = cell.getNumericCellValue();
                    // When numberFormatter reports that the value uses the format's negative
                    // section, the text color is forced to red, overriding the font color.
                    if (numberFormatter.usesNegativeSection(cellFormat, v)) {
                    	fontColor = Color.red;
                    }
                    double value = cell.getNumericCellValue();
                    // If formatting throws, the raw double is shown instead; for example, 1234.5
                    // becomes "1234.5". Numeric cells default to right alignment.
                    try {
                    	this.value = numberFormatter.formatNumber(cellFormat, value);
                    } catch(Throwable tr) {
                        this.value = String.valueOf(value);                    	
                    }
                    defAlignment = HSSFCellStyle.ALIGN_RIGHT;
                    break;
                case HSSFCell.CELL_TYPE_STRING:
                    this.value = cell.getRichStringCellValue().getString();
                    defAlignment = HSSFCellStyle.ALIGN_LEFT;
                    break;
                case HSSFCell.CELL_TYPE_BOOLEAN:
                    // Booleans are shown as TRUE or FALSE and default to centered.
                    if (cell.getBooleanCellValue())
                        this.value = "TRUE";
                    else
                        this.value = "FALSE";
                    defAlignment = HSSFCellStyle.ALIGN_CENTER;
                    break;
                // Blank cells keep the left default alignment and show nothing.
                case HSSFCell.CELL_TYPE_BLANK:
                    this.value = "";
                    break;
                case HSSFCell.CELL_TYPE_FORMULA:
                {
                	// A failure while formatting a formula is only logged. The value then stays
                	// null from the reset, so the label shows empty text and getContent takes its
                	// last branch.
                	try {
                        String formula = cell.getCellFormula();
                        
                        if(formula != null) {
	                        this.value = formatter.formatCell(formula,cell);
                        } else {
                        	AtDebug.debug("WARNING: case HSSFCell.CELL_TYPE_FORMULA = NULL -- processed to empty string.");
                            this.value = "";
                        }
                	} catch(Throwable tr) {
                		AtDebug.debug(tr);
                	}
                    defAlignment = HSSFCellStyle.ALIGN_RIGHT;
                    break;
                }
                // Error and any other cell types are logged and shown as empty text.
                default:
                    AtDebug.debug("WARNING: case default -- processed to empty string.");
                    this.value = "";
                    break;
            } //switch
            
            
            
            //general style alignment falls back to the cell type alignment:
            if (align == HSSFCellStyle.ALIGN_GENERAL) align = (short) defAlignment;
            // Maps the POI alignment code to a JLabel constant. For example, a general-aligned
            // numeric cell became ALIGN_RIGHT above and ends as JLabel.RIGHT. Fill and justify
            // become left, and center-across-selection becomes center.
            switch (align) {
                case HSSFCellStyle.ALIGN_RIGHT:
                    alignment = JLabel.RIGHT;
                    break;
                case HSSFCellStyle.ALIGN_CENTER:
                    alignment = JLabel.CENTER;
                    break;
                case HSSFCellStyle.ALIGN_FILL:
                case HSSFCellStyle.ALIGN_JUSTIFY:
                    alignment = JLabel.LEFT;
                    break;
                case HSSFCellStyle.ALIGN_LEFT:
                    alignment = JLabel.LEFT;
                    break;
                case HSSFCellStyle.ALIGN_CENTER_SELECTION:
                    alignment = JLabel.CENTER;
                    break;
                case HSSFCellStyle.ALIGN_GENERAL:
                    alignment = JLabel.LEADING;
                    break;
                default:
                    alignment = JLabel.LEFT;
                    break;
            } //switch
            
            
        } else {
            //value
            if (obj instanceof Integer) {
                // Integers are shown as decimal text and right aligned. Any type other than
                // Integer or String becomes an empty string.
                this.value = String.valueOf(((Integer) obj).intValue());
                alignment = JLabel.RIGHT;
            } else if (obj instanceof String) {
                this.value = obj;
            } else {
                this.value = "";
            }
            
            // With headings on, the alignment, font and colors from settings override the values
            // above. Row -1 takes the column header alignment; every other row takes the row
            // header alignment.
            if (settings.isPrintRowAndColumnHeadings()) {
                if (row == -1) { //header
                    alignment = settings.getColumnHeaderAlignment();
                } else if (row >= 0 && this.column == 0) { //rows
                    alignment = settings.getRowHeaderAlignment();
                } else {
                    alignment = settings.getRowHeaderAlignment();
                }
                font = settings.getRowAndColumnHeaderFont();
                background = settings.getRowAndColumnHeaderBackgroundColor();
                fontColor = settings.getRowAndColumnHeaderForegroundColor();
            }

            // In body rows, columns after the first get the plain default background. As a result,
            // only column 0 and the header row keep the heading background.
            if (row >= 0) {
                if (this.column > 0)
                    background = StyleUtil.defaultBackgroundColor;
            }
        }

        // Applies the chosen state to this JLabel, which is the component returned. The metrics
        // are refreshed because the font may have changed.
        metrics = getFontMetrics(font);
        setFont(font);
        setBackground(background);
        setForeground(fontColor);
        setHorizontalAlignment(alignment);

        setValueText(value);
        return this;
    }

    /**
     * Prints the cell position, its value and, for the top, left, bottom and right sides in that
     * order, whether a border is set.
     */
    private void logCellBorders(int row,int column,Object value,HSSFCellStyle style) {
        short top = style.getBorderTop();
        short left = style.getBorderLeft();
        short bottom = style.getBorderBottom();
        short right = style.getBorderRight();
        
        String ltop = borderStyleName(top);
        String lleft = borderStyleName(left);
        String lbottom = borderStyleName(bottom);
        String lright = borderStyleName(right);
        
        System.out.println("cell=("+row+","+column+")"+" ["+value+"] border["+
        		ltop+", "+ lleft+", "+ lbottom+", "+ lright+"]");
    }
    
    /**
     * Reduces a POI border code to two labels: BORDER_NONE, or HAS BORDER for every other style.
     */
    private String borderStyleName(short src) {
    	switch(src) {
	 	case HSSFCellStyle.BORDER_NONE: return "BORDER_NONE";
    	default:
    		return "HAS BORDER";
    	}
    }
    
    /**
     * Builds the printable element from the state stored by the last getTableCellRendererComponent
     * call; the parameters are not read. Strings get full styling plus strike-through, an Image
     * becomes a CellIconElement, and anything else is cast to String and gets only the font.
     */
    public AtElement getContent(JTable t, int row, int column, boolean selected, Rectangle bounds, double scale) {

        AtElement content = null;

        if (value instanceof String) {
            CellStringElement c = new CellStringElement(cell, (String) value, font, fontColor, background, underlined);
            c.setStrikeThrough(strikeout);
            content = c;
        } else if (value instanceof Image) {
            content = new CellIconElement(cell, ((Image) value), true);
        } else {
            content = new CellStringElement(cell, (String) value, font);
        }
        
        // The stored JLabel alignment is passed through StyleUtil.normalizeAlignment before being
        // set on the element.
        content.setAlignment(StyleUtil.normalizeAlignment(alignment));
        return content;
    }

    /**
     * Returns the pixel width of the stored value: the string's width in the stored font, or the
     * image's own width. The parameters are ignored.
     */
    public int getCellWidth(JTable t, int row, int column, boolean selected) {
        if (value instanceof String) {
            return AtCommonUtil.stringWidth(font, (String) value);
        } else if (value instanceof Image) {
            return ((Image) value).getWidth(null);
        } else {
            return AtCommonUtil.stringWidth(font, (String) value);
        }
    }

    /**
     * Returns the line height from the metrics refreshed for the final font, or the image's own
     * height. The parameters are ignored.
     */
    public int getCellHeight(JTable t, int row, int column, boolean selected) {
        if (value instanceof String) {
            return this.metrics.getHeight();
        } else if (value instanceof Image) {
            return ((Image) value).getHeight(null);
        } else {
            return this.metrics.getHeight();
        }
    }

    /**
     * Draws nothing itself.
     */
    public void draw(
        Graphics g,
        JTable table,
        Object value,
        int row,
        int column,
        boolean selected,
        Rectangle bounds,
        double scale) {
    }


    /**
     * A non-String value shows its toString; null shows as an empty label.
     */
    void setValueText(Object value) {
        if (value instanceof String)
            setText((String) value);
        else
            setText(value == null ? "" : value.toString());
    }

} //class ExcelCellRenderer
