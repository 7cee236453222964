package com.selnorio.common.l;

/**
 * STAND-IN for the maker's licence verification, which cannot be had here. It always refuses:
 * llck throws whatever it is given, so every printer that carries the licence check
 * (LicensedReportPrinter) refuses construction. No key, property, file or date gets past it.
 */
public class llx {

	public pp llck(int product) {
		throw new IllegalStateException("Licence refused: no licence verification is available (stand-in in stubs/, product "
				+ product + ").");
	}
}
