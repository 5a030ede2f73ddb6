/*
 * Outcome of a Facebook login: response code, optional error message, and the access token on
 * success.
 */
package com.tormetec.plugin.facebook;

import com.facebook.Session;

public class LoginResult {

	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	
	/**
	 * -1 means no outcome was recorded; a null session passed to the second constructor also
	 * leaves it at -1.
	 */
	public int response = -1;
	public String message;
	public String accessToken;
	
	public LoginResult(){
		
	}
	
	public LoginResult(Session session){
		if ( session != null ) {
			this.response = SUCCESS;
			this.accessToken = session.getAccessToken();
		}
	}
	
}
