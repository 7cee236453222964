/*
 * Checks licence handling: constructing JavaTablePrinter fails with a RuntimeException whose
 * message contains "Licence refused", while JavaComponentPrinter constructs without error.
 */
package com.selnorio.jreport;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

class LicenceTest {

	@Test
	void licensedPrinterRefusesWithTheVerificationsMessageAndUnlicensedOneBuilds() {
		RuntimeException refusal = assertThrows(RuntimeException.class, JavaTablePrinter::new);
		assertTrue(refusal.getMessage().contains("Licence refused"), refusal.getMessage());
		assertDoesNotThrow(JavaComponentPrinter::new);
	}

	@Test
	void aListIsPaginatedByATablePrinterThatRefuses() {
		// JavaListPrinter constructs without error, and the refusal comes only when it paginates a
		// list, since a table printer does that paging.
		JavaListPrinter printer = new JavaListPrinter();
		RuntimeException refusal = assertThrows(RuntimeException.class,
				() -> printer.getPageable(new JList(new String[] { "a", "b" })));
		assertTrue(refusal.getMessage().contains("Licence refused"), refusal.getMessage());
	}
}
