/*
 * Stand-in for Google Play services' sign-in client (the service can't be had here): it only
 * keeps whether it is connected.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

	private final Context context;
	private boolean connected = false;

	public GoogleApiClient(Context context) {
		this.context = context;
	}

	/**
	 * Connects at once, with no callback, where Play services connects in the background.
	 */
	public void connect() {
		connected = context != null;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
