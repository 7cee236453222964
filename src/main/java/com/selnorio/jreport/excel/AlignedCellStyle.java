package com.selnorio.jreport.excel;

import org.apache.poi.hssf.record.ExtendedFormatRecord;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;

/**
 * This class fakes a HSSFCellStyle implementation, and allows it to hold
 * the horizontal alignment.
 */
public class AlignedCellStyle extends HSSFCellStyle {

    /**
     * Alignment lives here because this style has no format record to keep it in.
     */
    short alignment = HSSFCellStyle.ALIGN_LEFT;

    public AlignedCellStyle(short alignment) {
        // Index 0 and a null ExtendedFormatRecord. Only alignment is overridden, so inherited
        // accessors that read the record have none to read.
        super((short)0, (ExtendedFormatRecord)null);
        this.alignment = alignment;
    }

     /**
     * get the type of horizontal alignment for the cell
     *  @return align    the type of alignment
     *@see #ALIGN_GENERAL 
     *@see #ALIGN_LEFT 
     *@see #ALIGN_CENTER 
     *@see #ALIGN_RIGHT 
     *@see #ALIGN_FILL 
     *@see #ALIGN_JUSTIFY 
     *@see #ALIGN_CENTER_SELECTION 
     */
    public short getAlignment() {
        return alignment;
    }

    /**
     * set the type of horizontal alignment for the cell
     *@param alignment  - the type of alignment
     *@see #ALIGN_GENERAL
     *@see #ALIGN_LEFT
     *@see #ALIGN_CENTER
     *@see #ALIGN_RIGHT
     *@see #ALIGN_FILL
     *@see #ALIGN_JUSTIFY
     *@see #ALIGN_CENTER_SELECTION
     */
    public void setAlignment(short alignment) {
        this.alignment = alignment;
    }

}
