/*
 * Ends an interstitial load with the HTTP answer. A non-empty body becomes an AdSession stored
 * under the ad's id and marks the ad ready, and anything else is a failure. Both paths clear the
 * ad's loading flag, and the listener hears the outcome only when the show flag is set.
 */
package com.gartetec.ads;

import com.gartetec.ads.internal.AdLog;
import com.gartetec.ads.internal.AdSession;
import com.gartetec.ads.internal.AdSessionStore;
import com.gartetec.utils.http.HttpCallback;

final class InterstitialRequestCallback extends HttpCallback {

	final WSAdInterstitial ad;
	/**
	 * Whether the outcome is shown to the ad's listener.
	 */
	private final Boolean showArg;

	/**
	 * showArg is unboxed in both callbacks, so it must not be null.
	 */
	InterstitialRequestCallback(WSAdInterstitial ad, Boolean showArg) {
		this.ad = ad;
		this.showArg = showArg;
	}

	@Override
	public final void onSuccess(String response) {
		// An answer without content has no ad in it.
		if (response == null || response.length() == 0) {
			onFailure(null, response);
			return;
		}
		ad.loading = false;
		// The session keeps the page until WSAdActivity shows it.
		AdSessionStore.getInstance().put(ad.adId, new AdSession(ad.adId, response));
		ad.adReady = true;
		AdLog.info("Request for interstitial ad succeeded");
		if (showArg && ad.listener != null)
			ad.listener.onReceived();
	}

	@Override
	public final void onFailure(Throwable exception, String errorResponse) {
		ad.loading = false;
		AdLog.info("Request for interstitial ad failed");
		if (showArg && ad.listener != null)
			ad.listener.onFailedToReceive();
	}
}
