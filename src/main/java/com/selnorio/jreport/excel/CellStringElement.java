/*
 * Pairs a report string element with the spreadsheet cell it came from. Each constructor hands the
 * text, font, colors and underline flag to the AtStringElement superclass and then records the
 * cell, so code holding the element can reach its source cell.
 */
package com.selnorio.jreport.excel;

import com.selnorio.common.report.AtStringElement;

import java.awt.Color;
import java.awt.Font;

import org.apache.poi.hssf.usermodel.HSSFCell;

//=============================================================================
//  class CellStringElement 
//=============================================================================

public class CellStringElement extends AtStringElement {

    public CellStringElement(HSSFCell cell, String s) {
        super(s);
        this.cell = cell;
    }
    public CellStringElement(HSSFCell cell, String s, Font f) {
        super(s, f);
        this.cell = cell;
    }
    public CellStringElement(HSSFCell cell, String s, Font f, Color c) {
        super(s, f, c);
        this.cell = cell;
    }
    public CellStringElement(HSSFCell cell, String s, Font f, Color color, Color background) {
        super(s, f, color, background);
        this.cell = cell;
    }
    public CellStringElement(HSSFCell cell, String s, Font f, Color color, Color background, boolean underlined) {
        super(s, f, color, background, underlined);
        this.cell = cell;
    }
    
    /**
     * Source cell for this element, set by every constructor. It may be null when
     * ExcelCellRenderer built the element for a heading or other non-cell value.
     */
    HSSFCell cell;

} //class CellStringElement
