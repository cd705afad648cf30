/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): node animations (sic package name).
 * execute*ByDuration steps in ms, executeMove/executeColor in frames. Move keys are screen
 * positions x0, y0, x1, y1, ...; a new animation on a node replaces the running one. Only live
 * nodes (visible, not paused) are stepped, once per frame, by the scenes. */
package com.solbelor.glengine3d.engine.animition;

import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;

import java.util.IdentityHashMap;

public class Animation {
    private static Animation _instance;

    private static final int MOVE = 0, COLOR = 1, SCALE = 2, ROTATE = 3;

    private static class Track {
        int kind;
        int[] lengths;
        float[][] keys;
        boolean frames;
        float cx, cy, time, turned;
        AnimationEndListener end;
    }

    private final IdentityHashMap<BaseNode2D, Track> _tracks = new IdentityHashMap<BaseNode2D, Track>();

    public static Animation getInstance() {
        if (_instance == null) {
            _instance = new Animation();
        }
        return _instance;
    }

    /** Drops every animation (a new game start). */
    public static void reset() {
        _instance = new Animation();
    }

    public void executeMoveByDuration(BaseNode2D node, int[] durations, float[] points) {
        start(node, MOVE, durations, pairs(points), false);
    }

    public void executeMove(BaseNode2D node, int[] frames, float[] points) {
        start(node, MOVE, frames, pairs(points), true);
    }

    public void executeColor(BaseNode2D node, int[] frames, float[][] colors) {
        start(node, COLOR, frames, colors, true);
    }

    public void executeScaleByDuration(BaseNode2D node, int[] durations, float[] scales) {
        start(node, SCALE, durations, singles(scales), false);
    }

    /** Turns the node about (cx, cy) through the angles (degrees, from its pose at the start). */
    public void executeRotatePositionByDuration(BaseNode2D node, int[] durations, float cx, float cy,
            float[] angles) {
        Track t = start(node, ROTATE, durations, singles(angles), false);
        t.cx = cx;
        t.cy = cy;
        apply(node, t, t.keys[0]);
    }

    private static float[][] pairs(float[] p) {
        float[][] k = new float[p.length / 2][];
        for (int i = 0; i < k.length; i++) {
            k[i] = new float[] { p[2 * i], p[2 * i + 1] };
        }
        return k;
    }

    private static float[][] singles(float[] p) {
        float[][] k = new float[p.length][];
        for (int i = 0; i < k.length; i++) {
            k[i] = new float[] { p[i] };
        }
        return k;
    }

    private Track start(BaseNode2D node, int kind, int[] lengths, float[][] keys, boolean frames) {
        Track t = new Track();
        t.kind = kind;
        t.lengths = lengths;
        t.keys = keys;
        t.frames = frames;
        _tracks.put(node, t);
        if (kind != ROTATE && keys.length > 0) {
            apply(node, t, keys[0]);
        }
        return t;
    }

    private static void apply(BaseNode2D node, Track t, float[] v) {
        switch (t.kind) {
        case MOVE:
            node.moveTo(v[0], v[1]);
            break;
        case COLOR:
            node.setRGBA(v[0], v[1], v[2], v[3]);
            break;
        case SCALE:
            node.setScaleSelf(v[0]);
            break;
        default:
            node.rotatePosition(v[0] - t.turned, t.cx, t.cy);
            t.turned = v[0];
        }
    }

    /** The running animation of the node, or null. */
    public Object get(BaseNode2D node) {
        return _tracks.get(node);
    }

    /** The listener fires once, when the running animation ends. */
    public void setEndListener(BaseNode2D node, AnimationEndListener l) {
        Track t = _tracks.get(node);
        if (t != null) {
            t.end = l;
        }
    }

    /** Ends the node's animation where it is, without firing its end listener. */
    public void stop(BaseNode2D node) {
        _tracks.remove(node);
    }

    /** Advances the node's animation by one frame. */
    public void step(BaseNode2D node) {
        Track t = _tracks.get(node);
        if (t == null) {
            return;
        }
        t.time += t.frames ? 1 : Clock.frameDuration();
        int n = Math.min(t.lengths.length, t.keys.length - 1);
        float acc = 0;
        for (int i = 0; i < n; i++) {
            if (t.time < acc + t.lengths[i]) {
                float f = (t.time - acc) / t.lengths[i];
                float[] a = t.keys[i], b = t.keys[i + 1], v = new float[a.length];
                for (int j = 0; j < a.length; j++) {
                    v[j] = a[j] + (b[j] - a[j]) * f;
                }
                apply(node, t, v);
                return;
            }
            acc += t.lengths[i];
        }
        if (t.keys.length > 0) {
            apply(node, t, t.keys[Math.max(0, n)]);
        }
        _tracks.remove(node);
        if (t.end != null) {
            t.end.onAnimationEnd();
        }
    }
}
