/*
 * Checks two rules of the game's own code against Robolectric's clock and main looper. The first
 * test feeds a friends' score list into FBManager twice and checks the order, the player's synced
 * best and which handler messages get queued. The second test sets the stored time and the life
 * counters, then moves the clock and calls App.ifGiveLife repeatedly. Both tests write shared
 * static state (FBConstants, Global, App._ctx) that the game reads, so each test sets what it
 * needs before the first call.
 */
package com.solbelor.racingcarcross;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.Global;
import com.solbelor.racingcarcross.facebook.FBConstants;
import com.solbelor.racingcarcross.facebook.FBManager;
import com.solbelor.racingcarcross.facebook.FBUserItem;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Rules the game's own code holds: the friends' leaderboard order and the lives' regeneration. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardAndLivesTest {
    /**
     * Builds one list entry: a score and a user with id, name "n" + id and picture data, where
     * is_silhouette is true and the url empty when no picture is given.
     */
    private static JSONObject score(String id, int score, String picture) throws JSONException {
        JSONObject data = new JSONObject().put("is_silhouette", picture == null).put("url", picture == null ? "" : picture);
        JSONObject user = new JSONObject().put("id", id).put("name", "n" + id)
                .put("picture", new JSONObject().put("data", data));
        return new JSONObject().put("score", score).put("user", user);
    }

    /**
     * Renders FBManager's current list as "uid:score" pairs in list order, so a whole ordering can
     * be asserted as one string.
     */
    private static String order() {
        StringBuilder b = new StringBuilder();
        for (FBUserItem u : FBManager.getList()) {
            b.append(u.uid).append(':').append(u.score).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void leaderboardStaysSortedAndSyncsThePlayersBest() throws JSONException {
        // A handler on the main looper keeps posted messages queued until the looper runs them, so
        // hasMessages can show what resetList asked for.
        FBConstants.FBHandler = new Handler(Looper.getMainLooper());
        FBConstants.CachePath = RuntimeEnvironment.getApplication().getCacheDir() + "/";
        JSONArray scores = new JSONArray().put(score("a", 50, null)).put(score("b", 90, null))
                .put(score("me", 70, null)).put(score("c", 50, "https://img/p/c.jpg")).put(score("d", 10, null));

        // A lower local best adopts the listed one; a friend's missing picture is fetched.
        FBManager.initSelfUserData(RuntimeEnvironment.getApplication());
        FBConstants.selfUser.uid = "me";
        FBManager.resetList(scores);
        // Scores sort high to low; the tie at 50 comes out as c before a even though a is listed
        // first, so input order is not what breaks ties.
        assertEquals("b:90 me:70 c:50 a:50 d:10", order());
        // The player's local best starts below 70, so it takes the listed 70, and the name comes
        // from the entry as "n" + "me".
        assertEquals(70, FBConstants.selfUser.score);
        assertEquals("nme", FBConstants.selfUser.name);
        // No upload is queued, because the local best was not higher than the listed one.
        assertFalse(FBConstants.FBHandler.hasMessages(FBConstants.FB_UPLOAD_SCORE));
        assertTrue(FBConstants.FBHandler.hasMessages(FBConstants.FB_LOAD_IMAGE));
        // c is the only entry with a real picture, and its url is the one handed to the image
        // load.
        assertEquals("https://img/p/c.jpg", FBConstants.httpURL);
        // After sorting, c sits at index 2; its cached file is CachePath plus the url's last
        // segment, "c.jpg".
        assertEquals(FBConstants.CachePath + "c.jpg", FBManager.getList().get(2).loaclImagePath);
        // Clears the queued messages so the second half checks only what the next resetList
        // queues.
        FBConstants.FBHandler.removeCallbacksAndMessages(null);

        // A higher local best is uploaded, and no picture is fetched from here.
        FBConstants.selfUser.score = 100;
        // The same five entries are loaded again, and the length stays 5, so a reset replaces the
        // list rather than adding to it.
        FBManager.resetList(scores);
        assertEquals(5, FBManager.getLength());
        // 100 beats the listed 70, so 100 becomes the score to upload.
        assertEquals(100, FBConstants.uploadScore);
        assertTrue(FBConstants.FBHandler.hasMessages(FBConstants.FB_UPLOAD_SCORE));
        assertFalse(FBConstants.FBHandler.hasMessages(FBConstants.FB_LOAD_IMAGE));
    }

    /**
     * Seconds since boot, truncated, on the same clock the stored PRE_TIME is compared with.
     */
    private static int now() {
        return (int) (SystemClock.elapsedRealtime() / 1000);
    }

    /**
     * Idling the paused main looper for a duration also moves SystemClock forward by that much.
     */
    private static void waitSeconds(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void aLifeComesBackEveryTwentyMinutesUpToTheLimit() {
        App._ctx = RuntimeEnvironment.getApplication();
        // Moves the clock well past zero, so the stored time set 2500 s back stays positive.
        waitSeconds(10000);
        Global.dailyLifeUp = 5;
        Global.dailyLife = 2;
        // Stored time 2500 s back: 2500 / 1200 gives 2 whole periods.
        DefaultPreferenceUtil.setInt(App._ctx, Global.PRE_TIME, now() - 2500);
        App.ifGiveLife();
        // 2 + 2 periods = 4, still under the cap of 5.
        assertEquals(4, Global.dailyLife);
        // 2500 - 2 * 1200 = 100 s into the current period, so 1200 - 100 = 1100 s remain.
        assertEquals(1100, Global.remainingTime);
        // A second call at the same moment adds nothing, so time already turned into lives is not
        // counted again.
        App.ifGiveLife();
        assertEquals(4, Global.dailyLife);

        // 3600 s would be three more periods, but the cap of 5 stops the count after one.
        waitSeconds(3 * 1200);
        App.ifGiveLife();
        assertEquals(5, Global.dailyLife);

        // While full the countdown stands still; a spent life comes back 1200 s later.
        waitSeconds(5000);
        // With lives full, 5000 s later the countdown still shows a whole period.
        App.ifGiveLife();
        assertEquals(1200, Global.remainingTime);
        Global.dailyLife = 4;
        // 1199 s after a life is spent, one second of the period is left.
        waitSeconds(1199);
        App.ifGiveLife();
        assertEquals(4, Global.dailyLife);
        assertEquals(1, Global.remainingTime);
        waitSeconds(1);
        App.ifGiveLife();
        assertEquals(5, Global.dailyLife);

        // After a reboot the clock is behind the stored time: the time since boot counts.
        Global.dailyLife = 1;
        // The cap is raised so that it does not hide how many periods are counted.
        Global.dailyLifeUp = 99;
        // A stored time 100000 s ahead is more than the whole time since boot, as after a reboot.
        DefaultPreferenceUtil.setInt(App._ctx, Global.PRE_TIME, now() + 100000);
        App.ifGiveLife();
        // Each whole 1200 s since boot adds one life; if the boot clock started at zero, now() is
        // 19800 here and 16 lives are added.
        assertEquals(1 + now() / 1200, Global.dailyLife);
        // The stored time is reset to now, so later calls count from this point.
        assertEquals(now(), DefaultPreferenceUtil.getInt(App._ctx, Global.PRE_TIME, 0));
        assertEquals(1200, Global.remainingTime);
    }
}
