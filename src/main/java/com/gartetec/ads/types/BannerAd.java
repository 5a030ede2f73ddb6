/*
 * A RelativeLayout holding a full-size WebView with JavaScript on, whose client reports each
 * finished page, each error and each followed link to the AdLoadCallback. Every constructor builds
 * the WebView, so it exists before any subclass code runs. requestAd, showFailure, destroy and the
 * page-finished callback all go through the refresh hooks, which are empty here, so all timing is
 * left to a subclass.
 */
package com.gartetec.ads.types;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A banner's base view: one WebView that shows the ad page and reports to an AdLoadCallback. The
 * refresh hooks are the subclass's to fill.
 */
public class BannerAd extends RelativeLayout {
	/**
	 * A loaded banner is refreshed after 30 s.
	 */
	private static final long REFRESH_MS = 30 * 1000L;

	protected Context adContext;
	protected WebView webView;
	/**
	 * Set when a load was handled otherwise (an intercepted link, a failure), so its page load is
	 * not reported as a new ad.
	 */
	public boolean loadHandled = false;
	/**
	 * Must be set before the first page event, since the client calls it without a null check.
	 */
	private AdLoadCallback callback;

	public BannerAd(Context context) {
		super(context);
		createWebView(context);
	}

	public BannerAd(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		createWebView(context);
	}

	public BannerAd(Context context, AttributeSet attributeSet, int defaultStyle) {
		super(context, attributeSet, defaultStyle);
		createWebView(context);
	}

	// Calls no hook: the subclass's fields are not assigned yet.
	private void createWebView(Context context) {
		adContext = context;
		webView = new WebView(context);
		// The ad page runs script (timer.pause() and timer.resume()).
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BannerClient());
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected void setAdLoadCallback(AdLoadCallback callback) {
		this.callback = callback;
	}

	protected void requestAd() {
		// Each new attempt starts unhandled, so an error from the previous load does not carry
		// over.
		loadHandled = false;
		cancelRefresh();
	}

	/**
	 * A new schedule replaces the pending one.
	 */
	protected void scheduleRefresh(long delayMs) {
		cancelRefresh();
	}

	protected void scheduleInitialRefresh() {
		cancelRefresh();
	}

	/**
	 * The base view schedules nothing itself; a subclass cancels what it scheduled.
	 */
	protected void cancelRefresh() {
	}

	public void destroy() {
		cancelRefresh();
		removeView(webView);
		webView.destroy();
	}

	protected void loadAdUrl(String url, String postData) {
		// A POST of the form body as UTF-8 bytes; postData must not be null.
		webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
	}

	protected void loadContent(String html) {
		// With a null base URL the page loads as about:blank, so its relative links have nothing
		// to resolve against.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	/**
	 * Reports a failed load. The banner tries again soon, unless a full-screen ad takes its place.
	 */
	protected void showFailure(boolean showFullScreenAd) {
		// Example: showFailure(true) leaves the banner with no refresh pending, since the one
		// cancelled here is not replaced.
		cancelRefresh();
		callback.onLoadFailed();
		if (!showFullScreenAd)
			scheduleInitialRefresh();
	}

	private static String decode(String text) throws UnsupportedEncodingException {
		// URLDecoder also turns + into a space and throws IllegalArgumentException on a bad %
		// escape, which shouldOverrideUrlLoading catches.
		return URLDecoder.decode(text, "UTF-8");
	}

	private final class BannerClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Fires for every finished page, the first ad and each refresh alike, and the next
			// refresh is then booked 30 s later.
			callback.onLoaded(url);
			scheduleRefresh(REFRESH_MS);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Marks the attempt handled before reporting it, so the flag is already set when the
			// callback runs.
			loadHandled = true;
			callback.onLoadFailed();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				URI uri = new URI(url);
				// A link without a path (mailto:, tel:, sms:) is left to the web view too.
				if (uri.getPath() == null)
					return false;
				// Example: ?a=1&b&&c=%20x gives (a,1), (b,"") and (c," x"), and the empty piece
				// between && is skipped.
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				String query = uri.getRawQuery();
				if (query != null) {
					for (String pair : query.split("&")) {
						if (pair.length() == 0)
							continue;
						int equals = pair.indexOf('=');
						String name = equals < 0 ? pair : pair.substring(0, equals);
						String value = equals < 0 ? "" : pair.substring(equals + 1);
						pairs.add(new BasicNameValuePair(decode(name), decode(value)));
					}
				}
				return callback.interceptRequest(uri, pairs);
			} catch (URISyntaxException | UnsupportedEncodingException | IllegalArgumentException e) {
				// A link that can't be read is left to the web view.
				return false;
			}
		}
	}
}
