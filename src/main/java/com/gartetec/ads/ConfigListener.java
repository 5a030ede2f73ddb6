/*
 * Continues a banner load after the config fetch. Success asks the banner to request its ad, and
 * failure reports the load as failed through BannerAdListener.
 */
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
		// Without a config no banner can be requested: the load has failed.
		new BannerAdListener(banner).onLoadFailed();
	}
}
