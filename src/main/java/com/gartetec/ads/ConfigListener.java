package com.gartetec.ads;

import com.gartetec.utils.http.HttpCallback;

final class ConfigListener extends HttpCallback {

	final WSAdBanner banner;

	ConfigListener(WSAdBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onSuccess(String response) {
		banner.requestBanner();
	}

	@Override
	public final void onFailure(Throwable exception, String errorResponse) {
		// No full-screen ad takes the banner's place, so a new request follows.
		banner.setAdLoadFailed(false);
	}
}
