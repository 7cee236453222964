package com.selnorio.jreport.excel;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Hashtable;

import javax.swing.SwingConstants;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * Static helpers that turn POI HSSF font and colour data into AWT values for drawing.
 */
public class StyleUtil {

    public static Font     defaultFont              = new Font("Helvetica", Font.PLAIN, 10);
    public static Color    blackColor               = SystemColor.black;
    public static Color    whiteColor               = SystemColor.white;
    public static Color    defaultBorderColor       = SystemColor.black;
    public static Color    defaultBackgroundColor   = SystemColor.white;
    /**
     * Lookup from palette index to HSSFColor. It is built once when the class loads and shared by
     * every colorForIndex call.
     */
    final private static Hashtable colorIndex       = HSSFColor.getIndexHash();


    /** 
     * Maps a Swing alignment to a report alignment code: LEADING and LEFT to 10, TRAILING and RIGHT
     * to 12, and everything else to 11.
     */
    public static int normalizeAlignment(int alignment) {
        int result = 11;
        switch (alignment) {
            case SwingConstants.LEADING:
            case SwingConstants.LEFT:
                result = 10;
                break;
            case SwingConstants.CENTER:
                result = 11;
                break;
            case SwingConstants.TRAILING:
                result = 12;
                break;
            case SwingConstants.RIGHT:
                result = 12;
                break;
        }
        return result;
    }



    /** 
     * Get rid of a fraction that consists only of zeros,
     * e.g. "123.0" --> "123"
     * Doesn't do anything to number like "123.099"
     */
    public static String stripTrailingZeroDecimal(String s) {
        try {
            if (s == null) {
                return null;
            }
            int indexOfDecimal = s.indexOf('.');
            if (indexOfDecimal < 0) {
                return s;
            }

            // If the point is the last character, this stays on the point itself. The fraction is
            // then ".", which is not all zeros, so "123." is returned unchanged.
            int posWhereToLookForZero = indexOfDecimal;
            if (s.length() - 1 > indexOfDecimal) {
                posWhereToLookForZero = indexOfDecimal + 1;
            }

            // Get number without decimal point
            String wholePart = null;
            // A leading point gives an empty whole part, so ".00" returns an empty string.
            if (indexOfDecimal == 0) {
                wholePart = "";
            } else {
                wholePart = s.substring(0, indexOfDecimal);
            }

            // Get decimal part
            String fractionPart = s.substring(posWhereToLookForZero);
            boolean allZeros = true;
            for (int i = 0; fractionPart != null && i < fractionPart.length(); i++) {
                if (fractionPart.charAt(i) == '0') {
                    continue;
                } else {
                    allZeros = false;
                    break;
                }
            }

            // If the decimal part contains only zeros, don't include it in the resulting string
            if (allZeros) {
                return wholePart;
            } else {
                return s;
            }
        } catch(Throwable t) {
            return s;
        }
    }

    /**
     * hf must not be null. Any weight above normal counts as bold.
     */
    public static Font toAwtFont(HSSFFont hf) {
        boolean isBold   = hf.getBoldweight() > HSSFFont.BOLDWEIGHT_NORMAL;
        boolean isItalic = hf.getItalic();
        int     style    = Font.PLAIN;
        if (isBold)   { style |= Font.BOLD; }
        if (isItalic) { style |= Font.ITALIC; }

        short   height = hf.getFontHeightInPoints();
                if (height == (short)9) { height = 10; } // 9pt fonts are drawn at 10pt

        return new Font(hf.getFontName(), style, height);
    }

    /**
     * Returns defaultColor when the index has no entry in POI's index hash.
     */
    public static Color colorForIndex(int index, Color defaultColor) {
        // Callers pass short indices, which widen to int here so the boxed Integer key can equal
        // the hash's Integer keys. A Short key would never match.
        HSSFColor color = (HSSFColor) colorIndex.get(new Integer(index));

        if (color == null) {
            return defaultColor;
        } else {
            return StyleUtil.toAwtColor(color);
        }
    }

    /**
     * Converts a POI HSSFColor to a java.awt.Color
     * @param c An instance of org.apache.poi.hssf.util.HSSFColor refereing to valid excel color 
     * @return java.awt.Color Components are all between 0 and 255
     */
    public static final Color toAwtColor(HSSFColor c) {
    	// Each triplet value must be in 0–255, or the Color constructor throws
    	// IllegalArgumentException.
    	short[] rgb = c.getTriplet();

        return new Color(rgb[0], rgb[1], rgb[2]);
    }

}
