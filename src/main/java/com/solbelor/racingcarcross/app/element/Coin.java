package com.solbelor.racingcarcross.app.element;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.PhyscisObject;
import com.solbelor.bullet.collision.collisionshapes.BoxShape;
import com.solbelor.bullet.utils.Transform;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite3D;
import com.solbelor.glengine3d.opengl.model.Model;
import com.solbelor.racingcarcross.app.App;

/**
 * A coin on the road. While on the road it holds a static body from the coin pool whose user
 * pointer is the coin, so the collision callback can find it.
 */
public class Coin extends Sprite3D {
    private PhyscisObject _physObj;
    private final Transform _pose = new Transform();

    Coin() {
        super(App.resources.coin);
    }

    /** Shows the coin at (x, y) with a body in the world. */
    void place(float x, float y) {
        final Model m = App.resources.coin;
        // An empty pool would hand out a box with mass 1000, so it gets a static one first.
        if (App.resources.physObjMap.get(m).isEmpty()) {
            App.resources.recyclePhysicsObject(m, Bullet.createPhysicsObject(new BoxShape(
                    m.getFrame().widthX() / 2, m.getFrame().widthY() / 2, m.getFrame().height() / 2),
                    0, null));
        }
        _physObj = App.resources.getPhysicsObject(m);
        _physObj.body.setUserPointer(this);
        moveTo(x, y, 1);
        _pose.originPoint.set(centerX(), centerY(), centerZ());
        _physObj.body.setWorldTransform(_pose);
        App.phyWorld.dynamicsWorld.addRigidBody(_physObj.body);
        setVisible(true);
    }

    /** Hides the coin and takes its body out of the world; it keeps the body until recycle. */
    void takeOut() {
        setVisible(false);
        App.phyWorld.dynamicsWorld.removeRigidBody(_physObj.body);
    }

    /** Takes the coin off the road and gives its body back to the pool. */
    void recycle() {
        takeOut();
        App.resources.recyclePhysicsObject(App.resources.coin, _physObj);
        _physObj = null;
    }
}
