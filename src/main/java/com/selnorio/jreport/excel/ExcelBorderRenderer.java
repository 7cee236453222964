/*
 * Supplies a border renderer whose drawBorder draws nothing, so no cell border comes from this
 * renderer. The printer passed to the constructor is only stored.
 */
package com.selnorio.jreport.excel;

import com.selnorio.common.report.AtBorderRenderer;
import com.selnorio.jreport.ExcelDocPrinter;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;

//======================
//  ExcelBorderRenderer
//======================

public class ExcelBorderRenderer implements AtBorderRenderer {

    public ExcelBorderRenderer(ExcelDocPrinter printer) {
        this.printer = printer;
    }

    ExcelDocPrinter printer;

    public void drawBorder(
        JTable table,
        Object value,
        int row,
        int column,
        boolean selected,
        Graphics g,
        Rectangle r) {
    }

} //ExcelBorderRenderer
