/*
 * Value object for one loaded interstitial. The Bundle is filled once in the constructor and
 * handed out as is, and the volatile showing flag only ever turns true.
 */
package com.gartetec.ads.internal;

import android.os.Bundle;

/**
 * A loaded interstitial: its page and id, as the extras that WSAdActivity shows it from.
 */
public final class AdSession {

	public static final String ID = "adId";
	public static final String CONTENT = "content";

	private final Bundle extras = new Bundle();
	private volatile boolean showing = false;

	public AdSession(int adId, String content) {
		extras.putInt(ID, adId);
		extras.putString(CONTENT, content);
	}

	public boolean isShowing() {
		return showing;
	}

	public void markShowing() {
		showing = true;
	}

	public Bundle getExtras() {
		return extras;
	}
}
