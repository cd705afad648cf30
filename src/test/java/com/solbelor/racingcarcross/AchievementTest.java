/*
 * Runs the game under Robolectric and checks the achievement list, its rewards and the in-race
 * popup by driving the screens as a player would, then checks AchievementManager on its own. Nodes
 * are reached by reflection on private fields. Each list item holds its reward button as child 3
 * and its progress text as its last child.
 */
package com.solbelor.racingcarcross;

import static com.solbelor.racingcarcross.PlayerPaths.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.achievement.AchievementManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

    static Sprite2D item(int i) {
        return (Sprite2D) kids((BaseNode2D) field(App.director.achievementScene, "_list")).get(i);
    }

    static String progress(int i) {
        return ((TextSprite) kids(item(i)).get(item(i).size() - 1)).getText();
    }

    static Sprite2D reward(int i) {
        return (Sprite2D) item(i).childByIndex(3);
    }

    /** Drags the achievement list up by dy. */
    static void scroll(GameDriver g, float dy) {
        // Action codes 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. Game y grows upward,
        // so raising y drags the list up; with dy 1500 the moves run at 60, 80, up to 1540, and
        // the release comes at 1560.
        g.touch(0, 240, 60);
        for (float y = 60; y < 60 + dy; y += 20) {
            g.touch(2, 240, y);
        }
        g.touch(1, 240, 60 + dy);
        GameDriver.frames(100);
    }

    @Test
    public void achievementsScreenPaysAFinishedRewardOnceAndBackReturnsToTheMenu() {
        seedCoins(50000);
        GameDriver g = launchToMenu();
        openShop(g);
        // Buying car 1 finishes its collector achievement.
        g.tap(((BaseNode2D[]) field(App.director.shopScene, "_itemList"))[1]);
        GameDriver.frames(400);
        g.tap((BaseNode2D) field(App.director.shopScene, "_buyBtn"));
        // The seeded 50000 less the car's 40000 price leaves 10000.
        assertEquals(10000, App.owner.getCoins());
        g.back();

        openAchievements(g);
        int[] goals = App.global.achievementGoalValue;
        // Only item 10, the one the purchase finished, reads 1 of its goal and shows the lit
        // reward texture; the other 16 items read 0.
        for (int i = 0; i < 17; i++) {
            assertEquals("item " + i, (i == 10 ? "1/" : "0/") + goals[i], progress(i));
            assertEquals(i == 10, reward(i).getTextureRegion() == App.resources.get("achiv_rewards_light"));
        }
        scroll(g, 1500);
        Sprite2D button = reward(10);
        // The drag must bring the button onto the 854-high screen, or the tap would miss it.
        assertTrue(button.centerY() > 0 && button.centerY() < 854);
        float x = button.centerX(), y = button.centerY();
        g.tapAt(x, y);
        // The first tap pays 20000, taking 10000 to 30000, and hides the button; a second tap on
        // the same spot pays nothing.
        assertEquals(30000, App.owner.getCoins());
        assertFalse(button.isVisible());
        g.tapAt(x, y);
        assertEquals(30000, App.owner.getCoins());
        assertFalse(App.achievementManager.hasUngetRewards());

        g.back();
        assertFalse(App.director.achievementScene.achievementScene.isVisiable());
        assertTrue(App.director.menuScene.menuScene2d.isVisiable());
    }

    @Test
    public void anAchievementFinishedInARaceShowsItsPopupOnceAndItsRewardFromTheEndScreen() {
        // Starts 1000 short of item 0's goal of 50000, so the race itself has to finish it.
        seedInt("Racing_wholeDistance", 49000);
        GameDriver g = launchToMenu();
        openShop(g);
        startRace(g);
        g.tap(taskPanel());
        Sprite2D popup = field(App.director.gameScene.gameUI, "_achiBg");
        driveUntil(g, popup::isVisible, 20);
        assertTrue(popup.isVisible());
        assertSame(App.resources.get("ac_drive_license"), ((Sprite2D) popup.childByIndex(0)).getTextureRegion());
        driveUntil(g, () -> !popup.isVisible(), 5);
        // The predicate never returns true, so driveUntil runs its whole span while counting
        // frames with the popup shown. The count stays 0 because the popup appeared only once. The
        // array lets the lambda change the count.
        final int[] shown = {0};
        driveUntil(g, () -> {
            shown[0] += popup.isVisible() ? 1 : 0;
            return false;
        }, 3);
        assertEquals(0, shown[0]);

        // After the crash the end screen shows the tip. Its achievement button opens the list, and
        // back returns to the race UI with the end node still attached.
        crash();
        assertTrue(((Sprite2D) field(App.director.endScene, "_achievementTip")).isVisible());
        g.tap((BaseNode2D) field(App.director.endScene, "_achievement"));
        assertEquals("50000/50000", progress(0));
        assertSame(App.resources.get("achiv_rewards_light"), reward(0).getTextureRegion());
        g.back();
        assertTrue(App.director.gameScene.gameUI.gameScene2D.isVisiable());
        assertTrue(kids(App.director.gameScene.gameUI.gameScene2D.root).contains(App.director.endScene.endNode));
    }

    @Test
    public void theListenerHearsEachAchievementOnceFromEitherPathAndNotWhenLoadedFinished() {
        // Here a has goal 10 and b has goal 1, and the listener records titles in the order they
        // finish.
        AchievementManager m = new AchievementManager();
        m.addAchievement("a", 10, 5);
        m.addAchievement("b", 1, 7);
        final List<String> heard = new ArrayList<String>();
        m.registeAchievementFinishedListener(ac -> heard.add(ac.resTitleId));
        m.check("a", 9);
        assertTrue(heard.isEmpty());
        m.check("a", 10);
        // Checks past the goal fire nothing more, whether made through the manager or the
        // achievement itself, and the value stays at 10.
        m.check("a", 50);
        m.getAchievement("a").check(60);
        m.getAchievement("b").check(1);
        m.check("b", 1);
        assertEquals(Arrays.asList("a", "b"), heard);
        assertEquals(10, m.getAchievement("a").getCurrentValue());
        assertTrue(m.hasUngetRewards());

        // Only a is marked rewarded before saving. The reloaded manager keeps that flag, and b's
        // unclaimed reward still counts.
        m.getAchievement("a").setRewards(true);
        m.saveAllToPreference(RuntimeEnvironment.getApplication());
        AchievementManager loaded = new AchievementManager();
        loaded.addAchievement("a", 10, 5);
        loaded.addAchievement("b", 1, 7);
        loaded.loadFromPreference(RuntimeEnvironment.getApplication());
        loaded.registeAchievementFinishedListener(ac -> heard.add("again " + ac.resTitleId));
        // Both achievements load already finished, so these checks add nothing and heard stays at
        // size 2.
        loaded.check("a", 99);
        loaded.getAchievement("b").check(1);
        assertEquals(2, heard.size());
        assertTrue(loaded.getAchievement("a").isRewarded());
        assertTrue(loaded.hasUngetRewards());
    }
}
