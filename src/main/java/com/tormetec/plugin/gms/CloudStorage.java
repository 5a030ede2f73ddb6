/*
 * Keeps one shared GoogleApiClient for the process. A successful sign-in resolution creates the
 * client on first use and connects it, and Disconnect closes it only while it is connected.
 */
package com.tormetec.plugin.gms;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.tormetec.core.TormetecActivity;
import com.tormetec.utils.LogManager;

/**
 * Holds the Google Play services client that signs the player in for cloud saves.
 */
public class CloudStorage {

	/**
	 * Shared static state that stays null until the first RESULT_OK, so calling Disconnect before
	 * then does nothing.
	 */
	static GoogleApiClient s_client = null;

	public static void Disconnect()
	{
		if (s_client != null && s_client.isConnected())
		{
			LogManager.LogInfo("CloudStorage disconnect");
			s_client.disconnect();
		}
	}

	/**
	 * The result of resolving a sign-in problem (request code 13500): RESULT_OK connects again.
	 */
	public static void HandleActivityResult(int resultCode)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			// The client is created lazily from the running activity and reused on later successes
			// rather than rebuilt.
			if (s_client == null)
				s_client = new GoogleApiClient(TormetecActivity.Instance());
			LogManager.LogInfo("CloudStorage connect");
			s_client.connect();
		}
		else
		{
			LogManager.LogWarn("CloudStorage sign-in not resolved, result code: " + resultCode);
		}
	}
}
