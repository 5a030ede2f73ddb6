/*
 * Animation listener for a banner's fade-in: only the start callback acts, setting the banner
 * VISIBLE before the first frame, while end and repeat stay empty.
 */
package com.gartetec.ads;

import android.view.View;
import android.view.animation.Animation;

final class FadeInAnimationListener implements Animation.AnimationListener {

	final WSAdBanner banner;

	FadeInAnimationListener(WSAdBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// The banner shows while it fades in.
		banner.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
