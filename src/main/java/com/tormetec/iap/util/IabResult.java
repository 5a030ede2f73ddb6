/*
 * Wraps a response code and a readable message: the constructor builds the message once, and
 * isSuccess compares the code with IabHelper.BILLING_OK.
 */
package com.tormetec.iap.util;

/**
 * The outcome of a billing operation: a billing response code (0..8) or one of IabHelper's own
 * codes (-1001..-1008), and a message that names the code.
 */
public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// A null or blank message becomes just the code's description; otherwise the description
		// is appended, so "Purchase failed" becomes "Purchase failed (response: ...)".
		mMessage = message == null || message.trim().isEmpty() ? IabHelper.describe(response)
				: message + " (response: " + IabHelper.describe(response) + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_OK;
	}
}
