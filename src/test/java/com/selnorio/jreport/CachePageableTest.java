/*
 * Checks that CachePageable keeps each appended page in its own file under .jreport in the user's
 * home folder, and that the pages it gives back draw the same pixels as the originals. Before any
 * test runs, user.home points at a fresh temporary folder, so the cache starts empty. written
 * compares the folder listing before and after an action to name the one file the action created.
 * pixels renders a printable at the original page's format, so cached and original renders can be
 * compared pixel by pixel.
 */
package com.selnorio.jreport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.TestPages;
import com.selnorio.common.internal.LineDescriptor;
import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.internal.StringElementDescriptor;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.page.Page;
import com.selnorio.common.report.AtPrintUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.SimpleAttributeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CachePageableTest {

	static File cacheDir;

	@BeforeAll
	static void pointUserHomeAtATemporaryFolder() throws Exception {
		Path home = Files.createTempDirectory("jreport-home");
		System.setProperty("user.home", home.toString());
		// Only the path is computed here; the folder may not exist until a page is first cached.
		cacheDir = home.resolve(".jreport").toFile();
	}

	static Set<String> files() {
		Set<String> names = new HashSet<>();
		String[] list = cacheDir.list();
		// A folder that does not exist lists as null, which counts as no files.
		for (int i = 0; list != null && i < list.length; i++) {
			names.add(list[i]);
		}
		return names;
	}

	/** The one file the action writes to the cache. */
	static String written(Runnable action) {
		Set<String> before = files();
		action.run();
		Set<String> added = files();
		added.removeAll(before);
		// Exactly one new file must appear; the set difference ignores files left by earlier
		// steps.
		assertEquals(1, added.size());
		return added.iterator().next();
	}

	static Page textPage(String text) {
		// A bold font plus red colour and underline styles, so the cached copy must keep its font
		// and styles to draw the same.
		Font font = new Font("Serif", Font.BOLD, 14);
		StringElementDescriptor s = new StringElementDescriptor(text, 1, font, AtPrintUtil.getFontMetrics(font),
				new SimpleAttributeSet());
		s.addStyle("ForegroundColor", Color.red);
		s.addStyle("Underline", Boolean.TRUE);
		LineDescriptor line = new LineDescriptor(TestPages.letter());
		line.addElement(s);
		PageDescriptor descriptor = new PageDescriptor(72, 72, 648);
		descriptor.add(line);
		return new Page(descriptor, 1, 0, TestPages.letter(), null, 1, true);
	}

	static int[] pixels(Printable page, AbstractPage original) throws Exception {
		BufferedImage image = TestPages.draw(page, original.getPageFormat());
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	void appendedPagesEachLiveInAFileAndComeBackDrawingTheSame() throws Exception {
		CachePageable book = new CachePageable();
		Page text = textPage("cached text");
		PrintableObjectPage object = new PrintableObjectPage(new JavaPrintableObjectPrinterTest.Box(1000, 500), 2, 0,
				TestPages.letter(), null, 1, true);

		written(() -> book.append(text, text.getPageFormat()));
		written(() -> book.append(object, object.getPageFormat()));

		assertEquals(2, book.getNumberOfPages());
		pixels(object, object); // turns the object's page to landscape, as its first draw does
		// Each cached page must draw exactly as its original.
		assertArrayEquals(pixels(text, text), pixels(book.getPrintable(0), text));
		assertArrayEquals(pixels(object, object), pixels(book.getPrintable(1), object));
		// The book's format for the object page still reads the portrait width of 612, although
		// the object page itself has turned landscape.
		assertEquals(612, book.getPageFormat(1).getWidth(), 0.01);
	}

	@Test
	void setPageReplacesThePageAndDeletesItsOldFileAndAppendingManyRefuses() throws Exception {
		CachePageable book = new CachePageable();
		Page first = textPage("first");
		Page second = textPage("second");
		String firstFile = written(() -> book.append(first, first.getPageFormat()));
		// Appending the same page a second time still writes a separate file.
		String secondFile = written(() -> book.append(first, first.getPageFormat()));

		written(() -> book.setPage(0, second, second.getPageFormat()));

		// Replacing page 0 adds one file and removes the file the first append wrote, while the
		// second append's file stays.
		assertFalse(files().contains(firstFile));
		assertTrue(files().contains(secondFile));
		assertArrayEquals(pixels(second, second), pixels(book.getPrintable(0), second));
		// The three-argument append with 2 must throw.
		assertThrows(RuntimeException.class, () -> book.append(first, first.getPageFormat(), 2));
	}
}
