/*
 * Holds the AdLocus SEND permission name as a string constant.
 */
package com.tormetec.plugin.adlocus;

public final class Manifest
{
	public static final class permission
	{
		public static final String SEND = "com.adlocus.permission.SEND";
	}
}
