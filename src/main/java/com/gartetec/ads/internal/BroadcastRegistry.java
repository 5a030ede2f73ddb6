/*
 * Creates broadcast receivers filtered by action and by banner id, one per register call, each
 * registered on the context given at construction.
 */
package com.gartetec.ads.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers one banner's broadcast events. A broadcast that names a banner in the "bannerId" extra
 * reaches that banner only; one without it reaches every banner.
 */
public final class BroadcastRegistry {

	private static final String EXTRA_ID = "bannerId";

	private final Context context;
	private final int id;

	public BroadcastRegistry(Context context, int id) {
		this.context = context;
		this.id = id;
	}

	/**
	 * Registers a receiver of the action on the context; the caller unregisters it.
	 */
	public BroadcastReceiver register(String action, final AdEventListener listener) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// With id 5: no extra, or a bannerId of 5, fires the listener, and a bannerId of 7
				// does not; a non-int extra reads as 0.
				if (!intent.hasExtra(EXTRA_ID) || intent.getIntExtra(EXTRA_ID, 0) == id)
					listener.onEvent();
			}
		};
		context.registerReceiver(receiver, new IntentFilter(action));
		// The same object is needed later for unregisterReceiver.
		return receiver;
	}
}
