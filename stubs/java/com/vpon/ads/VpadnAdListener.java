/*
 * Stand-in for the Vpon SDK's ad listener (the Vpon SDK can't be had here).
 */
package com.vpon.ads;

public interface VpadnAdListener {
	void onVpadnReceiveAd(VpadnAd ad);

	void onVpadnFailedToReceiveAd(VpadnAd ad, VpadnAdRequest.VpadnErrorCode errorCode);
}
