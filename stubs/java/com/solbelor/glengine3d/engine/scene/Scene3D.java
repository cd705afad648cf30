/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a 3D layer with its camera.
 * Fog is only stored. */
package com.solbelor.glengine3d.engine.scene;

import android.hardware.SensorEvent;

import com.solbelor.glengine3d.engine.camera.Camera;
import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode3D;
import com.solbelor.glengine3d.engine.world3d.node.NodeDriver;

public class Scene3D extends Scene {
    private final BaseNode3D _root = new BaseNode3D();
    private final Camera _camera = new Camera();
    private IUpdateHandler _update;
    private float[] _fog;

    Scene3D(String tag) {
        super(tag);
    }

    public void setPerspective(float fovy, float near, float far) {
    }

    public Camera getCamera() {
        return _camera;
    }

    public void addChild(BaseNode3D node) {
        _root.addChild(node);
    }

    public BaseNode3D getRoot() {
        return _root;
    }

    public BaseNode3D createNode() {
        BaseNode3D n = new BaseNode3D();
        _root.addChild(n);
        return n;
    }

    public void registeUpdate(IUpdateHandler handler) {
        _update = handler;
    }

    public void enableFog(int mode, float density, int hint, float start, float end, float[] rgba) {
        _fog = new float[] { mode, density, hint, start, end };
    }

    public void disableFog() {
        _fog = null;
    }

    @Override
    void sceneUpdate() {
        // A paused root stops the scene's own handler too.
        if (_update != null && !_root.isPaused()) {
            _update.onUpdate();
        }
    }

    @Override
    void nodeUpdate() {
        NodeDriver.update(_root);
    }

    @Override
    void afterFrame() {
        _camera.updateFollow();
    }

    @Override
    void sensor(SensorEvent e) {
        NodeDriver.sensor(_root, e);
    }
}
