/*
 * Ties an icon image to the spreadsheet cell it belongs to, passing the image, and optionally the
 * scaling flag, to AtIconElement and keeping the cell.
 */
package com.selnorio.jreport.excel;

import com.selnorio.common.report.AtIconElement;

import java.awt.Image;

import org.apache.poi.hssf.usermodel.HSSFCell;

/**
 * Element that represents a icon in the file
 * 
 */

public class CellIconElement extends AtIconElement
{
    HSSFCell cell;

	public CellIconElement(HSSFCell cell, Image image)
	{
		super(image);
        this.cell = cell;
    }

    public CellIconElement(HSSFCell cell, Image image, boolean shouldScale)
    {
        super(image, shouldScale);
        this.cell = cell;
    }

}
