/*
 * Drives FacebookPlugin's login through the Facebook Session and Robolectric's record of
 * activities started for a result. Login opens the login screen and its answer waits for that
 * screen's result. A second Login while the first is still pending fails at once. A successful
 * login keeps the token on the device, so LoginFromCache can open a new session from it without
 * the screen, and Logout clears both the session and the stored token.
 */
package com.tormetec.plugin.facebook;

import static org.junit.Assert.*;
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

	@Test
	public void loginFromTheScreenOrTheCacheAndLogout() throws Exception {
		Cupcake cupcake = Game.start();
		// Clears any session left in the process, so only what this test does counts.
		Session.setActiveSession(null);
		assertFalse(FacebookPlugin.IsSessionOpened());
		// With no open session and no stored token, the cache gives an empty string.
		assertEquals("", FacebookPlugin.LoginFromCache());

		// A login while another one waits for the screen throws: response 2.
		FutureTask<Object> pending = Game.call(FacebookPlugin::Login);
		// Waits until the first Login has actually started the login screen before trying a second
		// one.
		Game.idleUntil(() -> shadowOf(cupcake).peekNextStartedActivityForResult() != null);
		LoginResult second = (LoginResult) Game.answer(Game.call(FacebookPlugin::Login));
		assertEquals(2, second.response);
		assertTrue(second.message.contains("pending request"));
		// Cancelling the screen completes the first, still pending Login.
		shadowOf(cupcake).receiveResult(shadowOf(cupcake).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		LoginResult cancelled = (LoginResult) Game.answer(pending);
		assertEquals(LoginResult.FAILED, cancelled.response);
		assertEquals("Log in attempt aborted.", cancelled.message);

		FutureTask<Object> login = Game.call(FacebookPlugin::Login);
		Game.idleUntil(() -> shadowOf(cupcake).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult screen = shadowOf(cupcake).getNextStartedActivityForResult();
		assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, screen.requestCode);
		// RESULT_OK with an access token extra is what the login screen returns on success.
		shadowOf(cupcake).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra(Session.EXTRA_ACCESS_TOKEN, "token-1"));
		LoginResult result = (LoginResult) Game.answer(login);
		assertEquals(LoginResult.SUCCESS, result.response);
		assertEquals("token-1", result.accessToken);
		assertTrue(FacebookPlugin.IsSessionOpened());

		// The token is kept on the device: a new session opens from it without the screen.
		Session.setActiveSession(null);
		assertEquals("token-1", FacebookPlugin.LoginFromCache());
		// A second call from the cache gives the same token.
		assertEquals("token-1", FacebookPlugin.LoginFromCache());

		FacebookPlugin.Logout();
		assertFalse(FacebookPlugin.IsSessionOpened());
		Session.setActiveSession(null);
		// After Logout, a fresh session finds nothing in the cache.
		assertEquals("", FacebookPlugin.LoginFromCache());
	}
}
