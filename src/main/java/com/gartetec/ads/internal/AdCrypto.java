/*
 * Two stateless static helpers. initialize checks the log level each time it is called, so its
 * answer can change between calls.
 */
package com.gartetec.ads.internal;

import android.util.Log;

/**
 * Stands between the code and the network's hidden strings (addresses and patterns), which stay
 * hidden: nothing here decodes them.
 */
public final class AdCrypto {

	private AdCrypto() {
	}

	/**
	 * Whether debug logging is on for the ad log's tag.
	 */
	public static boolean initialize() {
		return Log.isLoggable(AdLog.TAG, Log.DEBUG);
	}

	/**
	 * Gives the string back as it is.
	 */
	public static String decode(String encoded) {
		return encoded;
	}
}
