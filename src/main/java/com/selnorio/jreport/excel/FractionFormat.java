package com.selnorio.jreport.excel;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Excel's fraction formats "# ?/?" and "# ??/??": the whole part, a space, and the nearest
 * fraction whose denominator has at most as many digits as the pattern's '?' after the '/'
 * (1.5 gives "1 1/2", 0.75 "3/4", 2 "2").
 */
public class FractionFormat extends Format {

	private final int maxDenominator;

	public FractionFormat(String pattern) {
		int digits = pattern.length() - pattern.indexOf('/') - 1;
		int max = 1;
		for (int i = 0; i < digits; i++) {
			max *= 10;
		}
		this.maxDenominator = Math.max(1, max - 1);
	}

	public String formatNumber(double number) {
		double abs = Math.abs(number);
		long whole = (long) Math.floor(abs);
		double fraction = abs - whole;
		long numerator = 0;
		long denominator = 1;
		double bestError = fraction;
		for (int d = 1; d <= maxDenominator; d++) {
			long n = Math.round(fraction * d);
			double error = Math.abs(fraction - (double) n / d);
			if (error < bestError - 1e-12) {
				bestError = error;
				numerator = n;
				denominator = d;
			}
		}
		if (numerator == denominator) {
			whole++;
			numerator = 0;
		}
		StringBuffer text = new StringBuffer();
		if (number < 0 && (whole > 0 || numerator > 0)) {
			text.append('-');
		}
		if (whole > 0 || numerator == 0) {
			text.append(whole);
		}
		if (numerator > 0) {
			if (whole > 0) {
				text.append(' ');
			}
			text.append(numerator).append('/').append(denominator);
		}
		return text.toString();
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(formatNumber(((Number) obj).doubleValue()));
	}

	/**
	 * Fractions are not parsed: the position is left unchanged, which tells the caller so.
	 */
	public Object parseObject(String source, ParsePosition pos) {
		pos.setErrorIndex(pos.getIndex());
		return null;
	}
}
