package com.selnorio.common.exception;

/**
 * Raised when the licence verification refuses; the refusal is its cause and its message.
 */
public class AtLicenseException extends Exception {

	public AtLicenseException(Throwable cause) {
		super(cause);
	}
}
