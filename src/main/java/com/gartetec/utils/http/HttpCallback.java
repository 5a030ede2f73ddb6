/*
 * Abstract outcome pair for a request: HttpRequest.send posts one of them per request to the main
 * looper.
 */
package com.gartetec.utils.http;

/**
 * Hears an HttpRequest's answer, on the UI thread.
 */
public abstract class HttpCallback {

	public abstract void onSuccess(String response);

	/**
	 * The error, and the answer's body when there was one.
	 */
	public abstract void onFailure(Throwable exception, String errorResponse);
}
