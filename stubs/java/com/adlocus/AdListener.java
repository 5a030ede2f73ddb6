/*
 * Stand-in for the AdLocus SDK's ad listener (the AdLocus SDK can't be had here).
 */
package com.adlocus;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd();
}
