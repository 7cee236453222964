/*
 * Draws one printable object on a report page, then draws the header, footer and page number over
 * it. If only the rotated size fits the printer's imageable area, the object turns landscape. If
 * neither orientation fits, it is scaled down with its aspect ratio kept, and it is centred in the
 * area. print stores the page index and the format it is handed, calls draw, and clears the index.
 * The fit and placement come from the superclass format. The format passed to drawObject only has
 * its orientation set to match.
 */
package com.selnorio.jreport;

import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.report.PrintableObject;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.RepaintManager;

public class PrintableObjectPage extends AbstractReportPage {
	
	/**
	 * Shared, not copied, with every page made by newInstance, so all copies draw the same object.
	 */
	protected PrintableObject printableObject;
	
	//cached data
	private PageFormat pageFormat;

	private PrintableObjectPage(){}
	
	public PrintableObjectPage(PrintableObject printableObject, 
		int pageNumber,
		int pageNumberLocation,
		PageFormat pageFormat,
		PageHeaderFooterListener headerFooterListener,
		double zoom,
		boolean antialiased
	) {
		super(pageNumber, pageNumberLocation, pageFormat, headerFooterListener, zoom, antialiased);
		this.printableObject = printableObject;
		// Until print hands in the printer's page format, draw uses a copy of the page's own.
		this.pageFormat = AtCommonUtil.getClonedPageFormat(pageFormat);
	}	
	
	/**
	 * Copies share the printable object but each gets its own clone of the cached format, since
	 * drawObject changes that format's orientation on every call; copyAttributes then fills the
	 * superclass state.
	 */
	public AbstractPage newInstance(){
		PrintableObjectPage n = new PrintableObjectPage();
		n.printableObject = this.printableObject;
		n.pageFormat = AtCommonUtil.getClonedPageFormat(this.pageFormat);
		super.copyAttributes(n);
		return n;
	}	
	
	/**
	 * Always reports PAGE_EXISTS whatever pageIndex is. printPageIndex holds the index only while
	 * draw runs and is -1 afterwards. The format passed in stays cached for later draw calls, and
	 * drawObject changes its orientation.
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)  {
		this.printPageIndex = pageIndex;
		this.pageFormat = pageFormat;
		draw(g);
		this.printPageIndex = -1;
		return Printable.PAGE_EXISTS;
	}
	
	public void draw(Graphics g) {
		drawObject(g, this.pageFormat, true);
		drawHeaderFooterPageNumber(g);
	}	
	
	protected void drawObject(Graphics g, PageFormat pageFormat, boolean isFitToPage) {
		// A copy, so that the header, footer and page number drawn after it are not transformed.
		Graphics2D g2d = (Graphics2D)g.create();
		try {
			// Both formats go back to portrait first, so a landscape setting left by an earlier
			// call does not swap the imageable size used by the fit test below.
			pageFormat.setOrientation(PageFormat.PORTRAIT);
			PageFormat printerPageFormat = super.getPageFormat();
			printerPageFormat.setOrientation(PageFormat.PORTRAIT);

			//####################################################################
			// initialize 'objectBbox', 'inputPageFormat' and 'isFitToPage'
			//########################################################################
			Rectangle2D.Double objectBbox = printableObject.getBounds();
			// Only the size of the bounds is used for fitting; the bounds' origin is handled by
			// the last translate.
			Rectangle2D.Double objectRect = new Rectangle2D.Double(0, 0, objectBbox.width, objectBbox.height);

			AtDebug.debug("\nPage Index ("+this.printPageIndex+")");
			AtDebug.debug("objectBbox="+objectBbox);
			AtDebug.debug("inputPageFormat=("+pageFormat.getImageableX()+","+pageFormat.getImageableY()+","+pageFormat.getImageableWidth()+","+pageFormat.getImageableHeight()+"), "
			 +"pageWidth="+pageFormat.getWidth()+", pageHeight="+pageFormat.getHeight());
			AtDebug.debug("Argument isFitToPrintableArea="+isFitToPage);
			//########################################################################
			

			//########################################################################
			// determine orientation and scales
			//########################################################################
			double objectWidth = objectRect.width;
			double objectHeight = objectRect.height;
			boolean isLandscape = false;
			boolean useScale = false;
			// pf is the same object as printerPageFormat, so any orientation set below stays on
			// the superclass format after this call.
			PageFormat pf = printerPageFormat;
			
			Rectangle2D.Double imageBounds = 
				new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(),
				pf.getImageableWidth(), pf.getImageableHeight());
					
			// Both tests compare only sizes, since each candidate rectangle sits at the imageable
			// origin. Example with a 468x648 area: a 600x400 object fails upright but fits as
			// 400x600, so it turns landscape unscaled. An 800x900 object fits neither way, so it
			// is scaled and stays portrait.
			if (!imageBounds.contains(new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(),
				objectWidth, objectHeight))){
					if (imageBounds.contains(new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(),
				objectHeight, objectWidth))){ //landscape fits
						isLandscape = true;
				} else {
					useScale = true;
					// When scaling, the longer side decides: wider objects go landscape, square or
					// taller ones stay portrait.
					if (objectWidth > objectHeight){
						isLandscape = true;
					} else {
						isLandscape = false;
					}
				}
			}			
			// In landscape, PageFormat reports the imageable width and height swapped, so the
			// scale and centring below use the rotated area.
			if (isLandscape) {
				pageFormat.setOrientation(PageFormat.LANDSCAPE);
				pf.setOrientation(PageFormat.LANDSCAPE);
			}
			AtDebug.debug("isLandscape="+isLandscape+", useScale="+useScale);
			
			double widthResizeFactor = 1;
			double heightResizeFactor = 1;
			// Scaling happens only when neither orientation fits, so objects are shrunk but never
			// enlarged; an 800x900 object in 468x648 gives 0.585 and 0.72.
			if (useScale){
				widthResizeFactor = pf.getImageableWidth()/objectWidth;
				heightResizeFactor = pf.getImageableHeight()/objectHeight;
			}
			// The smaller factor fits both sides and keeps the aspect ratio; 0.585 turns 800x900
			// into 468x526.5.
			double scaleToUse = Math.min(widthResizeFactor, heightResizeFactor);
			AtDebug.debug("widthResizeFactor="+widthResizeFactor+", heightResizeFactor="+heightResizeFactor);
			AtDebug.debug("scaleToUse="+scaleToUse+" ("+(Math.round(scaleToUse*100))+"%)");
			
			double scaledObjectWidth = objectWidth*scaleToUse;
			double scaledObjectHeight = objectHeight*scaleToUse;		
			AtDebug.debug("scaledObjectWidth="+scaledObjectWidth+", scaledObjectHeight="+scaledObjectHeight);			
			//########################################################################
					

			//########################################################################
			// determine the mediaImage start point
			//########################################################################
			double dx = 0;
			double dy = 0;					
			// Leftover space per axis, half of which centres the object; for 468x526.5 in 468x648,
			// dx is 0 and dy is 121.5.
			dx = pf.getImageableWidth() - scaledObjectWidth;
			dy = pf.getImageableHeight() - scaledObjectHeight;

			AtDebug.debug("dw="+dx+", dh="+dy);
			
			Point2D.Double mediaImageStartPoint = new Point2D.Double(0, 0);			
			mediaImageStartPoint.x = pf.getImageableX();
			mediaImageStartPoint.y = pf.getImageableY();
			// A half-gap is added only when positive, so the start never lies left of or above the
			// imageable origin; in the example y gains 60.75 while x stays.
			if (mediaImageStartPoint.x + dx/2 > pf.getImageableX()){
				 mediaImageStartPoint.x += dx/2;
			 }
			 if (mediaImageStartPoint.y + dy/2 > pf.getImageableY()){
					 mediaImageStartPoint.y += dy/2;
			 }
			AtDebug.debug("mediaImageStartPoint="+mediaImageStartPoint);
			//########################################################################
			
			
			//###########################################
			//determine clipping rect
			//###########################################
			Rectangle2D.Double clipRect = new Rectangle2D.Double(0, 0, //x,y,width,height
				pf.getWidth(), pf.getHeight());
			if (isLandscape) { 
				clipRect = new Rectangle2D.Double(0, 0, //x,y,width,height
					pf.getHeight(), pf.getWidth());
			}
			AtDebug.debug("clipRect="+clipRect);
			AtDebug.debug("printerPageFormat=("+pf.getImageableX()+","+pf.getImageableY()+","+pf.getImageableWidth()+","+pf.getHeight()+") "
				 +"pageWidth="+pf.getWidth()+", pageHeight="+pf.getHeight());
			//########################################################################		
			
			
			//########################################################################
			// start drawing
			//########################################################################
			// The start point is in page units, so it is applied before the scale.
			g2d.translate(mediaImageStartPoint.x, mediaImageStartPoint.y);
			// Translating before scaling keeps the start point in page units, while the scale
			// applies to everything the object draws.
			g2d.scale(scaleToUse, scaleToUse);
			// This moves the object's bbox corner to the start point.
			g2d.translate(-objectBbox.getX(), -objectBbox.getY());
			
			// Swing double buffering is off while the object draws, so components paint straight
			// into the print graphics; the finally turns it back on even if draw throws.
			RepaintManager currentManager = RepaintManager.currentManager(null);
			currentManager.setDoubleBufferingEnabled(false);
			try {
				g2d.setRenderingHints(AtCommonUtil.getRenderingHints());
				printableObject.draw(g2d);
			} finally {
				currentManager.setDoubleBufferingEnabled(true);
			}
					
		} catch (Throwable t){
			AtDebug.debug(t);
		} finally {
			// Releases the copy only; g is left as it was for the header and footer.
			g2d.dispose();
		}

		
	}
	
}
