/*
 * Robolectric tests for GartetecAdapter, driven against a started Cupcake activity. The test class
 * itself is the AdMob banner and interstitial listener and records each callback in heard, so the
 * order of callbacks can be asserted. Helpers use reflection to read private fields: the static
 * lastRequestTime on WSAdBanner shows whether an ad request was made, and the adapter's
 * mWSAdBanner and mWSAdInterstitial give the created ads. Banner tests drive the WebView client
 * and broadcasts by hand. Interstitial tests feed InterstitialRequestCallback a page, then check
 * the started activity and AdSessionStore.
 */
package com.gartetec.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.core.ConfigManager;
import com.gartetec.ads.internal.AdSessionStore;
import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.*;
import com.tormetec.cupcakex.*;
import com.tormetec.plugin.gartetec.GartetecAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GartetecAdapterTest implements CustomEventBannerListener, CustomEventInterstitialListener {

	private final List<Object> heard = new ArrayList<>();
	private final GartetecAdapter adapter = new MyGartetecAdapter();
	private final AdSize size = new AdSize(480, 75);
	private Cupcake game;
	private Field requested;

	/**
	 * The three callbacks append the banner view, "loaded" or "failed" to heard, so each test
	 * compares one list for both content and order.
	 */
	public void onReceivedAd(View view) { heard.add(view); }
	public void onReceivedAd() { heard.add("loaded"); }
	public void onFailedToReceiveAd() { heard.add("failed"); }

	@Before
	public void start() throws Exception {
		game = Game.start();
		requested = field("lastRequestTime");
		// lastRequestTime is static, so it is cleared before each test; a non-null value
		// afterwards means a new ad request was sent.
		requested.set(null, null);
	}

	private static Field field(String name) throws Exception {
		// Names starting with m are looked up on GartetecAdapter and all others on WSAdBanner, so
		// mWSAdBanner resolves to the adapter and lastRequestTime to the banner class.
		Field field = (name.startsWith("m") ? GartetecAdapter.class : WSAdBanner.class).getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private WebView requestBanner(String appId) throws Exception {
		adapter.requestBannerAd(this, game, null, appId, size, null, null);
		// The banner's first child is its WebView, which the banner tests drive directly.
		return (WebView) ((WSAdBanner) field("mWSAdBanner").get(adapter)).getChildAt(0);
	}

	// The hidden address fails.
	private WSAdInterstitial requestInterstitial() throws Exception {
		adapter.requestInterstitialAd(this, game, null, "app", null, null);
		WSAdInterstitial ad = (WSAdInterstitial) field("mWSAdInterstitial").get(adapter);
		// Idles the UI thread until loading ends, so the load's failure is already in heard when
		// the ad is returned.
		Game.idleUntil(() -> !ad.loading);
		return ad;
	}

	private int receivers() {
		return shadowOf(game.getApplication()).getRegisteredReceivers().size();
	}

	private void broadcast(String action, Integer bannerId) {
		// The extra is put as an int because reloadBanner matches it against the WebView's hash
		// code; idling the main looper delivers the broadcast before the caller asserts.
		game.sendBroadcast(bannerId == null ? new Intent(action) : new Intent(action).putExtra("bannerId", (int) bannerId));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannerSizedFromAdSizeLoadsAndNextOneDestroysIt() throws Exception {
		WebView web = requestBanner("app");
		// A banner request records its request time at once, before the page has loaded.
		assertNotNull(requested.get(null));
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://ad/");
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:ads@example.com"));
		View view = (View) heard.get(0);
		int width = size.getWidthInPixels(game);
		assertEquals(width, view.getLayoutParams().width);
		// The height keeps the 480 by 75 ratio of the AdSize, which is 75/480 = 0.15625, so a
		// width of 960 pixels gives a height of 150.
		assertEquals((int) (width * 0.15625), view.getLayoutParams().height);
		// A WebView follows a failed load with page-finished: only the failure is heard.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", "");
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://ad/");

		// No application id: the new banner fails.
		ConfigManager.getInstance().setAppKey(null);
		// The new request destroys the first WebView and fails for lack of an id and app key,
		// adding the second "failed" after the one from the error.
		requestBanner("");
		assertTrue(shadowOf(web).wasDestroyCalled());
		assertEquals(Arrays.asList(view, "failed", "failed"), heard);
	}

	@Test
	public void interstitialLoadsAndShowsOnceWhenReady() throws Exception {
		ConfigManager.getInstance().setAppKey(null);
		// With the app key cleared, the interstitial request stores its server parameter as the
		// key.
		WSAdInterstitial ad = requestInterstitial();
		assertEquals("app", ConfigManager.getInstance().getAppKey());
		adapter.showInterstitial();
		// Showing before any page has arrived starts no activity.
		assertNull(shadowOf(game).getNextStartedActivity());
		// Feeding a page by hand makes the ad ready, so heard now holds the earlier failure
		// followed by "loaded".
		new InterstitialRequestCallback(ad, true).onSuccess("<p>ad</p>");
		assertEquals(Arrays.asList("failed", "loaded"), heard);
		adapter.showInterstitial();
		Intent shown = shadowOf(game).getNextStartedActivity();
		// A second show starts nothing, so one loaded ad is shown only once.
		adapter.showInterstitial();
		assertNull(shadowOf(game).getNextStartedActivity());

		ActivityController<WSAdActivity> popup = Robolectric.buildActivity(WSAdActivity.class, shown).setup();
		assertEquals("<p>ad</p>", shadowOf((WebView) shadowOf(popup.get()).getContentView()).getLastLoadDataWithBaseURL().data);
		adapter.destroy();
		// destroy keeps the session of an ad that is on screen; the session is removed only after
		// the popup activity finishes and is destroyed.
		assertNotNull(AdSessionStore.getInstance().get(ad.adId));
		popup.get().finish();
		popup.pause().stop().destroy();
		assertFalse(WSAdActivity.isPopupShowing() || WSAdActivity.isOpen());
		assertNull(AdSessionStore.getInstance().get(ad.adId));
	}

	@Test
	public void destroyUnregistersBannerAndCleansInterstitial() throws Exception {
		int before = receivers();
		requestBanner("app");
		WSAdInterstitial ad = requestInterstitial();
		new InterstitialRequestCallback(ad, true).onSuccess("<p>ad</p>");
		adapter.destroy();
		// destroy unregisters the banner's broadcast receivers, which brings the count back to its
		// value before the banner was requested.
		assertEquals(before, receivers());
		assertNull(AdSessionStore.getInstance().get(ad.adId));
		// Ready, but its session is gone: nothing shows, and no later ad is blocked.
		ad.show();
		assertFalse(WSAdActivity.isPopupShowing());
	}

	@Test
	public void bannerBroadcastsAndWindowVisibility() throws Exception {
		WebView web = requestBanner("app");
		View banner = (View) web.getParent();
		banner.dispatchWindowVisibilityChanged(View.GONE);
		// Hiding the window pauses the page's timer by loading a javascript URL.
		assertEquals("javascript:timer.pause()", shadowOf(web).getLastLoadedUrl());
		// A page without a path that finishes while hidden is refreshed on the next show.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		requested.set(null, null);
		banner.dispatchWindowVisibilityChanged(View.VISIBLE);
		assertEquals("javascript:timer.resume()", shadowOf(web).getLastLoadedUrl());
		// The time was cleared just before, so a non-null value proves the refresh happened when
		// the banner became visible.
		assertNotNull(requested.get(null));

		broadcast("bannerFadeout", null);
		// bannerFadeout hides the banner and pauses its timer, and showBanner resumes the timer.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals("javascript:timer.pause()", shadowOf(web).getLastLoadedUrl());
		broadcast("showBanner", null);
		assertEquals("javascript:timer.resume()", shadowOf(web).getLastLoadedUrl());

		requested.set(null, null);
		// reloadBanner reloads only the banner whose WebView hash code equals the extra; any other
		// id is ignored.
		broadcast("reloadBanner", web.hashCode() + 1);
		assertNull(requested.get(null));
		broadcast("reloadBanner", web.hashCode());
		assertNotNull(requested.get(null));

		// A loaded page is refreshed later, unless rotation is disabled.
		for (String disable : new String[] { null, "disableAdRotate" }) {
			shadowOf(web).getWebViewClient().onPageFinished(web, "http://ad/");
			if (disable != null)
				broadcast(disable, null);
			requested.set(null, null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			assertEquals(disable == null, requested.get(null) != null);
		}
	}
}
