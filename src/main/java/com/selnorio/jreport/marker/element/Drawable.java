package com.selnorio.jreport.marker.element;

import java.awt.Graphics;
import java.io.IOException;
import java.io.Serializable;

/**
 * An object that can draw itself given the Graphics context.
 */

public interface Drawable extends Serializable {
  /**
   * Only initialize may throw IOException. draw declares no checked exception.
   */
  void initialize() throws IOException;
  void draw(Graphics g);
}
