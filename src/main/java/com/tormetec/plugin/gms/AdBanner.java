/*
 * Manages banner ads keyed by an integer target, all placed in one transparent RelativeLayout
 * added over the activity's content. OnCreate must run first because every other method uses the
 * stored activity and layer. Methods that change views post their work to the UI thread, so their
 * effects show up after the call returns. The ConcurrentHashMap lets IsAdViewExisted and
 * GetAdViewContainer read from other threads. Load results reach native code through the two
 * native callbacks, which AdBannerListener invokes.
 */
package com.tormetec.plugin.gms;

import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tormetec.core.TormetecActivity;
import com.tormetec.utils.LogManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdBanner {

	private static TormetecActivity m_activity = null;
	private static RelativeLayout m_adViewLayer = null;
	private static Map<Integer, AdView> m_adViews =  new ConcurrentHashMap<Integer, AdView>();
	/**
	 * Every banner is created at this one size, and SetBannerRect scales from its pixel size to
	 * the requested rectangle.
	 */
	private static AdSize m_adSize = AdSize.BANNER;

	public static void OnCreate(TormetecActivity activity) {
		m_activity = activity;
		m_adViewLayer = new RelativeLayout(m_activity);
		m_adViewLayer.setBackgroundColor(Color.TRANSPARENT);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		m_activity.addContentView(m_adViewLayer, params);
	}

	/**
	 * Positions and scales an existing banner in screen pixels; unknown targets are ignored.
	 */
	public static void SetBannerRect(final int target, final double pointX,	final double pointY, final double width, final double height ) {
		m_activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				if (m_adViews.containsKey(target)) {
					DisplayMetrics metrics = new DisplayMetrics();
					// Real metrics include system decoration areas, giving the full display height
					// for the bottom-based conversion.
					if (IsHigherThanAPI18()) {
						m_activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
					} else {
						m_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					}

					RelativeLayout.LayoutParams prams = new RelativeLayout.LayoutParams((int)width, (int)height);
					// Example: on a 1920-pixel-tall display, pointY 0 and height 100 give
					// topMargin 1820, so the banner sits flush with the bottom.
					prams.leftMargin = (int)pointX;
					// pointY is measured from the bottom of the screen
					prams.topMargin = (int)(metrics.heightPixels-(pointY+height));
					AdView adView = m_adViews.get(target);

					int viewWidth = m_adSize.getWidthInPixels(m_activity);
					int viewHeight = m_adSize.getHeightInPixels(m_activity);
					// Example: if the ad size measures 320 pixels wide and width 640 is requested,
					// scaleX becomes 2.0.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						adView.setScaleX((float)(width/viewWidth));
						adView.setScaleY((float)(height/viewHeight));
					}

					m_adViewLayer.updateViewLayout(adView, prams);
				}
        	}
		});
	}

	public static boolean IsAdViewExisted(final int target) {
		return m_adViews.containsKey(target);
	}

	/**
	 * runOnUiThread runs an action at once when already on the UI thread, so the nested calls
	 * happen in order inside this runnable. The old view is removed before the new one is stored,
	 * and loading starts only after the new one is registered.
	 */
	public static void CreateAdsView(final int target, final String mediationId) {
		try {
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RemoveAdView(target);
					AdView adView = new AdView(m_activity);
					adView.setAdSize(m_adSize);
					adView.setAdUnitId(mediationId);
					adView.setAdListener(new AdBannerListener(target));
					m_adViewLayer.addView(adView);
					m_adViews.put(target, adView);
					LoadAdRequeset(target);
				}
			});
		} catch (Exception e) {
		}
	}

	public static void RemoveAdView(final int target) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_adViews.containsKey(target)) {
					AdView adView = m_adViews.get(target);
					m_adViewLayer.removeView(adView);
					m_adViews.remove(target);
				}
			}
		});
	}

	public static void SetAdViewVisible(final int target, final boolean visible) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_adViews.containsKey(target)) {
					AdView adView = m_adViews.get(target);
					// INVISIBLE keeps the banner's space in the layout, unlike GONE.
					adView.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Returns 0 when no banner is registered, otherwise the target value itself.
	 */
	public static int GetAdViewContainer(final int target) {
		if(!m_adViews.containsKey(target)) return 0;
		return target;
	}

	public static void BringToFront(final int target) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdView ad = m_adViews.get(target);
				if (ad == null) {
					LogManager.LogVerbose("Error target. target:" + target);
				} else {
					ad.bringToFront();
				}
			}
		});
	}

	public static void LoadAdRequeset(final int target) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_adViews.containsKey(target)) {
					AdView adView = m_adViews.get(target);
					AdRequest request = new AdRequest.Builder().build();
					adView.loadAd(request);
				}
			}
		});
	}

	private static boolean IsHigherThanAPI18()
	{
		// True from API 19 upward.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/**
	 * Implemented in native code and called from AdBannerListener on load events.
	 */
	public static native void OnReceiveADFail(int target, String message);
	public static native void OnReceiveADSuccess(int target);
}
