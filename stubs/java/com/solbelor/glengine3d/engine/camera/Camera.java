/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a scene's camera. follow keeps the
 * offset to the node taken at the call, followY on y only; angles are ignored (nothing is drawn). */
package com.solbelor.glengine3d.engine.camera;

import com.solbelor.glengine3d.engine.world3d.node.BaseNode3D;
import com.solbelor.glengine3d.math.Vec3;

public class Camera {
    private final Vec3 _pos = new Vec3();
    private BaseNode3D _target;
    private boolean _yOnly;
    private float _ox, _oy, _oz;

    public Vec3 getPosition() {
        return _pos;
    }

    public void setPosition(float x, float y, float z) {
        _pos.x = x;
        _pos.y = y;
        _pos.z = z;
    }

    public void move(float dx, float dy, float dz) {
        _pos.x += dx;
        _pos.y += dy;
        _pos.z += dz;
    }

    public void setUpAngle(float angle) {
    }

    public void setRightAngle(float angle) {
    }

    public void turnCamera(float angle) {
    }

    public void follow(BaseNode3D node) {
        startFollow(node, false);
    }

    public void followY(BaseNode3D node) {
        startFollow(node, true);
    }

    private void startFollow(BaseNode3D node, boolean yOnly) {
        _target = node;
        _yOnly = yOnly;
        _ox = _pos.x - node.translateX();
        _oy = _pos.y - node.translateY();
        _oz = _pos.z - node.translateZ();
    }

    public void quitFollow() {
        _target = null;
    }

    public boolean isOnFollow() {
        return _target != null;
    }

    /** Called by the scene at the end of each frame. */
    public void updateFollow() {
        if (_target == null) {
            return;
        }
        _pos.y = _target.translateY() + _oy;
        if (!_yOnly) {
            _pos.x = _target.translateX() + _ox;
            _pos.z = _target.translateZ() + _oz;
        }
    }
}
