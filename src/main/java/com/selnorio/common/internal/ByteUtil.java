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

	/** A Paper by value: size and imageable area. */
	private static class PaperValue implements Serializable {
		final double[] area;

		PaperValue(Paper paper) {
			area = new double[] { paper.getWidth(), paper.getHeight(), paper.getImageableX(), paper.getImageableY(),
					paper.getImageableWidth(), paper.getImageableHeight() };
		}

		Paper toPaper() {
			return toPaper(area);
		}

		static Paper toPaper(double[] area) {
			Paper paper = new Paper();
			paper.setSize(area[0], area[1]);
			paper.setImageableArea(area[2], area[3], area[4], area[5]);
			return paper;
		}
	}

	/**
	 * A PageFormat by value. Its paper is a field of its own kind, not a PaperValue, which the
	 * input stream would turn back into a Paper before this could hold it.
	 */
	private static class PageFormatValue implements Serializable {
		final double[] paper;
		final int orientation;

		PageFormatValue(PageFormat pageFormat) {
			paper = new PaperValue(pageFormat.getPaper()).area;
			orientation = pageFormat.getOrientation();
		}

		PageFormat toPageFormat() {
			PageFormat pageFormat = new PageFormat();
			pageFormat.setPaper(PaperValue.toPaper(paper));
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
