/*
 * Counts live ads by their contexts, with one list entry per hold. It clears ConfigManager's app
 * key when release empties the list, and both methods lock the manager.
 */
package com.gartetec.ads.internal;

import android.content.Context;

import com.gartetec.ads.core.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the contexts that have live ads. The network's config lives as long as some ad does, so
 * an ad made after all are gone takes its app key from its own application id.
 */
public final class AdManager {

	private static final AdManager instance = new AdManager();

	// One entry an ad: each ad makes one AdInfoBuilder.
	private final List<Context> contexts = new ArrayList<Context>();

	private AdManager() {
	}

	public static AdManager getInstance() {
		return instance;
	}

	synchronized void hold(Context context) {
		contexts.add(context);
	}

	/**
	 * An ad of the context is gone.
	 */
	public synchronized void release(Context context) {
		// Removes one equal entry: hold(A), hold(A), release(A) keeps the key, and a second
		// release(A) empties the list and nulls it.
		contexts.remove(context);
		if (contexts.isEmpty())
			ConfigManager.getInstance().setAppKey(null);
	}
}
