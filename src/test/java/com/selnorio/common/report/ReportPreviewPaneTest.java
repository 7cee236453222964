/*
 * Checks the report preview pane's page navigation and zoom by finding its child components by
 * name and driving them as a user would. A pane is built over three pages given the numbers 1 to
 * 3. The navigation buttons are clicked and the "pageLabel" text is read back, and the "page" view
 * is painted into an image whose white area gives the sheet's size before and after a zoom is
 * chosen.
 */
package com.selnorio.common.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selnorio.TestPages;
import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.page.Page;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ReportPreviewPaneTest {

	/**
	 * Depth-first search through nested containers for the first component with the given name;
	 * returns null when none has it.
	 */
	static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			Component found = name.equals(child.getName()) ? child
					: child instanceof Container ? find((Container) child, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static ReportPreviewPane pane() {
		AbstractReportPage[] pages = new AbstractReportPage[3];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new Page(new PageDescriptor(72, 72, 648), i + 1, 0, TestPages.letter(), null, 1, false);
		}
		return new ReportPreviewPane(pages, null);
	}

	/**
	 * doClick runs the button's action at once, so the label read right after already shows the
	 * new page.
	 */
	static String click(ReportPreviewPane pane, String button) {
		((AbstractButton) find(pane, button)).doClick();
		return ((JLabel) find(pane, "pageLabel")).getText();
	}

	/** Bounds of the white sheet the page view paints. */
	static Rectangle sheet(ReportPreviewPane pane) {
		// The view is given its preferred size first, since a component that was never laid out
		// has zero size and paints nothing.
		JComponent view = (JComponent) find(pane, "page");
		view.setSize(view.getPreferredSize());
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		view.paint(g);
		g.dispose();
		Rectangle sheet = null;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (image.getRGB(x, y) == Color.white.getRGB()) {
					sheet = sheet == null ? new Rectangle(x, y, 1, 1) : sheet.union(new Rectangle(x, y, 1, 1));
				}
			}
		}
		return sheet;
	}

	@Test
	void pageButtonsMoveBetweenPagesAndStopAtTheEnds() {
		ReportPreviewPane pane = pane();
		assertEquals("Page 1 of 3", ((JLabel) find(pane, "pageLabel")).getText());
		assertEquals("Page 2 of 3", click(pane, "next"));
		assertEquals("Page 3 of 3", click(pane, "last"));
		// Next on the last page and previous on the first page leave the page unchanged.
		assertEquals("Page 3 of 3", click(pane, "next"));
		assertEquals("Page 1 of 3", click(pane, "first"));
		assertEquals("Page 1 of 3", click(pane, "previous"));
	}

	@Test
	void zoomingTo50PercentDrawsTheSheetHalfAsLarge() {
		ReportPreviewPane pane = pane();
		Rectangle normal = sheet(pane);
		((JComboBox) find(pane, "zoom")).setSelectedItem("50%");
		Rectangle half = sheet(pane);

		// At full zoom the sheet is 612 wide, the letter page width in points; at 50% its width
		// and height must halve, within 2 pixels.
		assertEquals(612, normal.width, 1);
		assertEquals(normal.width / 2, half.width, 2);
		assertEquals(normal.height / 2, half.height, 2);
	}
}
