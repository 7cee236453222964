package com.selnorio.common.report;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * An object a caller draws itself; printed one to a page, scaled and centred.
 */
public interface PrintableObject {

	Rectangle2D.Double getBounds();

	void draw(Graphics2D g);
}
