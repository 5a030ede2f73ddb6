/*
 * Loads and shows one interstitial ad for an application id. loadAd fetches config first when no
 * app key is set, and doLoadAd posts the request with InterstitialRequestCallback while the
 * loading flag blocks overlapping loads. show starts WSAdActivity with the extras of the AdSession
 * stored under this object's hash code. destroy removes that session unless it is showing.
 */
package com.gartetec.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.core.ConfigManager;
import com.gartetec.ads.internal.AdCrypto;
import com.gartetec.ads.internal.AdInfoBuilder;
import com.gartetec.ads.internal.AdLog;
import com.gartetec.ads.internal.AdManager;
import com.gartetec.ads.internal.AdSession;
import com.gartetec.ads.internal.AdSessionStore;
import com.gartetec.utils.http.HttpParams;
import com.gartetec.utils.http.HttpRequest;

public class WSAdInterstitial {
	/**
	 * Runs before requestPath is decoded, because static fields initialize in textual order.
	 */
	private static final boolean debugEnabled = AdCrypto.initialize();
	private static String requestPath = AdCrypto.decode("WURARA4XHUFYW1pRFkVQSUdAW0pfH1NbWRtTV0NeUVgbTgAeWVpAUUpBRVlAXVVUHV1fVVBRSg==");

	Context context;
	private AdInfoBuilder adLoader;
	WSAdListener listener;
	private String applicationId;
	/**
	 * Key into AdSessionStore; show() looks the session up by hashCode(), which gives the same
	 * value.
	 */
	int adId = 0;
	boolean adReady = false;
	boolean loading = false;

	Handler loadHandler = new InterstitialHandler(this);

	public WSAdInterstitial(Context context, String applicationId) {
		AdCrypto.initialize();
		AdLog.trace();

		this.context = context;
		adLoader = new AdInfoBuilder(this.context);
		this.applicationId = applicationId;
		adLoader.setApplicationId(applicationId);
		adId = hashCode();
	}

	final void doLoadAd(Boolean showArg) {
		// A second call while a request is in flight is dropped, not queued.
		if (loading) {
			AdLog.warn("On loading... abort loadAd request");
			return;
		}
		loading = true;
		AdSession adSession = AdSessionStore.getInstance().get(adId);
		// If a stored session exists and is not yet showing, the call ends without a request and
		// clears loading again.
		if (adSession != null && !adSession.isShowing()) {
			AdLog.mark();
			loading = false;
			return;
		}
		// adReady is cleared before the request, so isReady() is false until the callback reports
		// a new ad.
		adReady = false;
		AdLog.info("Load WSAdInterstitial ad");
		HttpParams params = new HttpParams();
		adLoader.setApplicationId(applicationId);
		params.put("wsinfo", adLoader.buildInfo());
		HttpRequest request = new HttpRequest();
		request.init();
		request.send(requestPath, params, new InterstitialRequestCallback(this, showArg));
	}

	public final void loadAdWhenConfigured(Boolean showArg) {
		if (ConfigManager.getInstance().getAppKey() != null && ConfigManager.getInstance().getAppKey().length() != 0)
			doLoadAd(showArg);
		else
			adLoader.fetchConfig(new ConfigCallback(this, showArg));
	}

	public void destroy() {
		AdLog.info("Destroy WSAdInterstitial ad");
		boolean cleanId = true;
		AdSession adSession = AdSessionStore.getInstance().get(adId);
		// A session whose ad is on screen stays in the store so the running activity can still use
		// it.
		if (adSession != null)
			cleanId = !adSession.isShowing();
		if (cleanId)
			AdSessionStore.getInstance().remove(adId);
		AdManager.getInstance().release(context);
	}

	public boolean isReady() {
		return adReady;
	}

	public void loadAd() {
		loadAdWhenConfigured(true);
	}

	public void setWSAdListener(WSAdListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (!adReady) {
			AdLog.info("Interstital ad is not ready");
			return;
		}
		AdLog.info("Show interstitial ad");
		if (WSAdActivity.isPopupShowing()) {
			AdLog.info("There is another pop out ad showing,  not allow to show interstitial ad.");
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, WSAdActivity.class);
		AdSession adSession = AdSessionStore.getInstance().get(hashCode());
		if (adSession == null) {
			AdLog.mark();
			return;
		}
		// Marked only once there is an ad to show, so a second show() is refused while it is up.
		WSAdActivity.setPopupShowing();
		adSession.markShowing();
		intent.putExtras(adSession.getExtras());
		context.startActivity(intent);
		// Cleared after launch, so each loaded ad can be shown once.
		adReady = false;
	}

}
