/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a 3D node, nothing drawn. Its
 * position is kept as an offset from its parent, so children move with it; moveTo and
 * translateX/Y/Z are in world space. Scale and its own turn are not kept. */
package com.solbelor.glengine3d.engine.world3d.node;

import com.solbelor.glengine3d.engine.handler.ISensorHandler;
import com.solbelor.glengine3d.engine.handler.IUpdateHandler;

import java.util.ArrayList;

public class BaseNode3D {
    final ArrayList<BaseNode3D> _kids = new ArrayList<BaseNode3D>();
    BaseNode3D _parent;
    private float _px, _py, _pz;                 // offset from the parent
    boolean _visible3 = true, _paused3;
    IUpdateHandler _update3;
    ISensorHandler _sensor3;

    public BaseNode3D() {
    }

    public void addChild(BaseNode3D node) {
        if (node._parent != null) {
            node._parent._kids.remove(node);
        }
        node._parent = this;
        _kids.add(node);
    }

    public void removeSelf() {
        if (_parent != null) {
            _parent._kids.remove(this);
            _parent = null;
        }
    }

    public BaseNode3D getParent() {
        return _parent;
    }

    public float translateX() {
        return _parent == null ? _px : _parent.translateX() + _px;
    }

    public float translateY() {
        return _parent == null ? _py : _parent.translateY() + _py;
    }

    public float translateZ() {
        return _parent == null ? _pz : _parent.translateZ() + _pz;
    }

    public float centerX() {
        return translateX();
    }

    public float centerY() {
        return translateY();
    }

    public float centerZ() {
        return translateZ();
    }

    public void moveTo(float x, float y, float z) {
        _px += x - translateX();
        _py += y - translateY();
        _pz += z - translateZ();
    }

    public void move(float dx, float dy, float dz) {
        _px += dx;
        _py += dy;
        _pz += dz;
    }

    public void setScaleSelf(float s) {
    }

    public void setScale(float sx, float sy, float sz) {
    }

    public void setRotateSelf(float angle, float ax, float ay, float az) {
    }

    public void rotateSelf(float angle, float ax, float ay, float az) {
    }

    /** Turns the node by angle degrees about the axis through point (px, py, pz): its position
     * moves round that axis. */
    public void rotate(float angle, float px, float py, float pz, float ax, float ay, float az) {
        double len = Math.sqrt(ax * ax + ay * ay + az * az);
        if (len > 0) {
            double r = Math.toRadians(angle), c = Math.cos(r), s = Math.sin(r);
            double kx = ax / len, ky = ay / len, kz = az / len;
            double vx = translateX() - px, vy = translateY() - py, vz = translateZ() - pz;
            double dot = kx * vx + ky * vy + kz * vz;
            // Rodrigues: v c + (k x v) s + k (k.v)(1 - c)
            double nx = vx * c + (ky * vz - kz * vy) * s + kx * dot * (1 - c);
            double ny = vy * c + (kz * vx - kx * vz) * s + ky * dot * (1 - c);
            double nz = vz * c + (kx * vy - ky * vx) * s + kz * dot * (1 - c);
            moveTo((float) (px + nx), (float) (py + ny), (float) (pz + nz));
        }
    }

    public void setVisible(boolean visible) {
        _visible3 = visible;
    }

    public boolean isVisible() {
        return _visible3;
    }

    /** Stops updates of this subtree until resume(). */
    public void pause() {
        _paused3 = true;
    }

    public void resume() {
        _paused3 = false;
    }

    public boolean isPaused() {
        return _paused3;
    }

    public void registeUpdate(IUpdateHandler handler) {
        _update3 = handler;
    }

    public void registeSensor(ISensorHandler handler) {
        _sensor3 = handler;
    }
}
