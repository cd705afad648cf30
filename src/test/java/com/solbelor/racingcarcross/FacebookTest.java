/*
 * Runs the game under Robolectric from a cold start in each test. The tests play through Facebook
 * login, the leaderboard, score posting, share and invite, the no-network dialog, friends'
 * pictures, life regeneration, the life shop and gifts. StubGraph supplies the users and records
 * each post and request, which the tests read back. Helpers reach the rank screen's private nodes
 * by reflection and read leaderboard rows by child index: 0 name, 1 photo, 3 place, 5 medal, 6
 * score and 7 send button. Absences are simulated by idling the main looper while the game is
 * paused.
 */
package com.solbelor.racingcarcross;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.facebook.Session;
import com.facebook.StubGraph;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.text.NativeTextSprite;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.glengine3d.opengl.texture.TextureRegion;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.Global;
import com.solbelor.racingcarcross.app.element.Car;
import com.solbelor.racingcarcross.facebook.FBConstants;
import com.solbelor.racingcarcross.facebook.FBManager;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Facebook login, leaderboard, score, share/invite, lives and gifts, through the running game. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * This is the driver of the current launch; restart replaces it with a new one.
     */
    private GameDriver game;

    @Before
    public void coldStart() {
        // what a new process would not have
        Session.setActiveSession(null);
        StubGraph.reset();
        FBConstants.isHaveToken = false;
        FBConstants.pendingLoginCallbacks = 0;
        FBConstants.giftRequestId = "";
        FBManager.getList().clear();
        Global.currentItem = null;
    }

    @Test
    public void loginFromMenuPrompt() {
        game = GameDriver.launch();
        // Child 0 of the login prompt is the login button and child 1 is later.
        game.tap(prompt().childByIndex(0));
        GameDriver.frames(500);
        assertEquals("10001", FBConstants.selfUser.uid);
        assertEquals("Local Player", FBConstants.selfUser.name);
        assertNull(prompt());
        assertEquals(5, FBManager.getLength());
    }

    @Test
    public void loginFromWheelKeepsTheTokenForTheNextStart() {
        game = GameDriver.launch();
        game.tap(prompt().childByIndex(1));
        assertNull(prompt());
        // Later closes the prompt without logging in, so there is no token until the wheel's third
        // item is tapped.
        assertFalse(FBConstants.isHaveToken);
        List<BaseNode2D> items = get(child(App.director.menuScene.menuScene2d.root, "main_circle"), "_items");
        game.tap(items.get(2));
        GameDriver.frames(1000);
        assertTrue(FBConstants.isHaveToken);
        assertEquals("Local Player", FBConstants.selfUser.name);

        restart(null); // the session opens by itself from the kept token
        assertTrue(FBConstants.isHaveToken);
        assertEquals("10001", FBConstants.selfUser.uid);
        assertEquals(5, FBManager.getLength());
        assertNull(prompt());
    }

    @Test
    public void leaderboard() {
        game = GameDriver.launch();
        openRank();
        List<BaseNode2D> rows = rows();
        // Without login the board holds only the player's own row, and that row shows no send
        // button.
        assertEquals(1, rows.size());
        assertEquals("me", name(rows.get(0)));
        assertFalse(sendButton(rows.get(0)).isVisible());

        game.tap(rankNode("_fbShare")); // the login button without a token
        GameDriver.frames(500);
        // Back leaves the rank screen for the shop, whose play button reopens it with the friends'
        // rows.
        game.back();
        game.tap(this.<BaseNode2D>get(App.director.shopScene, "_playBtn"));
        rows = rows();
        String[] names = { "Alice Moreno", "Ben Okafor", "Chloe Lind", "Local Player", "Dev Patel" };
        String[] scores = { "18250", "9600", "4100", "2400", "650" };
        String[] medals = { "top1", "top2", "top3" };
        // Rows are sorted by score, highest first. The top three show medals, the others show
        // their place as "4." or "5." at child 3, and only the player's own row, index 3, hides
        // its send button.
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], name(rows.get(i)));
            assertEquals(scores[i], text(rows.get(i), 6));
            Sprite2D medal = (Sprite2D) ((Sprite2D) rows.get(i)).childByIndex(5);
            assertEquals(i < 3, medal.isVisible());
            if (i < 3) {
                assertTrue(medal.getTextureRegion() == App.resources.get(medals[i]));
            } else {
                assertEquals((i + 1) + ".", text(rows.get(i), 3));
            }
            assertEquals(i != 3, sendButton(rows.get(i)).isVisible());
        }
        // the fifth row shows when the list is dragged up, even from a send button (no gift then)
        assertFalse(rows.get(4).isVisible());
        // The drag begins on row 0's send button and moves 100 up. It must not count as a tap, so
        // no request goes out and the button stays ready, with its child 0 still shown.
        int requests = StubGraph.getRequests().size();
        Sprite2D send = sendButton(rows.get(0));
        float x = send.centerX(), y = send.centerY();
        game.touch(MotionEvent.ACTION_DOWN, x, y);
        game.touch(MotionEvent.ACTION_MOVE, x, y + 50);
        game.touch(MotionEvent.ACTION_MOVE, x, y + 100);
        game.touch(MotionEvent.ACTION_UP, x, y + 100);
        GameDriver.frames(500);
        assertTrue(rows.get(4).isVisible());
        assertEquals(requests, StubGraph.getRequests().size());
        assertTrue(send.childByIndex(0).isVisible());
    }

    @Test
    public void newBestIsPostedAndInTheNextLeaderboard() throws Exception {
        game = GameDriver.launch();
        login();
        openRank();
        int best = race();
        assertTrue(best > 2400);
        // The new best is already posted by the time the race has ended, with no tap needed.
        assertEquals(best, StubGraph.getPlayerScore());
        game.tap(this.<BaseNode2D>get(App.director.endScene, "_fbShare"));
        game.tap(this.<BaseNode2D>get(App.director.endScene, "_fbInvite"));
        GameDriver.frames(100);
        assertTrue(StubGraph.getPosts().get(0).getString("description").contains(" scored " + best + " "));
        assertEquals("Race with me", last(StubGraph.getRequests()).getString("title"));
        // The new process reads the best back from the leaderboard, so the player's row moves to
        // the top.
        restart(null);
        openRank();
        assertEquals("Local Player", name(rows().get(0)));
        assertEquals(String.valueOf(best), text(rows().get(0), 6));
        assertEquals("4/5", rankText("_lifeTex")); // the life spent on the race is kept
    }

    @Test
    public void bestMadeWithoutLoginIsPostedAtLoginFromTheEndScreen() {
        game = GameDriver.launch();
        openRank();
        int best = race();
        // Without a token the end of the race posts nothing, and the stored score is still the
        // stub's 2400.
        assertEquals(2400, StubGraph.getPlayerScore());
        game.tap(this.<BaseNode2D>get(App.director.endScene, "_fbShare")); // login without a token
        GameDriver.frames(500);
        assertTrue(FBConstants.isHaveToken);
        assertEquals(best, StubGraph.getPlayerScore());
        // Logging in from the end screen posts the kept best and updates the player's own entry.
        assertEquals(best, FBConstants.selfUser.score);
    }

    @Test
    public void shareAndInviteOrTheNetworkDialog() throws Exception {
        game = GameDriver.launch();
        login();
        openRank();
        game.tap(rankNode("_fbShare"));
        GameDriver.frames(100);
        assertEquals(game.activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Local Player just scored 2400 in " + game.activity.getString(R.string.app_name)
                + "! Can you beat it?", StubGraph.getPosts().get(0).getString("description"));
        int requests = StubGraph.getRequests().size();
        game.tap(rankNode("_fbInvite"));
        GameDriver.frames(100);
        assertEquals(game.activity.getString(R.string.request_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Race with me", last(StubGraph.getRequests()).getString("title"));

        // With no active network, a pause and resume pass makes the rank screen hide invite and
        // turns share into the no-network dialog.
        ConnectivityManager cm = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        game.controller.pause().resume();
        GameDriver.frames(100);
        assertFalse(rankNode("_fbInvite").isVisible());
        game.tap(rankNode("_fbShare"));
        assertEquals(game.activity.getString(R.string.null_network_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        Sprite2D send = sendButton(rows().get(0));
        game.tap(send); // the cooldown starts, but no gift goes out
        assertFalse(send.childByIndex(0).isVisible());
        GameDriver.frames(100);
        // Only the earlier share post and invite request exist; the send tap sent nothing.
        assertEquals(1, StubGraph.getPosts().size());
        assertEquals(requests + 1, StubGraph.getRequests().size());
    }

    @Test
    public void friendsPicturesAreFetchedAndShown() throws Exception {
        // Writes a graph that StubGraph reads through the facebook.stub.graph property. Two users
        // have pictures pointing at local image files and the third has none.
        File seed = File.createTempFile("graph", ".json");
        seed.deleteOnExit();
        String alice = new File("src/main/res/drawable-nodpi/car_01.png").toURI().toString();
        String me = new File("src/main/res/drawable-nodpi/icon.png").toURI().toString();
        Files.write(seed.toPath(), ("{app_id: '482917365014273', me: '1', requests: [], users: ["
                + "{id: '1', name: 'Me', score: 10, picture: '" + me + "'},"
                + "{id: '2', name: 'Alice', score: 20, picture: '" + alice + "'}, {id: '3', name: 'Ben', score: 5}]}")
                .getBytes("UTF-8"));
        System.setProperty("facebook.stub.graph", seed.getPath());
        try {
            game = GameDriver.launch();
            login();
            // Waits up to 100 rounds, each a 20 ms real sleep plus 20 ms of frames, for the
            // friend's picture to reach the cache.
            for (int i = 0; i < 100 && !new File(FBConstants.CachePath + "car_01.png").exists(); i++) {
                Thread.sleep(20);
                GameDriver.frames(20);
            }
            assertTrue(new File(FBConstants.CachePath + "icon.png").exists());
            openRank();
            List<BaseNode2D> rows = rows();
            // Rows sort by scores 20, 10 and 5. The friend with 20 leads, the player follows with
            // the cached icon, and the user with no picture gets defaultphoto.
            assertEquals("Alice", name(rows.get(0)));
            assertTrue(photo(rows.get(0)) == FBManager.getTextureRegion(FBConstants.CachePath + "car_01.png"));
            assertTrue(photo(rows.get(1)) == FBManager.getTextureRegion(FBConstants.CachePath + "icon.png"));
            assertTrue(photo(rows.get(2)) == App.resources.get("defaultphoto"));
        } finally {
            // The property is cleared so later launches do not read this seed file.
            System.clearProperty("facebook.stub.graph");
        }
    }

    @Test
    public void livesComeBackEveryTwentyMinutes() {
        game = GameDriver.launch();
        openRank();
        assertEquals("5/5", rankText("_lifeTex"));
        assertFalse(rankNode("_countdown").isVisible());
        // Each play spends one life before the mode screen opens.
        play();
        assertEquals(4, Global.dailyLife);
        assertTrue(GameDriver.shownScenes().contains("modeScene"));
        game.back();
        play();
        game.back();
        assertEquals("3/5", rankText("_lifeTex"));
        // Below five lives, the countdown to the next life shows.
        assertTrue(rankNode("_countdown").isVisible());
        away(Duration.ofMinutes(5));
        // Each life takes twenty minutes. After 5 minutes away, plus the frames run meanwhile,
        // just under 15 minutes are left, so the text begins 14'5.
        assertEquals("14'5", rankText("_countdown").substring(0, 4));
        away(Duration.ofMinutes(15));
        // 5 plus 15 makes 20 minutes, which brings one life back.
        assertEquals("4/5", rankText("_lifeTex"));
        away(Duration.ofMinutes(30));
        // Another 30 minutes passes the 40-minute mark for the second life, so lives are full and
        // the countdown hides.
        assertEquals("5/5", rankText("_lifeTex"));
        assertFalse(rankNode("_countdown").isVisible());
    }

    @Test
    public void noLifeLeftOpensThePopupAndTheLifeShopPays() {
        game = GameDriver.launch();
        openRank();
        // Five plays, each followed by back, spend all five lives.
        for (int i = 0; i < 5; i++) {
            play();
            game.back();
        }
        assertEquals("0/5", rankText("_lifeTex"));
        game.tap(rankNode("_play"));
        GameDriver.frames(500);
        Sprite2D popup = (Sprite2D) rankNode("_pointOut");
        assertTrue(popup.isVisible());
        // With no life left, play opens the _pointOut popup instead of the mode screen.
        assertFalse(GameDriver.shownScenes().contains("modeScene"));
        for (int i = 0; i < 3; i++) { // buy, invite, close
            assertTrue(popup.childByIndex(i).isVisible());
        }
        game.tap(popup.childByIndex(0));
        GameDriver.frames(500);
        assertFalse(popup.isVisible());
        assertTrue(rankNode("_exbg").isVisible());
        game.tap(rankNode("_exBuy1"));
        // Each paid refill sets Global.currentItem: index 3 for the first and 4 for the second.
        assertEquals(3, Global.currentItem.index);
        GameDriver.frames(500);
        game.tap(rankNode("_rankAdd"));
        GameDriver.frames(500);
        game.tap(rankNode("_exBuy2"));
        assertEquals(4, Global.currentItem.index);
        GameDriver.frames(500);
        game.tap(rankNode("_rankAdd"));
        GameDriver.frames(500);
        game.tap(rankNode("_exBuy3")); // lives are full: no refill to buy
        // The index stays 4 and the exchange panel stays open, because the tap bought nothing.
        assertEquals(4, Global.currentItem.index);
        assertTrue(rankNode("_exbg").isVisible());
        game.tap(rankNode("_exBack"));
        GameDriver.frames(500);
        // Spending one life makes the third refill buyable, and buying it sets index 5.
        play();
        game.back();
        game.tap(rankNode("_rankAdd"));
        GameDriver.frames(500);
        game.tap(rankNode("_exBuy3"));
        assertEquals(5, Global.currentItem.index);
    }

    @Test
    public void sendALifeThenWaitAnHour() throws Exception {
        game = GameDriver.launch();
        login();
        openRank();
        Sprite2D send = sendButton(rows().get(0));
        game.tap(send);
        GameDriver.frames(1000);
        JSONObject gift = last(StubGraph.getRequests());
        // The gift goes to the first row's user, with a data payload of gift 1.
        assertEquals("10002", gift.getString("to"));
        assertEquals(1, new JSONObject(gift.getString("data")).getInt("gift"));
        assertEquals(game.activity.getString(R.string.gift_success), ShadowToast.getTextOfLatestToast());
        assertFalse(send.childByIndex(0).isVisible());
        // The ready child is hidden, and the countdown text at child 1 starts just under an hour,
        // at 59'5.
        assertTrue(((TextSprite) send.childByIndex(1)).getText().startsWith("59'5"));
        int requests = StubGraph.getRequests().size();
        // A tap during the cooldown sends nothing.
        game.tap(send);
        GameDriver.frames(500);
        assertEquals(requests, StubGraph.getRequests().size());
        // 59 minutes is not enough; the 60th minute ends the cooldown and swaps the countdown for
        // the ready child.
        away(Duration.ofMinutes(59));
        assertFalse(send.childByIndex(0).isVisible());
        away(Duration.ofMinutes(1));
        assertTrue(send.childByIndex(0).isVisible());
        assertFalse(send.childByIndex(1).isVisible());
    }

    @Test
    public void giftFromALaunchLinkAddsALifeAtLogin() {
        // Three lives are stored before launch, so a single gift visibly raises the count to four.
        DefaultPreferenceUtil.setInt(RuntimeEnvironment.getApplication(), "daily_life", 3);
        game = GameDriver.launch("racingcarcross://launch?request_ids=70001,70002");
        // The gift link alone adds nothing before login.
        assertEquals(3, Global.dailyLife);
        login();
        assertEquals(4, Global.dailyLife);
        assertEquals("Alice Moreno sent you a life!", ShadowToast.getTextOfLatestToast());
        // Taking the gift sends no request of its own, and the pending gift id is cleared.
        assertTrue(StubGraph.getRequests().isEmpty());
        assertEquals("", FBConstants.giftRequestId);
    }

    @Test
    public void giftLinkIsTakenWithoutLoginWhenTheTokenIsKept() {
        DefaultPreferenceUtil.setInt(RuntimeEnvironment.getApplication(), "daily_life", 3);
        game = GameDriver.launch();
        login();
        // The token kept from the earlier login lets the new launch take the gift without a login
        // tap.
        restart("racingcarcross://launch?request_ids=70001");
        assertEquals(4, Global.dailyLife);
        assertTrue(StubGraph.getRequests().isEmpty());
    }

    // ---- helpers

    private void login() {
        // The prompt must still be shown; otherwise prompt() returns null and this line throws a
        // NullPointerException.
        game.tap(prompt().childByIndex(0));
        GameDriver.frames(500);
    }

    /** Play on the rank screen: the tire rolls off, then the mode screen. */
    private void play() {
        game.tap(rankNode("_play"));
        // Two seconds of frames cover the tire animation before the mode screen appears.
        GameDriver.frames(2000);
    }

    /** The player leaves the game for a while. */
    private void away(Duration d) {
        // Pausing first mirrors leaving the app. idleFor then moves the main looper's clock on by
        // d, and after the resume 100 ms of frames let the screens catch up.
        game.controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(d);
        game.controller.resume();
        GameDriver.frames(100);
    }

    /** A new process starts the game: the last one stopped and its statics are gone. */
    private void restart(String uri) {
        // Stops the old activity and clears the statics a new process would not have, leaving
        // whatever the game saved in place for the new launch.
        game.controller.pause().stop();
        Session.setActiveSession(null);
        FBConstants.isHaveToken = false;
        FBManager.getList().clear();
        game = GameDriver.launch(uri);
        GameDriver.frames(500);
    }

    /** Play → mode 1 → a race that ends when the car loses its last life; the run's score. */
    private int race() {
        play();
        // This is the centre of the mode 1 button in ModeScene.
        game.tapAt(240, 520);
        GameDriver.frames(3000);
        Car car = App.director.gameScene.gameIn.getCar();
        // Lifts the score by 30000 so the run beats the stub's 2400, then hurts the car every 3
        // seconds of frames until the game is over.
        App.global.score += 30000;
        while (!App.global.isGameOver) {
            car.hurt();
            GameDriver.frames(3000);
        }
        return (int) App.global.score;
    }

    private static JSONObject last(List<JSONObject> list) {
        // The list must not be empty, or get throws.
        return list.get(list.size() - 1);
    }

    /** Menu → (prompt closed with "later") → wheel play → shop → play: the rank screen. */
    private void openRank() {
        // The prompt is closed with later only when it is shown; prompt() is null once the player
        // has logged in.
        if (prompt() != null) {
            game.tap(prompt().childByIndex(1));
        }
        // 320, 90 is the wheel's play item in game coordinates.
        game.tapAt(320, 90);
        game.tap(this.<BaseNode2D>get(App.director.shopScene, "_playBtn"));
        GameDriver.frames(100);
    }

    private BaseNode2D rankNode(String field) {
        return get(App.director.facebookScene, field);
    }

    private List<BaseNode2D> rows() {
        // get returns the list object held in the field rather than a copy.
        return get(rankNode("_rankList"), "_children");
    }

    private String name(BaseNode2D row) {
        return ((NativeTextSprite) ((Sprite2D) row).childByIndex(0)).getText();
    }

    private String text(BaseNode2D row, int i) {
        return ((TextSprite) ((Sprite2D) row).childByIndex(i)).getText();
    }

    private TextureRegion photo(BaseNode2D row) {
        return ((Sprite2D) ((Sprite2D) row).childByIndex(1)).getTextureRegion();
    }

    private Sprite2D sendButton(BaseNode2D row) {
        return (Sprite2D) ((Sprite2D) row).childByIndex(7);
    }

    private Sprite2D prompt() {
        return child(App.director.menuScene.menuScene2d.root, "login_bg");
    }

    private String rankText(String field) {
        return ((TextSprite) rankNode(field)).getText();
    }

    /** The child of node that shows the named region, or null. */
    private Sprite2D child(BaseNode2D node, String region) {
        // Regions are compared by identity, so a match needs App.resources.get to return the same
        // region object the sprite holds. The first match from the bottom wins.
        for (BaseNode2D c : this.<List<BaseNode2D>>get(node, "_children")) {
            if (c instanceof Sprite2D && ((Sprite2D) c).getTextureRegion() == App.resources.get(region)) {
                return (Sprite2D) c;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T get(Object o, String name) {
        // getDeclaredField looks in one class only, so the loop climbs the superclasses until the
        // field is found. If the chain runs out at null, it ends with an AssertionError.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The unchecked cast fails only where the caller uses the value as the wrong type.
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
