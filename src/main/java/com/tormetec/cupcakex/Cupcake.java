package com.tormetec.cupcakex;

import android.os.Bundle;

import com.tormetec.core.TormetecActivity;

/**
 * App entry activity. All behavior comes from TormetecActivity.
 */
public class Cupcake extends TormetecActivity {
	/**
	 * Loads the native "Cupcake" library when the class loads, before any instance is created.
	 */
	static
	{
		System.loadLibrary("Cupcake");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
