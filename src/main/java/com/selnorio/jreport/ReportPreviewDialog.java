/*
 * Shows the preview pane inside its own JDialog, built under either a Dialog or a Frame parent.
 * The pane fills the dialog at its default view size. setVisible and show act on the dialog
 * instead of the pane.
 */
package com.selnorio.jreport;

import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.report.ReportPreviewPane;
import com.selnorio.common.report.printer.AbstractReportPrinter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class ReportPreviewDialog extends ReportPreviewPane {
	
	private JDialog dialog;
	
	public JDialog getDialog() {
		return this.dialog;
	}
	
	public ReportPreviewDialog(Dialog parent, String title, 
		boolean modal, AbstractReportPage[] pages, AbstractReportPrinter printer){
		
		super(pages, printer);
		this.dialog = new JDialog(parent, title, modal);
		// Runs after the dialog exists, since it fills that dialog.
		setupContentPane();
	}
	
	public ReportPreviewDialog(Frame parent, String title, 
		boolean modal, AbstractReportPage[] pages, AbstractReportPrinter printer){
		
		super(pages, printer);
		this.dialog = new JDialog(parent, title, modal);
		setupContentPane();
	}
	
	protected void setupContentPane() {
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout(0,0));
		contentPane.add(this, BorderLayout.CENTER);
		Dimension d = getDefaultViewSize();
		dialog.setSize(d);
		// Default closing is disabled so that closing always goes through the listener, which
		// calls destroy before hiding and disposing the dialog.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {		
			public void windowClosing(WindowEvent e) {
				destroy();
				dialog.setVisible(false);
				dialog.dispose();
			}
		});
	}
	
	public void setVisible(boolean b) {
		dialog.setVisible(b);		
	}
	
	public void show() {
		dialog.show();
	}
	
}
