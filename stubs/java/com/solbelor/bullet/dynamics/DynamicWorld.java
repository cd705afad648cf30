/* Stand-in for the physics wrapper (com.solbelor.bullet): the world. A step moves the dynamic
 * bodies by their velocity, passes their new pose to their motion state, then reports every
 * overlapping pair (axis-aligned boxes at the origins, at least one body dynamic). Sliding on the
 * road slows a moving body to a stop. No gravity and no collision response. */
package com.solbelor.bullet.dynamics;

import org.gs.bullet.util.Point3;

import java.util.ArrayList;

public class DynamicWorld {
    public interface CollisionCallBack {
        void collisionDetected(RigidBody body1, RigidBody body2);
    }

    private static final float FRICTION = 40; // units per second, per second

    private final ArrayList<RigidBody> _bodies = new ArrayList<RigidBody>();
    private CollisionCallBack _callBack;

    public void addRigidBody(RigidBody body) {
        if (!_bodies.contains(body)) {
            _bodies.add(body);
        }
    }

    public void removeRigidBody(RigidBody body) {
        _bodies.remove(body);
    }

    public void setCollisionCallBack(CollisionCallBack callBack) {
        _callBack = callBack;
    }

    public void stepSimulation(float dt) {
        // A copy, since the callback may take bodies out of the world.
        final RigidBody[] all = _bodies.toArray(new RigidBody[0]);
        for (RigidBody b : all) {
            if (b.mass != 0) {
                final Point3 p = b.transform.originPoint;
                p.set(p.x + b.vx * dt, p.y + b.vy * dt, p.z + b.vz * dt);
                final float v = (float) Math.sqrt(b.vx * b.vx + b.vy * b.vy + b.vz * b.vz);
                if (v > 0) {
                    final float k = Math.max(0, v - FRICTION * dt) / v;
                    b.vx *= k;
                    b.vy *= k;
                    b.vz *= k;
                }
                if (b.motionState != null) {
                    b.motionState.setWorldTransform(b.transform);
                }
            }
        }
        if (_callBack == null) {
            return;
        }
        for (int i = 0; i < all.length; i++) {
            for (int j = i + 1; j < all.length; j++) {
                if ((all[i].mass != 0 || all[j].mass != 0) && overlap(all[i], all[j])) {
                    _callBack.collisionDetected(all[i], all[j]);
                }
            }
        }
    }

    private static boolean overlap(RigidBody a, RigidBody b) {
        final Point3 p = a.transform.originPoint, q = b.transform.originPoint;
        return Math.abs(p.x - q.x) < a.shape.halfX + b.shape.halfX
                && Math.abs(p.y - q.y) < a.shape.halfY + b.shape.halfY
                && Math.abs(p.z - q.z) < a.shape.halfZ + b.shape.halfZ;
    }
}
