/*
 * Static hub that holds the game's shared managers and performs global actions. Startup order
 * matters: shortLoadResources sets the context, reads Global preferences and creates the resource
 * manager and loading scene. initResources and init can only run after it, and endLoading releases
 * the loading texture and scene. init builds the physics world, director, owner and achievement
 * and task managers, then restores saved state. Most UI actions cast the stored context to
 * RacingCarActivity, so the context passed in must be that activity. Life timers are kept in
 * default preferences.
 */
package com.solbelor.racingcarcross.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;

import com.solbelor.bannerad.util.IntentUtil;
import com.solbelor.glengine3d.debug.Debug;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.world3d.node.GameNode2D;
import com.solbelor.racingcarcross.RacingCarActivity;
import com.solbelor.racingcarcross.app.achievement.Achievement;
import com.solbelor.racingcarcross.app.achievement.AchievementManager;
import com.solbelor.racingcarcross.app.achievement.TaskManager;
import com.solbelor.racingcarcross.app.owner.Owner;
import com.solbelor.racingcarcross.app.ui.Director;
import com.solbelor.racingcarcross.app.ui.LoadingScene;
import com.solbelor.racingcarcross.app.ui.element.Setting;
import com.solbelor.racingcarcross.dataanalysis.AnalysisStoreData;
import com.solbelor.racingcarcross.phys.PhysWorld;
import com.solbelor.racingcarcross.resource.ResourcesManager;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import javax.microedition.khronos.opengles.GL10;

public class App {
	public static Context _ctx;
	public static Global global = new Global();
	public static Owner owner;
	public static PhysWorld phyWorld;
	public static ResourcesManager resources;
	public static Director director;
	public static AchievementManager achievementManager;
	public static TaskManager taskManager;

	private static final String PAID_VERSION_PACKAGE_NAME = "com.solbelor.racingcar.paid";

	private static LoadingScene _loadingScene;

	/**
	 * Needs shortLoadResources first, because that is where resources is created.
	 */
	public static void initResources(Context context) {
		resources.load(context);
	}

	/**
	 * Global preferences are read before the manager loads, and _ctx is set here for every later
	 * call.
	 */
	public static void shortLoadResources(Context context, GL10 gl) {
		global.loadDataFromPreference(context);
		resources = new ResourcesManager();
		resources.shortLoad(context, gl);
		_ctx = context;
		_loadingScene = new LoadingScene();
	}

	/**
	 * Valid only after shortLoadResources, which creates both the loading texture owner and
	 * _loadingScene.
	 */
	public static void endLoading() {
		resources.releaseLoadingTex();
		_loadingScene.destroy();
	}

	private static Setting _setting;

	public static boolean needRefresh = false;

	/**
	 * Construction order follows dependencies: TaskManager takes Global's car keys and tasks, and
	 * initAchievement needs achievementManager. Saved state for tasks, owner, store analysis,
	 * achievements and Flurry counters is loaded after the objects exist and the menu is shown.
	 */
	public static void init() {
		SceneManager.getInstance().setBackgroundColor(0, 0, 0, 0);

		phyWorld = new PhysWorld();

		director = new Director();

		owner = new Owner();

		achievementManager = new AchievementManager();

		taskManager = new TaskManager(global.carKeys, global.tasks);

		initAchievement();
		_setting = new Setting();

		director.showMenu();
		Debug.err("load");
		taskManager.loadAllPreference(_ctx);
		owner.loadFromPreference(_ctx);
		AnalysisStoreData.load(_ctx);
		achievementManager.loadFromPreference(_ctx);
		FlurryConstant.loadFromPreference(_ctx);
		Debug.err("load end");
	}

	/**
	 * Writes all six stores; saveSamlpe below writes only the first four, skipping achievements
	 * and Flurry counters.
	 */
	public static void saveDataWhenExitGame() {
		global.saveToPreference(_ctx);
		owner.saveToPreference(_ctx);
		AnalysisStoreData.save(_ctx);
		taskManager.saveAllToPreference(_ctx);
		achievementManager.saveAllToPreference(_ctx);
		FlurryConstant.saveToPreference(_ctx);

	}

	public static void saveSamlpe() {
		global.saveToPreference(_ctx);
		owner.saveToPreference(_ctx);
		AnalysisStoreData.save(_ctx);
		taskManager.saveAllToPreference(_ctx);
	}

	// Allows sending a life at most once per hour
	public static boolean ifSendLife() {
		boolean ifsend = true;

		// Uses wall-clock seconds, falling back to Global.pre_sendlife_time when nothing is
		// stored. With SENDLIFE_TIME 3600 and a stored 1000, now 4700 returns true and stores
		// 4700, while now 4000 returns false. A stored time that is not earlier than now is reset
		// to now and sending is allowed.
		int now = (int) (System.currentTimeMillis() / 1000);
		int lastSendTime = DefaultPreferenceUtil.getInt(_ctx, "pre_sendlife_time",
				Global.pre_sendlife_time);
		if (now > lastSendTime) {
			if (now - lastSendTime >= Global.SENDLIFE_TIME)
				DefaultPreferenceUtil.setInt(_ctx, "pre_sendlife_time", now);
			else
				ifsend = false;
		} else
			DefaultPreferenceUtil.setInt(_ctx, "pre_sendlife_time", now);
		return ifsend;
	}

	/**
	 * Does nothing once dailyLife has reached dailyLifeUp.
	 */
	public static void addLife() {
		if (Global.dailyLife < Global.dailyLifeUp)
			Global.dailyLife++;
	}

	// Regenerates one life every 1200 seconds up to the daily limit
	public static void ifGiveLife() {
		// Seconds since boot, not wall-clock time; while lives are full the stored time is reset
		// to now, so the timer only runs once a life is missing.
		int now = (int) (SystemClock.elapsedRealtime() / 1000);
		if (Global.dailyLife >= Global.dailyLifeUp)
		
			DefaultPreferenceUtil.setInt(_ctx, "pre_time", now);
		int lastGiveTime = DefaultPreferenceUtil.getInt(_ctx, "pre_time",
				Global.pre_time);
		if (now >= lastGiveTime) {
			// The stored time advances by whole intervals only, keeping the partial one: with
			// GIVELIFE_TIME 1200, last 100 and now 2700, 2600 seconds gives 2 lives (capped), a
			// stored 2500 and remainingTime 1000.
			if (now - lastGiveTime >= Global.GIVELIFE_TIME) {
				DefaultPreferenceUtil.setInt(_ctx, "pre_time", lastGiveTime
						+ (now - lastGiveTime) / Global.GIVELIFE_TIME * Global.GIVELIFE_TIME);

				// Read back so that remainingTime is measured from the advanced time rather than
				// the old one.
				int newLastGiveTime = DefaultPreferenceUtil.getInt(_ctx, "pre_time",
						Global.pre_time);

				if (Global.dailyLife < Global.dailyLifeUp) {
					Global.dailyLife += (now - lastGiveTime) / Global.GIVELIFE_TIME;
					if (Global.dailyLife >= Global.dailyLifeUp)
						Global.dailyLife = Global.dailyLifeUp;
				}

				Global.remainingTime = Global.GIVELIFE_TIME - (now - newLastGiveTime);

			} else
				Global.remainingTime = Global.GIVELIFE_TIME - (now - lastGiveTime);
		} else {
			// A stored time later than now, as after a reboot resets elapsedRealtime, is replaced
			// by now; now / GIVELIFE_TIME lives are granted for the time since boot, and
			// remainingTime becomes a full interval.
			DefaultPreferenceUtil.setInt(_ctx, "pre_time", now);
			int newLastGiveTime = DefaultPreferenceUtil.getInt(_ctx, "pre_time",
					Global.pre_time);

			if (Global.dailyLife < Global.dailyLifeUp) {
				Global.dailyLife += now / Global.GIVELIFE_TIME;
				if (Global.dailyLife >= Global.dailyLifeUp)
					Global.dailyLife = Global.dailyLifeUp;

				Global.remainingTime = Global.GIVELIFE_TIME - (now - newLastGiveTime);
			} else
				Global.remainingTime = Global.GIVELIFE_TIME - (now - newLastGiveTime);
		}

	}

	/**
	 * Titles, goals and rewards are parallel arrays read by the same index, so goals and rewards
	 * must be at least as long as titles. The listener needs director.gameScene to exist whenever
	 * an achievement finishes.
	 */
	private static void initAchievement() {
		String[] titles = global.achievementTitles;
		int[] goals = global.achievementGoalValue;
		int[] rewards = global.achievementRewards;

		for (int i = 0; i < titles.length; i++) {
			achievementManager.addAchievement(titles[i], goals[i], rewards[i]);
		}
		achievementManager
				.registeAchievementFinishedListener(new AchievementManager.AchievementListener() {
					@Override
					public void finished(Achievement achievement) {
						director.gameScene.gameUI
								.showAchievementComplete(achievement.resTitleId);
					}
				});
	}

	public static void showSetting(GameNode2D parent) {
		_setting.open(parent);
	}

	public static void hideSetting() {
		_setting.close();
	}

	public static void resetGame() {
		global.reset();
		director.resetGame();
	}

	public static void openMoreGame() {
		IntentUtil.toMoreGames(_ctx, _ctx.getPackageName());
	}

	public static void openPaidVersionMarket() {
		IntentUtil.toRate(_ctx, PAID_VERSION_PACKAGE_NAME);
	}

	public static void showAd() {
		((RacingCarActivity) _ctx).showAds(7);
	}

	public static void showBannerAd() {
		((RacingCarActivity) _ctx).showBannerAd();
	}

	public static void hideAds() {
		((RacingCarActivity) _ctx).hideAds();
	}

	/**
	 * On Exit, data is saved, then _ctx and _setting are cleared and the activity finished;
	 * methods that use _ctx need shortLoadResources again after this.
	 */
	public static void exitGame() {
		final RacingCarActivity activity = (RacingCarActivity) _ctx;
		showExitDialog(activity, new Runnable() {

			@Override
			public void run() {
				saveDataWhenExitGame();

				_ctx = null;
				_setting = null;
				activity.finish();
			}
		});

	}

	/**
	 * A null context exits the process at once; Cancel only dismisses the dialog, and Exit runs
	 * the runnable or exits the process when it is null.
	 */
	private static void showExitDialog(final Context context,
			final Runnable runnable) {
		if (context == null) {
			System.exit(0);

		} else {

			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle("Are you sure to exit game?")
					.setPositiveButton("Exit",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									if (runnable != null) {
										runnable.run();
									} else {
										System.exit(0);
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			dialog.show();

		}
	}

	/**
	 * Forwards the product index to the activity, which requires _ctx to be the running
	 * RacingCarActivity.
	 */
	public static void pay(int i) {
		((RacingCarActivity) _ctx).pay(i);
	}

	public static void facebookPay(int idex) {

	}

	public static void showRate() {
		((RacingCarActivity) _ctx).showRate();
	}

	public static void openOfferWall() {
		((RacingCarActivity) _ctx).openOfferWall();
	}
}
