package com.tormetec.cupcakex;

import com.tormetec.plugin.gartetec.GartetecAdapter;

/**
 * Keeps the GartetecAdapter behavior unchanged, with the app package as the place to override it.
 */
public class MyGartetecAdapter extends GartetecAdapter {
	// Here to override the Gartetec methods if necessary
}
