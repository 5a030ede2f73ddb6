/*
 * Static helpers that launch outside activities through TormetecActivity.Instance(): a feedback
 * email, the app's store page, any URL, and a Facebook page. The first three add
 * FLAG_ACTIVITY_NEW_TASK. AppReview and OpenURL log a failed start instead of throwing, while the
 * mail and Facebook launches let exceptions reach the caller.
 */
package com.tormetec.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tormetec.core.TormetecActivity;
import com.tormetec.utils.LogManager;

public class PlatformService {

	public static void SendUserFeedbackMail(
			final String gameName,
			final int gameId,
			final String titleDescription)
	{
		String gameVersion = TormetecActivity.GetPackageVersion();
		String platform = "Android";

		// Example: gameName "Foo", gameId 12 and titleDescription " Bug" give
		// "[Foo][12][Android][" + package version + "] Bug".
		final String subject = "[" + gameName + "]"
							 + "[" + gameId + "]"
							 + "[" + platform + "]"
							 + "[" + gameVersion +"]" + titleDescription;

		// The three leading line breaks leave empty lines before the game, version and platform
		// details.
		String body = "\r\n\r\n\r\n Game:" + gameName
					+ "\r\n GameVersion:" + gameVersion
					+ "\r\n Platform:" + platform;
     	String mailto = "mailto:feedback@mail.example";

     	Intent intent = new Intent(Intent.ACTION_SENDTO);
     	intent.setType("text/plain");
     	intent.putExtra(Intent.EXTRA_SUBJECT, subject);
     	intent.putExtra(Intent.EXTRA_TEXT, body);
       	intent.setData(Uri.parse(mailto)); // メールアドレス
       	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

       	TormetecActivity.Instance().startActivity(intent);

	}

	public static void AppReview()
	{
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + TormetecActivity.Instance().getPackageName()));
     	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			TormetecActivity.Instance().startActivity(intent);
		} catch (Exception ex) {
			LogManager.LogWarn("startActivity() failed: " + ex.getMessage());
		}
	}

	public static void OpenURL(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
     	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			TormetecActivity.Instance().startActivity(intent);
		} catch (Exception ex) {
			LogManager.LogWarn("startActivity() failed: " + ex.getMessage());
		}
	}

	public static void OpenFacebookPage(final String facebookId)
	{
		final TormetecActivity context = TormetecActivity.Instance();
		// Runs on the UI thread.
		context.runOnUiThread( new Runnable() {
			public void run() {
				Intent intent = null;
				try {
					int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
					if (versionCode >= 3002850) {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookId));
					} else {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/" + facebookId));
					}
				} catch (PackageManager.NameNotFoundException e) {
					// catches if we havent found com.facebook.katana, so the user
					// doesnt have the Facebook native app installed
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/" + facebookId));
				}
				// Unlike AppReview and OpenURL, a failure to start is not caught here.
				context.startActivity(intent);
			}
		});
	}

}
