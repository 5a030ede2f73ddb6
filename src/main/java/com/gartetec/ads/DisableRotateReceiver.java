/*
 * An AdEventListener for one banner: when its event arrives, the banner's scheduled refresh is
 * cancelled.
 */
package com.gartetec.ads;

import com.gartetec.ads.internal.AdEventListener;

final class DisableRotateReceiver implements AdEventListener {

	final WSAdBanner banner;

	DisableRotateReceiver(WSAdBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onEvent() {
		// The pending refresh is dropped, so the banner keeps its current ad.
		banner.cancelRefresh();
	}
}
