/*
 * Stand-in for the App42 SDK's score board (the App42 game server can't be had here): saves and
 * ranks scores of the games in the shared store. A player's Facebook profile is their user name.
 * Callbacks come on the caller's thread.
 */
package com.shephertz.app42.paas.sdk.android.game;

import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreBoardService {

	private final Map<String, Game> games;

	public ScoreBoardService(Map<String, Game> games) {
		this.games = games;
	}

	public void saveUserScore(String gameName, String userName, BigDecimal score, App42CallBack callback) {
		Game answer;
		synchronized (games) {
			Game game = games.get(gameName);
			answer = (game == null) ? null : new Game(gameName, game.description);
			if (game != null) {
				Game.Score saved = new Game.Score(userName, score);
				game.scoreList.add(saved);
				answer.scoreList.add(saved);
			}
		}
		answer(callback, answer, "Game with the name '" + gameName + "' does not exist.");
	}

	public void getHighestScoreByUser(String gameName, String userName, App42CallBack callback) {
		Game answer = ranked(gameName, userName, 1);
		answer(callback, answer, "Scores for the user '" + userName + "' do not exist.");
	}

	/**
	 * Any non-empty access token ranks every player of the game, not just the token holder's
	 * Facebook friends as App42 does.
	 */
	public void getTopNRankersFromFacebook(String gameName, String accessToken, int max, App42CallBack callback) {
		Game answer = (accessToken == null || accessToken.isEmpty()) ? null : ranked(gameName, null, max);
		answer(callback, answer, "No Facebook friends' scores for the game '" + gameName + "'.");
	}

	/** Each user's best score, best first, at most max of them; only userName's when it is given. */
	private Game ranked(String gameName, String userName, int max) {
		synchronized (games) {
			Game game = games.get(gameName);
			if (game == null)
				return null;
			Map<String, Game.Score> best = new LinkedHashMap<String, Game.Score>();
			for (Game.Score score : game.scoreList) {
				Game.Score kept = best.get(score.userName);
				if ((userName == null || userName.equals(score.userName))
						&& (kept == null || score.value.compareTo(kept.value) > 0))
					best.put(score.userName, score);
			}
			if (best.isEmpty())
				return null;
			List<Game.Score> scores = new ArrayList<Game.Score>(best.values());
			Collections.sort(scores, new Comparator<Game.Score>() {
				public int compare(Game.Score a, Game.Score b) {
					return b.value.compareTo(a.value);
				}
			});
			Game answer = new Game(gameName, game.description);
			answer.scoreList.addAll(scores.subList(0, Math.min(Math.max(max, 0), scores.size())));
			return answer;
		}
	}

	private static void answer(App42CallBack callback, Game game, String failure) {
		if (game == null)
			callback.onException(new Exception(failure));
		else
			callback.onSuccess(game);
	}
}
