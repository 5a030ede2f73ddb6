/*
 * Single-method callback that BroadcastRegistry's receivers invoke on a matching broadcast.
 */
package com.gartetec.ads.internal;

/**
 * Hears one broadcast event of a banner (see BroadcastRegistry).
 */
public interface AdEventListener {

	void onEvent();
}
