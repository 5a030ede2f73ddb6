/*
 * Stand-in for AdMob mediation's custom-event banner listener (the AdMob SDK can't be had here).
 */
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
	void onReceivedAd(View view);

	void onFailedToReceiveAd();
}
