package com.selnorio.jreport;

import com.selnorio.common.internal.ComponentElementDescriptor;
import com.selnorio.common.internal.ContentLineDescriptor;
import com.selnorio.common.internal.ContentPageDescriptor;
import com.selnorio.common.internal.ElementDescriptor;
import com.selnorio.common.internal.IconElementDescriptor;
import com.selnorio.common.internal.LineDescriptor;
import com.selnorio.common.internal.NewlineElementDescriptor;
import com.selnorio.common.internal.PageBreakDescriptor;
import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.internal.SplittedElement;
import com.selnorio.common.internal.StringElementDescriptor;
import com.selnorio.common.internal.TableInfoHolder;
import com.selnorio.common.internal.TableSplitInfoHolder;
import com.selnorio.common.page.Page;
import com.selnorio.common.page.TablePage;
import com.selnorio.common.report.AtElement;
import com.selnorio.common.report.AtIconElement;
import com.selnorio.common.report.AtLineContent;
import com.selnorio.common.report.AtLineElement;
import com.selnorio.common.report.AtNewlineElement;
import com.selnorio.common.report.AtPageContent;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.report.AtShapeElement;
import com.selnorio.common.report.AtStringElement;
import com.selnorio.common.report.printer.AbstractPrinter;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.jreport.license.LicensedReportPrinter;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.table.JTableHeader;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

public class JavaReportPrinter extends LicensedReportPrinter implements Serializable {

	/**
	 * workElements is rebuilt by each buildPages from modelElements. modelElements holds whatever
	 * vector the model returned.
	 */
	private Vector workElements, modelElements;
	private final Vector lineDescriptors = new Vector();
	private final Vector pageDescriptors = new Vector();
	private boolean iconZoomable = true;
	private ContentBuilder builder = new ContentBuilder();
	private JavaReportPrinter self = this;

	protected void copyAttributes(AbstractPrinter printer) {
		super.copyAttributes(printer);
		// The descriptor lists are copied into the target's own vectors, but the element vectors
		// are shared. close or reset on either printer therefore clears them for both.
		if (printer instanceof JavaReportPrinter) {
			JavaReportPrinter rp = (JavaReportPrinter) printer;
			rp.workElements = workElements;
			rp.modelElements = modelElements;
			rp.lineDescriptors.clear();
			rp.lineDescriptors.addAll(lineDescriptors);
			rp.pageDescriptors.clear();
			rp.pageDescriptors.addAll(pageDescriptors);
			rp.iconZoomable = iconZoomable;
		}
	}


	public void close(){
		super.close();
		if (workElements != null){
			workElements.clear();
		}
		if (modelElements != null){
			modelElements.clear();
		}
		lineDescriptors.clear();
		pageDescriptors.clear();
	}


	public boolean isIconZoomable() {
		return iconZoomable;
	}



	public void setIconZoomable(boolean iconZoomable) {
		this.iconZoomable = iconZoomable;
	}


	/**
	 * Prints the report model.
	 * @param objectToPrint model of the report to print
	 */
	public void print(JavaReportModel objectToPrint) {
		print(objectToPrint,0);
	}
	/**
	 * Prints the report model using the specified page number location.
	 * @param objectToPrint model of the report to print
	 * @param pageNumberLocation the page number location
	 */
	public void print(JavaReportModel objectToPrint,int pageNumberLocation) {
		print(objectToPrint,pageNumberLocation,false);
	}

	/**
	 * Prints the report model using the specified page number location.
	 * @param objectToPrint model of the report to print
	 * @param pageNumberLocation the page number location
	 * @param showPrintDialog whether to show the system print dialog
	 */
	public void print(JavaReportModel objectToPrint,int pageNumberLocation,boolean showPrintDialog) {
		print(objectToPrint,pageNumberLocation,showPrintDialog,new HashPrintRequestAttributeSet());
	}
	/**
	 * Prints the report model using the specified page number location with the given set of print attributes.
	 * @param objectToPrint model of the report to print
	 * @param pageNumberLocation the page number location
	 * @param showPrintDialog whether to show the system print dialog
	 * @param attibs the set of print attributes
	 */
	public void print(JavaReportModel objectToPrint,int pageNumberLocation,boolean showPrintDialog,PrintRequestAttributeSet attibs) {
		//default PageFormat is used
		print(objectToPrint,pageNumberLocation,showPrintDialog,false,null,attibs);
	}
	/**
	 * Prints the report model using the specified page number location with the given set of print attributes.
	 * @param objectToPrint model of the report to print
	 * @param pageNumberLocation the page number location
	 * @param showPrintDialog whether to show the system print dialog
	 * @param singleCopy whether to use single copy printing
	 * @param pageFormat the pageFormat of the page to use for printing
	 * @param attibs the set of print attributes
	 */
	public void print(
			JavaReportModel objectToPrint,
			int pageNumberLocation,
			boolean showPrintDialog,
			boolean singleCopy,
			PageFormat pageFormat,
			PrintRequestAttributeSet attibs){
		this.objectToPrint = objectToPrint;
		// reset runs before the new elements are taken. It clears the vector kept from the
		// previous call and both descriptor lists.
		builder.pager.reset();
		modelElements = objectToPrint.getElements();
		builder.pager.printPages(pageNumberLocation,showPrintDialog,singleCopy,pageFormat,attibs);
	}




	public Pageable getPageable(Object objectToPrint) {
		return getPageable(objectToPrint,4);
	}

	public Pageable getPageable(Object objectToPrint,int pageNumberLocation) {
		this.objectToPrint = objectToPrint;
		// objectToPrint must be a JavaReportModel; any other type throws ClassCastException here.
		JavaReportModel jrm = (JavaReportModel)objectToPrint;
		builder.pager.reset();
		modelElements = jrm.getElements();
		setPageNumberLocation(pageNumberLocation);
		// The book is set first because createPages(1) appends pages to it.
		setBook(new Book());
		//the pages are appended to the book
		setPreviewPages(createPages(1));
		return getBook();
	}

	/**
	 * Displays the report in a preview window.
	 * @param objectToPrint model of the report to print
 	 * @param owner the owner of the preview window
	 */
	public void preview(JavaReportModel objectToPrint, Component owner) {
		preview(objectToPrint,0,owner);
	}
	/**
	 * Displays the report in a preview window with the specified page number location.
	 * @param objectToPrint model of the report to print
	 * @param pageNumberLocation the page number location
 	 * @param owner the owner of the preview window
	 */
	public void preview(JavaReportModel objectToPrint, int pageNumberLocation, Component owner) {
		preview(objectToPrint, pageNumberLocation,null,owner);
	}
	/**
	 * Displays the report in a preview window with the specified page number location using the specified page format.
	 * @param objectToPrint model of the report to print
	 * @param pageNumberLocation the page number location
	 * @param pageFormat the pageFormat of the page to use for printing
 	 * @param owner the owner of the preview window
	 */
	public void preview(JavaReportModel objectToPrint,int pageNumberLocation,PageFormat pageFormat,Component owner){
		preview(objectToPrint,pageNumberLocation,pageFormat,false,owner);
	}
	/**
	 * Displays the report in a preview window with the specified page number location using the specified page format.
	 * @param objectToPrint model of the report to print
	 * @param pageNumberLocation the page number location
	 * @param pageFormat the pageFormat of the page to use for printing
 	 * @param owner the owner of the preview window
 	 * @param showPrintDialog whether to show the system print dialog
	 */
	public void preview(JavaReportModel objectToPrint,int pageNumberLocation,PageFormat pageFormat,boolean showPrintDialog,Component owner){
		preview(objectToPrint,pageNumberLocation,pageFormat,null,showPrintDialog,owner);
	}
	/**
	 * Displays the report in a preview window with the specified page number location using the specified page format and set of print attributes.
	 * @param objectToPrint model of the report to print
	 * @param pageNumberLocation the page number location
	 * @param pageFormat the pageFormat of the page to use for printing
	 * @param attibs the set of print attributes
 	 * @param owner the owner of the preview window
 	 * @param showPrintDialog whether to show the system print dialog
	 */
	public void preview(JavaReportModel objectToPrint
			, int pageNumberLocation
			, PageFormat pageFormat
			,PrintRequestAttributeSet attibs
			, boolean showPrintDialog
			, Component owner){

		this.objectToPrint = objectToPrint;
		builder.pager.reset();
		modelElements = objectToPrint.getElements();
		builder.pager.showPreview(pageNumberLocation,pageFormat,attibs,showPrintDialog,owner);
	}


	protected Vector createPages(int target){
		return builder.pager.buildPages(target);
	}


	   class ContentBuilder implements Serializable {

		   PageBuilder pager = new PageBuilder();

		   //converting to a ContentLineDescriptor
		   ContentLineDescriptor toContentLine(AtLineContent alc,PageFormat pageFormat){
			   ElementDescriptor desc = null;
			   if (alc.getValue() instanceof AtStringElement){
				   AtStringElement as = (AtStringElement)alc.getValue();
				   StringElementDescriptor elm = new StringElementDescriptor(as.getText(),
						   1,as.getFont(),AtStringElement.getFontMetrics(as.getFont()),as.getAttributeSet());
				   elm.addStyle("Font",as.getFont());
				   elm.addStyle("ForegroundColor",as.getForeground());
				   elm.addStyle("BackgroundColor",as.getBackground());
				   // Underline and strike-through styles are added only when set, so their absence
				   // means off.
				   if (as.isUnderlined()){
					   elm.addStyle("Underline",new Boolean(as.isUnderlined()));
				   }
				   if (as.isStrikeThrough()){
					   elm.addStyle("StrikeThrough",new Boolean(as.isStrikeThrough()));
					   elm.addStyle("StrikeThroughColor",as.getStrikeThroughColor());
				   }
				   desc = elm;
			   } else if (alc.getValue() instanceof AtIconElement){
				   AtIconElement ai = (AtIconElement)alc.getValue();
				   IconElementDescriptor elm = new IconElementDescriptor(ai.getImage(),2,
						   AtElement.DEFAULT_FONT,
						   AtElement.getFontMetrics(AtElement.DEFAULT_FONT),new SimpleAttributeSet(),ai.isImageFitToWidth());
				   desc = elm;
			   } else if (alc.getValue() instanceof AtNewlineElement){
				   NewlineElementDescriptor elm = new NewlineElementDescriptor("\n",1,
						   AtElement.DEFAULT_FONT,AtElement.getFontMetrics(AtElement.DEFAULT_FONT),
						   new SimpleAttributeSet());
				   elm.addStyle("Font",elm.getFont());
				   desc = elm;
			   }else if (alc.getValue() instanceof AtLineElement){
				   desc = new AtShapeElement(alc.getValue());
			   }
			   //all these descriptors can be added directly
			   ContentLineDescriptor lineDesc = new ContentLineDescriptor(pageFormat);
			   // The value must be one of the four types handled above. Otherwise desc is still
			   // null and this line throws NullPointerException.
			   desc.setHorizontalAlignment(alc.getValue().getAlignment());
			   lineDesc.addElementWithoutCheck(desc);
			   return lineDesc;
		   }


		   class PageBuilder implements Serializable {

			   int pageCounter = 1;

			   void reset(){
				   // modelElements holds the very vector that getElements returned, so this clears
				   // that vector, not a copy.
				   if (modelElements != null){
					   modelElements.clear();
				   }
				   modelElements = null;
				   lineDescriptors.clear();
				   pageDescriptors.clear();
			   }

			   void printPages(int pageNumberLocation,boolean showPrintDialog,boolean singleCopy,PageFormat pageFormat,PrintRequestAttributeSet attibs){
				   if (pageFormat != null){
					   //then this is the one we want to use
					   setPageFormat(pageFormat);
				   }
				   if (getPageFormat() == null){
					   //use a default format
					   setPageFormat(new PageFormat());
				   }
				   setPageNumberLocation(pageNumberLocation);

				   //do print to book DIRECT printing
				   //show the print dialog if needed
				   boolean print = showPrintSetup(attibs,pageFormat,showPrintDialog,singleCopy);
				   // When print setup returns false, nothing is built or printed.
				   if (!print){
					   return;
				   }
				   // The book must be set before buildPages, since createPagesFromLines appends
				   // to getBook() for target 1.
				   Book printBook = new Book();
				   setBook(printBook);
				   PrinterJob job = getPrinterJob();
				   Vector pageDescriptions = buildPages(1);
				   setPreviewPages(pageDescriptions);
				   job.setPageable(AtPrintUtil.createCollatedCopiesForPrint(printBook, isCollate(), getCopies()));
				   //print the pages
				   try{
					   AtDebug.debug("Printing..." + "pages in book: " + printBook.getNumberOfPages());
					   job.print();
				   }catch(Exception exe){
					   AtDebug.debug(exe);
					   setError(exe);
				   }
			   }

			   void showPreview(int pageNumberLocation,PageFormat pageFormat,PrintRequestAttributeSet attibs,boolean showPrintDialog,Component owner){
				   AtDebug.debug("preview()");
				   setOwner(owner);
				   if (pageFormat != null){
					   setPageFormat(pageFormat);
				   }
				   //default PageFormat is used if not set
				   if (getPageFormat() == null){
					   setPageFormat(new PageFormat());
				   }
				   setPageNumberLocation(pageNumberLocation);
				   // If print setup is cancelled, no pages are built and no window is shown.
				   boolean print  = showPrintSetup(attibs,pageFormat,false,showPrintDialog,false);
				   if (!print){
					   return;
				   }
				   Vector previewPages = buildPages(2);
				   setPreviewPages(previewPages);
				   AtDebug.debug("AFTER createPages()..previewPages.size=" + previewPages.size());
				   createPreviewWindow(owner);
				   // The window is sized and centred before setVisible, so it first appears in
				   // place.
				   previewWindow.setSize(getPreviewPaneSize());
				   AtComponentUtil.centerOnScreen(previewWindow);
				   previewWindow.setVisible(true);
			   }



			   Vector buildPages(int target){
				   // Vector.clone is shallow. createLines can insert split parts into this working
				   // list without changing the model's list, but the descriptors are the same
				   // objects, and zoomElements sets fonts on string descriptors in place.
				   workElements = (Vector)modelElements.clone();
				   //set the ImageElements for zooming
				   //TableElements will be processed at a later stage
				   zoomElements();
				   //convert workElements to lineElements
				   AtDebug.debug("^^^^^^^Going to contruct LineElements");
				   createLines();
				   AtDebug.debug("^^^^^^After createLineElements()...elms=" + lineDescriptors.size());
				   // This local Vector shadows the field of the same name. It collects the Page
				   // objects returned to the caller, while createPagesFromLines refills the field
				   // with the PageDescriptors.
				   Vector pageDescriptors = new Vector();
				   createPagesFromLines(pageDescriptors,target);
				   AtDebug.debug("^^^^^After createPageElements()...elms=" + JavaReportPrinter.this.pageDescriptors.size());
				   if (target == 2){
					   AtDebug.debug("preview pages size: " + pageDescriptors.size());
				   }
				   // Header and footer notification runs once the whole page list exists.
				   AtPrintUtil.notifyForHeaderAndFooter(pageDescriptors);
				   return pageDescriptors;
			   }



			   //splitting the table into smaller chunks
			   TableSplitInfoHolder splitTable(TableInfoHolder tableInfo){
				   JavaTablePrinter tablePrinter = new JavaTablePrinter();
				   tablePrinter.setZoomPercent(getZoomPercent());
				   tablePrinter.setFitToPageWidth(tableInfo.isFitToPageWidth());
				   tablePrinter.setFitSmallerTableToPageWidth(tableInfo.isFitSmallerTableToPageWidth());
				   tablePrinter.setDrawCellBorder(tableInfo.isDrawCellBorder());
				   tablePrinter.setRepeatHeader(tableInfo.isRepeatHeader());
				   tablePrinter.setHeaderBold(tableInfo.isHeaderBold());
				   tablePrinter.setPageFormat(getPageFormat());
				   tablePrinter.setTable(tableInfo.getTable());
				   tablePrinter.setPageNumberLocation(4);
				   tablePrinter.setUseCellRenderer(tableInfo.isUseCellRenderer());
				   // The table printer's Pageable is used here only as a source of laid-out lines;
				   // its pages are never appended to the book.
				   Pageable pageableTable = tablePrinter.getPageable(tableInfo.getTable(),4);
				   //each page is a LineElement array
				   int vertSplits = tablePrinter.getVerticalSplitCount();
				   //when filling lineElements
				   //[0] comes from the first split group
				   int chopCount = vertSplits;
				   // Table pages come row group first: page i*chopCount + k is row group i, column
				   // split k. With 3 vertical splits and 6 pages, rowCount is 2 and page 4 is row
				   // group 1, split 1. vertSplits must be at least 1.
				   int rowCount = pageableTable.getNumberOfPages()/vertSplits;
				   TableSplitInfoHolder tbSplitInfo = new TableSplitInfoHolder();
				   tbSplitInfo.columnCount = chopCount;
				   tbSplitInfo.table = tableInfo.getTable();
				   tbSplitInfo.isRepeatHeader = tableInfo.isRepeatHeader();
				   //initialize the vector for holding the rowlineelements for each column
				   for (int i=0;i<chopCount;i++){
					   tbSplitInfo.rowLineElements.add(new Vector());
				   }
				   for (int i=0;i<rowCount;i++){
					   for (int k=0;k<chopCount;k++){
						   Vector rowLineElements = (Vector)tbSplitInfo.rowLineElements.get(k);
						   TablePage printable = (TablePage)pageableTable.getPrintable(i*chopCount + k);
						   LineDescriptor[] les = printable.getLineElements();
						   //skip (do not add) the first line for it is a header
						   if (i == 0){
							   if (les != null){
								   tbSplitInfo.headerLineElements.add(les[0]);
							   }
						   }
						   // Line 0 of each page is the header, which is already stored above, so
						   // it is skipped. Without repeated headers only the first row group's
						   // pages carry one, so later groups copy from line 0.
						   int j=1;
						   if (!tableInfo.isRepeatHeader()){
							   if (i > 0){
								   j=0;
							   }
						   }
						   while (les != null && j<les.length){
							   rowLineElements.add(les[j++]);
						   }
					   }
				   }
				   return tbSplitInfo;
			   }


			   void addLines(LineDescriptor[] lines,Vector lineElements){
				   for (int i=0;lines != null && (i<lines.length);i++){
					   lineElements.add(lines[i]);
				   }
			   }

			   //resize all Image as necessary
			   void zoomElements(){
				   //get the zoom percent and zoom accordingly
				   Vector zoomedElements = new Vector();
				   for (int i=0;i<workElements.size();i++){
					   Object element = workElements.get(i);
					   if (element instanceof ElementDescriptor){
						   ElementDescriptor descriptor = (ElementDescriptor)element;
						   //TODO: check for other type of ElementDescriptors here
						   if (descriptor instanceof IconElementDescriptor){
							   ElementDescriptor iconDesc = fitIcon((IconElementDescriptor)descriptor);
							   // A null from fitIcon or componentToIcon leaves the element out of
							   // the working list entirely.
							   if (iconDesc != null){
								   zoomedElements.add(iconDesc);
							   }
						   }else if (descriptor instanceof ComponentElementDescriptor){
							   ElementDescriptor compIconDesc = componentToIcon((ComponentElementDescriptor)descriptor);
							   if (compIconDesc != null){
								   zoomedElements.add(compIconDesc);
							   }
						   }else if (descriptor instanceof StringElementDescriptor){
							   StringElementDescriptor sDesc = (StringElementDescriptor)descriptor;
							   // String descriptors are changed in place: the zoomed font and its
							   // metrics replace the old ones on the same object.
							   Font f = AtPrintUtil.getFont(sDesc.getFont(),getZoom());
							   sDesc.setFontMetrics(AtElement.getFontMetrics(f));
							   sDesc.addStyle("Font",f);
							   zoomedElements.add(sDesc);
						   }else{
							   zoomedElements.add(descriptor);
						   }
					   }else{
						   // Line and page content is zoomed only when the zoom differs from 1.0.
						   // A null zoomed copy keeps the original element.
						   if (getZoom() != 1.0){
							   if (element instanceof AtLineContent){
								   AtLineContent lineContent = ((AtLineContent)element).getZoomedContent(getZoom());
								   if (lineContent != null){
									   zoomedElements.add(lineContent);
								   }else{
									   // just add
									   zoomedElements.add(element);
								   }
							   }else if (element instanceof AtPageContent){
								   AtPageContent pageContent = ((AtPageContent)element).getZoomedContent(getZoom());
								   if (pageContent != null){
									   zoomedElements.add(pageContent);
								   }else{
									   zoomedElements.add(element);
								   }
							   }else{
								   // just add
								   zoomedElements.add(element);
							   }
						   }else{
							   // just add
							   zoomedElements.add(element);
						   }
					   }
				   }
				   workElements.clear();
				   workElements = zoomedElements;
			   }

			   ElementDescriptor componentToIcon(ComponentElementDescriptor desc){
				   ElementDescriptor iconDesc = null;
				   Component comp = (Component)desc.getValue();
				   //table headers are not converted
				   if (comp instanceof JTableHeader){
					   return null;
				   }
				   PageFormat pageFormat = getPageFormat();
				   int compWidth = comp.getWidth();
				   int compHeight = comp.getHeight();
				   // A component larger than the imageable area is drawn onto a white image
				   // exactly the imageable width and the component's own height. Wider parts are
				   // clipped, and the height is not reduced.
				   if (compWidth > pageFormat.getImageableWidth()
						   || compHeight > pageFormat.getImageableHeight()){
					   //TODO: TEST FIT TO HEIGHT
					   //needs resizing
					   //create the image
					   Image img =  comp.createImage(compWidth,compHeight);
					   // Component.createImage returns null when the component is not displayable,
					   // and the element is then dropped.
					   if (img == null){
						   return null;
					   }else{
						   comp.paintAll(img.getGraphics());
						   //TODO: set fitToWidth for IconElementDesc
						   //create a new image with bgcolor white
						   BufferedImage bImg = new BufferedImage((int)pageFormat.getImageableWidth(),compHeight,BufferedImage.TYPE_INT_RGB);
						   Graphics g = bImg.getGraphics();
						   g.setColor(SystemColor.white);
						   //fill with the bg color
						   g.fillRect(0,0,bImg.getWidth(),bImg.getHeight());
						   //draw the image
						   g.drawImage(img,0,0,null);
						   iconDesc = new IconElementDescriptor(bImg,2,
								   desc.getFont(),desc.getFontMetrics(),desc.getAttributeSet(),false);
					   }
				   }else{
					   //create the image
					   Image img =  comp.createImage(compWidth,compHeight);
					   if (img == null){
						   AtDebug.debug("getComponentElement()..tried to create an conversion out of it...got null... return null");
						   return null;
					   }else{
						   comp.paintAll(img.getGraphics());
						   //use the component image as it is
						   //TODO: set fitToWidth for IconElementDesc
						   AtDebug.debug("created an IconElementDescriptor()...for comp=" + comp);
						   IconElementDescriptor iconElm = new IconElementDescriptor(img,2,
								   desc.getFont(),desc.getFontMetrics(),desc.getAttributeSet(),false);
						   iconDesc = iconElm;
					   }
				   }
				   return iconDesc;
			   }

			   ElementDescriptor fitIcon(IconElementDescriptor iconDesc){
				   ElementDescriptor iconElm = iconDesc;
				   Image img = (Image)iconDesc.getValue();
				   AtDebug.debug("[" + img.getClass().getName() + "]");
				   //check to see if we need Scaling
				   int w = img.getWidth(null);
				   int h = img.getHeight(null);
				   PageFormat pageFormat = getPageFormat();
				   if (w > pageFormat.getImageableWidth()
						   || h > pageFormat.getImageableHeight()){
					   //needs scaling
					   AtDebug.debug("returning a resized icon");
					   return resizeImage(img,pageFormat.getImageableWidth(),pageFormat.getImageableHeight(),
							   iconDesc.getFont(),iconDesc.getFontMetrics(),iconDesc.getAttributeSet());
				   }else{
					   //use the passed in Image without scaling
					   //TODO: set fitToWidth for IconElementDesc
					   iconElm = new IconElementDescriptor(img,2,iconDesc.getFont(),
							   iconDesc.getFontMetrics(),iconDesc.getAttributeSet(),false);
				   }
				   return iconElm;
			   }


			   ElementDescriptor resizeImage(Image img,double maxWidth,double maxHeight,Font font,FontMetrics fm,AttributeSet attr){
				   double width = img.getWidth(null);
				   double height = img.getHeight(null);
				   double modWidth = width;
				   if (width > maxWidth){
					   modWidth = maxWidth;
				   }
				   double factorWidth = modWidth/width;
				   double modHeight = height;
				   if (height > maxHeight){
					   modHeight = maxHeight;
				   }
				   double factorHeight = modHeight/height;
				   // Taking the smaller factor keeps the aspect ratio. With a 468 x 648 imageable
				   // area, a 936 x 324 image gives factors 0.5 and 1.0, so it becomes 468 x 162.
				   double resizeFactor = factorWidth;
				   if (factorHeight < resizeFactor){
					   resizeFactor = factorHeight;
				   }
				   double resizedWidth = width * resizeFactor;
				   double resizedHeight = height * resizeFactor;
				   //check for zooming
				   if (getZoom() != 100.0){
					   double moreWidth = resizedWidth * getZoom();
					   double moreHeight = resizedHeight * getZoom();
					   if (moreWidth <= getPageFormat().getImageableWidth() && moreHeight <= getPageFormat().getImageableHeight()){
						   //use the zoomed size
						   resizedWidth = moreWidth;
						   resizedHeight = moreHeight;
					   }else{
						   resizedWidth = width * resizeFactor;
						   resizedHeight = height * resizeFactor;
					   }
				   }
				   AtDebug.debug("got resized icon elm resizeFactor: " + resizeFactor);
				   // Both sides are truncated to int. BufferedImage rejects a zero size, so each
				   // scaled side stays at least 1 pixel.
				   resizedWidth = Math.max(1, resizedWidth);
				   resizedHeight = Math.max(1, resizedHeight);
				   BufferedImage bImg = new BufferedImage((int)resizedWidth,(int)resizedHeight,BufferedImage.TYPE_INT_RGB);
				   Graphics g = bImg.getGraphics();
				   //fill it in with color white, incase the image has transparent areas
				   //TODO: set background color?
				   g.setColor(SystemColor.white);
				   //fill with the bg color
				   g.fillRect(0,0,bImg.getWidth(),bImg.getHeight());
				   //draw it
				   g.drawImage(img,0,0,(int)resizedWidth,(int)resizedHeight,null);
				   IconElementDescriptor iconElm = new IconElementDescriptor(bImg,2,
						   font,fm,attr,false);
				   AtDebug.debug("resize factor=" + resizeFactor + ", resizedW=" + resizedWidth + ", resizedH=" + resizedHeight);
				   return iconElm;
			   }



			   void createLines(){
				   lineDescriptors.clear();
				   LineDescriptor tempLine = null;
				   PageFormat pf = getPageFormat();
				   tempLine = new LineDescriptor(pf);
				   //the last line may/may not have elements with it
				   for (int i=0;i<workElements.size();i++){
					   Object element = workElements.get(i);
					   //check to see what type of element this is
					   //a TableInfoHolder instance
					   if (element instanceof TableInfoHolder){
						   //if previous line exist
						   if (tempLine != null && tempLine.getElementCount() > 0){
							   tempLine.lineFilled = true;
							   lineDescriptors.add(tempLine);
							   tempLine = new LineDescriptor(pf);
						   }
						   //split the table into Chops
						   TableSplitInfoHolder tbSplit = splitTable((TableInfoHolder)element);
						   //add the table info holder directly here
						   lineDescriptors.add(tbSplit);
					   } else if (element instanceof AtLineContent){
						   //if previous line exist
						   if (tempLine != null && tempLine.getElementCount() > 0){
							   tempLine.lineFilled = true;
							   lineDescriptors.add(tempLine);
							   tempLine = new LineDescriptor(pf);
						   }
						   //convert the content element to a ContentLineDescriptor and add it
						   ContentLineDescriptor cdescriptor = ContentBuilder.this.toContentLine((AtLineContent)element,pf);
						   lineDescriptors.add(cdescriptor);
					   } else if (element instanceof AtPageContent || element instanceof PageBreakDescriptor){
						   //if previous line exist
						   if (tempLine != null && tempLine.getElementCount() > 0){
							   tempLine.lineFilled = true;
							   lineDescriptors.add(tempLine);
							   tempLine = new LineDescriptor(pf);
						   }
						   lineDescriptors.add(element);
					   } else {
						   // Any element not handled above must be an ElementDescriptor. A null
						   // entry is skipped.
						   ElementDescriptor sDesc = (ElementDescriptor)element;
						   if (sDesc == null){
							   continue;
						   }
						   if (sDesc instanceof NewlineElementDescriptor){
							   //add the previous tempLine to the lines collection
							   //and start a new one
							   tempLine.lineFilled = true;
							   lineDescriptors.add(tempLine);
							   //create a new line
							   tempLine = new LineDescriptor(pf);
						   }else{
							   SplittedElement se = tempLine.addElement(sDesc);
							   if (se != null){
								   //check to see if the element was splitted
								   if (se.elmType == 1) {
									   if (se.splitted){
										   // A type 1 result means only part of the element
										   // fitted. The fitted part replaces the original at i
										   // and the remainder goes to i+1. The loop rereads
										   // size() on each pass, so that remainder is placed on
										   // the fresh line started below.
										   workElements.setElementAt(se.element1,i);
										   workElements.insertElementAt(se.element2,i+1);
									   }else{
										   // Nothing was split, so the entry at i stays as it is
										   // and element2 is queued at i+1 for the next line.
										   workElements.insertElementAt(se.element2,i+1);
									   }
								   }else if (se.elmType == 2 || se.elmType == 3){
									   // An image or shape that did not fit is queued at i+1 for the next line.
									   workElements.insertElementAt(se.element2,i+1);
								   }
								   lineDescriptors.add(tempLine);
								   tempLine = new LineDescriptor(pf);
							   }
						   }
					   }
				   }
				   //the last tempLine could still have other elms put into it
				   if (tempLine != null && tempLine.getElementCount() > 0){
					   tempLine.lineFilled = true;
					   lineDescriptors.add(tempLine);
				   }
				   //lines are now ready to be paginated
			   }


			   void createPagesFromLines(Vector pagesV,int target){
				   //pages that are filled with ContentPageDescription are handled separately
				   ArrayList pageList = new ArrayList();
				   PageDescriptor tempPage = null;
				   PageFormat pf = getPageFormat();
				   int pageNumberLocation = getPageNumberLocation();
				   // Page numbers restart at 1 on each build. They run on through table pages,
				   // because addTablePages uses the same counter.
				   pageCounter = 1;
				   //a new list is created
				   pageDescriptors.clear();
				   tempPage = new PageDescriptor((float)pf.getImageableX(),(float)pf.getImageableY(),(float)pf.getImageableHeight());
				   for (int i=0;i<lineDescriptors.size();i++){
					   Object obj = lineDescriptors.elementAt(i);
					   // A break closes the page only if it holds lines. A break at the start, or
					   // several breaks in a row, yield no blank pages.
					   if (obj instanceof PageBreakDescriptor){
						   //check for the pageBreak
						   if (tempPage.getLineCount() > 0){
							   tempPage.pageFilled = true;
							   pageDescriptors.add(tempPage);
							   pageList.add(new Page(tempPage,pageCounter++,pageNumberLocation,pf,getHeaderFooterListener(),getZoom(),isAntialiased()));
							   //create another Page
							   tempPage = new PageDescriptor((float)pf.getImageableX(),(float)pf.getImageableY(),(float)pf.getImageableHeight());
						   }
					   }else if (obj instanceof TableSplitInfoHolder){
						   //will use another method for this
						   TableSplitInfoHolder tbSplit = (TableSplitInfoHolder)obj;
						   // addTablePages returns the page that is still open after the last
						   // table line, so the lines that follow can share it.
						   tempPage = addTablePages(pageList,tempPage,tbSplit,pf,pageNumberLocation);
					   }else if (obj instanceof AtPageContent){
						   //the tempPage is finished
						   if (tempPage.getLineCount() > 0){
							   tempPage.pageFilled = true;
							   pageDescriptors.add(tempPage);
							   pageList.add(new Page(tempPage,pageCounter++,pageNumberLocation,pf,getHeaderFooterListener(),getZoom(),isAntialiased()));
						   }
						   //create the single Content Page
						   AtPageContent pContent = (AtPageContent)obj;
						   AtLineContent content = pContent.getLineContent();
						   ContentLineDescriptor cLineDescriptor = ContentBuilder.this.toContentLine(content,pf);
						   ContentPageDescriptor cPage = new ContentPageDescriptor((float)pf.getImageableX(),(float)pf.getImageableY(),
								   (float)pf.getImageableHeight(),
								   cLineDescriptor,pContent.getPageAlignment());
						   cPage.pageFilled = true;
						   pageDescriptors.add(cPage);
						   pageList.add(new Page(cPage,pageCounter++,pageNumberLocation,pf,getHeaderFooterListener(),getZoom(),isAntialiased()));
						   //use another tempPage for regular Pages
						   tempPage = new PageDescriptor((float)pf.getImageableX(),(float)pf.getImageableY(),(float)pf.getImageableHeight());
					   }else{
						   //anything OTHER THAN table elements can be added
						   LineDescriptor lineDesc = (LineDescriptor)obj;
						   //add the tempLine
						   boolean added = tempPage.add(lineDesc);
						   if (!added){
							   //try creating a new page
							   //if it is bigger than the available height
							   //add it as a single line
							   if (tempPage.isBiggerThanAvailableHeight(lineDesc)){
								   // A line taller than the page is placed alone on an empty page
								   // and the page is closed at once; the height bookkeeping is
								   // done by hand because addOnlyElement skips the check.
								   if (tempPage.getLineCount() == 0){
									   //just add this single element
									   tempPage.addOnlyElement(lineDesc);
									   tempPage.usedImageHeight += lineDesc.getMaxHeight();
									   tempPage.usedImageHeight += lineDesc.getLineGap();
									   tempPage.pageFilled = true;
									   pageDescriptors.add(tempPage);
									   pageList.add(new Page(tempPage,pageCounter++,pageNumberLocation,pf,getHeaderFooterListener(),getZoom(),isAntialiased()));
									   tempPage = new PageDescriptor((float)pf.getImageableX(),(float)pf.getImageableY(),(float)pf.getImageableHeight());
								   }else{
									   //create a new page using the line
									   tempPage.pageFilled = true;
									   pageDescriptors.add(tempPage);
									   pageList.add(new Page(tempPage,pageCounter++,pageNumberLocation,pf,getHeaderFooterListener(),getZoom(),isAntialiased()));
									   tempPage = new PageDescriptor((float)pf.getImageableX(),(float)pf.getImageableY(),(float)pf.getImageableHeight());
									   tempPage.add(lineDesc);
								   }
							   }else{
								   //create a new page using the line
								   pageDescriptors.add(tempPage);
								   pageList.add(new Page(tempPage,pageCounter++,pageNumberLocation,pf,getHeaderFooterListener(),getZoom(),isAntialiased()));
								   tempPage = new PageDescriptor((float)pf.getImageableX(),(float)pf.getImageableY(),(float)pf.getImageableHeight());
								   tempPage.add(lineDesc);
							   }
						   }
					   }
				   } //end of loop
				   //the tempPage may be filled,in which case
				   //we don't need to add it
				   if (!tempPage.pageFilled){
					   //an empty page is skipped
					   if (tempPage.getLineCount() > 0){
						   pageDescriptors.add(tempPage);
						   pageList.add(new Page(tempPage,pageCounter++,pageNumberLocation,pf,getHeaderFooterListener(),getZoom(),isAntialiased()));
					   }
				   }
				   //LOOP and add the pages to book
				   if (target == 1){
					   for (int i=0;i<pageList.size();i++){
						   Printable printable = (Printable)pageList.get(i);
						   getBook().append(printable,pf);
					   }
				   }
				   pagesV.addAll(pageList);
			   }

			   PageDescriptor addTablePages(ArrayList pageList,PageDescriptor tempPage,TableSplitInfoHolder tbSplit,PageFormat pageFormat,int pageNumberLocation){
				   LineDescriptor rowLineDescriptor = null;
				   Vector rowLineElements = null;
				   for (int i=0;i<tbSplit.columnCount;i++){
					   //the same header line is added for the subequent rows
					   rowLineDescriptor = (LineDescriptor)tbSplit.headerLineElements.get(i);
					   //obtain the row of line elements for this split
					   //not included the headers
					   rowLineElements = (Vector)tbSplit.rowLineElements.get(i);
					   //each column is treated as a new collection
					   Vector currentColVector = new Vector();
					   //the rowLineDescriptor is the Header LineDescriptor for this split
					   currentColVector.add(rowLineDescriptor.newInstance());
					   currentColVector.addAll(rowLineElements);
					   //append a blank line at the end of each group
					   //as a separator
					   if (i<tbSplit.columnCount-1){
						   //append a blank line
						   LineDescriptor rowSep = new LineDescriptor(pageFormat);
						   rowSep.addElement(new NewlineElementDescriptor("\n",1,AtPrintUtil.getDefaultFont(),AtPrintUtil.getFontMetrics(AtPrintUtil.getDefaultFont()),
								   new SimpleAttributeSet()));
						   currentColVector.add(rowSep);
					   }
					   // A page opened for a line of this group starts with the header, unless that
					   // line is the header itself (j == 0).
					   //now go through each element,adding it to the target Page
					   //n the end we should have a list of filled Pages
					   for (int j=0;j<currentColVector.size();j++){
						   LineDescriptor lineDescriptor = (LineDescriptor)currentColVector.elementAt(j);
						   boolean added = tempPage.add(lineDescriptor);
						   if (!added){
							   //try creating a new page
							   //if it is bigger than the available height
							   //add it as a single line
							   if (tempPage.isBiggerThanAvailableHeight(lineDescriptor)){
								   // A line taller than a whole page goes alone onto an empty
								   // page, bypassing the height check, so usedImageHeight is
								   // updated by hand. The next page starts with the header, so the
								   // rows that follow keep one.
								   if (tempPage.getLineCount() == 0){
									   //just add this single element
									   tempPage.addOnlyElement(lineDescriptor);
									   tempPage.usedImageHeight += lineDescriptor.getMaxHeight();
									   tempPage.usedImageHeight += lineDescriptor.getLineGap();
									   tempPage.pageFilled = true;
									   tempPage.pageFilled = true;
									   pageDescriptors.add(tempPage);
									   pageList.add(new Page(tempPage,pageCounter++,pageNumberLocation,pageFormat,getHeaderFooterListener(),getZoom(),isAntialiased()));
									   tempPage = new PageDescriptor((float)pageFormat.getImageableX(),(float)pageFormat.getImageableY(),(float)pageFormat.getImageableHeight());
									   tempPage.add(rowLineDescriptor.newInstance());
								   }else{
									   //create a new page using the line
									   tempPage.pageFilled = true;
									   pageDescriptors.add(tempPage);
									   pageList.add(new Page(tempPage,pageCounter++,pageNumberLocation,pageFormat,getHeaderFooterListener(),getZoom(),isAntialiased()));
									   tempPage = new PageDescriptor((float)pageFormat.getImageableX(),(float)pageFormat.getImageableY(),(float)pageFormat.getImageableHeight());
									   if (j > 0){
										   //add the header row
										   tempPage.add(rowLineDescriptor.newInstance());
									   }
									   tempPage.add(lineDescriptor);
								   }
							   }else{
								   //create a new page using the line
								   tempPage.pageFilled = true;
								   pageDescriptors.add(tempPage);
								   pageList.add(new Page(tempPage,pageCounter++,pageNumberLocation,pageFormat,getHeaderFooterListener(),getZoom(),isAntialiased()));
								   //a new page
								   tempPage = new PageDescriptor((float)pageFormat.getImageableX(),(float)pageFormat.getImageableY(),(float)pageFormat.getImageableHeight());
								   if (j > 0){
									   //add the header row
									   tempPage.add(rowLineDescriptor.newInstance());
								   }
								   tempPage.add(lineDescriptor);
							   }
						   }
					   }
				   }
				   // The returned page stays open so the caller can keep filling it and emit it
				   // once. If it is already in the lists, it is taken out of both. The removal
				   // from pageList assumes its Page was the last one appended.
				   PageDescriptor returnPage = tempPage;
				   //if the tempPage has been added into the pages, it must be removed
				   if (pageDescriptors.contains(tempPage)){
					   pageDescriptors.remove(tempPage);
					   pageList.remove(pageList.size()-1);
				   }
				   return returnPage;
			   }

			   /**
			    * This builds Pages from the pageDescriptors field using its own counter. Target 1
			    * appends them to the book; target 2 returns them.
			    */
			   Vector createBook(int target){
				   PageFormat pf = getPageFormat();
				   AtDebug.debug("createBook()...using PageFormat: " + pf);
				   Vector pages = new Vector();
				   int pageNumberLocation = getPageNumberLocation();
				   int pageCount = 1;
				   Page page = null;
				   AtDebug.debug("createBook()...pages.size(): " + pageDescriptors.size());
				   for (int i=0;i<pageDescriptors.size();i++){
					   PageDescriptor pageDescriptor = (PageDescriptor)pageDescriptors.elementAt(i);
					   page = new Page(pageDescriptor,pageCount++,pageNumberLocation,pf,getHeaderFooterListener(),getZoom(),isAntialiased());
					   if (target == 1){
						   getBook().append(page,pf);
					   }else if (target == 2){
						   pages.addElement(page);
					   }
				   }
				   return pages;
			   }



		   }//END OF PAGEBUILDER CLASS
	}//END OF CONTENTBUILDER CLASS

}//END OF REPORT PRINTER CLASS
