package com.selnorio.common.resource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the library, read from a properties bundle shipped beside this class.
 */
public class AtCommonResource {

	public static final AtCommonResource MESSAGE_RESOURCE =
			new AtCommonResource("com.selnorio.common.resource.messages");

	private final ResourceBundle bundle;

	public AtCommonResource(String bundleName) {
		this.bundle = ResourceBundle.getBundle(bundleName);
	}

	/**
	 * A key with no text gives the key itself.
	 */
	public String getText(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException ex) {
			return key;
		}
	}
}
