/*
 * Stand-in for the Vpon SDK's ad request (the Vpon SDK can't be had here): an ad fills for a
 * request when its id is known (not empty).
 */
package com.vpon.ads;

public class VpadnAdRequest {

	public enum VpadnErrorCode {
		INVALID_REQUEST
	}

	void load(VpadnAd ad, String id, VpadnAdListener listener) {
		if (listener == null)
			return;
		if (id != null && !id.isEmpty())
			listener.onVpadnReceiveAd(ad);
		else
			listener.onVpadnFailedToReceiveAd(ad, VpadnErrorCode.INVALID_REQUEST);
	}
}
