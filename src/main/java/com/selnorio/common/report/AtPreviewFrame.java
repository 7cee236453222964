/*
 * Wraps a ReportPreviewPane built from the pages and printer in a frame sized to the pane's
 * default view. The three setters only pass visibility choices for the zoom toolbar and buttons on
 * to the pane.
 */
package com.selnorio.common.report;

import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.report.printer.AbstractReportPrinter;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The preview window of a printer: a frame holding a ReportPreviewPane. Closing it destroys the
 * pane and disposes the frame.
 */
public class AtPreviewFrame extends JFrame {

	private final ReportPreviewPane pane;

	public AtPreviewFrame(AbstractReportPage[] pages, String title, AbstractReportPrinter printer) {
		super(title);
		pane = new ReportPreviewPane(pages, printer);
		getContentPane().add(pane, BorderLayout.CENTER);
		setSize(pane.getDefaultViewSize());
		// The frame does not close by itself; the listener below closes it, so the pane's destroy
		// runs before the frame is disposed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				pane.destroy();
				dispose();
			}
		});
	}

	public void setZoomToolbarVisible(boolean visible) {
		pane.setZoomToolbarVisible(visible);
	}

	public void setZoomToNormalButtonVisible(boolean visible) {
		pane.setZoomToNormalButtonVisible(visible);
	}

	public void setWatermarkButtonVisible(boolean visible) {
		pane.setWatermarkButtonVisible(visible);
	}
}
