/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): what Scene2D and Scene3D share.
 * A hidden scene (setVisiable(false), sic) is not updated, animated or touched. */
package com.solbelor.glengine3d.engine.scene;

import android.hardware.SensorEvent;

import com.solbelor.glengine3d.engine.touch.AbsTouchEvent;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;

import java.util.List;

public abstract class Scene {
    final String _tag;
    private boolean _visible = true;

    Scene(String tag) {
        _tag = tag;
    }

    public String getTag() {
        return _tag;
    }

    public void setVisiable(boolean visible) {
        _visible = visible;
    }

    public boolean isVisiable() {
        return _visible;
    }

    // frame steps, in this order over all scenes
    void sceneUpdate() {
    }

    abstract void nodeUpdate();

    void animate() {
    }

    void afterFrame() {
    }

    boolean touch(AbsTouchEvent e, List<BaseNode2D> pressed) {
        return false;
    }

    boolean keyBack() {
        return false;
    }

    void sensor(SensorEvent e) {
    }
}
