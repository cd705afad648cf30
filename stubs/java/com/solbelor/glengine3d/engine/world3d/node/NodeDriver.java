/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): engine-internal walks over the node
 * trees (updates, animations, touch, back key, sensor), used by the scenes. Not for the game. */
package com.solbelor.glengine3d.engine.world3d.node;

import android.hardware.SensorEvent;

import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.touch.AbsTouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class NodeDriver {
    private NodeDriver() {
    }

    private static boolean live(BaseNode2D n) {
        return n._visible && !n._paused;
    }

    /** Update handlers of the live nodes, parent first. */
    public static void update(BaseNode2D n) {
        if (!live(n)) {
            return;
        }
        n.onManagerUpdate();
        for (BaseNode2D c : new ArrayList<BaseNode2D>(n._children)) {
            if (c._parent == n) {
                update(c);
            }
        }
    }

    /** One animation step for each live node. */
    public static void animate(BaseNode2D n) {
        if (!live(n)) {
            return;
        }
        Animation.getInstance().step(n);
        for (BaseNode2D c : new ArrayList<BaseNode2D>(n._children)) {
            if (c._parent == n) {
                animate(c);
            }
        }
    }

    /** Walks the visible nodes from the top down (children before parents, later child first).
     * Returns true when the event was consumed or intercepted. Pressed nodes go to pressed. */
    public static boolean touch(BaseNode2D n, AbsTouchEvent e, List<BaseNode2D> pressed) {
        if (!n._visible) {
            return false;
        }
        ArrayList<BaseNode2D> kids = new ArrayList<BaseNode2D>(n._children);
        for (int i = kids.size() - 1; i >= 0; i--) {
            if (kids.get(i)._parent == n && touch(kids.get(i), e, pressed)) {
                return true;
            }
        }
        if (n._screenTouch != null && n._screenTouch.onTouchEvent(e)) {
            return true;
        }
        float x = e.getX(), y = e.getY();
        if (!n.touchable() || !n.contains(x, y)) {
            return false;
        }
        if (e.getAction() == 0) {
            n._pressed = true;
            pressed.add(n);
            if (n._down != null) {
                n._down.onDown(x, y);
            }
        } else if (e.getAction() == 1) {
            boolean click = n._pressed;
            n._pressed = false;
            if (n._up != null) {
                n._up.onUp(x, y);
            }
            if (click && n._click != null) {
                n._click.onClick(x, y);
            }
        }
        return n._intercept;
    }

    /** Ends every pending click (after an up). */
    public static void release(List<BaseNode2D> pressed) {
        for (BaseNode2D n : pressed) {
            n._pressed = false;
        }
        pressed.clear();
    }

    /** The back key, to the visible keyback listeners from the top down; true when consumed. */
    public static boolean keyBack(BaseNode2D n) {
        if (!n._visible) {
            return false;
        }
        ArrayList<BaseNode2D> kids = new ArrayList<BaseNode2D>(n._children);
        for (int i = kids.size() - 1; i >= 0; i--) {
            if (kids.get(i)._parent == n && keyBack(kids.get(i))) {
                return true;
            }
        }
        return n._keyback != null && n._keyback.onKeyBack();
    }

    public static void update(BaseNode3D n) {
        if (!n._visible3 || n._paused3) {
            return;
        }
        if (n._update3 != null) {
            n._update3.onUpdate();
        }
        for (BaseNode3D c : new ArrayList<BaseNode3D>(n._kids)) {
            if (c._parent == n) {
                update(c);
            }
        }
    }

    public static void sensor(BaseNode3D n, SensorEvent e) {
        if (!n._visible3 || n._paused3) {
            return;
        }
        if (n._sensor3 != null) {
            n._sensor3.onSensor(e);
        }
        for (BaseNode3D c : new ArrayList<BaseNode3D>(n._kids)) {
            sensor(c, e);
        }
    }
}
