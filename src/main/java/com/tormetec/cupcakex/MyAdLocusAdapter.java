package com.tormetec.cupcakex;

import com.tormetec.plugin.adlocus.AdLocusAdapter;

/**
 * Keeps the AdLocusAdapter behavior unchanged, with the app package as the place to override it.
 */
public class MyAdLocusAdapter extends AdLocusAdapter {
	// Here to override the AdLocus methods if necessary
}
