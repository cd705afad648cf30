/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a 2D node, nothing drawn. Space is
 * 480x854, origin bottom-left, y up. A node's position is its centre, kept as an offset from its
 * parent's centre in the parent's frame, so children move, scale and turn with their parent. */
package com.solbelor.glengine3d.engine.world3d.node;

import com.solbelor.glengine3d.engine.animition.AnimationEndListener;
import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FDownListener;
import com.solbelor.glengine3d.engine.handler.lis.FTouchListener;
import com.solbelor.glengine3d.engine.handler.lis.FUpListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.touch.AbsTouchEvent;

import java.util.ArrayList;

public class BaseNode2D {
    protected ArrayList<BaseNode2D> _children = new ArrayList<BaseNode2D>();
    /** Unscaled size; sprites and texts set it from their content. */
    protected float _w, _h;
    protected float _scale = 1;
    BaseNode2D _parent;
    private float _x, _y, _rot; // offset from the parent, own turn in degrees (counter-clockwise)
    private float[] _hit;       // hit rectangle x0, y0, x1, y1 relative to the centre
    boolean _visible = true, _paused, _intercept, _pressed;
    private Boolean _touchable;
    IUpdateHandler _update;
    FClickListener _click;
    FDownListener _down;
    FUpListener _up;
    FkeybackListener _keyback;
    FTouchListener _screenTouch;

    public BaseNode2D() {
    }

    /** Called each frame while the node is live; runs its update handler. */
    protected void onManagerUpdate() {
        if (_update != null) {
            _update.onUpdate();
        }
    }

    // ---- tree

    public void addChild(BaseNode2D node) {
        if (node._parent != null) {
            node._parent._children.remove(node);
        }
        node._parent = this;
        _children.add(node);
    }

    public void removeSelf() {
        if (_parent != null) {
            _parent._children.remove(this);
            _parent = null;
        }
    }

    public void removeAll() {
        for (BaseNode2D c : _children) {
            c._parent = null;
        }
        _children.clear();
    }

    /** Z order: to the front of its siblings. */
    public void moveTop() {
        if (_parent != null && _parent._children.remove(this)) {
            _parent._children.add(this);
        }
    }

    public void moveBottom() {
        if (_parent != null && _parent._children.remove(this)) {
            _parent._children.add(0, this);
        }
    }

    // ---- geometry

    float worldScale() {
        return _parent == null ? _scale : _parent.worldScale() * _scale;
    }

    float worldRot() {
        return _parent == null ? _rot : _parent.worldRot() + _rot;
    }

    private float[] worldPos() {
        if (_parent == null) {
            return new float[] { _x, _y };
        }
        float[] p = _parent.worldPos();
        float s = _parent.worldScale();
        double r = Math.toRadians(_parent.worldRot());
        float c = (float) Math.cos(r), sn = (float) Math.sin(r);
        return new float[] { p[0] + s * (c * _x - sn * _y), p[1] + s * (sn * _x + c * _y) };
    }

    public float centerX() {
        return worldPos()[0];
    }

    public float centerY() {
        return worldPos()[1];
    }

    public float width() {
        return Math.abs(_w * worldScale());
    }

    public float height() {
        return Math.abs(_h * worldScale());
    }

    public float left() {
        return centerX() - width() / 2;
    }

    public float right() {
        return centerX() + width() / 2;
    }

    public float top() {
        return centerY() + height() / 2;
    }

    public float bottom() {
        return centerY() - height() / 2;
    }

    /** Places the centre at screen position (x, y). */
    public void moveTo(float x, float y) {
        if (_parent == null) {
            _x = x;
            _y = y;
            return;
        }
        float[] p = _parent.worldPos();
        float s = _parent.worldScale();
        if (s == 0) {
            s = 1;
        }
        double r = -Math.toRadians(_parent.worldRot());
        float c = (float) Math.cos(r), sn = (float) Math.sin(r);
        float dx = (x - p[0]) / s, dy = (y - p[1]) / s;
        _x = c * dx - sn * dy;
        _y = sn * dx + c * dy;
    }

    public void moveCenterTo(float x, float y) {
        moveTo(x, y);
    }

    public void moveBLTo(float x, float y) {
        moveTo(x + width() / 2, y + height() / 2);
    }

    public void moveBRTo(float x, float y) {
        moveTo(x - width() / 2, y + height() / 2);
    }

    public void moveTLTo(float x, float y) {
        moveTo(x + width() / 2, y - height() / 2);
    }

    public void moveTRTo(float x, float y) {
        moveTo(x - width() / 2, y - height() / 2);
    }

    public void move(float dx, float dy) {
        float[] p = worldPos();
        moveTo(p[0] + dx, p[1] + dy);
    }

    public void setSize(float w, float h) {
        _w = w;
        _h = h;
    }

    /** Hit rectangle relative to the centre. */
    public void setSize(float x0, float y0, float x1, float y1) {
        _hit = new float[] { x0, y0, x1, y1 };
    }

    public boolean contains(float x, float y) {
        float[] p = worldPos();
        if (_hit != null) {
            return x >= p[0] + _hit[0] && x <= p[0] + _hit[2] && y >= p[1] + _hit[1] && y <= p[1] + _hit[3];
        }
        float w = width() / 2, h = height() / 2;
        return x >= p[0] - w && x <= p[0] + w && y >= p[1] - h && y <= p[1] + h;
    }

    public void setScaleSelf(float scale) {
        _scale = scale;
    }

    /** Turns the node about its own centre; children turn with it. */
    public void rotateSelf(float degrees) {
        _rot += degrees;
    }

    public void setRotateSelf(float degrees) {
        _rot = degrees;
    }

    /** Turns the node about (cx, cy) in screen space: its centre moves round the point. */
    public void rotatePosition(float degrees, float cx, float cy) {
        double r = Math.toRadians(degrees);
        float c = (float) Math.cos(r), sn = (float) Math.sin(r);
        float[] p = worldPos();
        float dx = p[0] - cx, dy = p[1] - cy;
        moveTo(cx + c * dx - sn * dy, cy + sn * dx + c * dy);
        _rot += degrees;
    }

    public void rotate(float degrees, float cx, float cy) {
        rotatePosition(degrees, cx, cy);
    }

    /** Colour only matters when drawn. */
    public void setRGBA(float r, float g, float b, float a) {
    }

    // ---- state

    public void setVisible(boolean visible) {
        _visible = visible;
    }

    public boolean isVisible() {
        return _visible;
    }

    /** Stops updates and animations of this subtree until resume(). */
    public void pause() {
        _paused = true;
    }

    public void resume() {
        _paused = false;
    }

    public void setIntercept(boolean intercept) {
        _intercept = intercept;
    }

    public void setTouchable(boolean touchable) {
        _touchable = touchable;
    }

    /** Whether the node takes part in hit tests. */
    boolean touchable() {
        return _touchable != null ? _touchable
                : _click != null || _down != null || _up != null || _intercept;
    }

    /** Clips drawing of the children to the node; nothing is drawn, so it has no effect. */
    public void setMask(boolean mask) {
    }

    // ---- handlers

    public void registeUpdate(IUpdateHandler handler) {
        _update = handler;
    }

    public void registeClickListener(FClickListener l) {
        _click = l;
    }

    public void registeDownListener(FDownListener l) {
        _down = l;
    }

    public void registeUpListener(FUpListener l) {
        _up = l;
    }

    public void registeKeybackListener(FkeybackListener l) {
        _keyback = l;
    }

    public void registeScreenTouch(FTouchListener l) {
        _screenTouch = l;
    }

    /** Cancels the clicks pending in this subtree: a pressed node gets its up, but no click. */
    public void notifyUp(AbsTouchEvent event) {
        if (_pressed) {
            _pressed = false;
            if (_up != null) {
                _up.onUp(event.getX(), event.getY());
            }
        }
        for (BaseNode2D c : new ArrayList<BaseNode2D>(_children)) {
            c.notifyUp(event);
        }
    }

    // ---- animation (kept by Animation)

    public Object getAnimation() {
        return Animation.getInstance().get(this);
    }

    public void whenAnimationEnd(AnimationEndListener l) {
        Animation.getInstance().setEndListener(this, l);
    }

    public void stopAnimation() {
        Animation.getInstance().stop(this);
    }
}
