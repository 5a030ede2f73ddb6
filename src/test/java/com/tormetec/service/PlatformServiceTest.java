/*
 * Checks the intents PlatformService starts for feedback mail, the store review page, plain URLs
 * and a Facebook page. The Facebook page opens in the Facebook app only when the installed app's
 * version code is high enough, and otherwise in the mobile site.
 */
package com.tormetec.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tormetec.cupcakex.Cupcake;
import com.tormetec.cupcakex.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformServiceTest {

	@Test
	public void mailReviewUrlAndFacebookPage() {
		Cupcake cupcake = Game.start();
		PlatformService.SendUserFeedbackMail("Cupcake", 3, "Crash");
		Intent mail = shadowOf(cupcake).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		// Subject format: [name][code][Android][app version] followed by the text.
		assertEquals("[Cupcake][3][Android][1.0.0]Crash", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("GameVersion:1.0.0"));

		PlatformService.AppReview();
		assertEquals("market://details?id=com.tormetec.cupcakex", shadowOf(cupcake).getNextStartedActivity().getDataString());
		PlatformService.OpenURL("https://example.com/cupcake");
		assertEquals("https://example.com/cupcake", shadowOf(cupcake).getNextStartedActivity().getDataString());

		PlatformService.OpenFacebookPage("42");
		assertEquals("http://m.facebook.com/42", shadowOf(cupcake).getNextStartedActivity().getDataString());
		for (int versionCode : new int[] { 3002849, 3002850 }) {
			PackageInfo facebook = new PackageInfo();
			facebook.packageName = "com.facebook.katana";
			facebook.versionCode = versionCode;
			shadowOf(cupcake.getPackageManager()).installPackage(facebook);
			PlatformService.OpenFacebookPage("42");
			assertEquals(versionCode < 3002850 ? "http://m.facebook.com/42" : "fb://page/42",
					shadowOf(cupcake).getNextStartedActivity().getDataString());
		}
	}
}
