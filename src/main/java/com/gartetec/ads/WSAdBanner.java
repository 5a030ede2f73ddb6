/*
 * A web-view banner ad that sizes itself, picks top or bottom placement, requests ads and
 * refreshes them while its window is visible. Construction hides the view, installs
 * BannerAdListener, a global-layout listener and two fade animations, and registers four broadcast
 * receivers. The first layout calls loadBannerAd, which either requests a new ad or rebuilds the
 * last one from AdCache after a recent request. requestAd fetches config first when no app key is
 * set, then calls requestBanner. Flags such as fadingOut, layoutDone, adFailed and pauseOnLoad are
 * shared with the listener classes in this package.
 */
package com.gartetec.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.core.ConfigManager;
import com.gartetec.ads.core.ScreenSize;
import com.gartetec.ads.internal.AdCache;
import com.gartetec.ads.internal.AdCrypto;
import com.gartetec.ads.internal.AdInfoBuilder;
import com.gartetec.ads.internal.AdLog;
import com.gartetec.ads.internal.AdManager;
import com.gartetec.ads.internal.BroadcastRegistry;
import com.gartetec.ads.types.BannerAd;
import com.gartetec.utils.AdUtils;
import com.gartetec.utils.http.HttpParams;
import com.gartetec.utils.http.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class WSAdBanner extends BannerAd {
	/**
	 * Static fields initialize in textual order, so AdCrypto.initialize runs before the decode
	 * calls below.
	 */
	private final static boolean debugEnabled = AdCrypto.initialize();
	/**
	 * requestBanner uses this path while primaryPath is true and switches to the fallback path
	 * once onLoaded has cleared primaryPath.
	 */
	private static String requestPath = AdCrypto.decode("WURARA4XHUFYW1pRFkVQSUdAW0pfH1NbWRtTV0NeUVgbTgAeU0ZVTkEdQ1VXUV1OV0M=");
	private static String fallbackRequestPath = AdCrypto.decode("WURARA4XHUFYW1pRFkVQSUdAW0pfH1NbWRtTV0NeUVgbTgAeUlVaWl1AHkJRV1FRRFRC");
	/**
	 * Within 20000 ms of the last request from any banner, loadBannerAd reuses the cached last
	 * banner instead of requesting a new one.
	 */
	private static int requestTimeoutMs = 20 * 1000;
	/**
	 * Used by isAdPath with case-sensitive matching on the decoded path.
	 */
	private final static String adPathPattern = AdCrypto.decode("bx9fUUZWV10fQmhQEx1TUVpaUUodbVQfEA==");
	/**
	 * Used by BannerAdListener.interceptRequest with case-insensitive matching.
	 */
	final static String adPathRegex = AdCrypto.decode("HltRRlpdXh5GaFAfF1BQXlpRRhdRXVlXX1FK");
	/**
	 * Shared by every banner instance; onLoaded sets it only for URLs that pass isAdPath.
	 */
	static String lastBannerUrl = null;
	/**
	 * Shared by every banner instance; set by requestBanner after each load call.
	 */
	private static Timestamp lastRequestTime = null;

	private AdInfoBuilder adLoader;
	WSAdListener listener;
	private Handler refreshHandler;
	private BroadcastReceiver reloadReceiver;
	private BroadcastReceiver fadeoutReceiver;
	private BroadcastReceiver showReceiver;
	private BroadcastReceiver disableRotateReceiver;

	/**
	 * Sizes in pixels, filled by onMeasure or by mediationLoadAd.
	 */
	private int requestedWidth;
	int requestedHeight;

	AlphaAnimation fadeInAnimation;
	AlphaAnimation fadeOutAnimation;

	int verticalGravity = Gravity.BOTTOM;

	boolean fadingOut = false;

	boolean primaryPath = true;
	/**
	 * When set, GlobalLayoutListener skips the automatic first load.
	 */
	boolean mediationRequested = false;
	private boolean windowVisible = false;

    boolean layoutDone = false;
    /**
     * Set when a refresh is skipped or cancelled; the next time the window becomes visible, a new
     * request is made.
     */
    private boolean isSuspendingRefresh = false;
    boolean adFailed = false;

    /**
     * Set by pauseOnLoad() and consumed by the next successful load, which pauses the ad timer.
     */
    boolean pauseOnLoad = false;

	/**
	 * When set, onMeasure caps the width wider than 320dp at the shorter screen side.
	 */
	private boolean limitLandscapeSize = false;

	public WSAdBanner(Context context) {
		super(context);
		initialize();
	}

	public WSAdBanner(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initialize();
	}

	public WSAdBanner(Context context, AttributeSet attributeSet, int defaultStyle) {
		super(context, attributeSet, defaultStyle);
		initialize();
	}

	/**
	 * Copies each name/value pair into HttpParams. The callback keeps the original URI and list so
	 * it can resend them unchanged.
	 */
	final void sendAdRequest(URI requestUri, List<NameValuePair> requestParams, boolean retryOnFailure) {
		HttpParams httpParams = new HttpParams();
		for (NameValuePair pair : requestParams) {
			httpParams.put(pair.getName(), pair.getValue());
		}
		new HttpRequest().send(AdUtils.toUrlString(requestUri), httpParams,
				new BannerRequestCallback(this, retryOnFailure, requestUri, requestParams));
	}

	/**
	 * The URL is percent-decoded before parsing, and the whole path must match; a parse or decode
	 * error, or a URL without a path (about:blank, data:), gives false.
	 */
	static boolean isAdPath(String url) {
		boolean result = false;
		URI uri;
		try {
			uri = new URI(URLDecoder.decode(url, "UTF-8"));
		} catch (URISyntaxException e) {
			AdLog.severe("String to URI convert error");
			return result;
		} catch (UnsupportedEncodingException e) {
			AdLog.severe("String to URI convert UnsupportedEncodingException");
			return result;
		}
		String urlPath = uri.getPath();
		if (urlPath == null)
			return result;
		// The pattern is compiled again on every call.
		Pattern pattern = Pattern.compile(adPathPattern);
		Matcher matcher = pattern.matcher(urlPath);
		result = matcher.matches();
		return result;
	}

	// Places the banner at the top or bottom depending on which half of the screen it lies in
	final void updateVerticalGravity() {
		int[] location = new int[2];
		getLocationInWindow(location);
		ScreenSize screenSize = AdUtils.getScreenSize(adContext);
		// getLocationInWindow gives window coordinates, so the status bar height is subtracted to
		// measure from just below it, like centerY.
		int topY = location[1] - AdUtils.getStatusBarHeight(adContext);
		int centerY = (screenSize.getHeight() - AdUtils.getStatusBarHeight(adContext)) / 2;
		// Example: screen height 1920 and status bar 60 give centerY 930. A 150-px banner at
		// window y 1800 has topY 1740, and 1740+75 ≥ 930 gives BOTTOM. At window y 60, topY is 0,
		// and 0+75 < 930 gives TOP.
		if (topY + requestedHeight / 2 >= centerY) {
			verticalGravity = Gravity.BOTTOM;
			AdLog.trace();
		} else {
			verticalGravity = Gravity.TOP;
			AdLog.trace();
		}
	}

	private void initialize() {
		AdLog.info("Start create banner view");
		AdCrypto.initialize();

		// Stays hidden until onLoaded or the show broadcast makes it visible.
		setVisibility(View.INVISIBLE);
		adLoader = new AdInfoBuilder(adContext);
		super.setAdLoadCallback(new BannerAdListener(this));

		// layoutListener is a field initializer. Java runs those after super(...) and before the
		// constructor body calls initialize(), so it is already set here.
		getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);

		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(1000L);
		fadeInAnimation.setAnimationListener(new FadeInAnimationListener(this));

		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		// A zero duration makes the fade-out drop to transparent at once.
		fadeOutAnimation.setDuration(0L);
		fadeOutAnimation.setAnimationListener(new FadeOutAnimationListener(this));

		// The registry gets this banner's webView hash code with each action name. The returned
		// receivers are kept so destroy can unregister them.
		BroadcastRegistry broadcastRegistry = new BroadcastRegistry(adContext, webView.hashCode());
		reloadReceiver = broadcastRegistry.register("reloadBanner", new ReloadReceiver(this));
		fadeoutReceiver = broadcastRegistry.register("bannerFadeout", new FadeOutListener(this));
		showReceiver = broadcastRegistry.register("showBanner", new FadeInListener(this));
		disableRotateReceiver = broadcastRegistry.register("disableAdRotate", new DisableRotateReceiver(this));
	}

	final void requestBanner() {
		int bannerWidthDip = (int) AdUtils.pxToDp(requestedWidth, adContext);
		int bannerHeightDip = (int) AdUtils.pxToDp(requestedHeight, adContext);
		// A zero in either dimension means no size has been measured yet, so the standard 320×50
		// dp size is requested.
		if (bannerWidthDip == 0 || bannerHeightDip == 0) {
			bannerWidthDip = 320;
			bannerHeightDip = 50;
		}

		AdLog.trace();

		String targetUrl = primaryPath ? requestPath : fallbackRequestPath;
		String requestParam = "wsinfo=" + adLoader.buildBannerInfo(bannerWidthDip, bannerHeightDip);
		loadAdUrl(targetUrl, requestParam);
		// The time is recorded after loadAdUrl is called, not when the ad arrives.
		lastRequestTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
	}

	final void loadBannerAd() {
		Timestamp currentTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
		// && binds tighter than ||, so the condition reads: no previous request, or no cached URL,
		// or (at least 20 s elapsed and WSAdActivity not open). Example: a last request 5 s ago
		// with a cached URL reuses the cache; 25 s ago with the activity closed sends a new
		// request; 25 s ago with the activity open reuses the cache.
		if (lastRequestTime == null || lastBannerUrl == null
				|| Math.abs(AdUtils.diffMillis(currentTime, lastRequestTime)) >= requestTimeoutMs
				&& !WSAdActivity.isOpen()) {
			requestAd();
		} else {
			// The cached ad is attached only if it is loaded, but content is still built from
			// lastBannerUrl either way. A null result loads nothing.
			if (AdCache.getInstance().isLoaded())
				AdCache.getInstance().attach(webView);

			int widthDip = (int) AdUtils.pxToDp(requestedWidth, adContext);
			int heightDip = (int) AdUtils.pxToDp(requestedHeight, adContext);
			if (widthDip == 0 || heightDip == 0) {
				widthDip = 320;
				heightDip = 50;
			}

			String htmlContent = AdCache.getInstance().buildContent(lastBannerUrl, widthDip, heightDip);
			if (htmlContent != null) {
				AdLog.info("Request for banner ad");
				loadContent(htmlContent);
			}
		}
	}

	@Override
	protected final void requestAd() {
		AdLog.info("Request for banner ad");
		super.requestAd();

		// Without a non-empty app key, the config is fetched first and a ConfigListener for this
		// banner is handed the result.
		if (ConfigManager.getInstance().getAppKey() != null && ConfigManager.getInstance().getAppKey().length() != 0) {
			requestBanner();
		} else {
			adLoader.fetchConfig(new ConfigListener(this));
		}
	}

	@Override
	protected final void scheduleRefresh(long delayMs) {
		// While the window is hidden, the refresh waits for the next show.
		if (windowVisible) {
			super.scheduleRefresh(delayMs);
			// new Handler() binds to the calling thread's looper; refreshRunnable runs after
			// delayMs.
			refreshHandler = new Handler();
			refreshHandler.postDelayed(refreshRunnable, delayMs);
		} else {
			// Only sets the flag; onWindowVisibilityChanged issues the request when the window is
			// shown again.
			suspendRefresh();
		}
	}

	public final void pauseOnLoad() {
		pauseOnLoad = true;
	}

	/**
	 * Calls timer.pause() in the ad page's JavaScript. A null webView is ignored, and any
	 * exception is only logged.
	 */
	public final void pauseAd() {
		try {
			if (webView == null)
				return;
			webView.loadUrl("javascript:timer.pause()");
		} catch (Exception e) {
			AdLog.error("Expception occured when pause ad");
		}
	}

	/**
	 * Counterpart of pauseAd; calls timer.resume() in the ad page.
	 */
	public final void resumeAd() {
		try {
			if (webView == null)
				return;
			webView.loadUrl("javascript:timer.resume()");
		} catch (Exception e) {
			AdLog.error("Expception occured when resume ad");
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// Each receiver is unregistered only if its registration returned one.
		if (reloadReceiver != null) {
			adContext.unregisterReceiver(reloadReceiver);
			AdLog.trace();
		}
		if (fadeoutReceiver != null) {
			adContext.unregisterReceiver(fadeoutReceiver);
			AdLog.trace();
		}
		if (showReceiver != null) {
			adContext.unregisterReceiver(showReceiver);
			AdLog.trace();
		}
		if (disableRotateReceiver != null) {
			adContext.unregisterReceiver(disableRotateReceiver);
			AdLog.trace();
		}
		AdLog.info("Destroy banner ad");
		AdManager.getInstance().release(adContext);
	}

	public final void suspendRefresh() {
		isSuspendingRefresh = true;
		AdLog.trace();
	}

	@Override
	protected final void scheduleInitialRefresh() {
		super.scheduleInitialRefresh();
		refreshHandler = new Handler();
		// The first refresh fires 500 ms after scheduling.
		refreshHandler.postDelayed(refreshRunnable, 500L);
	}

	@Override
	protected final void cancelRefresh() {
		super.cancelRefresh();
		// Removes pending runs of refreshRunnable only from the most recently created handler.
		if (refreshHandler != null)
			refreshHandler.removeCallbacks(refreshRunnable);
	}

	/**
	 * Moves this banner into a new RelativeLayout of the given size and returns that wrapper. The
	 * current parent, if any, must be a RelativeLayout, or the cast throws.
	 */
	public View getViewForSmartBanner(int width, int height) {
		RelativeLayout mediationView = new RelativeLayout(adContext);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		mediationView.setLayoutParams(layoutParams);
		if (getParent() != null)
			((RelativeLayout) getParent()).removeView(this);
		mediationView.addView(this, new RelativeLayout.LayoutParams(width, height));

		return mediationView;
	}

	public final int getVerticalGravity() {
		return verticalGravity;
	}

    public void limitSizeInLandscapeOrientation(boolean isEnabled) {
        limitLandscapeSize = isEnabled;
    }

	public void mediationLoadAd() {
		mediationRequested = true;
		loadBannerAd();
	}

	/**
	 * Stores the size and gravity before loading; a later onMeasure can overwrite requestedWidth
	 * and requestedHeight.
	 */
	public void mediationLoadAd(int width, int height, int gravity) {
		mediationRequested = true;
		requestedWidth = width;
		requestedHeight = height;
		verticalGravity = gravity;
		loadBannerAd();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		// Without an exact width, the banner defaults to 320dp converted to pixels.
		if (widthMode != View.MeasureSpec.EXACTLY) {
			widthSize = (int) AdUtils.dpToPx(320.0F, adContext);
		}
		if (limitLandscapeSize  && widthSize > (int) AdUtils.dpToPx(320.0F, adContext)) {
			ScreenSize screenSize = AdUtils.getScreenSize(adContext);
			// The smaller screen dimension is used, so the capped width matches the portrait width
			// in either orientation.
			if (screenSize.getHeight() >= screenSize.getWidth()) {
				widthSize = screenSize.getWidth();
			} else {
				widthSize = screenSize.getHeight();
			}
		}
		requestedWidth = widthSize;
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode != View.MeasureSpec.EXACTLY) {
			// Keeps the 320:50 ratio. Example: width 1080 px gives 1080*50/320 = 168 px after
			// integer division.
			heightSize = requestedWidth * 50 / 320;
		}
		requestedHeight = heightSize;
		setMeasuredDimension(requestedWidth, requestedHeight);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		try {
			if (visibility == View.VISIBLE) {
				windowVisible = true;
				resumeAd();
				// A refresh skipped while hidden is made up with a fresh request on showing.
				if (isSuspendingRefresh) {
					isSuspendingRefresh = false;
					requestAd();
				}
			} else {
				windowVisible = false;
				pauseAd();
				// After a failed load, refreshes stop while hidden, and the suspend flag brings a
				// new request on the next show.
				if (adFailed) {
					isSuspendingRefresh = true;
					cancelRefresh();
				}
			}
		} catch (Exception e) {
			AdLog.severe("Exception occured during banner visibility changed");
		}
	}

	public void setAdLoadFailed(boolean showFullScreenAd) {
		setVisibility(View.INVISIBLE);
		// loadHandled makes any later onLoaded callback return early, so a late success cannot
		// re-show a banner that was marked failed.
		loadHandled = true;
		adFailed = true;
		showFailure(showFullScreenAd);
		AdLog.debug("Get no ad");
	}

	public void setApplicationId(String appId) {
		adLoader.setApplicationId(appId);
	}

	public void setWSAdListener(WSAdListener adListener) {
		listener = adListener;
	}

	Handler mainHandler = new MainHandler(this);
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutListener(this);
	private Runnable refreshRunnable = new RefreshTask(this);

}
