/*
 * One leaderboard entry: Facebook id, name, remote and cached picture paths, score.
 */
package com.solbelor.racingcarcross.facebook;

public class FBUserItem
{
	public String uid = "";
	public String name = "";
	public String imagePath = "";
	public String loaclImagePath = "";
	
	public int score = 0;

}
