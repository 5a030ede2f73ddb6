/*
 * Handles the show-banner broadcast by resuming the ad timer and making the banner visible. The
 * fade-in animation runs, and fadingOut is cleared, only when a fade-out had been started.
 */
package com.gartetec.ads;

import android.view.View;

import com.gartetec.ads.internal.AdEventListener;

final class FadeInListener implements AdEventListener {

	final WSAdBanner banner;

	FadeInListener(WSAdBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onEvent() {
		banner.resumeAd();
		banner.setVisibility(View.VISIBLE);
		if (banner.fadingOut) {
			banner.fadingOut = false;
			banner.startAnimation(banner.fadeInAnimation);
		}
	}
}
