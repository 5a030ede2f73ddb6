/*
 * Stand-in for the App42 SDK's game (the App42 game server can't be had here): a name and its
 * scores.
 */
package com.shephertz.app42.paas.sdk.android.game;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Game {

	public String name;
	public String description;
	final List<Score> scoreList = new ArrayList<Score>();

	Game(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public List<Score> getScoreList() {
		return scoreList;
	}

	public static class Score {
		public String userName;
		public BigDecimal value;
		private final FacebookProfile facebookProfile;

		Score(String userName, BigDecimal value) {
			this.userName = userName;
			this.value = value;
			// The profile's id and name are both the user name, whereas App42 fills them from the
			// player's Facebook account.
			this.facebookProfile = new FacebookProfile(userName, userName);
		}

		public BigDecimal getValue() {
			return value;
		}

		public FacebookProfile getFacebookProfile() {
			return facebookProfile;
		}
	}

	public static class FacebookProfile {
		public String id;
		public String name;

		FacebookProfile(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}
}
