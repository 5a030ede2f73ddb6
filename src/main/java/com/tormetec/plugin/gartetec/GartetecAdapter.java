/*
 * Bridges AdMob custom-event banner and interstitial requests to the WSAd banner and interstitial
 * classes, passing the server parameter as the application id. Each request destroys the object
 * left from the previous request of the same kind before building a new one, and its WSAdListener
 * relays success or failure to the AdMob listener. The two fields keep the live objects between a
 * request and a later showInterstitial or destroy, which releases both.
 */
package com.tormetec.plugin.gartetec;

import android.app.Activity;
import android.view.Gravity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.gartetec.ads.WSAdBanner;
import com.gartetec.ads.WSAdInterstitial;
import com.gartetec.ads.WSAdListener;

/**
 * AdMob custom event adapter that forwards banner and interstitial requests to Gartetec.
 */
public class GartetecAdapter implements CustomEventBanner, CustomEventInterstitial {

	WSAdBanner mWSAdBanner;
	WSAdInterstitial mWSAdInterstitial;

	@Override
	public void requestBannerAd(final CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest request, Object customEventExtra) {
		if (mWSAdBanner != null) {
			mWSAdBanner.destroy();
			mWSAdBanner = null;
		}
		// Height is derived from the pixel width: a 320 px width gives 320 × 0.15625 = 50 px, and
		// the same width and height pair is used both to load the banner and to build the view
		// handed back.
		final int adSizeWidth = adSize.getWidthInPixels(activity);
		final int adSizeHeight = (int)(adSizeWidth * 0.15625);
		mWSAdBanner = new WSAdBanner(activity);
		mWSAdBanner.setApplicationId(serverParameter);
		mWSAdBanner.setWSAdListener(new WSAdListener() {
			@Override
			public void onReceived() {
				// Reads mWSAdBanner when the callback fires rather than when the listener was set
				// up, so it uses whatever banner the field holds at that moment.
				listener.onReceivedAd(mWSAdBanner.getViewForSmartBanner(adSizeWidth, adSizeHeight));
			}
			@Override
			public void onFailedToReceive() {
				listener.onFailedToReceiveAd();
			}
		});
		mWSAdBanner.mediationLoadAd(adSizeWidth, adSizeHeight, Gravity.BOTTOM);
	}

	@Override
	public void requestInterstitialAd(final CustomEventInterstitialListener listener, Activity activity,
			String label, String serverParameter, MediationAdRequest request, Object customEventExtra) {
		if (mWSAdInterstitial != null) {
			mWSAdInterstitial.destroy();
			mWSAdInterstitial = null;
		}
		mWSAdInterstitial = new WSAdInterstitial(activity, serverParameter);
		mWSAdInterstitial.setWSAdListener(new WSAdListener() {
			@Override
			public void onReceived() {
				listener.onReceivedAd();
			}
			@Override
			public void onFailedToReceive() {
				listener.onFailedToReceiveAd();
			}
		});
		mWSAdInterstitial.loadAd();
	}

	@Override
	public void showInterstitial() {
		// Does nothing when the interstitial has not finished loading.
		if (mWSAdInterstitial.isReady()) {
			mWSAdInterstitial.show();
		}
	}

	@Override
	public void destroy() {
		if (mWSAdBanner != null) {
			mWSAdBanner.destroy();
			mWSAdBanner = null;
		}
		if (mWSAdInterstitial != null) {
			mWSAdInterstitial.destroy();
			mWSAdInterstitial = null;
		}
	}

}
