/*
 * Exercises AdBanner, whose banner views are keyed by an integer target. They live in a layer that
 * is the last child of the activity's content view, and their results go back to the game as
 * native calls that Game.nativeCalls records as text. A view is created even when loading fails.
 * Its rectangle is given from the screen's bottom edge and sets the margins, the width and a scale
 * relative to the banner's own pixel size. Creating a target again replaces its view, and removing
 * a target takes its view out of the layer.
 */
package com.tormetec.plugin.gms;

import static org.junit.Assert.*;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.tormetec.cupcakex.Cupcake;
import com.tormetec.cupcakex.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

	@Test
	public void bannersLoadArePlacedShownAndRemoved() {
		Cupcake cupcake = Game.start();
		ViewGroup content = cupcake.findViewById(android.R.id.content);
		// The banner layer is the last child of the content view.
		ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		AdBanner.CreateAdsView(1, "unit-1");
		// An empty unit id fails with errorCode 1, but the view for target 2 still exists.
		AdBanner.CreateAdsView(2, "");
		assertTrue(Game.nativeCalls().contains("native AdBanner.OnReceiveADSuccess(1)"));
		assertTrue(Game.nativeCalls().contains("native AdBanner.OnReceiveADFail(2, errorCode:1)"));
		assertTrue(AdBanner.IsAdViewExisted(2));
		assertEquals(2, AdBanner.GetAdViewContainer(2));
		// GetAdViewContainer gives the target when a view exists for it, and 0 when none does.
		assertEquals(0, AdBanner.GetAdViewContainer(3));
		View first = layer.getChildAt(0);

		AdBanner.SetBannerRect(1, 10, 20, 640, 100);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();
		DisplayMetrics metrics = new DisplayMetrics();
		cupcake.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		assertEquals(10, params.leftMargin);
		// The y value is measured from the bottom: top margin = screen height − (20 + 100), i.e.
		// height − 120.
		assertEquals(metrics.heightPixels - 120, params.topMargin);
		assertEquals(640, params.width);
		// Scale is the requested size over the banner's own pixel size, so a 640-pixel request
		// scales the view up to that width.
		assertEquals(640f / AdSize.BANNER.getWidthInPixels(cupcake), first.getScaleX(), 1e-4);
		assertEquals(100f / AdSize.BANNER.getHeightInPixels(cupcake), first.getScaleY(), 1e-4);

		AdBanner.SetAdViewVisible(1, false);
		assertEquals(View.INVISIBLE, first.getVisibility());
		AdBanner.SetAdViewVisible(1, true);
		assertEquals(View.VISIBLE, first.getVisibility());
		AdBanner.BringToFront(1);
		// BringToFront moves target 1's view to the end of the layer, drawn above target 2's.
		assertEquals(first, layer.getChildAt(1));

		// Splitting with limit −1 gives one more piece than there are matches, so the count rises
		// by one per new success.
		int loads = Game.nativeCalls().split("OnReceiveADSuccess\\(1\\)", -1).length;
		AdBanner.LoadAdRequeset(1);
		assertEquals(loads + 1, Game.nativeCalls().split("OnReceiveADSuccess\\(1\\)", -1).length);

		// A second view for a target replaces the first.
		AdBanner.CreateAdsView(1, "unit-2");
		// Target 1 still has exactly one view, so the layer keeps two children.
		assertEquals(2, layer.getChildCount());
		AdBanner.RemoveAdView(1);
		assertFalse(AdBanner.IsAdViewExisted(1));
		assertEquals(1, layer.getChildCount());
	}
}
