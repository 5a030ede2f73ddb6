/*
 * Static wrappers that send messages to android.util.Log under the fixed tag, one per level. trace
 * and mark also find their caller from a fresh stack trace.
 */
package com.gartetec.ads.internal;

import android.util.Log;

/**
 * The ad code's log, under one tag.
 */
public final class AdLog {

	static final String TAG = "WSAd";

	private AdLog() {
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	/**
	 * A condition that should never happen.
	 */
	public static void severe(String message) {
		Log.wtf(TAG, message);
	}

	/**
	 * Logs the method it is called from.
	 */
	public static void trace() {
		StackTraceElement at = caller();
		Log.v(TAG, at.getClassName() + "." + at.getMethodName());
	}

	/**
	 * Logs the place, file and line, that it is called from.
	 */
	public static void mark() {
		// A StackTraceElement's text gives class, method, file and line, for example
		// Foo.bar(Foo.java:42).
		Log.d(TAG, "Reached " + caller());
	}

	// [0] is this method, [1] trace or mark, [2] their caller.
	private static StackTraceElement caller() {
		// The index holds only when caller is called directly from trace or mark; another wrapper
		// in between shifts it by one.
		return new Throwable().getStackTrace()[2];
	}
}
