/*
 * Prints, previews or paginates the items of a JList, a JComboBox or a bare ListModel by turning
 * them into a one-column JTable and handing that table to a new JavaTablePrinter. Each public
 * entry stores the data as the print object and sets the page-number location, then calls the
 * nested renderer. The renderer builds the table, copies this printer's settings onto the table
 * printer, turns off repeated and drawn headers, passes on the cell-border flag and delegates.
 * Every call makes its own table printer, so the dialogs, pages and printing happen on that
 * printer.
 */
package com.selnorio.jreport;

import com.selnorio.common.doc.DocListener;
import com.selnorio.common.report.printer.AbstractReportPrinter;
import com.selnorio.jreport.base.AbstractJavaPrinter;

import java.awt.print.Pageable;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;

public class JavaListPrinter extends AbstractJavaPrinter {

	/**
	 * Handed to the table printer as its cell-border setting; it is true by default.
	 */
	protected boolean drawCellBorder = true;

	private Delegate delegate = new Delegate();
	
	/**
	 * Names the outer printer so that copySettings reads its settings from it and not from the
	 * table printer it writes to.
	 */
	private JavaListPrinter listPrinter = this;

	public boolean isDrawCellBorder() {
		return drawCellBorder;
	}

	public void setDrawCellBorder(boolean drawCellBorder) {
		this.drawCellBorder = drawCellBorder;
	}

	/**
	 * Uses the inherited pageNoLocation as the default page-number location; a setup dialog
	 * appears only if the three-argument form asks for one.
	 */
	public Pageable getPageable(Object doc) {
		return getPageable(doc, pageNoLocation);
	}

	public Pageable getPageable(Object doc, int pageNumberLocation) {
		return getPageable(doc, pageNumberLocation, false);
	}

	public Pageable getPageable(Object doc, int pageNumberLocation, boolean showSetupDialog) {
		setPrintObject(doc);
		setPageNumberLocation(pageNumberLocation);
		return delegate.renderer.createTablePageable(showSetupDialog);
	}	
	
	/**
	 * Uses the inherited pageNoLocation by default and shows the setup dialog.
	 */
	public void print(Object data) {
		print(data, pageNoLocation);
	}

	public void print(Object data, int pageNumberLocation) {
		print(data, pageNumberLocation, true);
	}

	public void print(Object data, int pageNumberLocation, boolean showSetupDialog) {
		setPrintObject(data);
		setPageNumberLocation(pageNumberLocation);
		delegate.renderer.printTable(showSetupDialog);
	}

	public void preview(Object data) {
		preview(data, pageNoLocation);
	}

	public void preview(Object data, int pageNumberLocation) {
		preview(data, pageNumberLocation, true);
	}

	public void preview(Object data, int pageNumberLocation, boolean showSetupDialog) {
		setPrintObject(data);
		setPageNumberLocation(pageNumberLocation);
		delegate.renderer.previewTable(showSetupDialog);
	}

	protected Vector createPages(int mode) {
		return null;
	}

	private class Delegate {

		TableRenderer renderer = new TableRenderer();

		class TableRenderer {

			/**
			 * The table has one column with an empty title, so the header is neither drawn nor
			 * repeated and the list items print as bare rows.
			 */
			void printTable(boolean showSetupDialog) {
				JTable table = createTable();

				JavaTablePrinter jtp = new JavaTablePrinter();
				copySettings(jtp);
				jtp.setRepeatHeader(false);
				jtp.setDrawCellBorder(isDrawCellBorder());
				jtp.setDrawHeader(false);
				// From here on, the setup dialog, page building and print errors are handled by
				// the table printer.
				jtp.print(table, getPageNumberLocation(), showSetupDialog);
			}

			void previewTable(boolean showSetupDialog) {
				JTable table = createTable();

				JavaTablePrinter jtp = new JavaTablePrinter();
				copySettings(jtp);
				jtp.setRepeatHeader(false);
				jtp.setDrawCellBorder(isDrawCellBorder());
				jtp.setDrawHeader(false);
				
				// getOwner is this printer's owner, also copied onto jtp, and becomes the parent
				// of the preview window.
				jtp.preview(table, getPageNumberLocation(), showSetupDialog, getOwner());
			}

			Pageable createTablePageable(boolean showSetupDialog) {
				JTable table = createTable();

				JavaTablePrinter jtp = new JavaTablePrinter();
				copySettings(jtp);
				jtp.setRepeatHeader(false);
				jtp.setDrawCellBorder(isDrawCellBorder());
				jtp.setDrawHeader(false);
				
				Pageable pageable = jtp.getPageable(table, getPageNumberLocation(), showSetupDialog);
				return pageable;
			}
			
			/**
			 * A JList or JComboBox is read through its model, and a ListModel is used directly.
			 * Any other object, and null, throws RuntimeException before any table printer is
			 * created.
			 */
			JTable createTable() {
				JTable table;

				Object data = getPrintObject();
				// One column with an empty name; each list item becomes one row.
				String columns[] = { "" };
				Object rowData[][] = null;
				if (data instanceof JList) {
					JList list = (JList) data;
					ListModel m = list.getModel();
					rowData = listModelToArray(m);
				} else if (data instanceof JComboBox) {
					JComboBox combo = (JComboBox) data;
					ComboBoxModel m = combo.getModel();
					rowData = listModelToArray(m);
				} else if (data instanceof ListModel) {
					ListModel m = (ListModel) data;
					rowData = listModelToArray(m);
				} else {
					// null gets its own message, since data.getClass() on the next line would
					// throw NullPointerException.
					if (data == null)
						throw new RuntimeException("null print object.");
					throw new RuntimeException("Unknown print object \"" + data.getClass().getName() + "\"");
				}
				table = new JTable(rowData, columns);
				return table;
			}

			/**
			 * Returns an n x 1 array (for example, 3 items give 3 rows of one cell) holding the
			 * items in model order. For a null or empty model it returns an empty array.
			 */
			Object[][] listModelToArray(ListModel list) {
				Object[][] tableData = null;
				for (int i = 0; list != null && i < list.getSize(); i++) {
					// The array is created on the first pass and sized from getSize, so it is
					// allocated only when the model has at least one item.
					if (tableData == null) {
						tableData = new Object[list.getSize()][1];
					}
					Object data = list.getElementAt(i);
					tableData[i][0] = data;
				}
				return tableData != null ? tableData : new Object[0][1];
			}

			/**
			 * Copies this printer's doc listeners and its job, page, preview, service, quality and
			 * error settings onto the target. Null listener entries are skipped, and a null
			 * listener array adds none. Error fields are copied as well, so an error already
			 * recorded here carries over to the new printer.
			 */
			void copySettings(AbstractReportPrinter abstractPrinter) {
				DocListener[] listeners = listPrinter.getDocListeners();
				for (int i = 0; listeners != null && i < listeners.length; i++) {
					DocListener listener = listeners[i];
					if (listener == null)
						continue;
					abstractPrinter.addDocListener(listener);
				}
				abstractPrinter.setAutoRotateAndCenter(listPrinter.isAutoRotateAndCenter());
				abstractPrinter.setChoosePaperSourceByPageSize(listPrinter.isChoosePaperSourceByPageSize());
				abstractPrinter.setCollate(listPrinter.isCollate());
				abstractPrinter.setCopies(listPrinter.getCopies());
				abstractPrinter.setDefaultPageFormat(listPrinter.getDefaultPageFormat());
				abstractPrinter.setDocPrintJob(listPrinter.getDocPrintJob());
				abstractPrinter.setErrorMessage(listPrinter.getErrorMessage());
				abstractPrinter.setErrorType(listPrinter.getErrorType());
				abstractPrinter.setException(listPrinter.getException());
				abstractPrinter.setHasError(listPrinter.hasError());
				abstractPrinter.setJobName(listPrinter.getJobName());
				abstractPrinter.setOwner(listPrinter.getOwner());
				abstractPrinter.setPageFormat(listPrinter.getPageFormat());
				abstractPrinter.setPageHeaderFooterListener(listPrinter.getHeaderFooterListener());
				abstractPrinter.setPageNumberLocation(listPrinter.getPageNumberLocation());
				abstractPrinter.setPageScaling(listPrinter.getPageScaling());
				abstractPrinter.setPasswordProvider(listPrinter.getPasswordProvider());
				abstractPrinter.setPreviewPaneSize(listPrinter.getPreviewPaneSize());
				abstractPrinter.setPreviewPaneTitle(listPrinter.getPreviewPaneTitle());
				abstractPrinter.setPrinterJob(listPrinter.getPrinterJob());
				abstractPrinter.setPrintQuality(listPrinter.getPrintQuality());
				abstractPrinter.setPrintRequestAttributeSet(listPrinter.getPrintRequestAttributeSet());
				abstractPrinter.setPrintService(listPrinter.getPrintService());
				abstractPrinter.setSideToPrint(listPrinter.getSideToPrint());
				abstractPrinter.setSubstituteFont(listPrinter.isSubstituteFont());
				abstractPrinter.setUsePrinterMargins(listPrinter.isUsePrinterMargins());
			}
		}
	}
}
