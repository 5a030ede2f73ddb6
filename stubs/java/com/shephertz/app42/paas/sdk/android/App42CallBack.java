/*
 * Stand-in for the App42 SDK's callback (the App42 game server can't be had here).
 */
package com.shephertz.app42.paas.sdk.android;

public interface App42CallBack {
	void onSuccess(Object response);

	void onException(Exception exception);
}
