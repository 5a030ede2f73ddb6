/*
 * Checks that UmengAnalytics forwards sessions, events, errors and online-config reads to
 * MobclickAgent under the app key set by Start. MobclickAgent here keeps a record list per key and
 * an ONLINE_CONFIG map. A config value becomes readable only after UpdateOnlineConfig.
 */
package com.tormetec.plugin.umeng;

import static org.junit.Assert.assertEquals;

import com.tormetec.cupcakex.Game;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmengAnalyticsTest {

	@Test
	public void sessionsEventsErrorsAndOnlineConfig() {
		Game.start();
		// Before Start there is no app key: the call fails and the game gets "".
		assertEquals("", UmengAnalytics.GetConfigParams("speed"));

		UmengAnalytics.Start("app-key");
		UmengAnalytics.OnPause();
		UmengAnalytics.OnResume();
		UmengAnalytics.LogEvent("level_clear");
		// The array is read as key/value pairs: item=cake and count=2, while the trailing
		// "dropped", which has no value, is left out.
		UmengAnalytics.LogEventWithParameters("buy", new String[] { "item", "cake", "count", "2", "dropped" });
		UmengAnalytics.ReportError("boom");
		MobclickAgent.ONLINE_CONFIG.put("app-key", Map.of("speed", "3"));
		// A value put into the online config is not seen until UpdateOnlineConfig fetches it.
		assertEquals("", UmengAnalytics.GetConfigParams("speed"));
		UmengAnalytics.UpdateOnlineConfig();
		assertEquals("3", UmengAnalytics.GetConfigParams("speed"));

		Map<String, String> params = new HashMap<String, String>();
		params.put("item", "cake");
		params.put("count", "2");
		String activity = "com.tormetec.cupcakex.Cupcake";
		// Start itself records the first resume. Session records name the activity class.
		assertEquals(List.of("resume " + activity, "pause " + activity, "resume " + activity, "event level_clear",
				"event buy " + params, "error boom", "update online config"), MobclickAgent.getRecords("app-key"));
	}
}
