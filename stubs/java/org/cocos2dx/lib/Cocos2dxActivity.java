/*
 * Stand-in for the Cocos2d-x engine's activity (the engine can't be had here). Its content view is
 * one view that takes focus, as the engine's GL view does, and getContext() gives the running
 * activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

	private static Context sContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// Renders nothing, unlike Cocos2d-x, whose onCreate builds an OpenGL surface view.
		View glView = new View(this);
		glView.setFocusableInTouchMode(true);
		setContentView(glView);
		glView.requestFocus();
	}

	public static Context getContext() {
		return sContext;
	}
}
