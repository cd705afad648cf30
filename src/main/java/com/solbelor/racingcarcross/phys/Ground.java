package com.solbelor.racingcarcross.phys;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.PhyscisObject;
import com.solbelor.bullet.collision.collisionshapes.BoxShape;
import com.solbelor.bullet.dynamics.DynamicWorld;
import com.solbelor.bullet.utils.Transform;

/**
 * A static slab under the whole road, between the walls and along y without end. Its user pointer
 * is the Ground, so the collision callback ignores it.
 */
public class Ground {
    private final PhyscisObject _obj = Bullet.createPhysicsObject(new BoxShape(20, 1e7f, 1), 0, null);

    public Ground() {
        final Transform t = new Transform();
        // The top face is at z 0.
        t.originPoint.set(0, 0, -1);
        _obj.body.setWorldTransform(t);
        _obj.body.setUserPointer(this);
    }

    public void addToPhyWorld(DynamicWorld world) {
        world.addRigidBody(_obj.body);
    }
}
