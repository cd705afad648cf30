/*
 * Holds analytics counters in static fields shared across the app, with load copying four of them
 * from preferences and save writing the same four back. DataAnalysis reads and increments these
 * counters when it reports events, so load should run before the first report and save after the
 * last one for counts to carry across launches. payFrom and userGroup are never persisted, so they
 * return to their initial values in each new process.
 */
package com.solbelor.racingcarcross.dataanalysis;

import android.content.Context;

import com.solbelor.util.preference.DefaultPreferenceUtil;

// it is save locally by shared preference
public class AnalysisStoreData
{
	// -----------------[ shared preference keys ]-----------------//

	private static String PAID_COUNT_KEY             = "deathracing2_paid_count_preference_key";
	private static String START_GAME_COUNT_KEY       = "deathracing2_start_game_count_preference_key";
	private static String FACEBOOK_INVITE_COUNT_KEY  = "deathracing2_facebook_invite_preference_key";		
	private static String FACEBOOK_SENDLIFE_COUNT_KEY= "deathracing2_facebook_sendlife_preference_key";

	// -----------------[ data need to be stored ]-----------------//

	public static int paidCount = 0;
	/**
	 * Set only by the two setPayFrom methods below; it stays "unknown" until one of them is
	 * called.
	 */
	public static String payFrom = "unknown";

	public static int startGameCount = 0;

	public static int userGroup = 0;

	public static int inviteCount = 0;
	public static int sendlifeCount = 0;

	// -----------------[ load / save ]-----------------//

	public static void load(final Context context)
	{
		// Each read passes 0 as the default, so on a fresh install every counter starts at zero.
		paidCount        = DefaultPreferenceUtil.getInt(context, PAID_COUNT_KEY, 0);
		startGameCount   = DefaultPreferenceUtil.getInt(context, START_GAME_COUNT_KEY, 0);
		inviteCount      = DefaultPreferenceUtil.getInt(context, FACEBOOK_INVITE_COUNT_KEY, 0);
		sendlifeCount    = DefaultPreferenceUtil.getInt(context, FACEBOOK_SENDLIFE_COUNT_KEY,0);
	}

	public static void save(final Context context)
	{
		DefaultPreferenceUtil.setInt(context, PAID_COUNT_KEY, paidCount);
		DefaultPreferenceUtil.setInt(context, START_GAME_COUNT_KEY, startGameCount);
		DefaultPreferenceUtil.setInt(context, FACEBOOK_INVITE_COUNT_KEY, inviteCount);
		DefaultPreferenceUtil.setInt(context, FACEBOOK_SENDLIFE_COUNT_KEY, sendlifeCount);
	}

	// -----------------[ various functions to operate data ]-----------------//

	public static void setPayFromFirstPurchasePage()
	{
		payFrom = "firstPurchasePage";
	}
	public static void setPayFromBankPage()
	{
		payFrom = "bankPage";
	}
}
