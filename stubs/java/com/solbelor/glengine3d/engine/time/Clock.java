/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): the frame clock. Each frame measures
 * the last frame's length with SystemClock.uptimeMillis (so Robolectric's clock drives it). */
package com.solbelor.glengine3d.engine.time;

import android.os.SystemClock;

public class Clock {
    private static long _last = -1;
    private static long _duration;

    public static void reset() {
        _last = -1;
        _duration = 0;
    }

    /** Called by the engine at the start of each frame. */
    public static void tick() {
        long now = SystemClock.uptimeMillis();
        _duration = _last < 0 ? 0 : now - _last;
        _last = now;
    }

    public static long frameDuration() {
        return _duration;
    }

    public static float frameDurationSecond() {
        return _duration / 1000f;
    }
}
