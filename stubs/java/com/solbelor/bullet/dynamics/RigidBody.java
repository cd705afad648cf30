/* Stand-in for the physics wrapper (com.solbelor.bullet): one box body with a pose, a linear
 * velocity, a motion state and a user pointer. */
package com.solbelor.bullet.dynamics;

import com.solbelor.bullet.collision.collisionshapes.BoxShape;
import com.solbelor.bullet.utils.MotionState;
import com.solbelor.bullet.utils.Transform;

import org.gs.bullet.util.Vector3;

public class RigidBody {
    final BoxShape shape;
    final float mass;
    final Transform transform = new Transform();
    float vx, vy, vz;
    MotionState motionState;
    private Object _userPointer;

    public RigidBody(BoxShape shape, float mass) {
        this.shape = shape;
        this.mass = mass;
    }

    public Object getUserPointer() {
        return _userPointer;
    }

    public void setUserPointer(Object userPointer) {
        _userPointer = userPointer;
    }

    public void setMotionState(MotionState motionState) {
        this.motionState = motionState;
    }

    /** Bodies never sleep here, so there is nothing to switch. */
    public void setActivationState(int state) {
    }

    public void setWorldTransform(Transform t) {
        transform.set(t);
    }

    public void setLinearVelocity(Vector3 v) {
        vx = v.x;
        vy = v.y;
        vz = v.z;
    }
}
