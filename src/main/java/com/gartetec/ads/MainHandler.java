/*
 * A main-looper Handler: work posted to it runs on the UI thread.
 */
package com.gartetec.ads;

import android.os.Handler;
import android.os.Looper;

final class MainHandler extends Handler {

	MainHandler(WSAdBanner banner) {
		super(Looper.getMainLooper());
	}
}
