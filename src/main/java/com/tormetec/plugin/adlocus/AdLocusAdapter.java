/*
 * Lets AdMob mediation serve AdLocus ads. Each request method builds an AdLocus banner or
 * interstitial from the server parameter, relays its load outcome to the AdMob listener, and
 * starts loading. The adapter keeps at most one banner and one interstitial and replaces each on a
 * new request. showInterstitial acts on the last interstitial requested, and destroy releases
 * both.
 */
package com.tormetec.plugin.adlocus;

import android.app.Activity;

import com.adlocus.AdListener;
import com.adlocus.AdLocusLayout;
import com.adlocus.InterstitialAd;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * AdMob custom event adapter that forwards banner and interstitial requests to AdLocus.
 */
public class AdLocusAdapter implements CustomEventBanner, CustomEventInterstitial {

	/**
	 * The current banner, kept so a later request or destroy can release it.
	 */
	AdLocusLayout mAdLocusLayout;
	/**
	 * showInterstitial reads this field, so requestInterstitialAd must have been called first.
	 */
	InterstitialAd mInterstitialAd;

	@Override
	public void requestBannerAd(final CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest request, Object customEventExtra) {
		// Any earlier banner is destroyed, so only one is alive per adapter.
		if (mAdLocusLayout != null) {
			mAdLocusLayout.destroy();
			mAdLocusLayout = null;
		}
		// serverParameter is the AdLocus key.
		final AdLocusLayout adLocusLayout = new AdLocusLayout(activity, serverParameter);
		mAdLocusLayout = adLocusLayout;
		// The listener is attached before loadAd starts the request; a received ad hands the
		// layout itself to AdMob as the view to show.
		adLocusLayout.setListener(new AdListener() {
			@Override
			public void onReceiveAd() {
				listener.onReceivedAd(adLocusLayout);
			}
			@Override
			public void onFailedToReceiveAd() {
				listener.onFailedToReceiveAd();
			}
		});
		adLocusLayout.loadAd();
	}

	@Override
	public void requestInterstitialAd(final CustomEventInterstitialListener listener, Activity activity,
			String label, String serverParameter, MediationAdRequest request, Object customEventExtra) {
		// As with banners, the previous interstitial is destroyed before a new one is built.
		if (mInterstitialAd != null) {
			mInterstitialAd.destroy();
			mInterstitialAd = null;
		}
		mInterstitialAd = new InterstitialAd(activity, serverParameter);
		mInterstitialAd.setListener(new AdListener() {
			@Override
			public void onReceiveAd() {
				// Interstitial success carries no view, so AdMob only learns the ad is ready and
				// calls showInterstitial later.
				listener.onReceivedAd();
			}
			@Override
			public void onFailedToReceiveAd() {
				listener.onFailedToReceiveAd();
			}
		});
		mInterstitialAd.loadAd();
	}

	@Override
	public void showInterstitial() {
		// Shows the interstitial only once the ad has loaded; otherwise the call does nothing.
		if (mInterstitialAd.isReady()) {
			mInterstitialAd.show();
		}
	}

	@Override
	public void destroy() {
		// Both ads are released and their fields cleared, so calling destroy again does nothing.
		if (mAdLocusLayout != null) {
			mAdLocusLayout.destroy();
			mAdLocusLayout = null;
		}
		if (mInterstitialAd != null) {
			mInterstitialAd.destroy();
			mInterstitialAd = null;
		}
	}

}
