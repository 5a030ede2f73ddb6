/*
 * Stand-in for the Vpon SDK's banner view (the Vpon SDK can't be had here). loadAd fills the
 * banner with a solid colour when it has a banner id and fails when it has none.
 */
package com.vpon.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

public class VpadnBanner extends RelativeLayout implements VpadnAd {

	private final String bannerId;
	private VpadnAdListener listener;

	public VpadnBanner(Activity activity, String bannerId, String platform) {
		super(activity);
		this.bannerId = bannerId;
	}

	public void setAdListener(VpadnAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(VpadnAdRequest request) {
		if (bannerId != null && !bannerId.isEmpty())
			setBackgroundColor(Color.rgb(0x9C, 0x27, 0xB0));
		request.load(this, bannerId, listener);
	}

	public void destroy() {
		listener = null;
	}
}
