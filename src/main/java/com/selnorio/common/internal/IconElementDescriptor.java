/*
 * Holds an image element whose height scales with its box when fit to width: a 200 by 100 image in
 * a 400-wide box is 200 high. Serialization writes the fields without the image, then its width,
 * height and ARGB pixels, and reading rebuilds a BufferedImage from them in that same order.
 */
package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;

/**
 * An image, drawn at its own size or, when fit to width, scaled to the width of its box. The
 * image travels through serialization as its pixels.
 */
public class IconElementDescriptor extends ElementDescriptor {

	private boolean fitToWidth;

	public IconElementDescriptor(Image image, int type, Font font, FontMetrics fontMetrics, AttributeSet attributeSet,
			boolean fitToWidth) {
		// Wrapping in ImageIcon waits for the image to load, so getWidth(null) and getHeight(null)
		// give real sizes, not -1.
		super(new ImageIcon(image).getImage(), type, font, fontMetrics, attributeSet);
		this.fitToWidth = fitToWidth;
	}

	public boolean isFitToWidth() {
		return fitToWidth;
	}

	private Image image() {
		return (Image) value;
	}

	public float getWidth() {
		return image().getWidth(null);
	}

	public float getHeight(float boxWidth) {
		float h = image().getHeight(null);
		// A zero width keeps the natural height and avoids dividing by zero.
		return fitToWidth && getWidth() > 0 ? h * boxWidth / getWidth() : h;
	}

	public void draw(Graphics2D g, float x, float y, float boxWidth, float boxHeight) {
		super.draw(g, x, y, boxWidth, boxHeight);
		float w = fitToWidth ? boxWidth : getWidth();
		float h = getHeight(boxWidth);
		g.drawImage(image(), Math.round(alignedX(x, boxWidth, w)), Math.round(y + boxHeight - h), Math.round(w),
				Math.round(h), null);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		Image image = image();
		// The image is cleared while the default fields are written, as an Image need not be
		// Serializable, then put back so this object still draws.
		value = null;
		out.defaultWriteObject();
		value = image;
		int w = image.getWidth(null), h = image.getHeight(null);
		BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		out.writeInt(w);
		out.writeInt(h);
		out.writeObject(copy.getRGB(0, 0, w, h, null, 0, w));
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		int w = in.readInt(), h = in.readInt();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, w, h, (int[]) in.readObject(), 0, w);
		value = image;
	}
}
