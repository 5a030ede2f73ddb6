/*
 * Process-wide singleton for banner pages. buildContent wraps a banner URL in a borderless iframe
 * page and records that a page was built, and attach makes a WebView prefer its cache.
 */
package com.gartetec.ads.internal;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The last banner, shown again without a new request.
 */
public final class AdCache {

	private static final AdCache instance = new AdCache();

	/**
	 * Set by buildContent on its first non-null url and never cleared here.
	 */
	private boolean loaded = false;

	private AdCache() {
	}

	public static AdCache getInstance() {
		return instance;
	}

	/**
	 * Whether a banner page was built before, so its resources are in the web view cache.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * The web view takes the page's resources from its cache before the network.
	 */
	public void attach(WebView webView) {
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	/**
	 * A page that shows the banner at url in a frame of width x height dp; null without a url.
	 */
	public String buildContent(String url, int width, int height) {
		if (url == null)
			return null;
		loaded = true;
		// Example: url a?x=1&y=2 at 320 by 50 gives src="a?x=1&amp;y=2" width="320" height="50";
		// the encoding also turns a quote into an entity, so it cannot end the attribute.
		return "<html><body style=\"margin:0\"><iframe src=\"" + TextUtils.htmlEncode(url) + "\" width=\"" + width
				+ "\" height=\"" + height + "\" frameborder=\"0\" scrolling=\"no\"></iframe></body></html>";
	}
}
