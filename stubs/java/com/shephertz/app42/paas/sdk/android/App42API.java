/*
 * Stand-in for the App42 SDK's entry point (the App42 game server can't be had here). Its
 * services share one store, in memory, of the games and their scores.
 */
package com.shephertz.app42.paas.sdk.android;

import android.content.Context;

import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.GameService;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;

import java.util.HashMap;
import java.util.Map;

public class App42API {

	/**
	 * Games and scores live only in this process and are lost when it ends, unlike App42, which
	 * keeps them on its server.
	 */
	private static final Map<String, Game> games = new HashMap<String, Game>();
	private static String apiKey = null;

	public static void initialize(Context context, String key, String secretKey) {
		if (context == null || key == null || key.isEmpty() || secretKey == null || secretKey.isEmpty())
			throw new IllegalArgumentException("App42: context, api key and secret key are needed");
		apiKey = key;
	}

	public static GameService buildGameService() {
		return new GameService(games());
	}

	public static ScoreBoardService buildScoreBoardService() {
		return new ScoreBoardService(games());
	}

	private static Map<String, Game> games() {
		if (apiKey == null)
			throw new IllegalStateException("App42: not initialized");
		return games;
	}
}
