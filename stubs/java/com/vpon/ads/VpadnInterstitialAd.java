/*
 * Stand-in for the Vpon SDK's interstitial (the Vpon SDK can't be had here). loadAd gets an ad when
 * it has an id and fails when it has none; show puts a loaded ad up once, as a dialog naming it.
 */
package com.vpon.ads;

import android.app.Activity;
import android.app.AlertDialog;

public class VpadnInterstitialAd implements VpadnAd {

	private final Activity activity;
	private final String interstitialId;
	private VpadnAdListener listener;
	private boolean ready = false;
	private AlertDialog dialog;

	public VpadnInterstitialAd(Activity activity, String interstitialId, String platform) {
		this.activity = activity;
		this.interstitialId = interstitialId;
	}

	public void setAdListener(VpadnAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(VpadnAdRequest request) {
		ready = interstitialId != null && !interstitialId.isEmpty();
		request.load(this, interstitialId, listener);
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready)
			return;
		ready = false;
		dialog = new AlertDialog.Builder(activity).setTitle("Vpon").setMessage(interstitialId).show();
	}

	public void destroy() {
		ready = false;
		if (dialog != null)
			dialog.dismiss();
	}
}
