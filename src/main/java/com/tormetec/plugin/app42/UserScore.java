/*
 * Plain holder for one Facebook friend's id, name and App42 score.
 */
package com.tormetec.plugin.app42;

public class UserScore
{
	public String id;
	public String name;
	public long score;
}
