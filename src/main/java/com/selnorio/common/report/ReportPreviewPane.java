package com.selnorio.common.report;

import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.report.printer.AbstractReportPrinter;
import com.selnorio.common.utils.AtDebug;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Shows report pages one at a time, each drawn by the page itself at the chosen zoom on a white
 * sheet of its size, with a tool bar to print them, move between them, zoom and show a
 * watermark (the preview title, drawn faintly across the page). The sheet is drawn on an image
 * when the page, the zoom or the watermark changes, outside Swing's paint: a page may switch
 * Swing's double buffering while it draws (PrintableObjectPage).
 */
public class ReportPreviewPane extends JPanel {

	private static final int MARGIN = 20;
	private static final String[] ZOOMS = { "25%", "50%", "75%", "100%", "150%", "200%" };

	private AbstractReportPage[] pages;
	private AbstractReportPrinter printer;
	private int current = 0;
	private double zoom = 1.0;
	private BufferedImage sheet;

	private final JLabel pageLabel = new JLabel();
	private final JComboBox zoomBox = new JComboBox(ZOOMS);
	private final JButton normalButton = new JButton("100%");
	private final JToggleButton watermarkButton = new JToggleButton("Watermark");
	private final PageView view = new PageView();

	public ReportPreviewPane(AbstractReportPage[] pages, AbstractReportPrinter printer) {
		super(new BorderLayout());
		this.pages = pages == null ? new AbstractReportPage[0] : pages;
		this.printer = printer;
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(button("Print", "print", () -> print()));
		bar.addSeparator();
		bar.add(button("First", "first", () -> showPage(0)));
		bar.add(button("Previous", "previous", () -> showPage(current - 1)));
		bar.add(button("Next", "next", () -> showPage(current + 1)));
		bar.add(button("Last", "last", () -> showPage(this.pages.length - 1)));
		pageLabel.setName("pageLabel");
		bar.add(pageLabel);
		bar.addSeparator();
		zoomBox.setName("zoom");
		zoomBox.setSelectedItem("100%");
		zoomBox.setMaximumSize(zoomBox.getPreferredSize());
		zoomBox.addActionListener(e -> setZoom(Double.parseDouble(((String) zoomBox.getSelectedItem()).replace("%", "")) / 100.0));
		bar.add(zoomBox);
		normalButton.setName("normal");
		normalButton.addActionListener(e -> zoomBox.setSelectedItem("100%"));
		bar.add(normalButton);
		watermarkButton.setName("watermark");
		watermarkButton.addActionListener(e -> drawSheet());
		bar.add(watermarkButton);
		add(bar, BorderLayout.NORTH);
		view.setName("page");
		add(new JScrollPane(view), BorderLayout.CENTER);
		showPage(0);
	}

	private JButton button(String text, String name, Runnable action) {
		JButton b = new JButton(text);
		b.setName(name);
		b.addActionListener(e -> action.run());
		return b;
	}

	/**
	 * Shows the page at the index, kept within the first and last page.
	 */
	private void showPage(int index) {
		current = Math.max(0, Math.min(index, pages.length - 1));
		pageLabel.setText(pages.length == 0 ? "No pages" : "Page " + (current + 1) + " of " + pages.length);
		drawSheet();
	}

	private void setZoom(double zoom) {
		this.zoom = zoom;
		drawSheet();
	}

	/**
	 * Draws the page shown, at the zoom, on a white sheet of its size, with the watermark when
	 * it is on. The size is read after the page draws, since a page may turn while it draws
	 * (PrintableObjectPage).
	 */
	private void drawSheet() {
		sheet = null;
		if (pages.length > 0) {
			AbstractReportPage page = pages[current];
			PageFormat pf = (PageFormat) page.getPageFormat().clone();
			int side = (int) (Math.max(pf.getWidth(), pf.getHeight()) * zoom);
			sheet = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = sheet.createGraphics();
			g2.setColor(Color.white);
			g2.fillRect(0, 0, side, side);
			g2.scale(zoom, zoom);
			g2.setColor(Color.black);
			page.print(g2, pf, current);
			sheet = sheet.getSubimage(0, 0, (int) (pf.getWidth() * zoom), (int) (pf.getHeight() * zoom));
			if (watermarkButton.isSelected() && printer != null) {
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f));
				g2.setColor(Color.gray);
				g2.setFont(new Font("SansSerif", Font.BOLD, 48));
				g2.rotate(-Math.PI / 4, pf.getWidth() / 2, pf.getHeight() / 2);
				String text = printer.getPreviewPaneTitle();
				int w = g2.getFontMetrics().stringWidth(text);
				g2.drawString(text, (float) (pf.getWidth() - w) / 2, (float) pf.getHeight() / 2);
			}
			g2.dispose();
		}
		view.revalidate();
		view.repaint();
	}

	/**
	 * Prints these pages with the printer, after its print setup.
	 */
	private void print() {
		if (printer == null || pages.length == 0 || !printer.showPrintSetup(true)) {
			return;
		}
		Book book = new Book();
		for (int i = 0; i < pages.length; i++) {
			book.append(pages[i], pages[i].getPageFormat());
		}
		PrinterJob job = printer.getPrinterJob();
		job.setPageable(AtPrintUtil.createCollatedCopiesForPrint(book, printer.isCollate(), printer.getCopies()));
		try {
			job.print();
		} catch (Exception ex) {
			AtDebug.debug(ex);
		}
	}

	public void setZoomToolbarVisible(boolean visible) {
		zoomBox.setVisible(visible);
	}

	public void setZoomToNormalButtonVisible(boolean visible) {
		normalButton.setVisible(visible);
	}

	public void setWatermarkButtonVisible(boolean visible) {
		watermarkButton.setVisible(visible);
	}

	/**
	 * A size that shows a whole page at 100 percent with the tool bar.
	 */
	public Dimension getDefaultViewSize() {
		Dimension page = pages.length == 0 ? new Dimension(612, 792)
				: new Dimension((int) pages[0].getPageFormat().getWidth(), (int) pages[0].getPageFormat().getHeight());
		return new Dimension(page.width + 2 * MARGIN + 40, page.height + 2 * MARGIN + 100);
	}

	/**
	 * Releases the pages and the printer.
	 */
	public void destroy() {
		pages = new AbstractReportPage[0];
		printer = null;
		current = 0;
		sheet = null;
	}

	/**
	 * The white sheet of the page shown, with the page drawn on it.
	 */
	private class PageView extends JComponent {

		public Dimension getPreferredSize() {
			if (sheet == null) {
				return new Dimension(2 * MARGIN, 2 * MARGIN);
			}
			return new Dimension(sheet.getWidth() + 2 * MARGIN, sheet.getHeight() + 2 * MARGIN);
		}

		protected void paintComponent(Graphics g) {
			g.setColor(Color.gray);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (sheet != null) {
				g.drawImage(sheet, MARGIN, MARGIN, null);
			}
		}
	}
}
