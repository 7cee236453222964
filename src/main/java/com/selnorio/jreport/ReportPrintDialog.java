/*
 * A print dialog preset for reports, with orientation buttons disabled, fit to page and collate
 * on, and a fixed size. Both constructors apply these settings after the parent constructor has
 * run.
 */
package com.selnorio.jreport;

import com.selnorio.common.swing.AtPrintDialog;

import java.awt.Dialog;
import java.awt.Frame;

public class ReportPrintDialog extends AtPrintDialog {
	
	public ReportPrintDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		customize();
	}
	
	public 	ReportPrintDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		customize();
	}
	
	protected void customize() {
		super.paperPane.setOrientationRadioButtonsEnabled(false);
		super.pageHandlingPane.setFitToPage(true);
		super.setCollate(true);
		setResizable(false);
	}

}
