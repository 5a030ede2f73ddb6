/*
 * A Runnable that makes its banner request a new ad when run.
 */
package com.gartetec.ads;

final class RefreshTask implements Runnable {

	final WSAdBanner banner;

	RefreshTask(WSAdBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void run() {
		banner.requestAd();
	}
}
