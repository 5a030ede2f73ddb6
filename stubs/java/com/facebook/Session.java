/*
 * Stand-in for the Facebook SDK's session (Facebook sign-in can't be had here). A login that may
 * show its UI starts the login screen (the host's) for a result; the session opens with the token
 * that the result carries, kept on the device, or fails. Opening from that cache needs no UI.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	private static final String LOGIN_ACTION = "com.facebook.LOGIN";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	private static final String CACHE = "com.facebook.session";

	private static Session activeSession = null;

	private final SharedPreferences cache;
	private SessionState state = SessionState.CREATED;
	private String accessToken = null;
	private StatusCallback callback = null;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context) {
		cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(final Activity activity, boolean allowLoginUI,
			List<String> permissions, StatusCallback callback) {
		if (activeSession != null && activeSession.state == SessionState.OPENING)
			throw new UnsupportedOperationException("Session: an attempt was made to open a session that has a pending request.");
		Session session = new Session(activity);
		session.callback = callback;
		if (session.openFromCache()) {
			setActiveSession(session);
			return session;
		}
		if (!allowLoginUI)
			return null;
		setActiveSession(session);
		session.setState(SessionState.OPENING, null);
		final Intent login = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.startActivityForResult(login, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
			}
		});
		return session;
	}

	public static Session openActiveSessionFromCache(Context context) {
		Session session = new Session(context);
		if (!session.openFromCache())
			return null;
		setActiveSession(session);
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Takes the login screen's result: RESULT_OK with a token opens the session, anything else
	 * fails the login.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING)
			return false;
		String token = (data == null) ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
		if (resultCode == Activity.RESULT_OK && token != null) {
			accessToken = token;
			cache.edit().putString(EXTRA_ACCESS_TOKEN, token).commit();
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt aborted."));
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		cache.edit().clear().commit();
		accessToken = null;
		setState(SessionState.CLOSED, null);
	}

	/**
	 * Any cached token opens the session, with no check of its expiry, unlike the Facebook SDK,
	 * whose cache also keeps the token's expiry date and permissions.
	 */
	private boolean openFromCache() {
		accessToken = cache.getString(EXTRA_ACCESS_TOKEN, null);
		if (accessToken == null)
			return false;
		setState(SessionState.OPENED, null);
		return true;
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		if (callback != null)
			callback.call(this, newState, exception);
	}
}
