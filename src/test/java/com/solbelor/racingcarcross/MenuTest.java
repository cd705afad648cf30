/*
 * Drives the menu through GameDriver taps, back presses and frame steps, reading the scene graph
 * and private fields to see what each action did. Most tests start with launch, which can also
 * dismiss the Facebook login prompt; choose then taps a wheel item and waits for the wheel to turn
 * and the item's screen to open. Item positions come from the wheel's children: indices 6 to 11
 * are the items and 12 is play. Each test runs against the shared App and director state that the
 * launch sets up.
 */
package com.solbelor.racingcarcross;

import static com.solbelor.racingcarcross.GameDriver.children;
import static com.solbelor.racingcarcross.GameDriver.field;
import static com.solbelor.racingcarcross.GameDriver.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.solbelor.glengine3d.engine.audio.AudioCenter;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.GameNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.opengl.texture.TextureRegion;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.owner.Owner;
import com.solbelor.racingcarcross.app.ui.element.Setting;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** The menu: loading, the wheel and the screens it opens, settings, help and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Offsets passed to item(); the Facebook item, offset 2, has no constant here.
     */
    private static final int ACHIEVEMENTS = 0, HELP = 1, SHOP = 3, MORE_GAMES = 4, SETTINGS = 5;

    /**
     * Set by launch and reused for every tap, back press and started-activity check in the test.
     */
    private GameDriver game;
    /**
     * The wheel is the first child of the 2D menu root; every item and the play button hang under
     * it.
     */
    private Sprite2D wheel;

    private static GameNode2D menu() {
        return App.director.menuScene.menuScene2d.root;
    }

    /** Launches to the menu; with later, answers the Facebook login prompt "Later". */
    private void launch(boolean later) {
        game = GameDriver.launch();
        wheel = (Sprite2D) children(menu()).get(0);
        if (later) {
            later();
        }
    }

    /**
     * The prompt is the menu root's last child, and its second child is the "Later" button.
     */
    private void later() {
        List<BaseNode2D> top = children(menu());
        game.tap(children(top.get(top.size() - 1)).get(1));
    }

    /** Wheel item: 0 achievements, 1 help, 2 Facebook, 3 shop, 4 more games, 5 settings. */
    private BaseNode2D item(int i) {
        // The wheel's first six children are taken to be the items' rings, so items start at index
        // 6.
        return wheel.childByIndex(6 + i);
    }

    /** Taps a wheel item; runs frames until the wheel's turn and the opening of its screen end. */
    private void choose(int i) {
        // The assert right after the tap checks that the tap started the wheel's animation.
        game.tap(item(i));
        assertNotNull("the wheel turns", wheel.getAnimation());
        // frames takes milliseconds of game time, as RaceTest's time checks show; 700 ms covers
        // the turn and the screen's opening.
        frames(700);
    }

    /**
     * Direction from about's centre to n's centre, in degrees from -180 to 180.
     */
    private static double angle(BaseNode2D n, BaseNode2D about) {
        return Math.toDegrees(Math.atan2(n.centerY() - about.centerY(), n.centerX() - about.centerX()));
    }

    @Test
    public void loadingShowsThenTheMenuWithItsMusic() {
        Robolectric.buildActivity(RacingCarActivity.class).create();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, at most 20, so the loading scene can be caught
        // before later tasks remove it.
        for (int i = 0; i < 20 && SceneManager.getInstance().getScene("loading") == null; i++) {
            looper.runOneTask();
        }
        assertEquals(Arrays.asList("loading"), GameDriver.shownScenes());
        // Keeps running tasks until the loading scene is gone, again at most 20.
        for (int i = 0; i < 20 && SceneManager.getInstance().getScene("loading") != null; i++) {
            looper.runOneTask();
        }
        assertNull(SceneManager.getInstance().getScene("loading"));
        assertEquals(Arrays.asList("menu3d_bg", "menu3d", "menu2d"), GameDriver.shownScenes());
        // The menu music shows status 1, the value RaceTest reads after a race resumes.
        assertEquals(1, App.resources.musicMenuBg.status());
    }

    @Test
    public void theLoginPromptKeepsTapsFromTheWheelUntilLater() {
        launch(false);
        // Child 12 of the wheel is the play button.
        BaseNode2D play = wheel.childByIndex(12);
        game.tap(play);
        // While the prompt shows, the tap does not reach play, so the shop stays hidden.
        assertFalse(App.director.shopScene.shopScene2D.isVisiable());
        later();
        // Once "Later" is tapped, only two children remain on the menu root: the wheel and the
        // free-coins badge.
        assertEquals(2, children(menu()).size());
        game.tap(play);
        assertTrue(App.director.shopScene.shopScene2D.isVisiable());
        assertFalse(App.director.menuScene.menuScene2d.isVisiable());
    }

    @Test
    public void tappingAnItemTurnsItToTheTopThenOpensItsScreen() {
        launch(true);
        // The shop item starts at the top; its centre is where a chosen item must end up.
        float topX = item(SHOP).centerX(), topY = item(SHOP).centerY();

        choose(HELP);
        // Within 1 px of the top position once the turn ends.
        assertEquals(topX, item(HELP).centerX(), 1);
        assertEquals(topY, item(HELP).centerY(), 1);
        assertTrue(children(menu()).contains(App.director.help));
        game.back();
        // Gives the help screen 400 ms to close before the next item is chosen.
        frames(400);

        choose(SETTINGS);
        GameNode2D setting = ((Setting) field(App.class, "_setting")).main;
        assertTrue(children(menu()).contains(setting));
        game.back();
        frames(200);

        choose(MORE_GAMES);
        // More games leaves the game with a view intent on a "market" URI.
        Intent market = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());

        choose(ACHIEVEMENTS);
        assertTrue(App.director.achievementScene.achievementScene.isVisiable());
        assertFalse(App.director.menuScene.menuScene2d.isVisiable());
        game.back();
        // Back from achievements shows the menu again without any frames being run.
        assertTrue(App.director.menuScene.menuScene2d.isVisiable());

        choose(SHOP);
        assertTrue(App.director.shopScene.shopScene2D.isVisiable());
        assertFalse(App.director.menuScene.menuScene2d.isVisiable());
    }

    @Test
    public void draggingTheRingTurnsIt() {
        launch(true);
        // The shop item's angle around the wheel centre before the drag.
        double before = angle(item(SHOP), wheel);
        float cx = wheel.centerX(), cy = wheel.centerY();
        // The drag starts 100 px to the right of the centre, at 0 degrees.
        game.touch(MotionEvent.ACTION_DOWN, cx + 100, cy);
        // Moves to 10, 20 and 30 degrees on the same 100 px circle, with 20 ms of frames between
        // moves.
        for (int a = 10; a <= 30; a += 10) {
            game.touch(MotionEvent.ACTION_MOVE, cx + 100 * (float) Math.cos(Math.toRadians(a)),
                    cy + 100 * (float) Math.sin(Math.toRadians(a)));
            frames(20);
        }
        // (87, 50) is about 30 degrees on the circle, since cos 30 * 100 is 86.6 and sin 30 * 100
        // is 50.
        game.touch(MotionEvent.ACTION_UP, cx + 87, cy + 50);
        frames(100);
        // The ring turns by the angle dragged, 30 degrees, to within 1 degree.
        assertEquals(before + 30, angle(item(SHOP), wheel), 1);
        // Adding 360 before the modulo keeps the difference in 0..360; e.g. shop at -90 and more
        // games at -42 gives 48, the gap between neighbouring items.
        assertEquals(48, (angle(item(MORE_GAMES), wheel) - angle(item(SHOP), wheel) + 360) % 360, 1);
        assertTrue(App.director.menuScene.menuScene2d.isVisiable());
    }

    @Test
    public void settingsMuteHandAndClosing() {
        launch(true);
        // The settings panel and its buttons are private fields, read by reflection before the
        // panel opens.
        Setting s = (Setting) field(App.class, "_setting");
        GameNode2D main = s.main;
        BaseNode2D music = (BaseNode2D) field(s, "_musicBtn"), musicBan = (BaseNode2D) field(s, "_musicBan");
        BaseNode2D sound = (BaseNode2D) field(s, "_soundBtn"), soundBan = (BaseNode2D) field(s, "_soundBan");
        BaseNode2D hand = (BaseNode2D) field(s, "_handSetting");
        choose(SETTINGS);
        // Unmuted, the music button shows the "music" texture.
        assertSame(App.resources.get("music"), ((Sprite2D) music).getTextureRegion());

        game.tap(music);
        assertTrue(AudioCenter.getInstance().isMusicMute());
        assertTrue(musicBan.isVisible());
        // Muting also silences the playing menu music, not just the flag.
        assertFalse(App.resources.musicMenuBg.isAudible());
        game.tap(music);
        assertFalse(AudioCenter.getInstance().isMusicMute());
        assertFalse(musicBan.isVisible());
        game.tap(sound);
        assertFalse(AudioCenter.getInstance().isSoundOn());
        assertTrue(soundBan.isVisible());

        // A tap 30 px left of the hand switch's centre selects left hand; 30 px right selects
        // right hand.
        game.tapAt(hand.centerX() - 30, hand.centerY());
        assertFalse(App.global.isRightHand);
        game.tapAt(hand.centerX() + 30, hand.centerY());
        assertTrue(App.global.isRightHand);
        assertTrue(children(menu()).contains(main));

        // A tap outside the panel closes it, and the play button beneath gets nothing.
        BaseNode2D play = wheel.childByIndex(12);
        // This tap lands outside the panel on play; the panel closes and the shop does not open.
        game.tap(play);
        frames(200);
        assertFalse(children(menu()).contains(main));
        assertFalse(App.director.shopScene.shopScene2D.isVisiable());

        choose(SETTINGS);
        assertTrue(children(menu()).contains(main));
        // The sound mute set earlier still shows when the panel opens again.
        assertTrue(soundBan.isVisible());
        game.back();
        frames(200);
        assertFalse(children(menu()).contains(main));
        // Back closes the panel without raising the exit dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void helpSlidesInAndClosesByItsBackAreaOrTheBackKey() {
        launch(true);
        BaseNode2D help = App.director.help;
        game.tap(item(HELP));
        // Waits in 16 ms steps, up to 960 ms, until the help panel is added to the menu.
        for (int i = 0; i < 60 && !children(menu()).contains(help); i++) {
            frames(16);
        }
        frames(50);
        // 50 ms in, the panel is still to the right of where it comes to rest.
        assertTrue(help.centerX() > 300);
        frames(400);
        // After the slide it rests with its centre at x 240, to within half a pixel.
        assertEquals(240, help.centerX(), 0.5);

        // The help panel's first child is its back area.
        game.tap(((Sprite2D) help).childByIndex(0));
        frames(400);
        assertFalse(children(menu()).contains(help));

        choose(HELP);
        assertTrue(children(menu()).contains(help));
        game.back();
        frames(400);
        assertFalse(children(menu()).contains(help));
        // Back closes help without raising the exit dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOnTheMenuAsksBeforeExiting() {
        launch(false);
        game.back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses the dialog and keeps the game and menu running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        frames(50);
        assertFalse(dialog.isShowing());
        assertFalse(game.activity.isFinishing());
        assertTrue(App.director.menuScene.menuScene2d.isVisiable());

        // Coins are added just before exiting, to see them saved.
        App.owner.addCoins(123);
        game.back();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(50);
        assertTrue(game.activity.isFinishing());
        // Exit saves the coins encoded under OWNER_COINS; 123 expects the owner to have started
        // with none.
        assertEquals(123, DefaultPreferenceUtil.getLongDecode(game.activity, Owner.OWNER_COINS, 0));
    }

    @Test
    public void invisibleNodesAndHiddenScenesAreNotUpdated() {
        launch(true);
        // The selected item's ring turns every frame; an unselected one is hidden, its handler kept.
        BaseNode2D ring = ((Sprite2D) wheel.childByIndex(SHOP)).childByIndex(0);
        float turn = (Float) field(ring, "_rot");
        frames(100);
        // The ring's private rotation changes by more than 0.1 within 100 ms.
        assertNotEquals(turn, (Float) field(ring, "_rot"), 0.1);
        // Choosing help moves the selection away from the shop, which hides its ring.
        choose(HELP);
        game.back();
        assertFalse(ring.isVisible());
        turn = (Float) field(ring, "_rot");
        frames(300);
        // Zero tolerance: a hidden ring's rotation is not advanced at all.
        assertEquals(turn, (Float) field(ring, "_rot"), 0);

        // The free-coins badge animates while the menu shows, not while the shop hides it.
        Sprite2D coin = (Sprite2D) children(children(menu()).get(1)).get(0);
        TextureRegion frame = coin.getTextureRegion();
        frames(200);
        assertNotEquals(frame, coin.getTextureRegion());
        // Play opens the shop and hides the menu scene.
        game.tap(wheel.childByIndex(12));
        frame = coin.getTextureRegion();
        frames(500);
        // The same region object is still shown after 500 ms, so the hidden scene's animation did
        // not run.
        assertSame(frame, coin.getTextureRegion());
    }
}
