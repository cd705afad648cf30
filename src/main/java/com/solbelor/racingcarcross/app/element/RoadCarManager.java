package com.solbelor.racingcarcross.app.element;

import com.solbelor.glengine3d.engine.scene.Scene3D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.opengl.model.Model;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.ui.GameScene;
import com.solbelor.racingcarcross.resource.ResourcesManager;

import java.util.ArrayList;

/**
 * Traffic: rows of road cars in four lanes ahead of the camera, slower than the player. Each lane
 * has its own speed, so cars in one lane never catch up with each other. Cars left behind are
 * recycled; passing one counts an overtake. Under the police light the cars ahead all drive at
 * one speed, so they still keep their distances.
 */
public class RoadCarManager {
    private static final float[] LANES = { -11f, -5f, 5f, 11f };
    private static final float[] LANE_SPEED = { 35f, 45f, 55f, 65f };
    private static final float POLICE_SPEED = 125f;
    private static final float GAP = 20f;
    private static final float FIRST_Y = 80f;
    private static final float AHEAD = 250f;
    private static final float BEHIND = 60f;

    private final Scene3D _scene;
    private final ArrayList<RoadCar> _cars = new ArrayList<RoadCar>();
    private final ArrayList<RoadCar> _free = new ArrayList<RoadCar>();
    private float _nextY = FIRST_Y;
    private boolean _police;

    public RoadCarManager() {
        // Built inside GameIn's constructor, after the game's 3D scene exists.
        _scene = (Scene3D) SceneManager.getInstance().getScene(GameScene.GameIn.TAG_GAME_SCENE_3D);
    }

    public void update() {
        final Car car = App.director.gameScene.gameIn.getCar();
        final float t = Clock.frameDurationSecond();
        final float camY = _scene.getCamera().getPosition().y;
        for (int i = _cars.size() - 1; i >= 0; i--) {
            final RoadCar rc = _cars.get(i);
            if (rc.underController) {
                // Under the police light the cars ahead leave the player's lane and speed up.
                final boolean ahead = rc.translateY() > car.translateY();
                if (_police && ahead) {
                    giveWay(rc, car);
                }
                rc.vy = _police && ahead ? POLICE_SPEED : rc.baseVy;
                rc.drive(t);
                if (!rc.passed && rc.translateY() < car.translateY()) {
                    rc.passed = true;
                    App.global.passCarCount++;
                    App.global.wholePassCarCount++;
                }
            }
            if (rc.translateY() < camY - BEHIND) {
                rc.stop();
                _cars.remove(i);
                _free.add(rc);
            }
        }
        // One car per row, sometimes two in different lanes, rows 50 to 90 apart. A lane is
        // skipped where a car sent ahead by the police light still drives.
        while (_nextY < camY + AHEAD) {
            final int lane = (int) (Math.random() * LANES.length);
            spawn(lane, _nextY);
            if (Math.random() < 0.4) {
                spawn((lane + 1 + (int) (Math.random() * (LANES.length - 1))) % LANES.length, _nextY);
            }
            _nextY += 50 + (float) Math.random() * 40;
        }
    }

    public void reset() {
        for (RoadCar rc : _cars) {
            rc.stop();
            _free.add(rc);
        }
        _cars.clear();
        _nextY = FIRST_Y;
        _police = false;
    }

    public void notifyPolice() {
        _police = true;
    }

    public void stopNotifyPolice() {
        _police = false;
    }

    private void spawn(int lane, float y) {
        if (!isFree(lane, y, null)) {
            return;
        }
        final RoadCar rc;
        if (_free.isEmpty()) {
            final ResourcesManager r = App.resources;
            final Model[] models = { r.roadCar1, r.roadCar2, r.roadCar3, r.roadCar4, r.roadCar5,
                    r.roadCar6, r.roadCar7 };
            rc = new RoadCar(models[(int) (Math.random() * models.length)]);
            _scene.addChild(rc);
        } else {
            rc = _free.remove((int) (Math.random() * _free.size()));
        }
        rc.start(LANES[lane], y, LANE_SPEED[lane]);
        _cars.add(rc);
    }

    /** Moves a car in the player's way to the nearest lane it can reach without touching the
     * player or another car, and gives it that lane's speed. It crosses the player's line only
     * well ahead of the player. */
    private void giveWay(RoadCar rc, Car car) {
        final float need = (rc.getModel().getFrame().widthX() + car.getModel().getFrame().widthX()) / 2 + 1;
        final float carX = car.translateX();
        if (Math.abs(rc.targetX - carX) >= need) {
            return;
        }
        int at = 0;
        while (LANES[at] != rc.targetX) {
            at++;
        }
        int best = -1;
        for (int j = 0; j < LANES.length; j++) {
            boolean ok = Math.abs(LANES[j] - carX) >= need && ((LANES[j] - carX) * (rc.translateX() - carX) >= 0
                    || rc.translateY() - car.translateY() > 2 * GAP);
            for (int k = Math.min(at, j); k <= Math.max(at, j) && ok; k++) {
                ok = k == at || isFree(k, rc.translateY(), rc);
            }
            if (ok && (best < 0 || Math.abs(j - at) < Math.abs(best - at))) {
                best = j;
            }
        }
        if (best >= 0) {
            rc.targetX = LANES[best];
            rc.baseVy = LANE_SPEED[best];
        }
    }

    /** No car but rc is in or headed for the lane within GAP of y along the road. */
    private boolean isFree(int lane, float y, RoadCar rc) {
        for (RoadCar o : _cars) {
            if (o != rc && (o.targetX == LANES[lane] || Math.abs(o.translateX() - LANES[lane]) < 5)
                    && Math.abs(o.translateY() - y) < GAP) {
                return false;
            }
        }
        return true;
    }
}
