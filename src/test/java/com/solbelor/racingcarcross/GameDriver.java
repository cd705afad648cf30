package com.solbelor.racingcarcross;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solbelor.glengine3d.engine.scene.Scene;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the running game as a player would: launch, frames, taps at node centres, back key. */
public class GameDriver {
    public final ActivityController<RacingCarActivity> controller;
    public final RacingCarActivity activity;

    private GameDriver(ActivityController<RacingCarActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts FirstPage (with the launch link uri, or none) and follows it into the game's menu. */
    public static GameDriver launch(String uri) {
        Intent start = uri == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        start.setClass(RuntimeEnvironment.getApplication(), FirstPage.class);
        FirstPage first = Robolectric.buildActivity(FirstPage.class, start).setup().get();
        frames(1500);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(RacingCarActivity.class.getName(), next.getComponent().getClassName());
        GameDriver d = new GameDriver(Robolectric.buildActivity(RacingCarActivity.class, next).setup());
        frames(500);
        return d;
    }

    public static GameDriver launch() {
        return launch(null);
    }

    /** Runs the main looper, and so the game's frames, for the given game time. */
    public static void frames(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public void tap(BaseNode2D node) {
        tapAt(node.centerX(), node.centerY());
    }

    public void tapAt(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(100);
    }

    /** A touch at game coordinates (480x854, y up), sent through the game's view. */
    public void touch(int action, float x, float y) {
        View v = activity.findViewById(R.id.replica_view);
        float vx = v.getWidth() > 0 ? x * v.getWidth() / 480f : x;
        float vy = v.getHeight() > 0 ? (854f - y) * v.getHeight() / 854f : 854f - y;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, vx, vy, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    public void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(100);
    }

    /** Tags of the scenes now shown, bottom first. */
    public static List<String> shownScenes() {
        List<String> tags = new ArrayList<String>();
        for (Scene s : SceneManager.getInstance().getScenes()) {
            if (s.isVisiable()) {
                tags.add(s.getTag());
            }
        }
        return tags;
    }

    /** The children of a node, bottom first (the engine keeps them private). */
    @SuppressWarnings("unchecked")
    public static List<BaseNode2D> children(BaseNode2D node) {
        return new ArrayList<BaseNode2D>((List<BaseNode2D>) field(node, "_children"));
    }

    /** Reads a private field (of a class, when o is a Class: a static one). */
    public static Object field(Object o, String name) {
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o instanceof Class ? null : o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
