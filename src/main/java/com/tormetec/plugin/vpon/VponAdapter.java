/*
 * Lets AdMob mediation serve Vpon ads. Each request builds a Vpon banner or interstitial from the
 * server parameter and PLATFORM, relays its load result to the AdMob listener, and starts loading
 * with a fresh VpadnAdRequest. At most one banner and one interstitial live per adapter, and each
 * is replaced on a new request. showInterstitial acts on the latest interstitial, and destroy
 * releases both.
 */
package com.tormetec.plugin.vpon;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.vpon.ads.VpadnAd;
import com.vpon.ads.VpadnAdListener;
import com.vpon.ads.VpadnAdRequest;
import com.vpon.ads.VpadnBanner;
import com.vpon.ads.VpadnInterstitialAd;

/**
 * AdMob custom event adapter that forwards banner and interstitial requests to Vpon.
 */
public class VponAdapter implements CustomEventBanner, CustomEventInterstitial {

	/**
	 * The platform (market) that Vpon serves the ads of.
	 */
	static final String PLATFORM = "TW";

	/**
	 * The live banner, kept so the next request or destroy can release it.
	 */
	VpadnBanner mVpadnBanner;
	/**
	 * showInterstitial reads this field, so an interstitial must have been requested first.
	 */
	VpadnInterstitialAd mVpadnInterstitialAd;

	@Override
	public void requestBannerAd(final CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest request, Object customEventExtra) {
		// Any earlier banner is destroyed, so only one is alive per adapter.
		if (mVpadnBanner != null) {
			mVpadnBanner.destroy();
			mVpadnBanner = null;
		}
		// serverParameter is the Vpon banner id.
		mVpadnBanner = new VpadnBanner(activity, serverParameter, PLATFORM);
		// The listener is set before loadAd; on success the reported ad is cast to VpadnBanner and
		// passed to AdMob as the view to show.
		mVpadnBanner.setAdListener(new VpadnAdListener() {
			@Override
			public void onVpadnReceiveAd(VpadnAd ad) {
				listener.onReceivedAd((VpadnBanner) ad);
			}
			@Override
			public void onVpadnFailedToReceiveAd(VpadnAd ad, VpadnAdRequest.VpadnErrorCode errorCode) {
				// Vpon's error code is dropped because AdMob's listener takes no reason, so every
				// failure is reported the same way.
				listener.onFailedToReceiveAd();
			}
		});
		mVpadnBanner.loadAd(new VpadnAdRequest());
	}

	@Override
	public void requestInterstitialAd(final CustomEventInterstitialListener listener, Activity activity,
			String label, String serverParameter, MediationAdRequest request, Object customEventExtra) {
		// The previous interstitial is destroyed before its replacement is built, so only one
		// stays alive.
		if (mVpadnInterstitialAd != null) {
			mVpadnInterstitialAd.destroy();
			mVpadnInterstitialAd = null;
		}
		mVpadnInterstitialAd = new VpadnInterstitialAd(activity, serverParameter, PLATFORM);
		mVpadnInterstitialAd.setAdListener(new VpadnAdListener() {
			@Override
			public void onVpadnReceiveAd(VpadnAd ad) {
				// No view is passed for an interstitial; AdMob is only told the ad is ready to
				// show.
				listener.onReceivedAd();
			}
			@Override
			public void onVpadnFailedToReceiveAd(VpadnAd ad, VpadnAdRequest.VpadnErrorCode errorCode) {
				listener.onFailedToReceiveAd();
			}
		});
		mVpadnInterstitialAd.loadAd(new VpadnAdRequest());
	}

	@Override
	public void showInterstitial() {
		// Shows the interstitial only once the ad has loaded; otherwise the call does nothing.
		if (mVpadnInterstitialAd.isReady()) {
			mVpadnInterstitialAd.show();
		}
	}

	@Override
	public void destroy() {
		// Both ads are released and the fields cleared, so a second destroy does nothing.
		if (mVpadnBanner != null) {
			mVpadnBanner.destroy();
			mVpadnBanner = null;
		}
		if (mVpadnInterstitialAd != null) {
			mVpadnInterstitialAd.destroy();
			mVpadnInterstitialAd = null;
		}
	}

}
