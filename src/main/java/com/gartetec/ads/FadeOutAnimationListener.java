/*
 * Animation listener for a banner's fade-out, where only the end callback acts. The banner's
 * fadingOut flag is read when the animation ends, not when it starts, so a flag cleared meanwhile
 * leaves the banner as it is.
 */
package com.gartetec.ads;

import android.view.View;
import android.view.animation.Animation;

final class FadeOutAnimationListener implements Animation.AnimationListener {

	final WSAdBanner banner;

	FadeOutAnimationListener(WSAdBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Unless a fade-in came first, the faded-out banner stays hidden and its page's timer stops,
		// as FadeInListener resumes it.
		if (banner.fadingOut) {
			banner.setVisibility(View.INVISIBLE);
			banner.pauseAd();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
