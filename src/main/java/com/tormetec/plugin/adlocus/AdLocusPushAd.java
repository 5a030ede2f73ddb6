package com.tormetec.plugin.adlocus;

import android.content.Intent;

import com.adlocus.PushAd;
import com.tormetec.core.TormetecActivity;

public class AdLocusPushAd
{
	/**
	 * Enables AdLocus push for the given id. The push intent targets TormetecActivity.
	 */
	public static void Start(String id)
	{
		Intent backgroundIntent = new Intent(TormetecActivity.Instance(), TormetecActivity.class);
		PushAd.enablePush(TormetecActivity.Instance(), id, backgroundIntent);
	}
	
	public static void Test()
	{
		// Calls PushAd.test on the running activity.
		PushAd.test(TormetecActivity.Instance());
	}
}
