/*
 * Reacts to the outcome of each banner load and to each outgoing request by changing flags on the
 * shared WSAdBanner, which the banner and the other listeners also read. A failure hides the
 * banner and marks it failed. A success shows the banner unless a fade-out is active, records the
 * URL, notifies the listener and applies a pending pause.
 */
package com.gartetec.ads;

import android.view.View;

import com.gartetec.ads.internal.AdLog;
import com.gartetec.ads.types.AdLoadCallback;

import java.net.URI;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BannerAdListener implements AdLoadCallback {

	final WSAdBanner banner;

	BannerAdListener(WSAdBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onLoadFailed() {
		AdLog.info("Request for banner ad failed");
		banner.setVisibility(View.INVISIBLE);
		banner.adFailed = true;
		if (banner.listener != null)
			banner.listener.onFailedToReceive();
	}

	@Override
	public final void onLoaded(String url) {
		// loadHandled is set by interceptRequest when it takes over a request, and by
		// setAdLoadFailed; in both cases this success callback does nothing.
		if (banner.loadHandled)
			return;

		AdLog.info("Request for banner ad succeeded");
		AdLog.mark();
		banner.primaryPath = false;
		if (!banner.fadingOut)
			banner.setVisibility(View.VISIBLE);

		if (WSAdBanner.isAdPath(url))
			WSAdBanner.lastBannerUrl = url;
		banner.adFailed = false;

		if (banner.listener != null)
			banner.listener.onReceived();

		if (banner.pauseOnLoad) {
			banner.pauseOnLoad = false;
			banner.pauseAd();
		}
	}

	@Override
	public final boolean interceptRequest(URI uri, List keyValuePairs) {
		banner.loadHandled = false;
		String path = uri.getPath();
		// Unlike isAdPath, this match ignores case and runs on the raw path without
		// percent-decoding.
		Pattern pattern = Pattern.compile(WSAdBanner.adPathRegex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(path);
		boolean isAdLink = matcher.matches();

		if (isAdLink) {
			banner.sendAdRequest(uri, keyValuePairs, true);
			banner.loadHandled = true;
		}
		// True only when the request was sent through sendAdRequest with retry enabled.
		return banner.loadHandled;
	}
}
