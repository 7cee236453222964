/*
 * A Drawable holding the InputStreamReader it is given in a protected field; initialize and draw
 * do nothing.
 */
package com.selnorio.jreport.marker.element;

import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStreamReader;

public class ReaderElement implements Drawable {
  protected InputStreamReader reader;
  
  public ReaderElement(InputStreamReader reader) {
    this.reader = reader;
  }
  
  public void initialize() throws IOException{};
  public void draw(Graphics g){};

}
