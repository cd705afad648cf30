/*
 * Plays whole races through GameDriver: taps on named texture regions, touches, accelerometer tilt
 * and timed frame steps. toModeScreen and race lead from launch to a running race, steer, crashOut
 * and replay act within a run, and small reflection helpers read the private state of the car, the
 * traffic, the coins and the end screen. The tests check the countdown, speed, score, pausing,
 * crashes and recovery, the police light, coin pickup, the end screen and the rate dialog. All of
 * them read the game's shared App state and the director's scenes, so every test starts from its
 * own launch.
 */
package com.solbelor.racingcarcross;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.PhyscisObject;
import com.solbelor.bullet.collision.collisionshapes.BoxShape;
import com.solbelor.glengine3d.engine.camera.Camera;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode3D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.Global;
import com.solbelor.racingcarcross.app.element.Car;
import com.solbelor.racingcarcross.app.element.Coin;
import com.solbelor.racingcarcross.app.element.RoadCar;
import com.solbelor.racingcarcross.app.ui.GameScene;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A race, from the mode screen to the end of the run. */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {
    /**
     * The running game; set by toModeScreen and used by every tap, touch, tilt and back press in
     * the test.
     */
    GameDriver game;

    /**
     * Looks only at fields declared on the object's own class, not inherited ones; a missing field
     * fails the test as an AssertionError.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The running race's 3D part; it holds the car, the traffic and the coins.
     */
    static GameScene.GameIn in() {
        return App.director.gameScene.gameIn;
    }

    static Camera camera() {
        return in().gameScene3D.getCamera();
    }

    /** Launches with car `car` bought and selected, then menu play → shop play → rank play. */
    void toModeScreen(int car) {
        game = GameDriver.launch();
        App.global.unlockData[car] = true;
        App.owner.selectCar(car);
        // The login prompt may not be shown, so "later" is tapped only when found.
        Sprite2D later = GameDriver.find("login_later_btn");
        if (later != null) {
            game.tap(later);
        }
        // The menu's play, the shop's "p" button and then the rank screen's play lead to the mode
        // screen.
        game.tapRegion("main_play");
        game.tapRegion("p");
        game.tapRegion("main_play");
        // 1500 ms lets the mode screen finish coming in before the next tap.
        GameDriver.frames(1500);
    }

    /** A race in the given mode past the task panel and the 3-2-1 countdown. */
    Car race(int mode, int car) {
        toModeScreen(car);
        // Clearing the first-user flag skips the two tutorial pages.
        App.global.isFirstUser = false;
        game.tapRegion("mode_" + mode);
        game.tapRegion("task_bg");
        // 3000 ms covers the 3-2-1 countdown, so the car is already driving on return.
        GameDriver.frames(3000);
        return in().getCar();
    }

    /** Tilts toward x until the car is within 0.2 of it. */
    void steer(Car car, float x) {
        // At most 200 steps of 20 ms, i.e. 4 s; stops once the car is within 0.2 of x.
        for (int i = 0; i < 200 && Math.abs(car.translateX() - x) > 0.2f; i++) {
            // Tilt is ten times the offset, clamped to ±40 and divided by the car's handle value.
            // A positive tilt moves the car toward negative x, so a car at x 3 with target 0 gets
            // 30 / handle and moves left.
            game.tilt(Math.max(-40, Math.min(40, (car.translateX() - x) * 10)) / car.params.handle, 0, 9.8f);
            GameDriver.frames(20);
        }
        // Flat again, with gravity only on z, so the car stops drifting sideways.
        game.tilt(0, 0, 9.8f);
    }

    @Test
    public void modeScreenStartsARaceAfterTutorialTaskAndCountdown() {
        toModeScreen(0);
        assertTrue(GameDriver.shownScenes().contains("modeScene"));
        // Back returns to the rank screen; its play comes back here.
        game.back();
        // Back from the mode screen shows the rank screen.
        assertTrue(GameDriver.shownScenes().contains("facebookScene"));
        game.tapRegion("main_play");
        GameDriver.frames(1500);
        game.tapRegion("mode_2");
        assertEquals(2, App.global.mode);
        assertFalse(GameDriver.shownScenes().contains("modeScene"));
        assertTrue(GameDriver.shownScenes().contains("gameScene3D"));
        // Mode 2 gets fog; mode 1 has none, as the next test checks.
        assertNotNull(field(in().gameScene3D, "_fog"));

        // A first-time player gets two tutorial pages, then the task panel.
        Car car = in().getCar();
        assertNotNull(GameDriver.find("help1"));
        // A tap low on the screen turns the first tutorial page to the brake page.
        game.tapAt(240, 700);
        Sprite2D brakeHelp = GameDriver.find("help_brake");
        assertNotNull(brakeHelp);
        game.tapAt(240, 700);
        // The second tap ends the tutorial and clears the first-user flag.
        assertFalse(App.global.isFirstUser);
        assertFalse(brakeHelp.isVisible());
        GameDriver.frames(1000);
        // Before the task panel is closed the car waits at y -15.
        assertEquals(-15, car.translateY(), 0);
        game.tapRegion("task_bg");

        // 3, 2, 1 over a frozen road, then the car drives.
        Sprite2D count = (Sprite2D) field(App.director.gameScene.gameUI, "_startCountSprite");
        assertTrue(count.isVisible());
        // The count shows 3, then 2 after 1000 ms, 1 after 1900 ms, and is hidden by 3000 ms.
        assertEquals(App.resources.get("num3"), count.getTextureRegion());
        GameDriver.frames(1000);
        assertEquals(App.resources.get("num2"), count.getTextureRegion());
        GameDriver.frames(900);
        assertEquals(App.resources.get("num1"), count.getTextureRegion());
        // The road stays frozen while the count runs, so y is still -15.
        assertEquals(-15, car.translateY(), 0);
        GameDriver.frames(1100);
        assertFalse(count.isVisible());
        float y = car.translateY();
        GameDriver.frames(500);
        // 500 ms at 90 per second is 45, to within 2.
        assertEquals(y + 45, car.translateY(), 2);

        // Mode 2 follows the car on x as well.
        float dx = camera().getPosition().x - car.translateX();
        game.tilt(1, 0, 9.8f);
        GameDriver.frames(300);
        assertTrue(car.translateX() < -1);
        // After the car moves sideways the offset stays the same, so the camera follows on x.
        assertEquals(dx, camera().getPosition().x - car.translateX(), 0.01f);
    }

    @Test
    public void touchAcceleratesBrakeBreaksTiltSteersAndWarnsOffRoad() {
        Car car = race(1, 0);
        GameScene.GameUI ui = App.director.gameScene.gameUI;
        // Mode 1 runs without fog.
        assertNull(field(in().gameScene3D, "_fog"));
        // Tilt steers; mode 1 leaves the camera's x alone. No traffic is near in the first second.
        float camX = camera().getPosition().x;
        // Tilts 4 in 20 ms steps, for up to 1 s, until the off-road warning shows.
        for (int i = 0; i < 50 && !ui.isWarningVisible(); i++) {
            game.tilt(4, 0, 9.8f);
            GameDriver.frames(20);
        }
        assertTrue(ui.isWarningVisible());
        // The warning shows once the car is more than 13 from x -0.5.
        assertTrue(Math.abs(car.translateX() + 0.5f) > 13);
        steer(car, 0);
        assertFalse(ui.isWarningVisible());
        // Steering back did not move the camera's x.
        assertEquals(camX, camera().getPosition().x, 0);

        // Holding a touch accelerates: flames, speed over 90, the multiplier rises.
        game.touch(0, 240, 600);
        assertTrue(car.isAcclerate());
        assertTrue(((BaseNode3D) field(car, "_fireLeft")).isVisible());
        GameDriver.frames(2500);
        // After 2.5 s of acceleration the speed is over 90 and the multiplier is 2.
        assertTrue(car.getVy() > 90);
        assertEquals(2, App.global.scoreRate);
        // With a multiplier of 2 the score grows faster than the distance.
        assertTrue(App.global.score > App.global.distance);
        game.touch(1, 240, 600);
        assertFalse(((BaseNode3D) field(car, "_fireLeft")).isVisible());
        GameDriver.frames(1000);
        // Released, the car is back at exactly 90 within 1 s.
        assertEquals(90, car.getVy(), 0);

        // Score, distance and time follow the camera, which follows the car.
        float score = App.global.score, distance = App.global.distance;
        long time = App.global.time;
        float gap = car.translateY() - camera().getPosition().y;
        GameDriver.frames(1000);
        // 1000 ms at 90 per second adds 90 to the distance, to within 2; time adds 1000 ms, to
        // within 20.
        assertEquals(90, App.global.distance - distance, 2);
        assertEquals(1000, App.global.time - time, 20);
        assertTrue(App.global.score > score);
        // The car keeps the same gap ahead of the camera.
        assertEquals(gap, car.translateY() - camera().getPosition().y, 0.01f);

        // The brake slows the car while held, and breaks after about 5 s.
        Sprite2D brake = GameDriver.find("brake");
        game.touch(0, brake.centerX(), brake.centerY());
        assertTrue(car.isBrake());
        // Pressing the brake drops the speed to 80 at once.
        assertEquals(80, car.getVy(), 0);
        GameDriver.frames(5500);
        // 5.5 s of braking breaks it: braking stops and its button hides.
        assertTrue(car.isBrakeBroken());
        assertFalse(car.isBrake());
        assertFalse(brake.isVisible());
        game.touch(1, brake.centerX(), brake.centerY());
        // A press there now accelerates.
        game.touch(0, brake.centerX(), brake.centerY());
        assertTrue(car.isAcclerate());
        // Neither the broken brake nor the earlier off-road drive cost a life.
        assertEquals(car.params.life, car.getLife());
    }

    @Test
    public void backPausesTheRaceAndResumeOrBackGoesOn() {
        Car car = race(1, 0);
        // With the police light on, its siren is paused with the race.
        App.owner.addPoliceLightNum(1);
        game.tap(GameDriver.find("police_light_bg"));
        assertTrue(car.isPloiceLightOn());
        // Two rounds: the first resumes with back, the second with the resume button.
        for (int i = 0; i < 2; i++) {
            game.back();
            assertTrue(GameDriver.shownScenes().contains("pauseScene"));
            // While paused the siren's status is 2; after resuming it is 1.
            assertEquals(2, App.resources.musicJingche.status());
            float x = car.translateX(), y = car.translateY();
            long time = App.global.time;
            // Tilt and touch during the pause must not move the car or the clock.
            game.tilt(4, 0, 9.8f);
            game.touch(0, 240, 750);
            GameDriver.frames(1000);
            assertEquals(y, car.translateY(), 0);
            assertEquals(x, car.translateX(), 0);
            assertEquals(time, App.global.time);
            assertFalse(car.isAcclerate());
            game.touch(1, 240, 750);
            if (i == 0) {
                game.back();
            } else {
                game.tapRegion("pause_resume");
            }
            assertFalse(GameDriver.shownScenes().contains("pauseScene"));
            assertEquals(1, App.resources.musicJingche.status());
            y = car.translateY();
            time = App.global.time;
            GameDriver.frames(500);
            // After resuming, 500 ms moves the car about 45 and adds about 500 ms to the time, to
            // within 40.
            assertEquals(y + 45, car.translateY(), 2);
            assertEquals(time + 500, App.global.time, 40);
        }
    }

    @SuppressWarnings("unchecked")
    static List<RoadCar> roadCars() {
        // The traffic list is private to the road car manager.
        return (List<RoadCar>) field(in().roadCarManager, "_cars");
    }

    static boolean driven(RoadCar rc) {
        // A road car's underController flag is read by the tests as false after it is hit.
        return (Boolean) field(rc, "underController");
    }

    @Test
    public void overtakesAreCountedAndACrashCostsOneLifeThenTheCarRecovers() {
        // Car 4 is expected to start with 3 lives.
        Car car = race(1, 4);
        int whole = App.global.wholePassCarCount;
        game.touch(0, 240, 600);
        GameDriver.frames(3000);
        game.touch(1, 240, 600);
        assertTrue(App.global.passCarCount > 0);
        // Each overtake in this run is also added to the all-time count.
        assertEquals(whole + App.global.passCarCount, App.global.wholePassCarCount);
        // The car and the traffic touch the ground every frame: no harm done.
        assertEquals(3, car.getLife());
        for (RoadCar rc : roadCars()) {
            assertTrue(driven(rc));
        }

        // Into the lane of the nearest car ahead, until they meet.
        RoadCar ahead = null;
        for (RoadCar rc : roadCars()) {
            if (rc.translateY() > car.translateY() + 15 && (ahead == null || rc.translateY() < ahead.translateY())) {
                ahead = rc;
            }
        }
        steer(car, ahead.translateX());
        // Waits in 20 ms steps, up to 4 s, for the crash.
        for (int i = 0; i < 200 && !car.isInHurt(); i++) {
            GameDriver.frames(20);
        }
        assertTrue(car.isInHurt());
        assertEquals(2, car.getLife());
        // While hurt, the camera stops following the car.
        assertFalse(camera().isOnFollow());
        boolean hit = false;
        for (RoadCar rc : roadCars()) {
            // At least one road car is left uncontrolled by the crash.
            hit |= !driven(rc);
        }
        assertTrue(hit);

        // Left behind by the camera, the car comes back from behind it and drives on.
        for (int i = 0; i < 200 && !car.isOnRecover(); i++) {
            GameDriver.frames(50);
        }
        assertTrue(car.isOnRecover());
        assertFalse(car.isInHurt());
        // Recovery puts the car back at x 0, behind the camera.
        assertEquals(0, car.translateX(), 0);
        assertTrue(car.translateY() < camera().getPosition().y);
        for (int i = 0; i < 100 && car.isOnRecover(); i++) {
            GameDriver.frames(20);
        }
        assertFalse(car.isOnRecover());
        assertTrue(camera().isOnFollow());
        // The phone lies flat again; tilt was not read while the car was out of control.
        game.tilt(0, 0, 9.8f);
        float y = car.translateY();
        GameDriver.frames(500);
        // More than 44 in 500 ms, so it drives at about 90 again.
        assertTrue(car.translateY() > y + 44);
        assertEquals(2, car.getLife());
        assertFalse(App.global.isGameOver);
    }

    @SuppressWarnings("unchecked")
    static List<Coin> coins() {
        // Coins sit in a private list inside the private attribute manager.
        return (List<Coin>) field(field(in(), "_attrManager"), "_coins");
    }

    /** The nearest shown coin at least dy ahead of the car, at x (or anywhere for x = -1). */
    static Coin nearestCoin(Car car, float x, float dy) {
        // x == -1 means any lane; otherwise the coin's x must equal x exactly, which holds for a
        // lane taken from a coin's own x.
        Coin coin = null;
        for (Coin c : coins()) {
            if (c.isVisible() && (x == -1 || c.translateX() == x) && c.translateY() > car.translateY() + dy
                    && (coin == null || c.translateY() < coin.translateY())) {
                coin = c;
            }
        }
        return coin;
    }

    @Test
    public void policeLightClearsTheWayAndACoinPaysTwentyOnce() {
        Car car = race(1, 4);
        List<RoadCar> inWay = new ArrayList<RoadCar>();
        // Checks every 100 ms until some road car is ahead within 5.6 of the car's x.
        while (inWay.isEmpty()) {
            GameDriver.frames(100);
            for (RoadCar rc : roadCars()) {
                if (rc.translateY() > car.translateY() && Math.abs(rc.translateX() - car.translateX()) < 5.6f) {
                    inWay.add(rc);
                }
            }
        }
        // None owned: the button does nothing. Two bought: one goes on.
        App.owner.addPoliceLightNum(-App.owner.getPoliceLightNum());
        Sprite2D police = GameDriver.find("police_light_bg");
        game.tap(police);
        assertFalse(car.isPloiceLightOn());
        App.owner.addPoliceLightNum(2);
        int lights = App.owner.getPoliceLightNum();
        game.tap(police);
        assertTrue(car.isPloiceLightOn());
        // The siren plays while the light is on.
        assertEquals(1, App.resources.musicJingche.status());
        assertEquals(lights - 1, App.owner.getPoliceLightNum());
        // Cooling down: another tap spends nothing.
        game.tap(police);
        assertEquals(lights - 1, App.owner.getPoliceLightNum());

        // Cars ahead leave the car's way and drive faster than it, without running into each other.
        GameDriver.frames(2000);
        for (RoadCar rc : roadCars()) {
            assertTrue(driven(rc));
            // (Cars appear 160 to 250 ahead of the camera.)
            if (rc.translateY() > car.translateY() && rc.translateY() < car.translateY() + 150) {
                // A road car's speed is its private vy field.
                assertTrue((Float) field(rc, "vy") > car.getVy());
            }
        }
        int gone = 0;
        for (RoadCar rc : inWay) {
            gone += Math.abs(rc.translateX() - car.translateX()) > 5.6f ? 1 : 0;
        }
        // At least one car that was in the way has moved more than 5.6 aside.
        assertTrue(gone > 0);

        // So the car can steer into the nearest coin ahead: it pays 20, once.
        Coin coin;
        // Waits for a shown coin at least 60 ahead, so there is room to steer into its lane.
        while ((coin = nearestCoin(car, -1, 60)) == null) {
            GameDriver.frames(100);
        }
        steer(car, coin.translateX());
        // Picks again after steering: the nearest coin ahead in that lane.
        coin = nearestCoin(car, coin.translateX(), 0);
        int coins = App.global.coins, whole = App.global.wholeCoinsCollect;
        for (int i = 0; i < 200 && coin.isVisible(); i++) {
            // Sampled before each 16 ms step, so after the loop these hold the counts from just
            // before the pickup.
            coins = App.global.coins;
            whole = App.global.wholeCoinsCollect;
            GameDriver.frames(16);
        }
        assertFalse(coin.isVisible());
        // One coin adds 20 to both the run's coins and the all-time total.
        assertEquals(coins + 20, App.global.coins);
        assertEquals(whole + 20, App.global.wholeCoinsCollect);
        // Still touching it three frames later: no more pay.
        GameDriver.frames(48);
        assertEquals(coins + 20, App.global.coins);
        assertEquals(car.params.life, car.getLife());
    }

    /** Steers hard into the left wall (or whatever is on the way) until the run is over. */
    void crashOut(Car car) {
        // Full tilt, 40 / handle, in 20 ms steps for up to 2 s, until the run ends.
        for (int i = 0; i < 100 && !App.global.isGameOver; i++) {
            game.tilt(40f / car.params.handle, 0, 9.8f);
            GameDriver.frames(20);
        }
        game.tilt(0, 0, 9.8f);
        assertTrue(App.global.isGameOver);
    }

    /** Replay on the end screen, play on the rank screen, then the next race in mode 1. */
    Car replay() {
        // The end screen's replay goes to the rank screen and leaves the 3D race scene.
        game.tapRegion("over_replay");
        assertTrue(GameDriver.shownScenes().contains("facebookScene"));
        assertFalse(GameDriver.shownScenes().contains("gameScene3D"));
        game.tapRegion("main_play");
        GameDriver.frames(1500);
        game.tapRegion("mode_1");
        game.tapRegion("task_bg");
        GameDriver.frames(3000);
        return in().getCar();
    }

    static String shown(String field) {
        // Reads the text on one of the end screen's private text sprites.
        return ((TextSprite) field(App.director.endScene, field)).getText();
    }

    @Test
    public void theEndScreenShowsTheRunAddsItsCoinsAndKeepsTheRecord() {
        // Car 0 has one life, so the first crash ends the run.
        Car car = race(1, 0);
        long owned = App.owner.getCoins();
        // A coin first, safely behind the police light; then the only life goes into the wall.
        game.tapRegion("police_light_bg");
        GameDriver.frames(2000);
        Coin coin;
        while ((coin = nearestCoin(car, -1, 60)) == null) {
            GameDriver.frames(100);
        }
        steer(car, coin.translateX());
        // Waits in 16 ms steps, up to 3.2 s, for the first coin.
        for (int i = 0; i < 200 && App.global.coins == 0; i++) {
            GameDriver.frames(16);
        }
        crashOut(car);
        assertNotNull(GameDriver.find("over_replay"));
        int score = (int) App.global.score;
        long time = App.global.time;
        assertTrue(score > 0 && App.global.coins > 0);
        assertEquals(String.valueOf(score), shown("_score"));
        // Minutes, seconds and hundredths from milliseconds: 83456 ms shows as 1'23'45.
        assertEquals(time / 60000 + "'" + time / 1000 % 60 + "'" + time % 1000 / 10, shown("_time"));
        assertEquals(String.valueOf(App.global.coins), shown("_coins"));
        assertEquals(String.valueOf((int) App.global.distance), shown("_distance"));
        // The first run's score is taken as the new record.
        assertEquals(String.valueOf(score), shown("_recoder"));
        assertEquals("x" + Global.dailyLife, shown("_lifeText"));
        // The run's coins are added to the owner's coins.
        assertEquals(owned + App.global.coins, App.owner.getCoins());
        owned = App.owner.getCoins();

        // A shorter run keeps the record.
        car = replay();
        crashOut(car);
        // The assertTrue and the record checks rely on this second run scoring less than the
        // first.
        assertTrue(App.global.score < score);
        assertEquals(String.valueOf(score), shown("_recoder"));
        assertEquals(score, App.global.recoder, 0);
        assertEquals(owned + App.global.coins, App.owner.getCoins());
    }

    @Test
    public void endScreenButtonsAndAnsweringTheRateQuestion() {
        Car car = race(1, 0);
        // A score over 10000 makes the end of the run ask for a rating.
        App.global.score = 10001;
        crashOut(car);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The negative answer still marks the game as rated and opens nothing.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameDriver.frames(100);
        assertTrue(DefaultPreferenceUtil.getBoolean(game.activity, RacingCarActivity.IS_RATED, false));
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        game.tapRegion("over_achi");
        // The achievements button shows the achievement scene, and back returns to the end screen.
        assertTrue(GameDriver.shownScenes().contains("achievement_scene"));
        game.back();
        assertNotNull(GameDriver.find("over_replay"));

        game.tapRegion("over_freecoins_bg");
        // Free coins opens a market search for the publisher.
        assertEquals("market://search?q=pub:solbelor", shadowOf(game.activity).getNextStartedActivity().getDataString());

        // Back on the end screen returns to the menu and drops the race's 2D scene.
        game.back();
        assertTrue(GameDriver.shownScenes().contains("menu2d"));
        assertFalse(GameDriver.shownScenes().contains("gameScene2D"));
    }

    @Test
    public void aScoreOver10000AsksForARatingUntilAnswered() {
        Car car = race(1, 0);
        App.global.score = 10001;
        crashOut(car);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // The positive answer opens the market page for this package.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameDriver.frames(100);
        assertEquals("market://details?id=" + game.activity.getPackageName(),
                shadowOf(game.activity).getNextStartedActivity().getDataString());

        car = replay();
        App.global.score = 10001;
        crashOut(car);
        // The latest dialog is still the first one, so no new rate question was shown.
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aCrashCountsOnceWhileHurtOrRecovering() {
        Car car = race(1, 4);
        // A block along the middle of the road, which the car touches every frame from now on.
        PhyscisObject block = Bullet.createPhysicsObject(new BoxShape(0.5f, 1e6f, 5), 0, null);
        block.body.setUserPointer("block");
        App.phyWorld.dynamicsWorld.addRigidBody(block.body);
        // Within 50 ms of the block being added the car is hurt and loses one life.
        GameDriver.frames(50);
        assertTrue(car.isInHurt());
        assertEquals(2, car.getLife());
        boolean recovered = false;
        // Steps 20 ms, up to 10 s, until the second life goes, noting whether recovery happened in
        // between.
        for (int i = 0; i < 500 && car.getLife() == 2; i++) {
            recovered |= car.isOnRecover();
            GameDriver.frames(20);
        }
        assertTrue(recovered);
        // Once it drives again, the next touch is a new crash.
        assertEquals(1, car.getLife());
        assertTrue(car.isInHurt());
        // Takes the block out of the shared physics world.
        App.phyWorld.dynamicsWorld.removeRigidBody(block.body);
    }

    @Test
    public void aWallCrashCostsOneLifeAndTheCarComesBackOnTheRoad() {
        Car car = race(1, 4);
        // Behind the police light, to the roadside, then a graze of the wall.
        game.tapRegion("police_light_bg");
        GameDriver.frames(2000);
        // To the roadside at x -15 first, then a gentle tilt of 5 / handle until the wall hurts
        // the car.
        steer(car, -15);
        for (int i = 0; i < 100 && !car.isInHurt(); i++) {
            game.tilt(5f / car.params.handle, 0, 9.8f);
            GameDriver.frames(20);
        }
        assertEquals(2, car.getLife());
        // It slides along the wall, still touching it, until the camera leaves it behind.
        for (int i = 0; i < 500 && !car.isOnRecover(); i++) {
            GameDriver.frames(20);
        }
        // Once recovery starts the car is back near the middle of the road.
        assertTrue(car.translateX() > -1);
        for (int i = 0; i < 500 && car.isOnRecover(); i++) {
            GameDriver.frames(20);
        }
        game.tilt(0, 0, 9.8f);
        GameDriver.frames(500);
        assertEquals(2, car.getLife());
        assertFalse(car.isInHurt());
        // After recovering it drives at x 0 with no further life lost.
        assertEquals(0, car.translateX(), 0);
    }

    static boolean touching(RoadCar rc, Coin c) {
        // Boxes overlap when the centres are closer than half the road car's frame plus 0.75 on
        // each axis, i.e. the coin counts as 1.5 wide.
        return Math.abs(rc.translateX() - c.translateX()) < (rc.getModel().getFrame().widthX() + 1.5f) / 2
                && Math.abs(rc.translateY() - c.translateY()) < (rc.getModel().getFrame().widthY() + 1.5f) / 2;
    }

    @Test
    public void aCoinTouchingARoadCarStaysAndHarmsNobody() {
        Car car = race(1, 0);
        int touches = 0;
        // Up to 600 steps of 16 ms, about 9.6 s, until ten touches are seen.
        for (int i = 0; i < 600 && touches < 10; i++) {
            GameDriver.frames(16);
            for (RoadCar rc : roadCars()) {
                for (Coin c : coins()) {
                    if (touching(rc, c)) {
                        touches++;
                        assertTrue(c.isVisible());
                        assertTrue(driven(rc));
                    }
                }
            }
        }
        assertTrue(touches >= 10);
        // No touch between traffic and coins cost the player's car a life.
        assertEquals(car.params.life, car.getLife());
    }
}
