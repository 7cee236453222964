/*
 * A Swing dialog that gathers print settings: printer, paper size, orientation, number of copies,
 * collation and fit to page width. Both constructors call build, which stacks the panes in one
 * column above OK and Cancel; each button calls close, which records approved and disposes the
 * dialog. Callers preset the controls with the setters, show the dialog, then read isApproved and
 * the getters, which read the controls directly. The nested panes keep their controls in
 * package-private fields that the enclosing dialog reads and sets.
 */
package com.selnorio.common.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.print.PageFormat;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The print setup dialog: printer, paper size and orientation, copies and collation, fit to
 * page, and OK and Cancel. isApproved tells whether it was closed with OK.
 */
public class AtPrintDialog extends JDialog {

	/**
	 * Paper sizes offered, in this order; a new combo box built from this array starts with
	 * NA_LETTER selected.
	 */
	private static final MediaSizeName[] PAPERS = { MediaSizeName.NA_LETTER, MediaSizeName.NA_LEGAL,
			MediaSizeName.EXECUTIVE, MediaSizeName.ISO_A3, MediaSizeName.ISO_A4, MediaSizeName.ISO_A5,
			MediaSizeName.ISO_B5, MediaSizeName.NA_NUMBER_10_ENVELOPE, MediaSizeName.MONARCH_ENVELOPE };

	protected PaperPane paperPane = new PaperPane();
	protected PageHandlingPane pageHandlingPane = new PageHandlingPane();

	/**
	 * Filled once with every print service lookupPrintServices(null, null) returns; with none, the
	 * box is empty and getSelectedPrintService gives null.
	 */
	private final JComboBox printerBox = new JComboBox(PrintServiceLookup.lookupPrintServices(null, null));
	/**
	 * Starts at 1 with a minimum of 1, a maximum of 999 and a step of 1.
	 */
	private final JSpinner copiesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
	private final JCheckBox collateBox = new JCheckBox("Collate");
	/**
	 * Becomes true only through close(true), that is, the OK button.
	 */
	private boolean approved = false;

	public AtPrintDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		build();
	}

	public AtPrintDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		build();
	}

	private void build() {
		JPanel printer = new JPanel(new FlowLayout(FlowLayout.LEFT));
		printer.add(new JLabel("Printer:"));
		printer.add(printerBox);
		JPanel copies = new JPanel(new FlowLayout(FlowLayout.LEFT));
		copies.setBorder(BorderFactory.createTitledBorder("Copies"));
		copies.add(new JLabel("Number of copies:"));
		copies.add(copiesSpinner);
		copies.add(collateBox);
		JPanel center = new JPanel(new GridLayout(0, 1));
		center.add(printer);
		center.add(paperPane);
		center.add(copies);
		center.add(pageHandlingPane);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> close(true));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> close(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(ok);
		// The window's close button disposes the dialog without calling close, so approved keeps
		// its previous value.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The dialog is packed before it is placed, so its size is known when it is centred on the
		// owner.
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void close(boolean ok) {
		approved = ok;
		setVisible(false);
		dispose();
	}

	public boolean isApproved() {
		return approved;
	}

	public PageHandlingPane getPageHandlingPane() {
		return pageHandlingPane;
	}

	public PrintService getSelectedPrintService() {
		return (PrintService) printerBox.getSelectedItem();
	}

	/**
	 * Selects the service, adding it to the choice when it is not a printer of this system (a
	 * stream print service, say).
	 */
	public void setSelectedPrintService(PrintService service) {
		// A null service is ignored, leaving the current selection as it is.
		if (service == null) {
			return;
		}
		// getIndexOf compares with equals; a service not looked up at construction, such as a
		// stream print service, is appended before it is selected.
		if (((DefaultComboBoxModel) printerBox.getModel()).getIndexOf(service) < 0) {
			printerBox.addItem(service);
		}
		printerBox.setSelectedItem(service);
	}

	public MediaSizeName getMediaSizeName() {
		return (MediaSizeName) paperPane.paperBox.getSelectedItem();
	}

	public void setMediaSizeName(MediaSizeName mediaSizeName) {
		// A size outside PAPERS is appended to this dialog's box first, so the selection takes
		// effect.
		if (((DefaultComboBoxModel) paperPane.paperBox.getModel()).getIndexOf(mediaSizeName) < 0) {
			paperPane.paperBox.addItem(mediaSizeName);
		}
		paperPane.paperBox.setSelectedItem(mediaSizeName);
	}

	/**
	 * PageFormat.PORTRAIT or PageFormat.LANDSCAPE.
	 */
	public int getOrientation() {
		// Any state other than landscape selected counts as portrait.
		return paperPane.landscape.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT;
	}

	/**
	 * Any value other than PORTRAIT, REVERSE_LANDSCAPE included, selects the landscape button; the
	 * ButtonGroup then clears the other button.
	 */
	public void setOrientation(int orientation) {
		(orientation == PageFormat.PORTRAIT ? paperPane.portrait : paperPane.landscape).setSelected(true);
	}

	public int getCopies() {
		return ((Number) copiesSpinner.getValue()).intValue();
	}

	public void setCopies(int copies) {
		// Values below 1 are raised to 1, so setCopies(0) shows 1.
		copiesSpinner.setValue(Integer.valueOf(Math.max(1, copies)));
	}

	public boolean isCollate() {
		return collateBox.isSelected();
	}

	public void setCollate(boolean collate) {
		collateBox.setSelected(collate);
	}

	/**
	 * Paper size and orientation.
	 */
	public static class PaperPane extends JPanel {
		final JComboBox paperBox = new JComboBox(PAPERS);
		/**
		 * Portrait starts selected; the ButtonGroup in the constructor keeps at most one of the
		 * two selected.
		 */
		final JRadioButton portrait = new JRadioButton("Portrait", true);
		final JRadioButton landscape = new JRadioButton("Landscape");

		PaperPane() {
			super(new FlowLayout(FlowLayout.LEFT));
			setBorder(BorderFactory.createTitledBorder("Paper"));
			ButtonGroup group = new ButtonGroup();
			group.add(portrait);
			group.add(landscape);
			add(new JLabel("Size:"));
			add(paperBox);
			add(portrait);
			add(landscape);
		}

		/**
		 * Disabling leaves the selection in place, so getOrientation still reports it.
		 */
		public void setOrientationRadioButtonsEnabled(boolean enabled) {
			portrait.setEnabled(enabled);
			landscape.setEnabled(enabled);
		}
	}

	/**
	 * How pages are fitted.
	 */
	public static class PageHandlingPane extends JPanel {
		final JCheckBox fitToPage = new JCheckBox("Fit to page width");

		PageHandlingPane() {
			super(new FlowLayout(FlowLayout.LEFT));
			setBorder(BorderFactory.createTitledBorder("Page handling"));
			add(fitToPage);
		}

		public boolean isFitToPage() {
			return fitToPage.isSelected();
		}

		public void setFitToPage(boolean fit) {
			fitToPage.setSelected(fit);
		}

		/**
		 * Hiding the check box does not change its state; isFitToPage still returns whatever was
		 * last set.
		 */
		public void setFitToPageVisible(boolean visible) {
			fitToPage.setVisible(visible);
		}
	}
}
