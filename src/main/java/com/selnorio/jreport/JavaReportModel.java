/*
 * Collects report content, in call order, into one element list that is laid out later. Tables
 * become TableInfoHolder entries. Text components are parsed by JavaDocumentPrinter and flattened
 * in, and components are rendered to an image. Strings, icons, newlines, page breaks and lines
 * pass through the write methods, which turn them into descriptors or shape elements. The many
 * append overloads only fill in defaults and funnel to a few methods that add to elements, so the
 * order of calls is the order of the content. getElements hands out a copy of the list.
 */
package com.selnorio.jreport;

import com.selnorio.common.internal.ElementDescriptor;
import com.selnorio.common.internal.IconElementDescriptor;
import com.selnorio.common.internal.NewlineElementDescriptor;
import com.selnorio.common.internal.PageBreakDescriptor;
import com.selnorio.common.internal.StringElementDescriptor;
import com.selnorio.common.internal.TableInfoHolder;
import com.selnorio.common.report.AtElement;
import com.selnorio.common.report.AtIconElement;
import com.selnorio.common.report.AtLineContent;
import com.selnorio.common.report.AtLineElement;
import com.selnorio.common.report.AtNewlineElement;
import com.selnorio.common.report.AtPageBreak;
import com.selnorio.common.report.AtPageContent;
import com.selnorio.common.report.AtShapeElement;
import com.selnorio.common.report.AtStringElement;
import com.selnorio.common.report.printer.JavaDocumentPrinter;
import com.selnorio.common.resource.AtCommonResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;

/**
 * Every append or write adds to the end of elements; nothing here inserts, reorders or removes an
 * entry.
 */
public class JavaReportModel implements Serializable {
    /**
     * One shared attribute set, handed to every newline and icon descriptor made here; no code in
     * this class adds attributes to it.
     */
    private SimpleAttributeSet attributes = new SimpleAttributeSet();
    /**
     * Raw Vector of mixed types in content order: TableInfoHolder, string, newline, icon and
     * page-break descriptors, AtShapeElement, AtLineContent and AtPageContent.
     */
    private Vector elements = new Vector();

    protected Vector getElements() {
        // Vector.clone is a shallow copy: callers may add or remove entries without touching the
        // model, but the element objects themselves are shared.
        return (Vector) this.elements.clone();
    }

    public void append(TableModel tableModel) {
        append(tableModel, false, false);
    }

    public void append(TableModel tableModel, boolean showHeader, boolean showFooter) {
        // Defaults are plain 10-point Helvetica, black text on white and no wrapping; the row and
        // column number flags come from the wider overload.
        append(tableModel, showHeader, showFooter, new Font("Helvetica", Font.PLAIN, 10), SystemColor.black, SystemColor.white, false);
    }

    public void append(TableModel tableModel, Font tableFont, Color foreColor, Color backColor) {
        append(tableModel, false, false, tableFont, foreColor, backColor);
    }

    public void append(TableModel tableModel, boolean showHeader, boolean showFooter, Font font, Color fontColor, Color backColor) {
        append(tableModel, showHeader, showFooter, font, fontColor, backColor, false);
    }

    public void append(TableModel t, boolean showHeader, boolean showFooter, Font tableFont, Color foreColor, Color backColor, boolean wrapText) {
        // Defaults showRowNumber to true and showColumnNumber to false.
        append(t, showHeader, showFooter, tableFont, foreColor, backColor, wrapText, true, false);
    }

    public void append(TableModel t, Font tableFont, Color foreColor, Color backColor, boolean wrapText, boolean showRowNumber, boolean showColumnNumber) {
        append(t, false, false, tableFont, foreColor, backColor, wrapText, showRowNumber, showColumnNumber);
    }

    public void append(TableModel t, boolean showHeader, boolean showFooter, Font tableFont, Color foreColor, Color backColor, boolean wrapText, boolean showRowNumber, boolean showColumnNumber) {
        append(t, showHeader, showFooter, tableFont, foreColor, backColor, wrapText, showRowNumber, showColumnNumber, false);
    }

    public void append(TableModel t, boolean showHeader, boolean showFooter, Font tableFont, Color foreColor, Color backColor, boolean wrapText, boolean showRowNumber, boolean showColumnNumber, boolean rightAlignNumbers) {
        // TableInfoHolder takes its flags in a different order from this method, with the
        // background colour before the foreground colour, so keep the argument positions aligned
        // when editing.
        this.elements.add(new TableInfoHolder(t, showRowNumber, showColumnNumber, wrapText, tableFont, backColor, foreColor, showHeader, showFooter, rightAlignNumbers));
    }

    public void append(JTable table) {
        append(table, false, false);
    }

    public void append(JTable table, boolean showHeader, boolean showFooter) {
        // This shorthand turns text wrapping, row numbers and column numbers all on, unlike the
        // four-argument form, which leaves the numbers off.
        append(table, showHeader, showFooter, true, true, true);
    }

    public void append(JTable table, boolean showHeader, boolean showFooter, boolean wrapText) {
        append(table, showHeader, showFooter, wrapText, false, false);
    }

    public void append(JTable table, boolean showHeader, boolean showFooter, boolean wrapText, boolean showRowNumber, boolean showColumnNumber) {
        append(table, showHeader, showFooter, wrapText, showRowNumber, showColumnNumber, false);
    }

    public void append(JTable table, boolean showHeader, boolean showFooter, boolean wrapText, boolean showRowNumber, boolean showColumnNumber, boolean rightAlignNumbers) {
        // Uses the table's own font and puts white in the background slot and black in the
        // foreground slot, whatever the table's colours; the JTable itself is passed, not its
        // model.
        this.elements.add(new TableInfoHolder(table, showRowNumber, showColumnNumber, wrapText, table.getFont(), SystemColor.white, SystemColor.black, showHeader, showFooter, rightAlignNumbers));
    }

    public void append(JTextComponent textComp) {
        // HTML content in a JEditorPane is refused with a RuntimeException, and only the exact
        // content type text/html is matched; every other text component is parsed, and the
        // resulting descriptor grid is flattened in by addElements.
        if ((textComp instanceof JEditorPane)) {
            if (((JEditorPane) textComp).getContentType().equals("text/html")) {
                throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_HTML_NOT_SUPPORTED"));
            }
        }
        JavaDocumentPrinter dp = new JavaDocumentPrinter();
        dp.parse(textComp);
        addElements(dp.getElements());
    }

    public void append(JTextComponent textComp, double zoom) {
        if ((textComp instanceof JEditorPane)) {
            if (((JEditorPane) textComp).getContentType().equals("text/html")) {
                throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_HTML_NOT_SUPPORTED"));
            }
        }
        JavaDocumentPrinter dp = new JavaDocumentPrinter();
        // The zoom is handed to the printer before parsing; otherwise this matches the
        // one-argument form.
        dp.setZoomPercent(zoom);
        dp.parse(textComp);

        addElements(dp.getElements());
    }

    public void append(Component c) {
        // The component's current size is used as is; no layout or preferred size is consulted.
        int w = c.getWidth();
        int h = c.getHeight();

        // TYPE_INT_RGB has no alpha, hence the white fill so areas the component leaves unpainted
        // come out white. A component of width or height 0 makes this constructor throw, so it
        // must already be sized.
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

        Graphics2D g = (Graphics2D) bi.getGraphics();
        g.setColor(SystemColor.white);
        g.fillRect(0, 0, w, h);

        // Painting runs paintComponents (for Swing components), then paint, then paintAll, all on
        // the same graphics, which is released before the image is wrapped.
        if ((c instanceof JComponent)) {
            ((JComponent) c).paintComponents(g);
        }
        c.paint(g);
        c.paintAll(g);
        g.dispose();

        ImageIcon icon = new ImageIcon(bi);
        // The snapshot joins the list as an icon element through append(ImageIcon), the same path
        // as any other image.
        append(icon);
    }

    void addElements(ElementDescriptor[][] eds) {
        // Flattens the grid row by row in order; a null outer array adds nothing and null cells
        // are skipped, so only real descriptors reach the list.
        for (int i = 0; (eds != null) && (i < eds.length); i++) {
            for (int j = 0; j < eds[i].length; j++) {
                ElementDescriptor ed = eds[i][j];
                if (ed != null) {
                    this.elements.add(ed);
                }
            }
        }
    }

    public void append(String s) {
        // The string, icon and element appends each forward to the matching write method, so both
        // names behave the same.
        write(s);
    }

    public void append(ImageIcon imageIcon) {
        write(imageIcon);
    }

    public void append(AtStringElement e) {
        write(e);
    }

    public void append(AtNewlineElement e) {
        write(e);
    }

    public void append(AtIconElement e) {
        write(e);
    }

    public void append(AtPageBreak e) {
        write(e);
    }

    public void append(AtLineElement e) {
        write(e);
    }

    public void write(String s) {
        if (s == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
        }
        // Wrapping in AtStringElement sends the text through the tab, carriage-return and newline
        // handling below, where any missing font or colours are filled in.
        write(new AtStringElement(s));
    }

    public void write(ImageIcon imageIcon) {
        if (imageIcon == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
        }
        // Only the Image is kept; the icon's other properties are dropped.
        write(new AtIconElement(imageIcon.getImage()));
    }

    public void write(AtStringElement e) {
        // Both a null element and a null string inside it are rejected before any processing.
        if ((e == null) || (e.getStr() == null)) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_ELEMENT_TO_PAGEABLE"));
        }
        String text = e.getStr();

        // Tabs become eight spaces and every carriage return is dropped, so CRLF line ends reduce
        // to single newlines; for example a, tab, b, CR, LF, c becomes a, eight spaces, b, a
        // newline and c.
        StringBuffer buf = new StringBuffer(text.length());
        for (int z = 0; z < text.length(); z++) {
            if (text.charAt(z) == '\t') {
                expandTabs(buf);
            } else if (text.charAt(z) != '\r') {
                buf.append(text.charAt(z));
            }
        }
        // A null font, foreground or background falls back to AtElement's defaults, and the
        // metrics are taken from the font actually used.
        Font f = e.getFont();
        if (f == null) {
            f = AtElement.DEFAULT_FONT;
        }

        FontMetrics fm = AtElement.getFontMetrics(f);

        Color fgc = e.getForeground();
        if (fgc == null) {
            fgc = AtElement.DEFAULT_FOREGROUND;
        }

        Color bgc = e.getBackground();
        if (bgc == null) {
            bgc = AtElement.DEFAULT_BACKGROUND;
        }

        // With returnDelims true, each newline comes back as its own token, so a, newline,
        // newline, b yields the tokens a, newline, newline, b; blank lines never produce empty
        // string tokens.
        StringTokenizer st = new StringTokenizer(buf.toString(), "\n", true);
        while (st.hasMoreTokens()) {
            String linebuffer = st.nextToken();

            if (linebuffer.equals("\n")) {
                // Each newline is added as a separate element between the text runs around it.
                write(AtElement.NEWLINE);
            } else {
                // Each line of text becomes one descriptor carrying its font, colours and the
                // element's attribute set; the earlier example gives a string descriptor, a
                // newline and another string descriptor.
                StringElementDescriptor sed = new StringElementDescriptor(linebuffer, 1, f, fm, e.getAttributeSet());

                sed.addStyle("Font", f);
                sed.addStyle("ForegroundColor", fgc);
                sed.addStyle("BackgroundColor", bgc);
                // Underline and strike-through styles are added only when set, so a missing key
                // means off; the strike-through colour is stored alongside it even if null.
                if (e.isUnderlined()) {
                    sed.addStyle("Underline", new Boolean(e.isUnderlined()));
                }
                if (e.isStrikeThrough()) {
                    sed.addStyle("StrikeThrough", new Boolean(e.isStrikeThrough()));
                    sed.addStyle("StrikeThroughColor", e.getStrikeThroughColor());
                }

                this.elements.add(sed);
            }
        }
    }

    public void write(AtNewlineElement e) {
        // The argument is not read: every newline gets the default font, its metrics and the
        // shared attribute set.
        NewlineElementDescriptor ned = new NewlineElementDescriptor("\n", 1, AtElement.DEFAULT_FONT, AtElement.getFontMetrics(AtElement.DEFAULT_FONT), this.attributes);

        // The font is also stored as a style under the same Font key that string descriptors use.
        ned.addStyle("Font", ned.getFont());
        this.elements.add(ned);
    }

    public void write(AtIconElement e) {
        if (e == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_ELEMENT_TO_PAGEABLE"));
        }

        // Icons use the default font's metrics and the shared attributes, and keep the element's
        // fit-to-width flag.
        IconElementDescriptor ied = new IconElementDescriptor(e.getImage(), 2, AtElement.DEFAULT_FONT, AtElement.getFontMetrics(AtElement.DEFAULT_FONT), this.attributes, e.isImageFitToWidth());

        this.elements.add(ied);
    }

    public void write(AtPageBreak e) {
        // A new descriptor is added on each call whatever the argument, and null is accepted.
        PageBreakDescriptor pbd = new PageBreakDescriptor();
        this.elements.add(pbd);
    }

    public void write(AtLineElement e) {
        if (e == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
        }
        // The line element is wrapped in an AtShapeElement rather than converted to a descriptor.
        this.elements.add(new AtShapeElement(e));

        // A fit-to-width line is followed by a newline through write(String), so the next content
        // starts on a new line.
        if (e.isFitToWidth())
            write("\n");
    }

    // A tab is replaced by eight spaces.
    private void expandTabs(StringBuffer buf) {
        for (int i = 0; i < 8; i++)
            buf.append(' ');
    }

    public void append(AtLineContent lineContent) {
        if (lineContent == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
        }
        // Line and page content objects go in unchanged after the null check.
        this.elements.add(lineContent);
    }

    public void append(AtPageContent pageContent) {
        if (pageContent == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
        }
        this.elements.add(pageContent);
    }
}
