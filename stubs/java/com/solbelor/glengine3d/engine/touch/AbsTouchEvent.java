/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a touch event in game coordinates
 * (480x854, origin bottom-left). Action 0 down, 1 up, 2 move. */
package com.solbelor.glengine3d.engine.touch;

public class AbsTouchEvent {
    private final int _action;
    private final float _x, _y;

    public AbsTouchEvent(int action, float x, float y) {
        _action = action;
        _x = x;
        _y = y;
    }

    public int getAction() {
        return _action;
    }

    public float getX() {
        return _x;
    }

    public float getY() {
        return _y;
    }

    public float getCurrentX() {
        return _x;
    }

    public float getCurrentY() {
        return _y;
    }
}
