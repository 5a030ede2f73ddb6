/*
 * Process-wide holder of the app key. The field is volatile, so a key set on one thread is seen by
 * readers on others.
 */
package com.gartetec.ads.core;

/**
 * The network's config: the app key.
 */
public final class ConfigManager {

	private static final ConfigManager instance = new ConfigManager();

	private volatile String appKey;

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
