/*
 * Describes the app and device for ad requests and stands in for fetching the config. Each builder
 * registers its context with AdManager when it is constructed. The info methods read the
 * application id given through setApplicationId, so it should be set before they are called. Info
 * is rebuilt from the device on every call, in a fresh map, so the banner's size never reaches
 * buildInfo.
 */
package com.gartetec.ads.internal;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.gartetec.ads.core.ConfigManager;
import com.gartetec.ads.core.ScreenSize;
import com.gartetec.utils.AdUtils;
import com.gartetec.utils.http.HttpCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds what an ad request tells the network (the "wsinfo" parameter) and takes the config.
 */
public final class AdInfoBuilder {

	private final Context context;
	private String applicationId;

	public AdInfoBuilder(Context context) {
		this.context = context;
		// One hold per builder: the ad must call AdManager.release with the same context when it
		// goes, or the app key is never cleared.
		AdManager.getInstance().hold(context);
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * The application, the app and the device, as JSON.
	 */
	public String buildInfo() {
		return new JSONObject(info()).toString();
	}

	/**
	 * The same with the banner's size in dp, URL-encoded, as it goes into form data unchanged.
	 */
	public String buildBannerInfo(int width, int height) {
		Map<String, Object> info = info();
		info.put("width", width);
		info.put("height", height);
		return Uri.encode(new JSONObject(info).toString());
	}

	/**
	 * The app key is the application id that mediation hands over: it is stored and onSuccess
	 * follows; without an application id, onFailure.
	 */
	public void fetchConfig(HttpCallback callback) {
		// Example: an id of "" calls onFailure with a null body and leaves the app key as it was;
		// either callback runs before this method returns, on the caller's thread.
		if (applicationId == null || applicationId.length() == 0) {
			callback.onFailure(new IllegalStateException("No application id"), null);
			return;
		}
		ConfigManager.getInstance().setAppKey(applicationId);
		callback.onSuccess(applicationId);
	}

	private Map<String, Object> info() {
		ScreenSize screen = AdUtils.getScreenSize(context);
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("appId", applicationId);
		info.put("package", context.getPackageName());
		info.put("sdk", Build.VERSION.SDK_INT);
		info.put("model", Build.MODEL);
		info.put("screenWidth", screen.getWidth());
		info.put("screenHeight", screen.getHeight());
		return info;
	}
}
