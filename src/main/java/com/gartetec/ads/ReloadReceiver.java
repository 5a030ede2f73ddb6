/*
 * An AdEventListener that answers its banner's event by requesting a new ad at once.
 */
package com.gartetec.ads;

import com.gartetec.ads.internal.AdEventListener;

final class ReloadReceiver implements AdEventListener {

	final WSAdBanner banner;

	ReloadReceiver(WSAdBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onEvent() {
		banner.requestAd();
	}
}
