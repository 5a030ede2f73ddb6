/*
 * Sends every Java log message to android.util.Log under one shared tag, with one method per
 * priority, so all messages can be filtered together.
 */
package com.tormetec.utils;

import android.util.Log;

/**
 * The game's Java log, written to android.util.Log under one tag.
 */
public class LogManager {

	/**
	 * Tests read logs by this tag, so changing it changes what they find.
	 */
	static final String TAG = "Tormetec";

	public static void LogVerbose(String message)
	{
		Log.v(TAG, message);
	}

	public static void LogDebug(String message)
	{
		Log.d(TAG, message);
	}

	public static void LogInfo(String message)
	{
		Log.i(TAG, message);
	}

	public static void LogWarn(String message)
	{
		Log.w(TAG, message);
	}
}
