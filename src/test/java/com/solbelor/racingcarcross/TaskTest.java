/*
 * Robolectric tests of the task shown before each race. Each test launches the app to its menu and
 * drives the shop, race and end screens with taps and simulated frames. It then checks the task
 * panel, the start countdown, the shop badge and the rewards. The tests cover a first level being
 * reached and paid, a fully finished task group that shows no panel, and progress kept across a
 * restart.
 */
package com.solbelor.racingcarcross;

import static com.solbelor.racingcarcross.PlayerPaths.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * Reads the shop's task badge as text; these tests expect "0", "4" or "100".
     */
    static String shopBadge() {
        return ((TextSprite) field(App.director.shopScene, "_taskPercent")).getText();
    }

    /**
     * The race's start countdown sprite, which stays hidden while the task panel is up.
     */
    static Sprite2D countdown() {
        return field(App.director.gameScene.gameUI, "_startCountSprite");
    }

    /** The task panel over the race: its title image and its goal. */
    static void assertPanel(String title, String goal) {
        // Child 0 holds the title image, compared by identity with the loaded texture region;
        // child 1 holds the goal as text.
        Sprite2D panel = taskPanel();
        assertSame(App.resources.get(title), ((Sprite2D) panel.childByIndex(0)).getTextureRegion());
        assertEquals(goal, ((TextSprite) panel.childByIndex(1)).getText());
    }

    @Test
    public void aTaskIsShownReachedRewardedAndTheNextRaceShowsTheNextLevel() {
        GameDriver g = launchToMenu();
        openShop(g);
        assertEquals("0", shopBadge());
        startRace(g);
        assertPanel("task_distance", "2000");
        // The countdown waits until the panel is dismissed.
        assertFalse(countdown().isVisible());
        Sprite2D panel = taskPanel();
        // Tapping the panel takes it out of the race UI and starts the countdown.
        g.tap(panel);
        assertFalse(kids(App.director.gameScene.gameUI.gameUI).contains(panel));
        assertTrue(countdown().isVisible());

        Sprite2D finished = field(App.director.gameScene.gameUI, "_taskFinished");
        driveUntil(g, () -> App.global.isFinishedTask, 30);
        assertTrue(App.global.distance >= 2000);
        // The finished banner is checked only after these extra frames.
        GameDriver.frames(100);
        assertTrue(finished.isVisible());

        // After the crash, owner coins become the run's coins plus 1000 and the daily life count
        // goes from 4 to 5.
        assertEquals(4, Global.dailyLife);
        int runCoins = App.global.coins;
        crash();
        assertEquals(runCoins + 1000, App.owner.getCoins());
        assertEquals(5, Global.dailyLife);
        assertTrue(((Sprite2D) field(App.director.endScene, "_taskFinished")).isVisible());
        // Waits 1500 frames before reading the end screen's coin text, which must show the same
        // total.
        GameDriver.frames(1500);
        assertEquals(String.valueOf(runCoins + 1000), ((TextSprite) field(App.director.endScene, "_coins")).getText());

        // Replay leads to the Facebook scene here, and its back button must be tapped before the
        // shop badge is read.
        g.tap((BaseNode2D) field(App.director.endScene, "_replay"));
        g.tap((BaseNode2D) field(App.director.facebookScene, "_backBtn"));
        // 1 of the 23 levels of the first car's tasks
        assertEquals("4", shopBadge());
        startRace(g);
        assertPanel("task_distance", "5000");
    }

    @Test
    public void aFinishedTaskGroupSkipsThePanelAndCountsDownAtOnce() {
        GameDriver g = launchToMenu();
        // Completes every task of car1's group through the task manager, without racing.
        App.taskManager.selectTask("car1");
        while (!App.taskManager.isCurrentTaskGroundFinished()) {
            App.taskManager.finishTask();
        }
        // Once the group is done, even the largest distance fails the current task's check.
        assertFalse(App.taskManager.getTask().check(Integer.MAX_VALUE));
        openShop(g);
        assertEquals("100", shopBadge());
        // No panel is added, so the UI node count stays as it was before the race.
        int uiNodes = kids(App.director.gameScene.gameUI.gameUI).size();
        startRace(g);
        assertEquals(uiNodes, kids(App.director.gameScene.gameUI.gameUI).size());
        assertTrue(countdown().isVisible());
        GameDriver.frames(4000);
        assertFalse(countdown().isVisible());
        assertTrue(App.global.distance > 0);
    }

    @Test
    public void achievementAndTaskProgressSurviveARestart() {
        // Seeds 49000 so that this run's goal of at least 2000 pushes the whole distance past
        // 50000, which achievement 0 then shows as "50000/50000".
        seedInt("Racing_wholeDistance", 49000);
        GameDriver g = launchToMenu();
        openShop(g);
        startRace(g);
        g.tap(taskPanel());
        driveUntil(g, () -> App.global.isFinishedTask, 30);
        crash();
        // Claims achievement 0's reward from the end screen, then keeps the second achievement's
        // progress and the coin total to compare after the restart.
        g.tap((BaseNode2D) field(App.director.endScene, "_achievement"));
        g.tap(AchievementTest.reward(0));
        String novice = AchievementTest.progress(1);
        long coins = App.owner.getCoins();

        g = exitAndRelaunch(g);
        assertEquals(coins, App.owner.getCoins());
        openAchievements(g);
        assertEquals("50000/50000", AchievementTest.progress(0));
        // The reward button stays hidden and child 2 of the item is shown, so the claim survived
        // the restart.
        assertFalse(AchievementTest.reward(0).isVisible());
        assertTrue(((Sprite2D) AchievementTest.item(0).childByIndex(2)).isVisible());
        assertEquals(novice, AchievementTest.progress(1));
        assertNotEquals("0/150000", novice);
        g.back();
        openShop(g);
        // Task progress survived too: the same badge and next goal as after the first level.
        assertEquals("4", shopBadge());
        startRace(g);
        assertPanel("task_distance", "5000");
    }
}
