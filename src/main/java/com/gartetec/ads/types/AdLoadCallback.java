/*
 * Callbacks that BannerAd's WebViewClient makes: a load error, a finished page with its URL, and
 * each link the page follows.
 */
package com.gartetec.ads.types;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Hears what a BannerAd's web view does.
 */
public interface AdLoadCallback {

	void onLoadFailed();

	void onLoaded(String url);

	/**
	 * A link the page follows, with its query as name-value pairs; true when it is handled here,
	 * so the web view does not load it.
	 */
	boolean interceptRequest(URI uri, List<NameValuePair> keyValuePairs);
}
