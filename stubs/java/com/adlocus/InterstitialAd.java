/*
 * Stand-in for the AdLocus SDK's interstitial (the AdLocus SDK can't be had here). loadAd gets an
 * ad when it has a key and fails when it has none; show puts a loaded ad up once, as a dialog naming it.
 */
package com.adlocus;

import android.app.Activity;
import android.app.AlertDialog;

public class InterstitialAd {

	private final Activity activity;
	private final String key;
	private AdListener listener;
	private boolean ready = false;
	private AlertDialog dialog;

	public InterstitialAd(Activity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		ready = key != null && !key.isEmpty();
		if (listener == null)
			return;
		if (ready)
			listener.onReceiveAd();
		else
			listener.onFailedToReceiveAd();
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready)
			return;
		ready = false;
		dialog = new AlertDialog.Builder(activity).setTitle("AdLocus").setMessage(key).show();
	}

	public void destroy() {
		ready = false;
		if (dialog != null)
			dialog.dismiss();
	}
}
