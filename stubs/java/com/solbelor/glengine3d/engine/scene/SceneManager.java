/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): the scenes, in creation order (the
 * later on top). It runs the frames and hands touch, back key and sensor events to the scenes. */
package com.solbelor.glengine3d.engine.scene;

import android.hardware.SensorEvent;

import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.touch.AbsTouchEvent;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.NodeDriver;

import java.util.ArrayList;

public class SceneManager {
    private static SceneManager _instance;

    private final ArrayList<Scene> _scenes = new ArrayList<Scene>();
    private final ArrayList<BaseNode2D> _pressed = new ArrayList<BaseNode2D>();

    public static SceneManager getInstance() {
        if (_instance == null) {
            _instance = new SceneManager();
        }
        return _instance;
    }

    /** Drops every scene (a new game start). */
    public static void reset() {
        _instance = new SceneManager();
    }

    public Scene2D createScene2D(String tag) {
        Scene2D s = new Scene2D(tag);
        _scenes.add(s);
        return s;
    }

    public Scene3D createScene3D(String tag) {
        Scene3D s = new Scene3D(tag);
        _scenes.add(s);
        return s;
    }

    public Scene getScene(String tag) {
        for (Scene s : _scenes) {
            if (s._tag.equals(tag)) {
                return s;
            }
        }
        return null;
    }

    /** The scenes in creation order, bottom first. */
    public ArrayList<Scene> getScenes() {
        return new ArrayList<Scene>(_scenes);
    }

    public boolean remove(Scene2D scene) {
        return _scenes.remove(scene);
    }

    public void setBackgroundColor(float r, float g, float b, float a) {
    }

    private ArrayList<Scene> visibleScenes() {
        ArrayList<Scene> list = new ArrayList<Scene>();
        for (Scene s : _scenes) {
            if (s.isVisiable()) {
                list.add(s);
            }
        }
        return list;
    }

    /** One frame: clock, scene handlers, node handlers, animations, camera follow. */
    public void frame() {
        Clock.tick();
        for (int step = 0; step < 4; step++) {
            for (Scene s : new ArrayList<Scene>(_scenes)) {
                if (!s.isVisiable() || !_scenes.contains(s)) {
                    continue;
                }
                if (step == 0) {
                    s.sceneUpdate();
                } else if (step == 1) {
                    s.nodeUpdate();
                } else if (step == 2) {
                    s.animate();
                } else {
                    s.afterFrame();
                }
            }
        }
    }

    /** A touch in game coordinates, to the visible scenes from the top down. */
    public void touch(AbsTouchEvent e) {
        ArrayList<Scene> list = visibleScenes();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isVisiable() && list.get(i).touch(e, _pressed)) {
                break;
            }
        }
        if (e.getAction() == 1) {
            NodeDriver.release(_pressed);
        }
    }

    /** The back key; true when a listener took it. */
    public boolean keyBack() {
        ArrayList<Scene> list = visibleScenes();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isVisiable() && list.get(i).keyBack()) {
                return true;
            }
        }
        return false;
    }

    public void sensor(SensorEvent e) {
        for (Scene s : visibleScenes()) {
            s.sensor(e);
        }
    }
}
