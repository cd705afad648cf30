package com.solbelor.racingcarcross;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solbelor.glengine3d.engine.scene.Scene;
import com.solbelor.glengine3d.engine.scene.Scene2D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.opengl.texture.TextureRegion;
import com.solbelor.racingcarcross.app.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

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
        // The phone has an accelerometer, which the game registers for when it resumes.
        SensorManager sm = (SensorManager) first.getSystemService(Context.SENSOR_SERVICE);
        if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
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

    /** The top-most shown sprite drawing the named region in a shown 2D scene, or null. */
    public static Sprite2D find(String region) {
        TextureRegion r = App.resources.get(region);
        List<Scene> scenes = SceneManager.getInstance().getScenes();
        for (int i = scenes.size() - 1; i >= 0; i--) {
            Scene s = scenes.get(i);
            Sprite2D found = s instanceof Scene2D && s.isVisiable() ? find(((Scene2D) s).root, r) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Sprite2D find(BaseNode2D n, TextureRegion r) {
        if (!n.isVisible()) {
            return null;
        }
        try {
            Field f = BaseNode2D.class.getDeclaredField("_children");
            f.setAccessible(true);
            List<?> kids = (List<?>) f.get(n);
            for (int i = kids.size() - 1; i >= 0; i--) {
                Sprite2D found = find((BaseNode2D) kids.get(i), r);
                if (found != null) {
                    return found;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return n instanceof Sprite2D && ((Sprite2D) n).getTextureRegion() == r ? (Sprite2D) n : null;
    }

    /** Taps the shown sprite drawing the named region. */
    public void tapRegion(String region) {
        Sprite2D s = find(region);
        assertNotNull(region + " not shown", s);
        tap(s);
    }

    /** An accelerometer reading (x, y, z) sent to the game's sensor listener. */
    public void tilt(float x, float y, float z) {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[]{x, y, z}).build());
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
