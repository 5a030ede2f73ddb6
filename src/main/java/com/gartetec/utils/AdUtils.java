/*
 * Stateless static helpers for ad code. They split a URI for a form POST, read screen and status
 * bar sizes from resources, convert between px and dp with the display density, and subtract
 * timestamps.
 */
package com.gartetec.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.gartetec.ads.core.ScreenSize;

import java.net.URI;
import java.sql.Timestamp;

public final class AdUtils {

	private AdUtils() {
	}

	/**
	 * The address to post to: the URI without its query, whose pairs go as the request's form.
	 */
	public static String toUrlString(URI uri) {
		String url = uri.toString();
		int query = url.indexOf('?');
		return query < 0 ? url : url.substring(0, query);
	}

	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * In pixels; 0 where the system has no status bar height.
	 */
	public static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource does not exist.
		return id == 0 ? 0 : resources.getDimensionPixelSize(id);
	}

	public static float pxToDp(float px, Context context) {
		// Example: a density of 2.0 turns 100 px into 50 dp; dpToPx is the inverse.
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static float dpToPx(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * end less start, in milliseconds.
	 */
	public static long diffMillis(Timestamp end, Timestamp start) {
		return end.getTime() - start.getTime();
	}
}
