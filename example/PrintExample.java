import com.selnorio.jreport.JavaComponentPrinter;
import com.selnorio.jreport.JavaTablePrinter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Prints a small Swing panel to a PostScript file with JavaComponentPrinter, or previews it with
 * --preview, then shows the licence refusal a JavaTablePrinter meets.
 *
 *   java -cp target/classes example/PrintExample.java panel.ps
 *   java -cp target/classes example/PrintExample.java --preview
 */
public class PrintExample {

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: PrintExample <file.ps> | --preview");
			System.exit(2);
		}
		JPanel panel = panel();
		JavaComponentPrinter printer = new JavaComponentPrinter();
		if (args[0].equals("--preview")) {
			// false: no print setup dialog before the preview
			printer.preview(panel, 0, false, null);
		} else {
			// The JDK's PostScript stream print service stands in for a printer.
			try (OutputStream out = new FileOutputStream(args[0])) {
				printer.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
						DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out));
				printer.print(panel, 0, false, false, null, new HashPrintRequestAttributeSet());
			}
			System.out.println("Printed " + printer.getBook().getNumberOfPages() + " page(s) to " + args[0]);
		}

		JTable table = new JTable(new Object[][] { { "Ann", 31 }, { "Bob", 42 } }, new Object[] { "Name", "Age" });
		try {
			new JavaTablePrinter().print(table, 0, false);
		} catch (RuntimeException refusal) {
			System.out.println("JavaTablePrinter: " + refusal.getMessage());
		}
	}

	static JPanel panel() {
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBackground(Color.white);
		JLabel title = new JLabel("jreport example");
		title.setFont(new Font("SansSerif", Font.BOLD, 24));
		panel.add(title, BorderLayout.NORTH);
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 60; i++) {
			text.append("Line ").append(i).append(" of a text area printed by JavaComponentPrinter.\n");
		}
		panel.add(new JTextArea(text.toString()), BorderLayout.CENTER);
		panel.setSize(panel.getPreferredSize());
		layOut(panel);
		return panel;
	}

	/** Lays the panel out without showing it on screen. */
	static void layOut(Component c) {
		c.doLayout();
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				layOut(child);
			}
		}
	}
}
