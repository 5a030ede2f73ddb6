/*
 * Wraps the Facebook SDK's active Session for static callers: a state check, a silent login from
 * cached tokens, an interactive login that blocks, and a logout that clears stored tokens. Login
 * creates and installs a Session when none is active, then parks the calling thread on a
 * WaitableBool that the status callback releases. Login and LoginFromCache report failures through
 * their return values instead of throwing.
 */
package com.tormetec.plugin.facebook;

import com.facebook.Session;
import com.facebook.SessionState;
import com.tormetec.core.TormetecActivity;
import com.tormetec.utils.LogManager;
import com.tormetec.utils.WaitableBool;

import java.util.Arrays;

public class FacebookPlugin {

	public FacebookPlugin(){
		
	}
	
	public static boolean IsSessionOpened() {
		Session session = Session.getActiveSession();
		return (session == null)? false : session.isOpened();
	}
	
	/**
	 * Returns the access token, or an empty string when no cached session could be opened or any
	 * step threw. An already opened session is reused and only logged as a warning.
	 */
	public static String LoginFromCache() {
		String token = "";
		try {
			if ( IsSessionOpened() ) {
				LogManager.LogWarn("Already logged in Facebook");
				token = Session.getActiveSession().getAccessToken();
			} else {
				Session session = Session.openActiveSessionFromCache(TormetecActivity.Instance());
				if ( session != null ) token = session.getAccessToken();
			}
		} catch ( Exception e ) {
			LogManager.LogWarn(e.getMessage());
			token = "";
		}
		return token;
	}
	
	public static Object Login() {
		
		LogManager.LogInfo("Facebook Login");
		TormetecActivity activity = TormetecActivity.Instance();
		Session session = Session.getActiveSession();
		if ( session == null ) {
			session = new Session(activity);
			Session.setActiveSession(session);
		 }
		
		// One-element array so the anonymous callback can write the result that the outer method
		// returns after the wait.
		final LoginResult[] resultBuffer = { new LoginResult() };
		final WaitableBool finished = new WaitableBool();

		try {
    		
            LogManager.LogInfo("openActiveSession()");
            Session.openActiveSession(activity, true, Arrays.asList("public_profile", "user_friends"), new Session.StatusCallback() {
            	@Override
                public void call(Session session, SessionState state, Exception exception) {
            		LogManager.LogInfo("Session.StatusCallback - state: " + state);
            		// Only OPENED and CLOSED_LOGIN_FAILED set finished; intermediate states fall
            		// to default and leave the caller blocked.
            		switch(state) {
            		case OPENED:
            			resultBuffer[0].response = LoginResult.SUCCESS;
        				resultBuffer[0].accessToken = session.getAccessToken();
            			finished.SetTrue();
            			break;
            		case CLOSED_LOGIN_FAILED:
            			resultBuffer[0].response = LoginResult.FAILED;
            			if ( exception != null ) resultBuffer[0].message = exception.getMessage();
            			finished.SetTrue();
            			break;
            		default:
            			break;
            		}
            	}
            } );
            
            finished.Await();
            
        } catch ( Exception e ) {
        	LoginResult result = new LoginResult();
			// Code 2 marks an exception while starting the login, distinct from SUCCESS (0) and
			// FAILED (1).
			result.response = 2;
			result.message = e.getMessage();
            return result;
        }
        
        return resultBuffer[0];
		
	}
	
	public static void Logout() {
		Session session = Session.getActiveSession();
		if ( session != null ) {
			try {
				session.closeAndClearTokenInformation();
			} catch ( Exception e ){
				LogManager.LogWarn("Logout Facebook failed: " + e.getMessage()) ;
			}
		}
	}
	
}
