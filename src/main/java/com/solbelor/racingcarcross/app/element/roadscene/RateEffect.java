/*
 * Wraps one speed-line sprite, added to at most one parent at a time as tracked by _added. On each
 * update it moves to 8 units past the player's car along y, at the car's x and z.
 */
package com.solbelor.racingcarcross.app.element.roadscene;

import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode3D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite3D;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.element.Car;

/**
 * The speed lines shown while the car accelerates. addTo and removeself may each be repeated.
 */
public class RateEffect {
    private final Sprite3D _line = new Sprite3D(App.resources.rateLine);
    private boolean _added;

    RateEffect() {
        _line.setAlphaBlend(true);
        _line.registeUpdate(new IUpdateHandler() {
            @Override
            public void onUpdate() {
                follow();
            }
        });
    }

    public void addTo(BaseNode3D parent) {
        // The flag keeps a repeated addTo from adding the line a second time.
        if (!_added) {
            _added = true;
            parent.addChild(_line);
            // This places the line at once instead of waiting for its first update.
            follow();
        }
    }

    public void removeself() {
        if (_added) {
            _added = false;
            _line.removeSelf();
        }
    }

    /** Keeps the lines just ahead of the player's car. */
    private void follow() {
        // The car is read through App.director.gameScene.gameIn, so the game scene and its car
        // must exist whenever the line updates.
        final Car car = App.director.gameScene.gameIn.getCar();
        _line.moveTo(car.translateX(), car.translateY() + 8, car.translateZ());
    }
}
