/* Stand-in for the physics wrapper (com.solbelor.bullet): the factory of boxed bodies. The body is
 * not put into a world. */
package com.solbelor.bullet;

import com.solbelor.bullet.collision.collisionshapes.BoxShape;
import com.solbelor.bullet.dynamics.RigidBody;
import com.solbelor.bullet.utils.MotionState;

public class Bullet {
    /** Mass 0 makes a static body. */
    public static PhyscisObject createPhysicsObject(BoxShape shape, float mass, MotionState motionState) {
        final RigidBody body = new RigidBody(shape, mass);
        body.setMotionState(motionState);
        return new PhyscisObject(body);
    }
}
