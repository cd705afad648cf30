/*
 * Records which distance and play-time milestones have been reached, as two boolean arrays that
 * run parallel to fixed threshold tables, and saves them through DefaultPreferenceUtil.
 * logDistance maps a distance to the first threshold it does not exceed and marks that level plus
 * the ones below it; start and end time a session and mark time levels the same way.
 * loadFromPreference and saveToPreference build the same keys from each threshold value, so the
 * flags survive restarts.
 */
package com.solbelor.racingcarcross.app;

import android.content.Context;

import com.solbelor.util.preference.DefaultPreferenceUtil;

public class FlurryConstant {
	public static final String IAP_EXCHANGE_FINISHED_ = "IAP_EXCHANGE_FINISHED_";

	public static final int MENU_FREE_COINS = 1;
	public static final int SHOP_FREE_COINS = 2;
	public static final int END_FREE_COINS = 3;
	public static final int BUY_FREE_COINS = 4;

	/**
	 * Index i becomes true once distanceLevel[i] has been marked; its 25 slots line up one-to-one
	 * with distanceLevel.
	 */
	public static boolean hasDistanceFinished[] = new boolean[25];
	private static float[] distanceLevel = { 100, 300, 1000, 2000, 4000, 6000,
			8000, 10000, 12000, 14000, 16000, 18000, 20000, 25000, 30000,
			35000, 40000, 45000, 50000, 55000, 60000, 100000, 200000, 500000,
			1000000 };
	public static final String LOG_GET_DISTANCE_ = "DISTANCE_";

	private static boolean[] timeLevelFinished = new boolean[13];
	private static int[] timeLevel = { 1, 2, 3, 4, 5, 10, 15, 20, 30, 40, 50,
			60, 120 };
	private static String TIME_LEVEL_ = "TIME_";

	private static long startTime;
	private static long endTime;

	public static final String UNLOCK_ = "UNLOCK_CAR_";
	public static final String IAP_EXCHANGE_SHOW = "IAP_EXCHANGE_SHOW";

	public static final int IN_MENU = 1;
	public static final int IN_BANNER = 2;
	public static final int IN_FULL_SHOW_GET = 3;
	public static final int IN_FULL_SHOW_GO = 4;

	public static void logUnlock(final String name) {
	}

	public static void logIAPClick() {
	}

	public static void logIAPFinished(final int index) {
	}

	public static void logDistance(final float distance) {
		int i;
		// Stops at the first threshold that is not exceeded, so i names the level just reached;
		// for 500, the thresholds 100 and 300 are passed and 1000 is not, giving i = 2. Above
		// 500000 the loop runs out and i ends at 24.
		for (i = 0; i < 24; i++) {
			if (distance > distanceLevel[i]) {

			} else {
				break;
			}
		}
		logDistanceByIndex(i);
	}

	// Marks the given level and all lower unmarked levels as reached
	public static void logDistanceByIndex(final int index) {
		// Stopping at a flag that is already true relies on the lower flags being set, which
		// earlier calls ensured by filling downward.
		for (int i = index; i >= 0; i--) {
			if (!hasDistanceFinished[i]) {
				hasDistanceFinished[i] = true;
			} else {
				break;
			}
		}
	}

	public static void start() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * Must follow start(); otherwise startTime is still 0, the span covers the whole epoch clock,
	 * and the top time level is marked.
	 */
	public static void end() {
		endTime = System.currentTimeMillis();
		// Elapsed time in whole seconds, truncated, then to whole minutes. For example, 90 s gives
		// 1, which does not pass the first level, so index 0 is marked.
		long seconds = (endTime - startTime) / 1000;
		logTime((int) (seconds / 60));
	}

	private static void logTime(final int minutes) {
		int i;
		for (i = 0; i < 12; i++) {
			if (minutes > timeLevel[i]) {

			} else {
				break;
			}
		}
		// Uses the same scheme as logDistance: 25 minutes passes the levels 1 through 20 and stops
		// at 30, so j starts at 8 and fills down to the first level already set.
		for (int j = i; j >= 0; j--) {
			if (!timeLevelFinished[j]) {
				timeLevelFinished[j] = true;
			} else {
				break;
			}
		}
	}

	public static void logClickFreeCoins(int where) {
	}

	public static void logClickPaidVersion(int where) {
	}

	public static void loadFromPreference(Context context) {
		for (int i = 0; i < hasDistanceFinished.length; i++) {
			// Distance keys append the float threshold, so level 100 is stored under
			// DISTANCE_100.0, while time keys use ints such as TIME_30; editing either table
			// changes its keys and orphans the flags saved earlier.
			hasDistanceFinished[i] = DefaultPreferenceUtil.getBooleanDecode(
					context, LOG_GET_DISTANCE_ + distanceLevel[i], false);
		}

		for (int i = 0; i < timeLevelFinished.length; i++) {
			timeLevelFinished[i] = DefaultPreferenceUtil.getBooleanDecode(
					context, TIME_LEVEL_ + timeLevel[i], false);
		}
	}

	public static void saveToPreference(Context context) {
		for (int i = 0; i < hasDistanceFinished.length; i++) {
			DefaultPreferenceUtil.setBooleanEncode(context, LOG_GET_DISTANCE_
					+ distanceLevel[i], hasDistanceFinished[i]);
		}

		for (int i = 0; i < timeLevelFinished.length; i++) {
			DefaultPreferenceUtil
					.setBooleanEncode(context, TIME_LEVEL_ + timeLevel[i],
							timeLevelFinished[i]);
		}
	}
}
