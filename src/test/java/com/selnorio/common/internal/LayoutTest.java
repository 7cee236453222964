/*
 * Unit tests of line and page layout. They check how a LineDescriptor places, splits or hands back
 * string and icon elements within the imageable width, and how a PageDescriptor takes lines until
 * its height is used up. page builds a letter format in which only the imageable width varies.
 * text wraps a string in a plain 12-point SansSerif descriptor.
 */
package com.selnorio.common.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.common.report.AtPrintUtil;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.SimpleAttributeSet;

import org.junit.jupiter.api.Test;

class LayoutTest {

	static final Font FONT = new Font("SansSerif", Font.PLAIN, 12);

	/**
	 * The imageable area is placed at (72, 72) and is 648 high; only its width changes between
	 * tests.
	 */
	static PageFormat page(double imageableWidth) {
		Paper paper = new Paper();
		paper.setSize(612, 792);
		paper.setImageableArea(72, 72, imageableWidth, 648);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		return pf;
	}

	static StringElementDescriptor text(String s) {
		return new StringElementDescriptor(s, 1, FONT, AtPrintUtil.getFontMetrics(FONT), new SimpleAttributeSet());
	}

	@Test
	void longTextWrapsAtWordBoundariesWithinTheWidthAndLosesNoWord() {
		String words = "one two three four five six seven eight nine ten eleven twelve thirteen fourteen";
		List<String> lines = new ArrayList<>();
		ElementDescriptor next = text(words);
		// Each remainder is fed to a fresh 150-wide line until addElement returns null, meaning
		// the rest fitted whole.
		while (next != null) {
			LineDescriptor line = new LineDescriptor(page(150));
			SplittedElement split = line.addElement(next);
			StringElementDescriptor placed = (StringElementDescriptor) line.getElement(0);
			assertTrue(placed.getWidth() <= 150, placed.getText());
			lines.add(placed.getText());
			next = split == null ? null : split.element2;
		}
		assertTrue(lines.size() > 2, lines.toString());
		// Joining the lines with single spaces must give back the input, so each break drops
		// exactly one space and no word.
		assertEquals(words, String.join(" ", lines));
	}

	@Test
	void whatDoesNotFitOnAFilledLineIsHandedBackWholeAndAnEmptyLineTakesIt() {
		LineDescriptor line = new LineDescriptor(page(100));
		assertNull(line.addElement(text("word")));

		// The line already holds "word", so the long word comes back whole as element2, with
		// splitted false and type 1 for a string.
		SplittedElement longWord = line.addElement(text("unbreakablewordthatistoolong"));
		assertEquals(1, longWord.elmType);
		assertFalse(longWord.splitted);

		// A 90-wide image cannot join "word" on a 100-wide line, so the same object comes back
		// with type 2 and the line keeps one element.
		IconElementDescriptor image = new IconElementDescriptor(new BufferedImage(90, 10, BufferedImage.TYPE_INT_RGB),
				2, FONT, null, null, false);
		SplittedElement handedBack = line.addElement(image);
		assertEquals(2, handedBack.elmType);
		assertSame(image, handedBack.element2);
		assertEquals(1, line.getElementCount());

		// On an empty line, the word that was handed back whole is broken inside itself, and its
		// two pieces concatenate to the original.
		LineDescriptor empty = new LineDescriptor(page(100));
		SplittedElement broken = empty.addElement(longWord.element2);
		assertTrue(broken.splitted);
		assertEquals("unbreakablewordthatistoolong", ((StringElementDescriptor) broken.element1).getText()
				+ ((StringElementDescriptor) broken.element2).getText());
	}

	@Test
	void aPageTakesLinesUntilTheHeightLeftIsUsedUp() {
		LineDescriptor line = new LineDescriptor(page(200));
		line.addElement(text("line"));
		float height = line.getMaxHeight() + line.getLineGap();
		// The page height leaves room for 3.5 lines: three are accepted and the fourth is refused.
		PageDescriptor page = new PageDescriptor(72, 72, height * 3.5f);

		assertTrue(page.add(line));
		assertTrue(page.add(line.newInstance()));
		assertTrue(page.add(line.newInstance()));
		assertFalse(page.add(line.newInstance()));
		assertEquals(3, page.getLineCount());
		assertFalse(page.isBiggerThanAvailableHeight(line));

		// At half a line's height the line is too tall, yet an empty page still takes it, and only
		// that one.
		PageDescriptor low = new PageDescriptor(72, 72, height / 2);
		assertTrue(low.isBiggerThanAvailableHeight(line));
		assertTrue(low.add(line), "an empty page takes its first line whatever its height");
		assertFalse(low.add(line.newInstance()));
	}
}
