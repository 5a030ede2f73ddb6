/*
 * Continues an interstitial load once the config fetch answers. Success hands over to the ad's
 * doLoadAd with the same show flag and ignores the body. Failure logs and then ends the load
 * through InterstitialRequestCallback's failure path.
 */
package com.gartetec.ads;

import com.gartetec.ads.internal.AdLog;
import com.gartetec.utils.http.HttpCallback;

final class ConfigCallback extends HttpCallback {

	final WSAdInterstitial ad;
	private final Boolean showArg;

	ConfigCallback(WSAdInterstitial ad, Boolean showArg) {
		this.ad = ad;
		this.showArg = showArg;
	}

	@Override
	public final void onSuccess(String response) {
		ad.doLoadAd(showArg);
	}

	@Override
	public final void onFailure(Throwable exception, String errorResponse) {
		AdLog.info("No config, interstitial ad not loaded");
		// Without a config no ad can be requested: the load has failed.
		new InterstitialRequestCallback(ad, showArg).onFailure(exception, errorResponse);
	}
}
