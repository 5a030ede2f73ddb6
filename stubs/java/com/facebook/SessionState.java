/*
 * Stand-in for the Facebook SDK's session states (Facebook sign-in can't be had here).
 */
package com.facebook;

/**
 * Has no CREATED_TOKEN_LOADED or OPENED_TOKEN_UPDATED, which the Facebook SDK's SessionState has.
 */
public enum SessionState {
	CREATED,
	OPENING,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
