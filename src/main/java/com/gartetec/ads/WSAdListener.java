/*
 * The callback pair that an ad reports its load outcome through.
 */
package com.gartetec.ads;

/**
 * Hears whether an ad (banner or interstitial) loaded.
 */
public interface WSAdListener {

	void onReceived();

	void onFailedToReceive();
}
