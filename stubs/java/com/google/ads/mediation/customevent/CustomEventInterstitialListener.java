/*
 * Stand-in for AdMob mediation's custom-event interstitial listener (the AdMob SDK can't be had
 * here).
 */
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
	void onReceivedAd();

	void onFailedToReceiveAd();
}
