/*
 * Stand-in for Umeng analytics (the Umeng service can't be had here). It keeps the sessions,
 * events and errors that it is given under the app key, in memory, and answers config parameters
 * from what updateOnlineConfig last fetched from its server's side (ONLINE_CONFIG), kept on the
 * device. Every call needs the app key first.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	/** The server's side: the online parameters of each app key. */
	public static final Map<String, Map<String, String>> ONLINE_CONFIG = new HashMap<String, Map<String, String>>();

	private static final Map<String, List<String>> records = new HashMap<String, List<String>>();

	/** What was reported under the app key, one entry a call, in order. */
	public static synchronized List<String> getRecords(String appKey) {
		List<String> kept = records.get(appKey);
		return kept == null ? new ArrayList<String>() : new ArrayList<String>(kept);
	}

	public static void onResume(Context context) {
		record(context, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		record(context, "pause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		record(context, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
		record(context, "event " + eventId + " " + params);
	}

	public static void reportError(Context context, String error) {
		record(context, "error " + error);
	}

	/**
	 * Copies ONLINE_CONFIG at once on the caller's thread, replacing every kept parameter, where
	 * Umeng fetches them from its server in the background.
	 */
	public static void updateOnlineConfig(Context context) {
		record(context, "update online config");
		Map<String, String> online = ONLINE_CONFIG.get(AnalyticsConfig.appKey);
		SharedPreferences.Editor editor = preferences(context).edit().clear();
		if (online != null) {
			for (Map.Entry<String, String> entry : online.entrySet())
				editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public static String getConfigParams(Context context, String key) {
		return preferences(context).getString(key, "");
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("umeng_online_config_" + appKey(), Context.MODE_PRIVATE);
	}

	private static synchronized void record(Context context, String entry) {
		if (context == null)
			throw new IllegalArgumentException("Umeng: no context");
		String appKey = appKey();
		List<String> kept = records.get(appKey);
		if (kept == null) {
			kept = new ArrayList<String>();
			records.put(appKey, kept);
		}
		kept.add(entry);
	}

	private static String appKey() {
		if (AnalyticsConfig.appKey == null || AnalyticsConfig.appKey.isEmpty())
			throw new IllegalStateException("Umeng: no app key");
		return AnalyticsConfig.appKey;
	}
}
