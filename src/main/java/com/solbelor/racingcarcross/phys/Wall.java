package com.solbelor.racingcarcross.phys;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.PhyscisObject;
import com.solbelor.bullet.collision.collisionshapes.BoxShape;
import com.solbelor.bullet.dynamics.DynamicWorld;
import com.solbelor.bullet.utils.Transform;

/**
 * A static wall 2 thick and 10 high along the road at x. Its user pointer is the Wall, so a car
 * touching it crashes. At x -20 and 20 the inner faces are at -19 and 19, past the warning line
 * at 13.
 */
public class Wall {
    private final PhyscisObject _obj = Bullet.createPhysicsObject(new BoxShape(1, 1e7f, 5), 0, null);

    public Wall(float x) {
        final Transform t = new Transform();
        t.originPoint.set(x, 0, 5);
        _obj.body.setWorldTransform(t);
        _obj.body.setUserPointer(this);
    }

    public void addToPhyWorld(DynamicWorld world) {
        world.addRigidBody(_obj.body);
    }
}
