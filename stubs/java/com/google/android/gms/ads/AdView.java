/*
 * Stand-in for AdMob's banner view (Google Mobile Ads can't be had here). loadAd fills the banner
 * when it has an ad unit id and fails with ERROR_CODE_INVALID_REQUEST when it has none.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// A missing ad unit id or size is reported as ERROR_CODE_INVALID_REQUEST here, where
		// Google Mobile Ads throws IllegalStateException.
		if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
			if (adListener != null)
				adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}
		setBackgroundColor(Color.rgb(0x21, 0x96, 0xF3));
		if (adListener != null)
			adListener.onAdLoaded();
	}
}
