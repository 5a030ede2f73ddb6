/*
 * HTTP callback for a banner request sent by WSAdBanner.sendAdRequest. On success it only logs. On
 * failure with retryOnFailure set, it sends the same URI and parameters again with retry turned
 * off, so a request is repeated at most once.
 */
package com.gartetec.ads;

import com.gartetec.ads.internal.AdLog;
import com.gartetec.utils.http.HttpCallback;

import java.net.URI;
import java.util.List;

final class BannerRequestCallback extends HttpCallback {

	final WSAdBanner banner;
	private final boolean retryOnFailure;
	private final URI requestUri;
	private final List requestParams;

	BannerRequestCallback(WSAdBanner banner, boolean retryOnFailure, URI requestUri, List requestParams) {
		this.banner = banner;
		this.retryOnFailure = retryOnFailure;
		this.requestUri = requestUri;
		this.requestParams = requestParams;
	}

	@Override
	public final void onSuccess(String response) {
		AdLog.trace();
	}

	@Override
	public final void onFailure(Throwable exception, String errorResponse) {
		if (retryOnFailure) {
			AdLog.mark();
			banner.sendAdRequest(requestUri, requestParams, false);
		}
		AdLog.trace();
	}
}
