/*
 * Runs the game under Robolectric to the settings popup and switches music, sound and hand. It
 * then earns coins and writes shop and race results straight into the App and Global statics. Next
 * it confirms exit through the dialog, destroys the activity and replaces those statics with fresh
 * values, as a new process would. After launching again, it checks that each value came back from
 * storage and that the settings popup shows the restored switches.
 */
package com.solbelor.racingcarcross;

import static com.solbelor.racingcarcross.GameDriver.children;
import static com.solbelor.racingcarcross.GameDriver.field;
import static com.solbelor.racingcarcross.GameDriver.frames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.solbelor.glengine3d.engine.audio.AudioCenter;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.Global;
import com.solbelor.racingcarcross.app.ui.element.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Progress and settings survive exiting through the exit dialog and starting again. */
@RunWith(RobolectricTestRunner.class)
public class RestartTest {
    /** Launches to the menu, answers the login prompt "Later" and opens settings on the wheel. */
    private static GameDriver launchToSettings() {
        GameDriver game = GameDriver.launch();
        List<BaseNode2D> menu = children(App.director.menuScene.menuScene2d.root);
        // The last child of the menu root holds the login prompt, whose child 1 is its Later
        // button, and child 11 of the menu's first child is the settings wheel.
        game.tap(children(menu.get(menu.size() - 1)).get(1));
        game.tap(((Sprite2D) menu.get(0)).childByIndex(11));
        // The 700 frames let the popup finish opening before its nodes are read.
        frames(700);
        return game;
    }

    private static BaseNode2D node(String name) {
        // Reads a named member of the settings popup held in App's _setting, reaching buttons that
        // have no public accessor.
        return (BaseNode2D) field(field(App.class, "_setting"), name);
    }

    @Test
    public void progressSurvivesARestart() {
        GameDriver game = launchToSettings();
        game.tap(node("_musicBtn"));
        game.tap(node("_soundBtn"));
        BaseNode2D hand = node("_handSetting");
        // A tap 30 pixels left of the hand switch's centre picks the left-hand layout; after the
        // restart isRightHand is false and the switch shows the lefthand region.
        game.tapAt(hand.centerX() - 30, hand.centerY());
        game.back();
        frames(200);
        // The free-coins badge plays the rewarded video: +1000 coins.
        game.tap(children(App.director.menuScene.menuScene2d.root).get(1));
        assertEquals(1000, App.owner.getCoins());
        // What the shop and races leave behind.
        App.owner.addPoliceLightNum(-2);
        App.global.unlockData[2] = true;
        App.owner.selectCar(2);
        App.global.recoder = 12345;
        App.global.wholeDistance = 54321;
        App.global.wholeTime = 42;
        App.global.wholePassCarCount = 77;
        App.global.wholeCoinsCollect = 640;
        App.global.isFirstUser = false;
        Global.dailyLife = 3;
        Global.dailyLifeUp = 7;

        game.back();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(50);
        assertTrue(game.activity.isFinishing());
        // Drives the activity through pause, stop and destroy, so any saving done in those steps
        // has run before the statics are replaced.
        game.controller.pause().stop().destroy();
        frames(1000);

        // A new process: the statics that held the progress start afresh.
        App.global = new Global();
        App.owner = null;
        // Resetting the daily lives to 5 rather than leaving 3 and 7 means the later checks pass
        // only if the values are read back from storage.
        Global.dailyLife = 5;
        Global.dailyLifeUp = 5;

        game = launchToSettings();
        assertEquals(1000, App.owner.getCoins());
        assertEquals(3, App.owner.getPoliceLightNum());
        assertEquals(2, App.owner.getCarIndex());
        assertArrayEquals(new boolean[] { true, false, true, false, false, false, false, false },
                App.global.unlockData);
        assertEquals(12345, App.global.recoder, 0);
        assertEquals(54321, App.global.wholeDistance, 0);
        assertEquals(42, App.global.wholeTime, 0);
        assertEquals(77, App.global.wholePassCarCount);
        assertEquals(640, App.global.wholeCoinsCollect);
        assertFalse(App.global.isFirstUser);
        assertEquals(3, Global.dailyLife);
        assertEquals(7, Global.dailyLifeUp);
        assertFalse(App.global.isRightHand);
        assertTrue(AudioCenter.getInstance().isMusicMute());
        assertFalse(AudioCenter.getInstance().isSoundOn());
        assertFalse(App.resources.musicMenuBg.isAudible());
        // The settings popup shows them too.
        assertTrue(node("_musicBan").isVisible());
        assertTrue(node("_soundBan").isVisible());
        assertSame(App.resources.get("lefthand"), ((Sprite2D) node("_handSetting")).getTextureRegion());
        assertTrue(children(App.director.menuScene.menuScene2d.root).contains(((Setting) field(App.class, "_setting")).main));
    }
}
