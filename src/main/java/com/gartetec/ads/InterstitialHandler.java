/*
 * A main-looper Handler: posted work runs on the UI thread.
 */
package com.gartetec.ads;

import android.os.Handler;
import android.os.Looper;

final class InterstitialHandler extends Handler {

	InterstitialHandler(WSAdInterstitial ad) {
		super(Looper.getMainLooper());
	}
}
