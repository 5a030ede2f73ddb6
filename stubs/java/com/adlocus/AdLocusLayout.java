/*
 * Stand-in for the AdLocus SDK's banner view (the AdLocus SDK can't be had here). loadAd fills the
 * banner with a solid colour when it has a key and fails when it has none.
 */
package com.adlocus;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdLocusLayout extends FrameLayout {

	private final String key;
	private AdListener listener;

	public AdLocusLayout(Context context, String key) {
		super(context);
		this.key = key;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		boolean fills = key != null && !key.isEmpty();
		if (fills)
			setBackgroundColor(Color.rgb(0xFF, 0x98, 0x00));
		if (listener == null)
			return;
		if (fills)
			listener.onReceiveAd();
		else
			listener.onFailedToReceiveAd();
	}

	public void destroy() {
		listener = null;
		removeAllViews();
	}
}
