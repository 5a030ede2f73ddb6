/*
 * Covers the AdLocus glue: push ads and the two AdMob custom-event adapters. The test class is
 * itself the banner and interstitial listener, and each callback appends one word to heard. That
 * lets a whole adapter run be checked as one ordered list. The push test shows that Test posts
 * nothing until Start has been given an id, and that afterwards the notification opens
 * TormetecActivity in this package. The adapter test drives each adapter the way mediation would.
 * A non-empty server key loads, an empty key fails, and an interstitial shows one dialog per
 * successful load, which destroy dismisses.
 */
package com.tormetec.plugin.adlocus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.adlocus.PushAd;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.tormetec.core.TormetecActivity;
import com.tormetec.cupcakex.Cupcake;
import com.tormetec.cupcakex.Game;
import com.tormetec.cupcakex.MyAdLocusAdapter;
import com.tormetec.cupcakex.MyVponAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdLocusTest implements CustomEventBannerListener, CustomEventInterstitialListener {

	/**
	 * One entry per listener callback, in the order the callbacks arrive; it is cleared before
	 * each adapter's run.
	 */
	private final List<String> heard = new ArrayList<String>();

	public void onReceivedAd(View view) {
		// "banner true" records that the view handed over has no parent yet, so the caller is free
		// to attach it.
		heard.add("banner " + (view.getParent() == null));
	}

	public void onReceivedAd() {
		heard.add("interstitial");
	}

	public void onFailedToReceiveAd() {
		heard.add("failed");
	}

	@Test
	public void pushOpensTheActivityOnceEnabled() {
		Cupcake cupcake = Game.start();
		NotificationManager manager = (NotificationManager) cupcake.getSystemService(Context.NOTIFICATION_SERVICE);
		AdLocusPushAd.Test();
		// Test before Start posts no push notification.
		assertNull(shadowOf(manager).getNotification(PushAd.NOTIFICATION_ID));
		AdLocusPushAd.Start("push-id");
		AdLocusPushAd.Test();
		Notification push = shadowOf(manager).getNotification(PushAd.NOTIFICATION_ID);
		ActivityInfo opens = cupcake.getPackageManager().resolveActivity(shadowOf(push.contentIntent).getSavedIntent(), 0).activityInfo;
		// The notification's intent is resolved through the package manager, and the activity
		// found is compared by package and class name.
		assertEquals(cupcake.getPackageName() + "/" + TormetecActivity.class.getName(), opens.packageName + "/" + opens.name);
	}

	/** MyAdLocusAdapter and MyVponAdapter, as AdMob's mediation calls them. */
	@Test
	public void adaptersForwardBannersAndInterstitials() {
		Cupcake cupcake = Game.start();
		for (Object adapter : new Object[] { new MyAdLocusAdapter(), new MyVponAdapter() }) {
			heard.clear();
			CustomEventBanner banners = (CustomEventBanner) adapter;
			CustomEventInterstitial interstitials = (CustomEventInterstitial) adapter;
			// The fourth argument is the server key: "key" here should load, and "" on the next
			// line should fail.
			banners.requestBannerAd(this, cupcake, "label", "key", AdSize.BANNER, new MediationAdRequest(), null);
			banners.requestBannerAd(this, cupcake, "label", "", AdSize.BANNER, new MediationAdRequest(), null);
			interstitials.requestInterstitialAd(this, cupcake, "label", "", new MediationAdRequest(), null);
			// The load with an empty key failed, so there is nothing to show and the latest dialog
			// stays the same.
			interstitials.showInterstitial();
			Dialog before = ShadowDialog.getLatestDialog();
			interstitials.requestInterstitialAd(this, cupcake, "label", "key", new MediationAdRequest(), null);
			interstitials.showInterstitial();
			Dialog shown = ShadowDialog.getLatestDialog();
			// Only after a keyed load does showing put up a new dialog that is open.
			assertTrue(shown != before && shown.isShowing());
			interstitials.showInterstitial();
			// A second show without a new load puts up no further dialog.
			assertEquals(shown, ShadowDialog.getLatestDialog());
			interstitials.destroy();
			assertFalse(shown.isShowing());
			// Expected order: banner loaded, banner failed, interstitial failed, interstitial
			// loaded.
			assertEquals(List.of("banner true", "failed", "failed", "interstitial"), heard);
		}
	}
}
