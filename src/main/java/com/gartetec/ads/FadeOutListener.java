/*
 * Handles the banner-fadeout broadcast. It sets fadingOut, which stops onLoaded from making the
 * banner visible, then starts the zero-length fade-out and hides the view.
 */
package com.gartetec.ads;

import android.view.View;

import com.gartetec.ads.internal.AdEventListener;

final class FadeOutListener implements AdEventListener {

	final WSAdBanner banner;

	FadeOutListener(WSAdBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onEvent() {
		banner.fadingOut = true;
		banner.startAnimation(banner.fadeOutAnimation);
		banner.setVisibility(View.INVISIBLE);
	}
}
