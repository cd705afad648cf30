package com.solbelor.racingcarcross.app.element;

import com.solbelor.bullet.PhyscisObject;
import com.solbelor.bullet.utils.MotionState;
import com.solbelor.bullet.utils.Transform;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite3D;
import com.solbelor.glengine3d.opengl.model.Model;
import com.solbelor.racingcarcross.app.App;

import org.gs.bullet.util.Vector3;

/**
 * A traffic car. While driven it pushes its pose into its pooled body each frame; once hit,
 * startPhys hands it to physics, which then moves the sprite.
 */
public class RoadCar extends Sprite3D {
    private static final float SIDE_SPEED = 15f;

    float baseVy;
    float vy;
    float targetX;
    boolean passed;
    boolean underController;

    private PhyscisObject _physObj;
    private final Sprite3D _shadow;
    private final MotionState _motion = new MotionState();
    private final Transform _pose = new Transform();

    RoadCar(Model model) {
        super(model);
        _shadow = new Sprite3D(App.resources.roadCarShadow);
        _shadow.setAlphaBlend(true);
        addChild(_shadow);
        _motion.setSyncGraphicsHandler(new MotionState.SyncGraphicsHandler() {
            @Override
            public void syncGraphics(Transform trans) {
                if (!underController) {
                    moveTo(trans.originPoint.x, trans.originPoint.y, trans.originPoint.z);
                }
            }
        });
    }

    /** Puts the car on the road at (x, y), driving at speed, with a pooled body in the world. */
    void start(float x, float y, float speed) {
        underController = true;
        passed = false;
        baseVy = vy = speed;
        targetX = x;
        moveTo(x, y, 1);
        _shadow.moveTo(translateX(), translateY(), translateZ() + 0.1f);
        _physObj = App.resources.getPhysicsObject(getModel());
        _physObj.body.setMotionState(_motion);
        _physObj.body.setUserPointer(this);
        _physObj.body.setLinearVelocity(new Vector3(0, 0, 0));
        syncBody();
        App.phyWorld.dynamicsWorld.addRigidBody(_physObj.body);
        setVisible(true);
    }

    /** Drives forward at vy and steers toward targetX. */
    void drive(float t) {
        float dx = targetX - translateX();
        final float max = SIDE_SPEED * t;
        if (dx > max) {
            dx = max;
        } else if (dx < -max) {
            dx = -max;
        }
        move(dx, vy * t, 0);
        syncBody();
    }

    /** Takes the car off the road and gives its body back to the pool. */
    void stop() {
        App.phyWorld.dynamicsWorld.removeRigidBody(_physObj.body);
        App.resources.recyclePhysicsObject(getModel(), _physObj);
        _physObj = null;
        setVisible(false);
    }

    private void syncBody() {
        _pose.originPoint.set(centerX(), centerY(), centerZ());
        _physObj.body.setWorldTransform(_pose);
    }

    /** A one-way switch to physics: the body goes on at half the car's speed. */
    public void startPhys() {
        if (underController) {
            underController = false;
            _physObj.body.setLinearVelocity(new Vector3(0, vy / 2, 0));
        }
    }
}
