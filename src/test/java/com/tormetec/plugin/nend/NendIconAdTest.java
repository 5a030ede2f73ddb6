/*
 * Tests NendIconAd, which keeps its activity, icon loader and view layer in static fields. The
 * start helper resets those fields for each test's new activity. A loader is made from an api key
 * and a numeric spot id. Icons are then created per target in a layer that is the last child of
 * the content view, and StartLoadAd reports each icon's load, and later its clicks, back as native
 * calls. Icon areas are given from the screen's bottom edge. A removed target leaves the layer and
 * is neither loaded nor clicked any more.
 */
package com.tormetec.plugin.nend;

import static org.junit.Assert.*;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormetec.cupcakex.Cupcake;
import com.tormetec.cupcakex.Game;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NendIconAdTest {

	/** NendIconAd keeps its activity and loader for the process: each test starts it anew. */
	private static Cupcake start() throws Exception {
		Cupcake cupcake = Game.start();
		// m_activity is pointed at this test's activity; the loader and the layer are cleared so
		// that new ones are built.
		for (String name : new String[] { "m_activity", "s_iconLoader", "m_adViewLayer" }) {
			Field field = NendIconAd.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, name.equals("m_activity") ? cupcake : null);
		}
		return cupcake;
	}

	private static ViewGroup iconLayer(Cupcake cupcake) {
		ViewGroup content = cupcake.findViewById(android.R.id.content);
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void iconsLoadClickArePlacedShownAndRemoved() throws Exception {
		Cupcake cupcake = start();
		NendIconAd.CreateAdIconLoader("api-key", "12345");
		NendIconAd.CreateAdIcon(1);
		NendIconAd.CreateAdIcon(2);
		NendIconAd.StartLoadAd();
		assertTrue(Game.nativeCalls().contains("native NendIconAd.OnReceiveIconAd(1)"));
		assertTrue(Game.nativeCalls().contains("native NendIconAd.OnReceiveIconAd(2)"));
		ViewGroup layer = iconLayer(cupcake);
		// Children follow the order of creation, so the first child is target 1's icon.
		layer.getChildAt(0).performClick();
		assertTrue(Game.nativeCalls().contains("native NendIconAd.OnClickIconAd(1)"));

		NendIconAd.SetAdIconArea(1, 10, 100, 80, 80);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layer.getChildAt(0).getLayoutParams();
		DisplayMetrics metrics = new DisplayMetrics();
		cupcake.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		assertEquals(10, params.leftMargin);
		// With y 100 and height 80, the top margin = screen height − (100 + 80).
		assertEquals(metrics.heightPixels - 180, params.topMargin);
		NendIconAd.SetAdIconVisible(2, false);
		assertEquals(View.INVISIBLE, layer.getChildAt(1).getVisibility());

		// A removed target leaves the layer and gets no more callbacks.
		View removed = layer.getChildAt(1);
		NendIconAd.RemoveAdIcon(2);
		assertEquals(1, layer.getChildCount());
		NendIconAd.StartLoadAd();
		removed.performClick();
		String calls = Game.nativeCalls();
		// Split with limit −1: 3 pieces means target 1 loaded twice, and 2 pieces means target 2
		// loaded only once, before its removal.
		assertEquals(3, calls.split("OnReceiveIconAd\\(1\\)", -1).length);
		assertEquals(2, calls.split("OnReceiveIconAd\\(2\\)", -1).length);
		// Clicking the detached view of target 2 reaches the game no more.
		assertFalse(calls.contains("OnClickIconAd(2)"));
	}

	@Test
	public void badSpotIdMakesNoLoaderAndNoKeyFails() throws Exception {
		Cupcake cupcake = start();
		int views = ((ViewGroup) cupcake.findViewById(android.R.id.content)).getChildCount();
		// A spot id that is not a number throws, and no loader is kept.
		assertThrows(NumberFormatException.class, () -> NendIconAd.CreateAdIconLoader("api-key", "spot"));
		NendIconAd.CreateAdIcon(5);
		// With no loader, CreateAdIcon adds nothing to the content view.
		assertEquals(views, ((ViewGroup) cupcake.findViewById(android.R.id.content)).getChildCount());

		// An empty api key still makes a loader, but loading fails and target 5 gets
		// OnFailedIconAd.
		NendIconAd.CreateAdIconLoader("", "12345");
		NendIconAd.CreateAdIcon(5);
		NendIconAd.StartLoadAd();
		assertTrue(Game.nativeCalls().contains("native NendIconAd.OnFailedIconAd(5)"));
		assertFalse(Game.nativeCalls().contains("OnReceiveIconAd(5)"));
	}
}
