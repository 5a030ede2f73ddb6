/*
 * Checked exception wrapping an IabResult. The public constructors build the result from a code
 * and a message, and the exception's message is the result's message.
 */
package com.tormetec.iap.util;

/**
 * Thrown by IabHelper's blocking calls; carries the failing IabResult.
 */
public class IabException extends Exception {

	private final IabResult mResult;

	public IabException(int response, String message) {
		this(response, message, null);
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	private IabException(IabResult result, Exception cause) {
		super(result.getMessage(), cause);
		mResult = result;
	}

	public IabResult getResult() {
		return mResult;
	}
}
