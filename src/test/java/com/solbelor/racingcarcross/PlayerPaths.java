package com.solbelor.racingcarcross;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.Global;
import com.solbelor.racingcarcross.app.ui.element.BlackMask;
import com.solbelor.racingcarcross.dataanalysis.AnalysisStoreData;
import com.solbelor.racingcarcross.facebook.FBManager;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The player's ways through menu, shop, rank screen and race, used by the achievement, task and shop tests. */
class PlayerPaths {
    static List<BaseNode2D> kids(BaseNode2D n) {
        return GameDriver.children(n);
    }

    /** A private field of the game, typed for the caller. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        return (T) GameDriver.field(o, name);
    }

    /** Saved progress as a previous session would have left it. */
    static void seedInt(String key, int value) {
        DefaultPreferenceUtil.setIntEncode(RuntimeEnvironment.getApplication(), key, value);
    }

    static void seedCoins(long coins) {
        DefaultPreferenceUtil.setLongEncode(RuntimeEnvironment.getApplication(), "Racing_Coins", coins);
    }

    /** Launches and answers "later" to the Facebook login prompt when it shows. */
    static GameDriver launchToMenu() {
        GameDriver g = GameDriver.launch();
        List<BaseNode2D> menu = kids(App.director.menuScene.menuScene2d.root);
        for (BaseNode2D n : menu) {
            if (n instanceof BlackMask) {
                g.tap(kids(menu.get(menu.size() - 1)).get(1));
                break;
            }
        }
        return g;
    }

    /** Menu wheel children: 0-5 rings, 6-11 achievements, help, facebook, shop, more games, settings; 12 play. */
    static Sprite2D wheel(int i) {
        return (Sprite2D) kids(kids(App.director.menuScene.menuScene2d.root).get(0)).get(i);
    }

    static void openShop(GameDriver g) {
        g.tap(wheel(12));
        assertTrue(App.director.shopScene.shopScene2D.isVisiable());
    }

    static void openAchievements(GameDriver g) {
        g.tap(wheel(6));
        GameDriver.frames(500);
        assertTrue(App.director.achievementScene.achievementScene.isVisiable());
    }

    /** From the shop: play, the rank screen's play, mode 1; walks through the tutorial on a first run. */
    static void startRace(GameDriver g) {
        g.tap((BaseNode2D) field(App.director.shopScene, "_playBtn"));
        playFromRank(g);
    }

    static void playFromRank(GameDriver g) {
        g.tap((BaseNode2D) field(App.director.facebookScene, "_play"));
        GameDriver.frames(1500);
        g.tapAt(240, 520);
        while (App.global.isFirstUser) {
            g.tapAt(240, 600);
        }
    }

    /** Holds the accelerator until the condition holds (or the game time runs out). */
    static void driveUntil(GameDriver g, java.util.function.BooleanSupplier done, int maxSeconds) {
        g.touch(0, 240, 600);
        for (int i = 0; i < maxSeconds * 10 && !done.getAsBoolean(); i++) {
            GameDriver.frames(100);
        }
        g.touch(1, 240, 600);
    }

    /** The race's end: the car crashes with its last life (car 0 has one). */
    static void crash() {
        App.director.gameScene.gameIn.getCar().hurt();
        GameDriver.frames(200);
        assertTrue(App.global.isGameOver);
    }

    static Sprite2D taskPanel() {
        List<BaseNode2D> ui = kids(App.director.gameScene.gameUI.gameUI);
        return (Sprite2D) ui.get(ui.size() - 1);
    }

    /** Back to the menu, back again, "Exit"; then a cold start as a new process would make it. */
    static GameDriver exitAndRelaunch(GameDriver g) {
        while (!App.director.menuScene.menuScene2d.isVisiable()) {
            g.back();
        }
        g.back();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameDriver.frames(100);
        assertTrue(g.activity.isFinishing());
        g.controller.pause().stop().destroy();
        App.global = new Global();
        AnalysisStoreData.startGameCount = AnalysisStoreData.paidCount = AnalysisStoreData.inviteCount = 0;
        // onDestroy drops the rank list, as the process ends after it
        try {
            Field list = FBManager.class.getDeclaredField("_rankList");
            Field regions = FBManager.class.getDeclaredField("_textureRegion");
            list.setAccessible(true);
            regions.setAccessible(true);
            list.set(null, new ArrayList<Object>());
            regions.set(null, new HashMap<Object, Object>());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return launchToMenu();
    }
}
