/*
 * Stand-in for the App42 SDK's game service (the App42 game server can't be had here): creates and
 * finds games in the shared store. Callbacks come on the caller's thread.
 */
package com.shephertz.app42.paas.sdk.android.game;

import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.util.Map;

public class GameService {

	private final Map<String, Game> games;

	public GameService(Map<String, Game> games) {
		this.games = games;
	}

	public void createGame(String gameName, String description, App42CallBack callback) {
		Game game;
		synchronized (games) {
			if (games.containsKey(gameName)) {
				game = null;
			} else {
				game = new Game(gameName, description);
				games.put(gameName, game);
			}
		}
		if (game == null)
			callback.onException(new Exception("Game with the name '" + gameName + "' already exists."));
		else
			callback.onSuccess(game);
	}

	public void getGameByName(String gameName, App42CallBack callback) {
		Game game;
		synchronized (games) {
			game = games.get(gameName);
		}
		if (game == null)
			callback.onException(new Exception("Game with the name '" + gameName + "' does not exist."));
		else
			callback.onSuccess(game);
	}
}
