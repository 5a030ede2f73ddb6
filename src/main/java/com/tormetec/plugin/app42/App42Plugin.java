/*
 * Wraps the App42 game and scoreboard services in static calls. Initialize must run first, after
 * the activity exists, because it builds the two service objects that every other method uses.
 * Each query passes a callback, blocks the caller on a WaitableBool until onSuccess or onException
 * signals it, and then reads what the callback stored in a Bundle or list. SaveUserScore returns
 * without waiting.
 */
package com.tormetec.plugin.app42;

import android.os.Bundle;

import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.GameService;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;
import com.tormetec.core.TormetecActivity;
import com.tormetec.utils.LogManager;
import com.tormetec.utils.WaitableBool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class App42Plugin {
	/**
	 * Null until Initialize succeeds; if initialization throws, the failure is only logged and
	 * both services stay null.
	 */
	private static GameService s_gameService = null;
	private static ScoreBoardService s_scoreBoardService = null;

	// Initialize the App42 SDK with the given API and secret key
	public static void Initialize(String apiKey, String secretKey)
	{
		LogManager.LogInfo("App42 Initialize");
		try
		{
			App42API.initialize(TormetecActivity.Instance(), apiKey, secretKey);
			s_gameService = App42API.buildGameService();
			s_scoreBoardService = App42API.buildScoreBoardService();
		}
		catch (Exception ex)
		{
			LogManager.LogInfo("App42 Initialize failed, message: " + ex.getMessage());
		}
	}
	
	// Creates a new game and waits for the result.
	public static boolean CreateGame(String gameName, String description)
	{
		// A one-element array lets the anonymous callback write into the Bundle; the "ok" key is
		// present only after onSuccess, and its presence is what the method returns.
		final Bundle[] result = { new Bundle() };
		final WaitableBool done = new WaitableBool();
		
		s_gameService.createGame(gameName, description, new App42CallBack() {
			public void onSuccess(Object response) {
				Game game = (Game) response;
				LogManager.LogInfo("App42 Create Game: " + game.name);

				result[0].putBoolean("ok", true);
				done.SetTrue();
			}

			public void onException(Exception ex) {
				LogManager.LogInfo("App42 Create Game failed: " + ex.getMessage());
				result[0].putString("message", ex.getMessage());
				done.SetTrue();
			}
		});
		
		// Returns only after one of the callbacks has called SetTrue, so the Bundle is read after
		// it has been filled.
		done.Await();
		
		return result[0].containsKey("ok");
	}

	// Get game information based on the game name only.
	public static boolean GetGameByName(String gameName)
	{
		final Bundle[] result = { new Bundle() };
		final WaitableBool done = new WaitableBool();

		s_gameService.getGameByName(gameName, new App42CallBack() {
			public void onSuccess(Object response) {
				Game game = (Game) response;
				LogManager.LogInfo("App42 Open Game: " + game.name);
				
				result[0].putBoolean("ok", true);
				done.SetTrue();
			}
			public void onException(Exception ex) {
				LogManager.LogInfo("App42 Open Game failed: " + ex.getMessage());
				result[0].putString("message", ex.getMessage());
				done.SetTrue();
			}
		});
		
		done.Await();
		
		return result[0].containsKey("ok");
	}
	
	// Get the highest score of the particular user for the given game, 0 on failure.
	public static long GetHighestScoreByUser(String gameName, String userName)
	{
		final Bundle[] result = { new Bundle() };
		final WaitableBool done = new WaitableBool();
		
		s_scoreBoardService.getHighestScoreByUser(gameName, userName,
				new App42CallBack() {
					public void onSuccess(Object response) {
						LogManager.LogInfo("App42 Get Highest Score success");
						Game game = (Game) response;
						List<Game.Score> scores = game.getScoreList();
						// Takes the first entry of the returned score list as the user's highest
						// score.
						Game.Score score = scores.get(0);

						result[0].putBoolean("ok", true);
						result[0].putLong("score", score.value.longValue());
						done.SetTrue();
					}
					public void onException(Exception ex) {
						LogManager.LogWarn("App42 Get Highest Score failed: " + ex.getMessage());
						done.SetTrue();
					}
				});
		
		done.Await();
		
		// Returns 0 on failure, which a caller cannot tell apart from a stored score of 0.
		return result[0].containsKey("ok") ? result[0].getLong("score") : 0;
	}
	
	// Saves a new user score to the scoreboard without waiting for the result.
	public static void SaveUserScore(String gameName, String userName, long score)
	{
		// BigDecimal(long) holds the score exactly, with no rounding.
		final BigDecimal bigScore = new BigDecimal(score);

		s_scoreBoardService.saveUserScore(gameName, userName, bigScore, new App42CallBack() {
			public void onSuccess(Object response) {
				LogManager.LogInfo("App42 Save User Score " + bigScore);
			}
			public void onException(Exception ex) {
				LogManager.LogWarn("App42 Save User Score failed: " + ex.getMessage());
			}
		});
	}
	
	// Get the top scores of the Facebook friends of the particular user for the given game.
	public static Object[] GetTopNRankersFromFacebook(String gameName, String oAuthToken, int maxResults)
	{
		// The callback fills this with one UserScore per returned score; it stays empty when the
		// request fails, so the caller gets an empty array.
		final ArrayList<UserScore> result = new ArrayList<UserScore>();
		final WaitableBool done = new WaitableBool();

		s_scoreBoardService.getTopNRankersFromFacebook(gameName, oAuthToken, maxResults,
				new App42CallBack() {
					public void onSuccess(Object response) {
						LogManager.LogInfo("App42 Get Friend Scores success");
						Game game = (Game) response;
						List<Game.Score> scores = game.getScoreList();
						
						LogManager.LogInfo("App42 > friend size: " + scores.size());
						
						for (Game.Score score : scores)
						{
							UserScore user = new UserScore();
							user.id = score.getFacebookProfile().id;
							user.name = score.getFacebookProfile().name;
							user.score = score.getValue().longValue();
							
							LogManager.LogInfo("App42 > name " + user.name + " score " + user.score);
							
							result.add(user);
						}
						
						done.SetTrue();
					}
					public void onException(Exception ex) {
						LogManager.LogWarn("App42 Get Friend Scores failed: " + ex.getMessage());
						done.SetTrue();
					}
				});
		
		done.Await();

		// The elements are UserScore objects, in the order the service returned them.
		return result.toArray();
	}	
}
