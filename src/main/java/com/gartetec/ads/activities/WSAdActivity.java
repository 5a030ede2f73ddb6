/*
 * Hosts one interstitial in a WebView with JavaScript enabled, loading the HTML straight from the
 * launch intent's extras. Two static flags, shared by every instance and read through the static
 * methods, let other code ask whether the activity is open and whether a popup is up. A destroy
 * that is not a finish leaves both flags set.
 */
package com.gartetec.ads.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.gartetec.ads.internal.AdSession;
import com.gartetec.ads.internal.AdSessionStore;

/**
 * Shows a loaded interstitial from its session's extras. When it closes, the popup has ended and
 * the session is removed.
 */
public class WSAdActivity extends Activity {

	private static boolean open = false;
	private static boolean popupShowing = false;

	private int adId;
	private WebView webView;

	public static boolean isOpen() {
		return open;
	}

	public static boolean isPopupShowing() {
		return popupShowing;
	}

	public static void setPopupShowing() {
		popupShowing = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open = true;
		// The intent must carry AdSession's extras: with none, getExtras returns null and onCreate
		// throws.
		Bundle extras = getIntent().getExtras();
		adId = extras.getInt(AdSession.ID);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadDataWithBaseURL(null, extras.getString(AdSession.CONTENT), "text/html", "UTF-8", null);
		setContentView(webView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
		// Closed, not recreated (as on rotation).
		if (isFinishing()) {
			open = false;
			popupShowing = false;
			AdSessionStore.getInstance().remove(adId);
		}
	}
}
