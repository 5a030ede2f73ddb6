/*
 * Stand-in for Umeng analytics' settings (the Umeng service can't be had here): the app key that
 * MobclickAgent reports under.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	static String appKey = null;

	public static void setAppkey(String key) {
		appKey = key;
	}
}
