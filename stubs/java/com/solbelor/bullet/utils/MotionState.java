/* Stand-in for the physics wrapper (com.solbelor.bullet): a body's motion state. The world hands
 * it each new pose of its body, and it passes the pose on to the sync handler. */
package com.solbelor.bullet.utils;

public class MotionState {
    public interface SyncGraphicsHandler {
        void syncGraphics(Transform trans);
    }

    public final Transform worldTransform = new Transform();
    private SyncGraphicsHandler _handler;

    public void setSyncGraphicsHandler(SyncGraphicsHandler handler) {
        _handler = handler;
    }

    /** Called by the world after it moved the body. */
    public void setWorldTransform(Transform t) {
        worldTransform.set(t);
        if (_handler != null) {
            _handler.syncGraphics(worldTransform);
        }
    }
}
