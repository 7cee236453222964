package com.selnorio.common.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Diagnostic output of the library. It goes to java.util.logging at FINE, so it stays silent
 * unless the "com.selnorio" logger is set to FINE or finer.
 */
public class AtDebug {

	private static final Logger LOG = Logger.getLogger("com.selnorio");

	public static void debug(String message) {
		LOG.fine(message);
	}

	public static void debug(Throwable th) {
		LOG.log(Level.FINE, String.valueOf(th), th);
	}
}
