package com.tormetec.plugin.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.tormetec.cupcakex.Cupcake;
import com.tormetec.cupcakex.Game;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookPluginTest {

	/** Logs in on a game thread; the login screen answers with resultCode and token. */
	private static LoginResult login(Cupcake cupcake, int resultCode, String token) throws Exception {
		FutureTask<Object> login = Game.call(FacebookPlugin::Login);
		Game.idleUntil(() -> shadowOf(cupcake).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult screen = shadowOf(cupcake).getNextStartedActivityForResult();
		assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, screen.requestCode);
		shadowOf(cupcake).receiveResult(screen.intent, resultCode, new Intent().putExtra(Session.EXTRA_ACCESS_TOKEN, token));
		return (LoginResult) Game.answer(login);
	}

	@Test
	public void loginFromTheScreenOrTheCacheAndLogout() throws Exception {
		Cupcake cupcake = Game.start();
		Session.setActiveSession(null);
		assertFalse(FacebookPlugin.IsSessionOpened());
		assertEquals("", FacebookPlugin.LoginFromCache());

		LoginResult cancelled = login(cupcake, Activity.RESULT_CANCELED, null);
		assertEquals(LoginResult.FAILED, cancelled.response);
		assertEquals("Log in attempt aborted.", cancelled.message);

		LoginResult result = login(cupcake, Activity.RESULT_OK, "token-1");
		assertEquals(LoginResult.SUCCESS, result.response);
		assertEquals("token-1", result.accessToken);
		assertTrue(FacebookPlugin.IsSessionOpened());

		// The token is kept on the device: a new session opens from it without the screen.
		Session.setActiveSession(null);
		assertEquals("token-1", FacebookPlugin.LoginFromCache());
		assertEquals("token-1", FacebookPlugin.LoginFromCache());

		FacebookPlugin.Logout();
		assertFalse(FacebookPlugin.IsSessionOpened());
		Session.setActiveSession(null);
		assertEquals("", FacebookPlugin.LoginFromCache());
	}

	@Test
	public void loginThatThrowsGivesResponse2() throws Exception {
		Cupcake cupcake = Game.start();
		FacebookPlugin.Logout();
		FutureTask<Object> pending = Game.call(FacebookPlugin::Login);
		Game.idleUntil(() -> shadowOf(cupcake).peekNextStartedActivityForResult() != null);
		LoginResult second = (LoginResult) Game.answer(Game.call(FacebookPlugin::Login));
		assertEquals(2, second.response);
		assertTrue(second.message.contains("pending request"));
		shadowOf(cupcake).receiveResult(shadowOf(cupcake).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(LoginResult.FAILED, ((LoginResult) Game.answer(pending)).response);
	}
}
