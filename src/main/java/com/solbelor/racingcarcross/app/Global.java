/*
 * Holds the game's shared state: settings, per-run and lifetime statistics, daily-life counters,
 * car unlock flags, and fixed tables for achievements, tasks and cars. loadDataFromPreference
 * fills the fields from DefaultPreferenceUtil and saveToPreference writes them back, and each
 * first calls its plain-int counterpart for the date and daily-life values. reset clears only the
 * per-run counters between games. Static fields are shared by every Global, while the unlock flags
 * and the tables belong to each instance and are built when it is constructed.
 */
package com.solbelor.racingcarcross.app;

import android.content.Context;

import com.solbelor.glengine3d.debug.Debug;
import com.solbelor.glengine3d.engine.audio.AudioCenter;
import com.solbelor.pay.PayItem;
import com.solbelor.racingcarcross.app.achievement.Task;
import com.solbelor.racingcarcross.app.achievement.TaskGroup;
import com.solbelor.racingcarcross.app.element.Car;
import com.solbelor.util.BuildUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import java.util.Locale;

public class Global {
    /*
     * App
     */
    public static boolean isAmazonVersion = BuildUtil.isAmazonVersion();
    public boolean isReady;
    public boolean isRightHand;

    /**
     * Both are static and start at 5; loadFacebookData replaces them with stored values and falls
     * back to 5 when nothing has been saved.
     */
    public static int dailyLife = 5;
    public static int dailyLifeUp = 5;

    /**
     * The stored date parts, the daily-life counts and their keys are static and travel only
     * through saveFacebookData and loadFacebookData.
     */
    public static int predate_year = 0;
    public static int predate_month = 0;
    public static int predate_date = 0;

    public static final String PREDATE_YEAR = "predate_year";
    public static final String PREDATE_MONTH = "predate_month";
    public static final String PREDATE_DATE = "predate_date";

    public static final String DAILY_LIFE = "daily_life";
    public static final String DAILY_LIFE_UP = "daily_life_up";

    /**
     * pre_time, pre_sendlife_time and remainingTime are static, so every Global instance sees the
     * same values; none of them is saved or loaded by this class.
     */
    public static int pre_time = 0;
    public static int pre_sendlife_time = 0;
    public static int remainingTime = 0;
    public static final String PRE_TIME = "pre_time";
    public static final String PRE_SENDLIFE_TIME = "pre_sendlife_time";
    public static final int SENDLIFE_TIME = 60 * 60;
    public static final int GIVELIFE_TIME = 20 * 60;
    public static final int TOOL_POLICE_PRICE = 4000;

    /**
     * Each row is a pair of floats. The last row copies dailyLifeUp while the class is being
     * initialized, when it is still 5, so a later load that changes dailyLifeUp leaves this table
     * unchanged.
     */
    public static final float[][] PAYDATA = { { 0.99f, 80000 }, { 2.99f, 270000 }, { 9.99f, 1000000 }, { 9.99f, 2 },
            { 19.99f, 5 }, { 0.99f, dailyLifeUp } };

    /**
     * Keys for the four boolean settings; each is written with setBooleanEncode and read with
     * getBooleanDecode.
     */
    private static final String ISRIGHTHAND = "Racing_isRightHand";
    private static final String ISSOUNDON = "Racing_isSoundOn";
    private static final String ISMUSICON = "Racing_isMusicOn";
    private static final String ISFIRSTUSER = "Racing_isFirstUser";

    /*
     * Game
     */
    public boolean isGameOver = false;
    /**
     * The per-run values below are cleared by reset(), while wholeDistance, wholeTime,
     * wholePassCarCount, wholeCoinsCollect and recoder are lifetime values that reset() leaves
     * alone and that get saved.
     */
    public float score = 0.0f;
    public float accDis;
    public long time;
    public int coins;
    public long accTime;
    public float distance = 0.0f;
    public short scoreRate = 1;
    public int passCarCount = 0;
    public float wholeDistance = 0.0f;
    public float wholeTime = 0.0f;
    public int wholePassCarCount = 0;
    public int wholeCoinsCollect = 0;
    public float recoder = 0.0f;
    public boolean everHurt = false;
    public String language;
    public boolean proShowed = false;
    public boolean isFirstUser = true;
    public int mode = 1;
    public boolean isFinishedTask = false;
    /**
     * Static, so the same currentItem is shared by every Global instance rather than held per game
     * state.
     */
    public static PayItem currentItem;
    public int dieCount = 0;

    /**
     * Must run after the constructor has allocated unlockData. The boolean settings default to
     * true when unset; a stored false mutes music or sound in AudioCenter, but a stored true never
     * unmutes, so an earlier mute stays in effect.
     */
    public void loadDataFromPreference(final Context context) {

        loadFacebookData(context);
        isRightHand = DefaultPreferenceUtil.getBooleanDecode(context, ISRIGHTHAND, true);
        boolean isMusicOn = DefaultPreferenceUtil.getBooleanDecode(context, ISMUSICON, true);
        boolean isSoundEffOn = DefaultPreferenceUtil.getBooleanDecode(context, ISSOUNDON, true);
        isFirstUser = DefaultPreferenceUtil.getBooleanDecode(context, ISFIRSTUSER, true);

        if (!isMusicOn) {
            AudioCenter.getInstance().muteALlMusic();
        }
        if (!isSoundEffOn) {
            AudioCenter.getInstance().muteAllSound();
        }
        // The float totals come back as ints because saveToPreference truncates them; a saved
        // 1234.9 is read back as 1234.0, so the fraction is lost on each save and load.
        wholeDistance = DefaultPreferenceUtil.getIntDecode(context, WHOLE_DISTANCE, 0);
        wholeTime = DefaultPreferenceUtil.getIntDecode(context, WHOLE_TIME, 0);
        wholePassCarCount = DefaultPreferenceUtil.getIntDecode(context, WHOLE_PASSCARCOUNT, 0);
        wholeCoinsCollect = DefaultPreferenceUtil.getIntDecode(context, WHOLE_COINSCOLLECT, 0);
        // Only the first car defaults to unlocked; every other car stays locked until its flag has
        // been saved as true.
        unlockData[0] = DefaultPreferenceUtil.getBooleanDecode(context, UNLOCK_ + carKeys[0], true);
        for (int i = 1; i < carKeys.length; i++) {
            unlockData[i] = DefaultPreferenceUtil.getBooleanDecode(context, UNLOCK_ + carKeys[i], false);
        }
        recoder = DefaultPreferenceUtil.getIntDecode(context, RECODER, 0);
        // Taken from the device locale on every load, not from preferences.
        language = Locale.getDefault().getLanguage();

    }

    /**
     * Uses plain getInt rather than the decode variants, so these keys must be written with
     * setInt, as saveFacebookData does.
     */
    public void loadFacebookData(Context context) {
        predate_year = DefaultPreferenceUtil.getInt(context, PREDATE_YEAR, 0);
        predate_month = DefaultPreferenceUtil.getInt(context, PREDATE_MONTH, 0);
        predate_date = DefaultPreferenceUtil.getInt(context, PREDATE_DATE, 0);
        dailyLife = DefaultPreferenceUtil.getInt(context, DAILY_LIFE, 5);
        dailyLifeUp = DefaultPreferenceUtil.getInt(context, DAILY_LIFE_UP, 5);
    }

    public void saveFacebookData(Context context) {
        DefaultPreferenceUtil.setInt(context, PREDATE_YEAR, predate_year);
        DefaultPreferenceUtil.setInt(context, PREDATE_MONTH, predate_month);
        DefaultPreferenceUtil.setInt(context, PREDATE_DATE, predate_date);
        DefaultPreferenceUtil.setInt(context, DAILY_LIFE, dailyLife);
        DefaultPreferenceUtil.setInt(context, DAILY_LIFE_UP, dailyLifeUp);
    }

    /**
     * Keys for the lifetime totals and the unlock flags; each unlock key is this prefix plus a
     * carKeys entry, such as Racing_unlock_car1.
     */
    private static final String WHOLE_DISTANCE = "Racing_wholeDistance";
    private static final String WHOLE_TIME = "Racing_wholeTime";
    private static final String WHOLE_PASSCARCOUNT = "Racing_wholePassCarCount";
    private static final String WHOLE_COINSCOLLECT = "Racing_wholeCoinsCollect";
    private static final String RECODER = "Racing_recoder";
    private static final String UNLOCK_ = "Racing_unlock_";

    /**
     * Calls saveFacebookData first, then stores the settings and totals with the encode variants
     * to match the decode reads in loadDataFromPreference.
     */
    public void saveToPreference(Context context) {
        Debug.err("isFirstUser:" + isFirstUser);
        saveFacebookData(context);
        DefaultPreferenceUtil.setBooleanEncode(context, ISFIRSTUSER, isFirstUser);
        DefaultPreferenceUtil.setBooleanEncode(context, ISRIGHTHAND, isRightHand);
        // Music is stored as not-muted and sound as on, so both keys hold true when audio is
        // enabled, matching the true defaults used on load.
        DefaultPreferenceUtil.setBooleanEncode(context, ISMUSICON, !AudioCenter.getInstance().isMusicMute());
        DefaultPreferenceUtil.setBooleanEncode(context, ISSOUNDON, AudioCenter.getInstance().isSoundOn());
        // The int casts truncate toward zero and drop any fraction of the running totals.
        DefaultPreferenceUtil.setIntEncode(context, WHOLE_DISTANCE, (int) wholeDistance);
        DefaultPreferenceUtil.setIntEncode(context, WHOLE_TIME, (int) wholeTime);
        DefaultPreferenceUtil.setIntEncode(context, WHOLE_PASSCARCOUNT, wholePassCarCount);
        DefaultPreferenceUtil.setIntEncode(context, WHOLE_COINSCOLLECT, wholeCoinsCollect);

        DefaultPreferenceUtil.setInt(context, "dailylife", dailyLife);
        DefaultPreferenceUtil.setInt(context, "dailylifeup", dailyLifeUp);

        // Writes one flag per carKeys entry, so carKeys and unlockData must keep the same length.
        for (int i = 0; i < carKeys.length; i++) {
            DefaultPreferenceUtil.setBooleanEncode(context, UNLOCK_ + carKeys[i], unlockData[i]);
        }

        DefaultPreferenceUtil.setIntEncode(context, RECODER, (int) recoder);
    }

    /**
     * Clears the counters of one run only; the lifetime totals, recoder, dieCount, mode and the
     * daily-life statics keep their values.
     */
    public void reset() {
        distance = 0.0f;
        score = 0.0f;
        isGameOver = false;
        scoreRate = 1;
        time = 0;
        coins = 0;
        everHurt = false;
        accDis = 0.0f;
        accTime = 0;
        isFinishedTask = false;
        passCarCount = 0;
    }

    /**
     * carKeys, unlockData and carParams each hold 8 entries, one per car.
     */
    public final int CAR_NUM = 8;
    /**
     * Indexed in parallel with carKeys: unlockData[i] holds the unlock flag stored under
     * carKeys[i].
     */
    public final boolean[] unlockData;
    /**
     * achievementTitles, achievementGoalValue and achievementRewards each hold 17 entries and pair
     * up by position; index 8, for example, joins ac_overtaking_maseter with 1000 and 30000.
     */
    public final String[] achievementTitles = new String[] { "ac_drive_license", "ac_car_novice", "ac_car_veteran",
            "ac_professional_driver", "ac_champion_driver", "ac_god_like", "ac_time_killer", "ac_super_time_killer",
            "ac_overtaking_maseter", "ac_bigspender", "ac_collector_ro", "ac_collector_t", "ac_collector_r",
            "ac_collector_w", "ac_collector_h", "ac_collector_m", "ac_collector" };
    public final int[] achievementGoalValue = new int[] { 50000, 150000, 300000, 500000, 700000, 1000000, 20, 60, 1000,
            100000, 1, 1, 1, 1, 1, 1, 1 };
    public final int[] achievementRewards = new int[] { 10000, 15000, 20000, 25000, 30000, 40000, 10000, 20000, 30000,
            50000, 20000, 30000, 40000, 50000, 60000, 70000, 80000 };
    public final String[] carKeys = { "car1", "car2", "car3", "car4", "car5", "car6", "car7", "car8" };
    /**
     * Instance initializers run in textual order, so taskTitles must stay above taskIndex and
     * tasks, which read it while they are being built.
     */
    public final String[] taskTitles = { "task_distance", "task_accelerate_distance", "task_time",
            "task_accelerate_time", "task_coins", "task_overtook", "task_life" };
    /**
     * Sized from taskTitles: 7 titles give 5 slots, so adding a title grows this array by one.
     */
    public final short taskIndex[] = new short[taskTitles.length - 2];

    /**
     * Eight groups, one per level, each with six tasks titled from taskTitles[0] to taskTitles[5];
     * task_life is not used here. In every task the two int arrays have equal length, so position
     * k in the first pairs with position k in the second.
     */
    public final TaskGroup[] tasks = new TaskGroup[] {
            // LEVEL 1
            new TaskGroup(new Task[] {
                    new Task(taskTitles[0], new int[] { 2000, 5000, 10000, 15000, 20000 }, new int[] { 1000, 1500,
                            2000, 2500, 3000 }),
                    new Task(taskTitles[1], new int[] { 2000, 5000, 10000 }, new int[] { 1000, 2000, 5000 }),
                    new Task(taskTitles[2], new int[] { 5000, 6000, 7000, 8000 }, new int[] { 1000, 2000, 3000,
                            4000 }),
                    new Task(taskTitles[3], new int[] { 30000, 50000, 70000 }, new int[] { 2000, 4000, 10000 }),
                    new Task(taskTitles[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 1000, 2000, 4000, 6000 }),
                    new Task(taskTitles[5], new int[] { 20, 50, 100, 200 }, new int[] { 1000, 2000, 3000, 4000 }), }),
            // LEVEL 2
            new TaskGroup(new Task[] {
                    new Task(taskTitles[0], new int[] { 4000, 8000, 15000, 20000, 25000 }, new int[] { 2000, 3000,
                            4000, 5000, 6000 }),
                    new Task(taskTitles[1], new int[] { 4000, 6000, 10000 }, new int[] { 2000, 4000, 10000 }),
                    new Task(taskTitles[2], new int[] { 6000, 7000, 8000, 9000 }, new int[] { 2000, 3000, 6000, 8000 }),
                    new Task(taskTitles[3], new int[] { 30000, 50000, 70000 }, new int[] { 4000, 8000, 20000 }),
                    new Task(taskTitles[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 2000, 4000, 8000, 12000 }),
                    new Task(taskTitles[5], new int[] { 30, 60, 110, 210 }, new int[] { 2000, 4000, 6000, 8000 }), }),
            // LEVEL 3
            new TaskGroup(new Task[] {
                    new Task(taskTitles[0], new int[] { 5000, 9000, 18000, 22000, 28000 }, new int[] { 3000, 4500,
                            6000, 7500, 10000 }),
                    new Task(taskTitles[1], new int[] { 4000, 6000, 10000 }, new int[] { 3000, 6000, 15000 }),
                    new Task(taskTitles[2], new int[] { 6000, 7500, 8500, 9500 }, new int[] { 3000, 6000, 9000, 12000 }),
                    new Task(taskTitles[3], new int[] { 30000, 50000, 70000 }, new int[] { 6000, 12000, 30000 }),
                    new Task(taskTitles[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 3000, 6000, 12000, 18000 }),
                    new Task(taskTitles[5], new int[] { 30, 60, 110, 220 }, new int[] { 3000, 6000, 9000, 12000 }), }),
            // LEVEL 4
            new TaskGroup(new Task[] {
                    new Task(taskTitles[0], new int[] { 6000, 10000, 20000, 24000, 30000 }, new int[] { 4000, 6000,
                            8000, 10000, 12000 }),
                    new Task(taskTitles[1], new int[] { 5000, 7500, 10000 }, new int[] { 4000, 8000, 20000 }),
                    new Task(taskTitles[2], new int[] { 7000, 8000, 8500, 9500 }, new int[] { 4000, 8000, 12000, 16000 }),
                    new Task(taskTitles[3], new int[] { 30000, 50000, 70000 }, new int[] { 8000, 16000, 40000 }),
                    new Task(taskTitles[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 4000, 8000, 16000, 24000 }),
                    new Task(taskTitles[5], new int[] { 40, 70, 120, 230 }, new int[] { 4000, 8000, 12000, 16000 }), }),
            // LEVEL 5
            new TaskGroup(new Task[] {
                    new Task(taskTitles[0], new int[] { 8000, 15000, 24000, 28000, 35000 }, new int[] { 5000, 7500,
                            10000, 12000, 15000 }),
                    new Task(taskTitles[1], new int[] { 5000, 7500, 10000 }, new int[] { 5000, 10000, 25000 }),
                    new Task(taskTitles[2], new int[] { 7000, 8000, 9000, 10000 }, new int[] { 5000, 10000, 15000,
                            20000 }),
                    new Task(taskTitles[3], new int[] { 30000, 45000, 60000 }, new int[] { 10000, 20000, 50000 }),
                    new Task(taskTitles[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 5000, 10000, 20000, 30000 }),
                    new Task(taskTitles[5], new int[] { 50, 80, 130, 240 }, new int[] { 5000, 10000, 15000, 20000 }), }),
            // LEVEL 6
            new TaskGroup(new Task[] {
                    new Task(taskTitles[0], new int[] { 10000, 18000, 26000, 30000, 38000 }, new int[] { 6000, 9000,
                            12000, 15000, 18000 }),
                    new Task(taskTitles[1], new int[] { 5000, 7000, 9000 }, new int[] { 6000, 12000, 30000 }),
                    new Task(taskTitles[2], new int[] { 7500, 8500, 9500, 10500 }, new int[] { 6000, 12000, 18000,
                            24000 }),
                    new Task(taskTitles[3], new int[] { 25000, 35000, 45000 }, new int[] { 12000, 24000, 60000 }),
                    new Task(taskTitles[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 6000, 12000, 24000, 36000 }),
                    new Task(taskTitles[5], new int[] { 60, 90, 150, 250 }, new int[] { 6000, 12000, 18000, 24000 }), }),
            // LEVEL 7
            new TaskGroup(new Task[] {
                    new Task(taskTitles[0], new int[] { 12000, 20000, 28000, 32000, 40000 }, new int[] { 7000, 10500,
                            15000, 18000, 20000 }),
                    new Task(taskTitles[1], new int[] { 4000, 5500, 8000 }, new int[] { 7000, 14000, 35000 }),
                    new Task(taskTitles[2], new int[] { 8000, 8500, 9500, 10500 }, new int[] { 7000, 14000, 21000,
                            28000 }),
                    new Task(taskTitles[3], new int[] { 20000, 30000, 40000 }, new int[] { 14000, 28000, 70000 }),
                    new Task(taskTitles[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 7000, 14000, 28000, 42000 }),
                    new Task(taskTitles[5], new int[] { 60, 100, 150, 250 }, new int[] { 7000, 14000, 21000, 28000 }), }),
            // LEVEL 8
            new TaskGroup(new Task[] {
                    new Task(taskTitles[0], new int[] { 15000, 22000, 30000, 35000, 45000 }, new int[] { 8000, 12000,
                            18000, 20000, 22000 }),
                    new Task(taskTitles[1], new int[] { 3000, 5000, 7000 }, new int[] { 8000, 16000, 40000 }),
                    new Task(taskTitles[2], new int[] { 8500, 9500, 10000, 10500 }, new int[] { 8000, 16000, 24000,
                            32000 }),
                    new Task(taskTitles[3], new int[] { 15000, 25000, 35000 }, new int[] { 16000, 32000, 80000 }),
                    new Task(taskTitles[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 8000, 16000, 32000, 48000 }),
                    new Task(taskTitles[5], new int[] { 60, 100, 150, 250 }, new int[] { 8000, 16000, 24000, 32000 }), }), };
    /**
     * Eight entries whose first argument equals their array index, 0 to 7, so carParams[i] lines
     * up with carKeys[i] and unlockData[i].
     */
    public final Car.CarParams[] carParams = new Car.CarParams[] {
            new Car.CarParams(0, 5, 150, 1, 1, 5, 0, 0.2f),
            new Car.CarParams(1, 5, 160, 2, 3, 8, 40000, 0.3f),
            new Car.CarParams(2, 5, 170, 2, 5, 11, 100000, 0.4f),
            new Car.CarParams(3, 5, 180, 2, 8, 14, 400000, 0.5f),
            new Car.CarParams(4, 6, 190, 3, 12, 17, 800000, 0.9f),
            new Car.CarParams(5, 6, 210, 3, 16, 20, 1200000, 0.9f),
            new Car.CarParams(6, 7, 230, 3, 20, 23, 1700000, 0.9f),
            new Car.CarParams(7, 7, 260, 4, 24, 26, 2200000, 0.9f), };

    /**
     * unlockData[0] starts true so the first car is available even before loadDataFromPreference
     * runs, matching the true default that the load uses for it.
     */
    public Global() {
        unlockData = new boolean[CAR_NUM];
        unlockData[0] = true;
    }
}
