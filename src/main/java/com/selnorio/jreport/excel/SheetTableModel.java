package com.selnorio.jreport.excel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * Read-only Swing table view of a sheet that skips hidden rows and columns. When row and column
 * headings are printed, an extra leading column shows row numbers.
 */
public class SheetTableModel extends AbstractTableModel {
    private HSSFSheet sheet;
    private PageSettings options;
    
    /**
     * Shared by all instances and filled once. Key -1 maps to "" so the leading row-number column
     * gets an empty header.
     */
    private static Hashtable/*Integer [x], String [letter]*/ columnNames;
    private int maxColumnCount = 0;
    private ArrayList hiddenColumns = new ArrayList();
    private ArrayList hiddenRows = new ArrayList();

    // one past the last row index of the sheet
    private int  rowEnd = -1;

    public SheetTableModel(HSSFSheet sheet, PageSettings options) {
        if (sheet == null) {
            throw new NullPointerException("Null excel sheet object.");
        }
        this.sheet = sheet;
        this.options = options;
        loadSheetLayout();
    }

    /**
     * Bijective base-26 column letters: 0 gives "A", 25 gives "Z", 26 gives "AA", 701 gives "ZZ".
     */
    protected String toColumnLabel(int index) {
        String s = "";
        while (index >= 0) {
            char c = (char) (index % 26);
            c += 'A';
            s = c + s;
            // The minus one is what makes 26 become "AA" rather than "BA".
            index = index/26 - 1;
        }
        return s;
    }

    public int getColumnCount() {
        int visible = maxColumnCount - hiddenColumns.size();
        // The extra column is the leading row-number column.
        return options.isPrintRowAndColumnHeadings() ? (visible + 1) : visible;
    }
    public int getRowCount() {
        if ( sheet == null ) {
            return 0;
        }
        // Counts every row index up to the last one, including indexes with no row object, minus
        // the hidden ones.
        return sheet.getLastRowNum() - hiddenRows.size() + 1;
    }

    public String getColumnName(int column) {
        int cindex = toSheetColumn(column);
        String n = null;
        if ( options.isPrintRowAndColumnHeadings() ) {
            // Shifted by one so the leading column looks up key -1. Indexes past 1999 have no
            // entry and give null.
            n = (String) columnNames.get(new Integer(cindex-1));
        }
        else {
            n = (String) columnNames.get(new Integer(cindex));
        }
        return n;
    }

    public Object getValueAt(int row, int column) {
        int cindex = toSheetColumn(column);
        int rindex = toSheetRow(row);

        Object cobj = null;
        // cindex is the raw sheet index here, so 0 is the added leading column.
        if (options.isPrintRowAndColumnHeadings() && cindex == 0 ) {
            // the leading column shows the 1-based sheet row number
            cobj = new Integer(rindex + 1);
        } else {
            HSSFRow r = sheet.getRow(rindex);
            if (r != null) {
                if ( options.isPrintRowAndColumnHeadings() ) {
                    cobj = r.getCell((short)(cindex - 1));
                } else {
                    cobj = r.getCell((short)cindex);
                }
            }
        }
        return cobj;
    }

    public Class getColumnClass(int columnIndex) {
        return (hssfCellClass == null) ?
                (hssfCellClass = classForName("org.apache.poi.hssf.usermodel.HSSFCell")) :
                hssfCellClass;

    }

    /**
     * Read-only: setValueAt ignores writes.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
    }

    private void loadSheetLayout() {

        // find the widest row and collect the hidden rows
        for (Iterator it = sheet.rowIterator(); it.hasNext();) {
            HSSFRow row = (HSSFRow) it.next();

            // Tracks the widest row so that later column scans have a bound.
            // getLastCellNum is the index of the row's last cell, so the count is one more.
            if (maxColumnCount <  (row.getLastCellNum()+1)) {
                maxColumnCount = row.getLastCellNum() + 1;
            }

            if (row.getZeroHeight()) {
                hiddenRows.add(new Integer(row.getRowNum()));
            }
        }

        // Runs only for the first instance, because the table is static.
        if (columnNames == null) {
            // assumes 2000 columns is enough for a spreadsheet.
            columnNames = new Hashtable();
            columnNames.put(new Integer(-1), "");
            for (int i=0; i<2000; i++) {
                String colName = toColumnLabel(i);
                columnNames.put(new Integer(i), colName);
            }
        }

        for (short i=0; i<maxColumnCount; i++) {
            if (sheet.isColumnHidden(i)) {
                hiddenColumns.add(new Integer(i));
            }
        }

        this.rowEnd = sheet.getLastRowNum() + 1;
    }

    /**
     * Maps a view column to a sheet column by counting visible columns. With row and column
     * headings j2 is shifted so the leading column (-1) is never hidden. Returns maxColumnCount when
     * no match is found.
     */
    private int toSheetColumn(int column) {
        int j = 0, counter = -1;
        while (j < maxColumnCount) {
            int j2 = j;
            if ( options.isPrintRowAndColumnHeadings()  ) {
                j2 -= 1;
            }
            if (!isColumnHidden(j2)) {
                counter++;
            }
            if (counter == column) {
                break;
            }
            j++;
        }
        return j;
    }

    /**
     * Maps a view row to a sheet row by skipping hidden ones. Returns rowEnd when no match is
     * found.
     */
    private int toSheetRow(int row) {
        int j = 0, counter = -1;
        while (j < this.rowEnd) {
            if (!(isRowHidden(j))) {
                counter++;
            }
            if (counter == row) {
                break;
            }
            j++;
        }
        return j;
    }

    private boolean isRowHidden(int row) {
        try {
            if (hiddenRows.contains(new Integer(row)))
                return true;
        }
        catch (Throwable ex) {
            return false;
        }
        return false;
    }

    private boolean isColumnHidden(int column) {
        try {
            if (hiddenColumns.contains(new Integer(column)))
                return true;
        }
        catch (Throwable ex) {
            return false;
        }
        return false;
    }

    private static Class hssfCellClass;
    /**
     * Throws NoClassDefFoundError if the class is absent, so getColumnClass fails loudly.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnf) {
            // can't happen if running with correct jars
            throw new	NoClassDefFoundError(cnf.getMessage());
        }
    }
}
