package com.tormetec.cupcakex;

import com.tormetec.plugin.vpon.VponAdapter;

/**
 * Keeps the VponAdapter behavior unchanged, with the app package as the place to override it.
 */
public class MyVponAdapter extends VponAdapter {
	// Here to override the Vpon methods if necessary
}
