package com.selnorio.common.utils;

import com.selnorio.common.report.AtPrintUtil;

import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

/**
 * Common helpers for fonts, page formats and printing.
 */
public class AtCommonUtil {

	/**
	 * Width of the text in the font; null text is 0 wide.
	 */
	public static int stringWidth(Font font, String text) {
		if (text == null) {
			return 0;
		}
		return AtPrintUtil.getFontMetrics(font).stringWidth(text);
	}

	public static PageFormat getClonedPageFormat(PageFormat pageFormat) {
		if (pageFormat == null) {
			return null;
		}
		return (PageFormat) pageFormat.clone();
	}

	/**
	 * A page format on paper of the media size, with the margins (in points) applied to the paper
	 * as given, then the orientation set. An unknown media size gives US letter.
	 */
	public static PageFormat getSelectedPageFormat(MediaSizeName mediaSizeName, double left, double right,
			double top, double bottom, int orientation) {
		MediaSize size = mediaSizeName == null ? null : MediaSize.getMediaSizeForName(mediaSizeName);
		if (size == null) {
			size = MediaSize.NA.LETTER;
		}
		double width = size.getX(MediaSize.INCH) * 72;
		double height = size.getY(MediaSize.INCH) * 72;
		Paper paper = new Paper();
		paper.setSize(width, height);
		paper.setImageableArea(left, top, width - left - right, height - top - bottom);
		PageFormat pageFormat = new PageFormat();
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(orientation);
		return pageFormat;
	}

	public static Book createCollatedCopiesForPrint(Book book, boolean collate, int copies) {
		return AtPrintUtil.createCollatedCopiesForPrint(book, collate, copies);
	}

	public static RenderingHints getRenderingHints() {
		RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		return hints;
	}
}
