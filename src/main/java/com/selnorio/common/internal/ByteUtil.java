package com.selnorio.common.internal;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Turns objects into bytes and back by Java serialization. PageFormat and Paper are not
 * Serializable, so these streams carry them across by value.
 */
public class ByteUtil {

	public static byte[] getByteFromObject(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new PageFormatOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (IOException ex) {
			throw new RuntimeException("Cannot serialize " + object, ex);
		}
	}

	/**
	 * Null bytes give null.
	 */
	public static Object getObjectFromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			ObjectInputStream in = new PageFormatInputStream(new ByteArrayInputStream(bytes));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (IOException | ClassNotFoundException ex) {
			throw new RuntimeException("Cannot deserialize", ex);
		}
	}

	/** A Paper by value. */
	private static class PaperValue implements Serializable {
		double width, height, x, y, imageableWidth, imageableHeight;

		PaperValue(Paper paper) {
			width = paper.getWidth();
			height = paper.getHeight();
			x = paper.getImageableX();
			y = paper.getImageableY();
			imageableWidth = paper.getImageableWidth();
			imageableHeight = paper.getImageableHeight();
		}

		Paper toPaper() {
			Paper paper = new Paper();
			paper.setSize(width, height);
			paper.setImageableArea(x, y, imageableWidth, imageableHeight);
			return paper;
		}
	}

	/** A PageFormat by value. */
	private static class PageFormatValue implements Serializable {
		PaperValue paper;
		int orientation;

		PageFormatValue(PageFormat pageFormat) {
			paper = new PaperValue(pageFormat.getPaper());
			orientation = pageFormat.getOrientation();
		}

		PageFormat toPageFormat() {
			PageFormat pageFormat = new PageFormat();
			pageFormat.setPaper(paper.toPaper());
			pageFormat.setOrientation(orientation);
			return pageFormat;
		}
	}

	private static class PageFormatOutputStream extends ObjectOutputStream {
		PageFormatOutputStream(OutputStream out) throws IOException {
			super(out);
			enableReplaceObject(true);
		}

		protected Object replaceObject(Object obj) {
			if (obj instanceof PageFormat) {
				return new PageFormatValue((PageFormat) obj);
			}
			if (obj instanceof Paper) {
				return new PaperValue((Paper) obj);
			}
			return obj;
		}
	}

	private static class PageFormatInputStream extends ObjectInputStream {
		PageFormatInputStream(InputStream in) throws IOException {
			super(in);
			enableResolveObject(true);
		}

		protected Object resolveObject(Object obj) {
			if (obj instanceof PageFormatValue) {
				return ((PageFormatValue) obj).toPageFormat();
			}
			if (obj instanceof PaperValue) {
				return ((PaperValue) obj).toPaper();
			}
			return obj;
		}
	}
}
