/*
 * Runs App42Plugin against the App42 service as this build provides it: one initialization, then
 * game creation and lookup, saving scores and reading them back. The highest score is per game and
 * per user, and rankings list only games that were created.
 */
package com.tormetec.plugin.app42;

import static org.junit.Assert.*;

import com.tormetec.cupcakex.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class App42PluginTest {

	/**
	 * Turns the returned UserScore objects into "name=score" pairs joined by spaces, e.g.
	 * "ann=70".
	 */
	private static String ranks(Object[] scores) {
		StringBuilder text = new StringBuilder();
		for (Object score : scores)
			text.append(((UserScore) score).name).append('=').append(((UserScore) score).score).append(' ');
		return text.toString().trim();
	}

	@Test
	public void gamesAndScores() throws Exception {
		Game.start();
		App42Plugin.Initialize("api-key", "secret-key");
		assertTrue(Game.answer(Game.call(() -> App42Plugin.CreateGame("cupcake", "Cupcake scores"))));
		// A second game with the same name is refused.
		assertFalse(App42Plugin.CreateGame("cupcake", "again"));
		assertTrue(App42Plugin.GetGameByName("cupcake"));
		assertFalse(App42Plugin.GetGameByName("muffin"));

		App42Plugin.SaveUserScore("cupcake", "ann", 30);
		App42Plugin.SaveUserScore("cupcake", "bob", 50);
		// Ann's later 70 replaces her 30 as her best score in cupcake, and her 90 in muffin does
		// not count here.
		App42Plugin.SaveUserScore("cupcake", "ann", 70);
		App42Plugin.SaveUserScore("muffin", "ann", 90);
		assertEquals(70, (long) Game.answer(Game.call(() -> App42Plugin.GetHighestScoreByUser("cupcake", "ann"))));
		// A user with no score in the game gets 0.
		assertEquals(0, App42Plugin.GetHighestScoreByUser("cupcake", "cid"));

		// With a limit of 1, only the top entry is listed: ann=70 ahead of bob=50.
		assertEquals("ann=70", ranks(App42Plugin.GetTopNRankersFromFacebook("cupcake", "token", 1)));
		// muffin was never created, so the score saved for it lists no one.
		assertEquals(0, App42Plugin.GetTopNRankersFromFacebook("muffin", "token", 5).length);
	}
}
