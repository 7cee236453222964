/*
 * Builds an HSSFCell from row, column and style, passing nulls otherwise.
 */
package com.selnorio.jreport.excel;

import org.apache.poi.hssf.usermodel.HSSFCell;

public class StyledCell extends HSSFCell {

    public StyledCell(int row, short col, int style) {
        super(null, null, row, col, style);
    }

}
