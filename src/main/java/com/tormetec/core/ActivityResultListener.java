/*
 * Single-method hook taking onActivityResult's three arguments and giving a boolean answer.
 */
package com.tormetec.core;

import android.content.Intent;

/**
 * Gets TormetecActivity's activity results; returning true consumes the result.
 */
public interface ActivityResultListener {
	boolean OnActivityResult(int requestCode, int resultCode, Intent data);
}
