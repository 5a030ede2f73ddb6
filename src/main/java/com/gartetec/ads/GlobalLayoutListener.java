/*
 * Starts the banner's first load once a layout pass happens, unless a mediation load was
 * requested.
 */
package com.gartetec.ads;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final WSAdBanner banner;

	GlobalLayoutListener(WSAdBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onGlobalLayout() {
		if (banner.mediationRequested || banner.layoutDone)
			return;
		// layoutDone is checked again under a lock on the class, so the gravity update and the
		// load run at most once per banner even if layout callbacks overlap.
		synchronized (WSAdBanner.class) {
			if (!banner.layoutDone) {
				banner.layoutDone = true;
				banner.updateVerticalGravity();
				banner.loadBannerAd();
			}
		}
	}
}
