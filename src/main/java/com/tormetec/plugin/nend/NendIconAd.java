/*
 * Manages nend icon ads for native code through one shared icon loader, a layer of icon views
 * keyed by integer targets, and callbacks reported back through native methods. CreateAdIconLoader
 * must run before CreateAdIcon or StartLoadAd have any effect; the public calls post their work to
 * the UI thread, so calls made in order from one thread run in that order. The two maps are kept
 * as inverse pairs, target to view and view to target, so a loader event on a view can be turned
 * back into its target id. SetAdIconArea takes a y coordinate measured from the bottom of the
 * screen.
 */
package com.tormetec.plugin.nend;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tormetec.core.TormetecActivity;
import com.tormetec.utils.LogManager;

import java.util.HashMap;

import net.nend.android.NendAdIconLoader;
import net.nend.android.NendAdIconView;
import net.nend.android.NendIconError;

public class NendIconAd {

	static private HashMap<NendAdIconView, Integer> s_delegates = new HashMap<NendAdIconView, Integer>();
	static private HashMap<Integer, NendAdIconView> s_iconViews = new HashMap<Integer, NendAdIconView>();
	/**
	 * Read once when the class initializes, so the context must already be an Activity by then.
	 */
	static private Activity m_activity = (Activity) TormetecActivity.getContext();
	static private FrameLayout m_adViewLayer = null;
	static private NendAdIconLoader s_iconLoader = null;

	private static NendAdIconLoader.OnReceiveListner sOnReceiveListner =
			new NendAdIconLoader.OnReceiveListner() {
				@Override
				public void onReceiveAd(NendAdIconView nendIconView) {
					// Events from views no longer in the map, such as removed ones, are ignored.
					if (s_delegates.containsKey(nendIconView)) {
						int target = s_delegates.get(nendIconView);
						LogManager.LogWarn("onReceiveAd" + target);
						NendIconAd.OnReceiveIconAd(target);
					}
				}
			};

	private static NendAdIconLoader.OnClickListner sOnClickListner =
			new NendAdIconLoader.OnClickListner() {
				@Override
				public void onClick(NendAdIconView nendIconView) {
					if (s_delegates.containsKey(nendIconView)) {
						NendIconAd.OnClickIconAd(s_delegates.get(nendIconView));
					}
				}
			};

	private static NendAdIconLoader.OnFailedListner sOnFailedListner =
			new NendAdIconLoader.OnFailedListner() {
				@Override
				public void onFailedToReceiveAd(NendIconError nendIconError) {
					if (s_delegates.containsKey(nendIconError.getIconView())) {
						NendIconAd.OnFailedIconAd(s_delegates.get(nendIconError.getIconView()));
					}
				}
			};

	static public void OnCreate() {
	}

	static public void StartLoadAd() {

		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Does nothing until CreateAdIconLoader has built the loader.
				if (s_iconLoader != null) {
					s_iconLoader.loadAd();
				}
			}
		});
	}

	static public void CreateAdIcon(final int target) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (s_iconLoader != null) {
					// This code is already on the UI thread, so runOnUiThread runs the removal at
					// once and it completes before the new view is added.
					RemoveAdIcon(target);
					// The layer is made once and added to the activity's content view on first
					// use; every later icon shares it.
					if (m_adViewLayer == null) {
						m_adViewLayer = new FrameLayout(m_activity);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout
								.LayoutParams.WRAP_CONTENT);
						params.leftMargin = 0;
						params.topMargin = 0;
						m_activity.addContentView(NendIconAd.m_adViewLayer, params);
					}
					NendAdIconView iconView = new NendAdIconView(
							m_activity.getApplicationContext());
					iconView.setIconSpaceEnabled(false);
					iconView.setTitleVisible(false);
					m_adViewLayer.addView(iconView);
					s_iconLoader.addIconView(iconView);
					// A repeated target replaces the view mapped to that target; the old view was
					// removed above.
					s_iconViews.put(target, iconView);
					s_delegates.put(iconView, target);

				}
			}
		});
	}

	/**
	 * Runs on the UI thread, as the other icon calls do, and takes the view out of the layer and
	 * the loader.
	 */
	static public void RemoveAdIcon(final int target) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (s_iconViews.containsKey(target)) {

					NendAdIconView iconView = s_iconViews.get(target);
					if (s_delegates.containsKey(iconView)) {
						s_delegates.remove(iconView);
					}
					s_iconViews.remove(target);
					s_iconLoader.removeIconView(iconView);
					m_adViewLayer.removeView(iconView);
				}
			}
		});
	}

	static public void SetAdIconArea(final int target, final double pointX, final double pointY,
									 final double width, final double height) {

		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (s_iconViews.containsKey(target)) {
					DisplayMetrics metrics = new DisplayMetrics();
					// From API 19 on, the real metrics, which include system decorations, give the
					// screen height used below.
					if (IsHigherThanAPI18()) {
						m_activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
					} else {
						m_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					}
					FrameLayout.LayoutParams prams = new FrameLayout
							.LayoutParams((int) width, (int) height);
					prams.leftMargin = (int) pointX;
					// Converts a bottom-based y into a top margin: on a 1920 px tall screen,
					// pointY 100 and height 200 give 1920 - 300 = 1620. The int casts truncate any
					// fractions.
					prams.topMargin = (int) (metrics.heightPixels - (pointY + height));
					NendAdIconView iconView = s_iconViews.get(target);
					m_adViewLayer.updateViewLayout(iconView, prams);

				}
			}
		});
	}

	static public void SetAdIconVisible(final int target, final boolean isVisible) {

		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (s_iconViews.containsKey(target)) {
					LogManager.LogWarn("SetAdIconVisible" + target + ",isVisibled" + isVisible);
					NendAdIconView iconView = s_iconViews.get(target);
					// INVISIBLE keeps the view's place in the layout, so a hidden icon still holds
					// its area.
					iconView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
				}
			}
		});
	}

	static public void CreateAdIconLoader(final String apiKey, final String spotID) {

		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the first call builds the loader; later calls keep it even with a different
				// key or spot. spotID must parse as an int, or parseInt throws on the UI thread.
				if (s_iconLoader == null) {
					int intSpotID = Integer.parseInt(spotID);
					s_iconLoader = new NendAdIconLoader(m_activity.getApplicationContext(), intSpotID,
							apiKey);
					s_iconLoader.setOnReceiveLisner(sOnReceiveListner);
					s_iconLoader.setOnFailedListner(sOnFailedListner);
					s_iconLoader.setOnClickListner(sOnClickListner);
				}
			}
		});
	}

	static private boolean IsHigherThanAPI18() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	static public native void OnReceiveIconAd(int target);

	static public native void OnFailedIconAd(int target);

	static public native void OnClickIconAd(int target);

}
