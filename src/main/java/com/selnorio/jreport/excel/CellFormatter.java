/*
 * Turns cell values into text through a table of number, currency, percent, scientific, fraction,
 * date and time patterns, chosen by a numeric format index and built once in the constructor.
 * formatValue passes any object to the chosen Format, while formatNumber takes a double and
 * accepts only decimal and fraction patterns. Index 0, and for numbers any negative index, uses a
 * general rendering instead.
 */
package com.selnorio.jreport.excel;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

public class CellFormatter {

    private static final int NUMBER_FORMAT_LENGTH = 49;
    /**
     * Sparse table: only the indexes set in the constructor hold a Format. Gaps such as 23 to 37
     * stay null and make the format methods throw, and an index of 49 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private Format formats[] = new Format[NUMBER_FORMAT_LENGTH];
    private DecimalFormat generalFormat = new DecimalFormat("0.#########");
    public CellFormatter() {
    	formats[1] = new DecimalFormat("0");
    	formats[2] = new DecimalFormat("0.00");
    	formats[3] = new DecimalFormat("#,##0");
    	formats[4] = new DecimalFormat("#,##0.00");
    	// Both subpatterns are the same, so -1234 prints as "$1,234" with no minus sign. Indexes 6
    	// to 8 and 38 to 40 behave the same way.
    	formats[5] = new DecimalFormat("$#,##0;$#,##0");
    	formats[6] = new DecimalFormat("$#,##0;$#,##0");
    	formats[7] = new DecimalFormat("$#,##0.00;$#,##0.00");
    	formats[8] = new DecimalFormat("$#,##0.00;$#,##0.00");
    	formats[9] = new DecimalFormat("0%");
    	formats[10] = new DecimalFormat("0.00%");
    	formats[11] = new DecimalFormat("0.00E0");
    	formats[12] = new FractionFormat("# ?/?");
    	formats[13] = new FractionFormat("# ??/??");
    	formats[14] = new SimpleDateFormat("M/d/yy");
    	formats[15] = new SimpleDateFormat("d-MMM-yy");
    	formats[16] = new SimpleDateFormat("d-MMM");
    	formats[17] = new SimpleDateFormat("MMM-yy");
    	formats[18] = new SimpleDateFormat("h:mm a");
    	formats[19] = new SimpleDateFormat("h:mm:ss a");
    	formats[20] = new SimpleDateFormat("h:mm");
    	formats[21] = new SimpleDateFormat("h:mm:ss");
    	formats[22] = new SimpleDateFormat("M/d/yy h:mm");
    	formats[38] = new DecimalFormat("#,##0;#,##0");
    	formats[39] = new DecimalFormat("#,##0.00;#,##0.00");
    	formats[40] = new DecimalFormat("#,##0.00;#,##0.00");
    	formats[45] = new SimpleDateFormat("mm:ss");
    	formats[47] = new SimpleDateFormat("mm:ss.0");
    	formats[48] = new DecimalFormat("##0.0E0");
    }

    /**
     * Index 0 returns toString, so a null value throws NullPointerException there.
     */
    public String formatValue(short index, Object value) {
        if (index == 0) {
            return value.toString();
        }
        if (formats[index] == null) {
            throw new RuntimeException("ERROR: No Format for index=" + index + ", value=" + value + ", index hex value=" + Integer.toHexString(index));
        }
        return formats[index].format(value);
    }

    public String formatNumber(short index, double num) {
        if (index <= 0) {
            // General: up to nine decimals, without trailing zeros, so 2.5 stays "2.5" and 3.0
            // becomes "3".
            return generalFormat.format(num);
        }
        if (formats[index] == null) {
            throw new RuntimeException("ERROR: No Format for index=" + index + ", value=" + num + ", index hex value=" + Integer.toHexString(index));
        }
        // The double is dispatched by formatter type. The date and time indexes (14 to 22, 45 and
        // 47) match neither type and reach the final exception.
        if (formats[index] instanceof DecimalFormat) {
            return ((DecimalFormat) formats[index]).format(num);
        }
        if (formats[index] instanceof FractionFormat) {
            return ((FractionFormat) formats[index]).formatNumber(num);
        }
        throw new RuntimeException("ERROR: Non-decimal formatter for a decimal \"" + Integer.toHexString(index) + "\"");
    }

    /**
     * True only for the formats that show negatives in red, and only when the number is negative.
     */
    public boolean usesNegativeSection(short index, double num) {
    	// For example, index 8 with -2.5 returns true, while index 7 with -2.5 or index 8 with 0.0
    	// returns false.
    	if (( index == 6 
    		|| index == 8 
        	|| index == 38 
        	|| index == 40 ) 
        	&& num < 0.0) {
            return true;
        }
        return false;
    } 
    
}
