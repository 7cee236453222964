/*
 * Checks two AtCommonUtil helpers: how print copies are laid into a Book, and how a PageFormat is
 * built from a media size, margins and an orientation. Pages are told apart by their Printable
 * instance, so order spells out the page sequence as a string.
 */
package com.selnorio.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import javax.print.attribute.standard.MediaSizeName;

import org.junit.jupiter.api.Test;

class AtCommonUtilTest {

	/**
	 * Writes '1' for each page whose Printable is the same instance as first and '2' for any
	 * other. The two lambdas are separate objects, so identity tells them apart.
	 */
	private static String order(Book book, Printable first) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < book.getNumberOfPages(); i++) {
			s.append(book.getPrintable(i) == first ? '1' : '2');
		}
		return s.toString();
	}

	@Test
	void collatedCopiesRepeatTheBookAndUncollatedCopiesRepeatEachPage() {
		Printable one = (g, pf, i) -> Printable.PAGE_EXISTS;
		Printable two = (g, pf, i) -> Printable.PAGE_EXISTS;
		Book book = new Book();
		book.append(one, new PageFormat());
		book.append(two, new PageFormat());

		// Two pages and three copies: collated repeats the whole book three times, while
		// uncollated repeats each page three times before moving on.
		assertEquals("121212", order(AtCommonUtil.createCollatedCopiesForPrint(book, true, 3), one));
		assertEquals("111222", order(AtCommonUtil.createCollatedCopiesForPrint(book, false, 3), one));
	}

	@Test
	void selectedPageFormatPutsTheMarginsOnThePaperOfTheMediaThenTurnsIt() {
		PageFormat pf = AtCommonUtil.getSelectedPageFormat(MediaSizeName.NA_LEGAL, 36, 18, 72, 54,
				PageFormat.LANDSCAPE);

		// Legal paper is 612 by 1008 points, and the margins 36, 18, 72 and 54 land as left,
		// right, top and bottom; for example, the imageable width is 612 - 36 - 18 = 558.
		// Landscape gives the format a width of 1008 while the paper's own width stays 612.
		Paper paper = pf.getPaper();
		assertEquals(612, paper.getWidth(), 0.01);
		assertEquals(1008, paper.getHeight(), 0.01);
		assertEquals(36, paper.getImageableX(), 0.01);
		assertEquals(72, paper.getImageableY(), 0.01);
		assertEquals(612 - 36 - 18, paper.getImageableWidth(), 0.01);
		assertEquals(1008 - 72 - 54, paper.getImageableHeight(), 0.01);
		assertEquals(PageFormat.LANDSCAPE, pf.getOrientation());
		assertEquals(1008, pf.getWidth(), 0.01);
	}
}
