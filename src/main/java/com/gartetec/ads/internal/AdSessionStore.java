/*
 * Process-wide map from ad id to AdSession; the concurrent map allows calls from any thread
 * without locking.
 */
package com.gartetec.ads.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sessions of loaded interstitials, by ad id.
 */
public final class AdSessionStore {

	private static final AdSessionStore instance = new AdSessionStore();

	private final Map<Integer, AdSession> sessions = new ConcurrentHashMap<Integer, AdSession>();

	private AdSessionStore() {
	}

	public static AdSessionStore getInstance() {
		return instance;
	}

	public AdSession get(int adId) {
		return sessions.get(adId);
	}

	public void put(int adId, AdSession session) {
		// A second put for the same id replaces the earlier session; a null session makes the
		// concurrent map throw.
		sessions.put(adId, session);
	}

	public void remove(int adId) {
		sessions.remove(adId);
	}
}
