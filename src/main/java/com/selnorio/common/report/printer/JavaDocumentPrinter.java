/*
 * Converts the document of a Swing text component into a two-dimensional array of element
 * descriptors, with one row for each child of the document's default root. parse walks the runs of
 * each paragraph, or the paragraph itself when it is a leaf. It resolves each run's font scaled by
 * the zoom and hands the run to runElement, which yields an icon, component or styled string
 * descriptor, or nothing for a run holding only line breaks. Each row ends with a newline
 * descriptor. The new array replaces elements, so setZoomPercent must come before parse to affect
 * it.
 */
package com.selnorio.common.report.printer;

import com.selnorio.common.internal.ComponentElementDescriptor;
import com.selnorio.common.internal.ElementDescriptor;
import com.selnorio.common.internal.IconElementDescriptor;
import com.selnorio.common.internal.NewlineElementDescriptor;
import com.selnorio.common.internal.StringElementDescriptor;
import com.selnorio.common.report.AtPrintUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Turns the document of a text component into element descriptors, one row a paragraph: each
 * run as text in its font (family, size at the zoom, bold, italic) with its colours, underline
 * and strike-through; embedded icons and components as such; a newline ending each paragraph.
 */
public class JavaDocumentPrinter {

	/**
	 * A scale factor, not a percent: 1.0 is 100%, and setZoomPercent(150) makes it 1.5.
	 */
	private double zoom = 1.0;
	/**
	 * Starts as an empty array, so getElements before any parse gives zero rows rather than null.
	 */
	private ElementDescriptor[][] elements = new ElementDescriptor[0][];

	public void setZoomPercent(double percent) {
		this.zoom = percent / 100.0;
	}

	public ElementDescriptor[][] getElements() {
		// Returns the field itself; each parse assigns a new array rather than filling this one.
		return elements;
	}

	public void parse(JTextComponent textComponent) {
		Document doc = textComponent.getDocument();
		Element root = doc.getDefaultRootElement();
		Vector rows = new Vector();
		for (int p = 0; p < root.getElementCount(); p++) {
			Element paragraph = root.getElement(p);
			Vector row = new Vector();
			// Fallback for the newline's font when a non-leaf paragraph has no child runs.
			Font lastFont = AtPrintUtil.getFont(textComponent.getFont(), zoom);
			// A leaf paragraph is its own single run; otherwise every child element is a run.
			int runs = paragraph.isLeaf() ? 1 : paragraph.getElementCount();
			for (int r = 0; r < runs; r++) {
				Element run = paragraph.isLeaf() ? paragraph : paragraph.getElement(r);
				SimpleAttributeSet attrs = new SimpleAttributeSet(run.getAttributes());
				// The run's own attributes resolve through its paragraph and logical style.
				Font font = AtPrintUtil.getFont(doc instanceof StyledDocument
						? ((StyledDocument) doc).getFont(run.getAttributes()) : textComponent.getFont(), zoom);
				// Updated for every run, even one that yields no descriptor, so the newline takes
				// the font of the paragraph's last run.
				lastFont = font;
				// A null result means the run held nothing but newline characters and adds nothing
				// to the row.
				ElementDescriptor e = runElement(textComponent, doc, run, attrs, font);
				if (e != null) {
					row.add(e);
				}
			}
			// Every row ends with this newline, so an empty paragraph still gives a row of exactly
			// one element.
			NewlineElementDescriptor newline = new NewlineElementDescriptor("\n", 1, lastFont,
					AtPrintUtil.getFontMetrics(lastFont), new SimpleAttributeSet());
			newline.addStyle("Font", lastFont);
			row.add(newline);
			rows.add(row.toArray(new ElementDescriptor[row.size()]));
		}
		// The typed array argument makes toArray return an ElementDescriptor[][], which the cast
		// relies on.
		elements = (ElementDescriptor[][]) rows.toArray(new ElementDescriptor[rows.size()][]);
	}

	private ElementDescriptor runElement(JTextComponent textComponent, Document doc, Element run, AttributeSet attrs,
			Font font) {
		// Icon is checked before component, and both before text, so a run carrying an icon
		// attribute never becomes a string.
		Icon icon = StyleConstants.getIcon(attrs);
		if (icon != null) {
			return new IconElementDescriptor(AtPrintUtil.iconImage(icon, textComponent), 2, font, AtPrintUtil.getFontMetrics(font), attrs, false);
		}
		Component component = StyleConstants.getComponent(attrs);
		if (component != null) {
			return new ComponentElementDescriptor(component, 2, font, AtPrintUtil.getFontMetrics(font), attrs);
		}
		String text;
		try {
			// The end is clamped to the document length because the last element ends one past it,
			// at the implied final newline, and getText would reject that range.
			text = doc.getText(run.getStartOffset(), Math.min(run.getEndOffset(), doc.getLength()) - run.getStartOffset());
		} catch (BadLocationException ex) {
			// A bad offset here means the element and document disagree, so it is rethrown
			// unchecked rather than skipped.
			throw new IllegalStateException(ex);
		}
		// Line breaks are dropped because the row's newline descriptor stands for the paragraph
		// end; a run of just "\n" becomes empty.
		text = text.replace("\n", "");
		if (text.length() == 0) {
			return null;
		}
		StringElementDescriptor s = new StringElementDescriptor(text, 1, font, AtPrintUtil.getFontMetrics(font), attrs);
		s.addStyle("Font", font);
		// Without its own foreground, a run takes the component's, so every string descriptor
		// carries a foreground style.
		Color foreground = attrs.isDefined(StyleConstants.Foreground) ? StyleConstants.getForeground(attrs)
				: textComponent.getForeground();
		s.addStyle("ForegroundColor", foreground);
		// Background, underline and strike-through are added only when set, so plain runs carry no
		// such styles.
		if (attrs.isDefined(StyleConstants.Background)) {
			s.addStyle("BackgroundColor", StyleConstants.getBackground(attrs));
		}
		if (StyleConstants.isUnderline(attrs)) {
			s.addStyle("Underline", Boolean.TRUE);
		}
		if (StyleConstants.isStrikeThrough(attrs)) {
			s.addStyle("StrikeThrough", Boolean.TRUE);
		}
		return s;
	}
}
