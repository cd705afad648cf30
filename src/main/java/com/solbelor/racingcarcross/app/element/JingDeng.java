/*
 * Builds the bar as a middle sprite with two alpha-blended child lights, red shown and blue hidden
 * at first. An update handler adds up frame time and swaps which light shows.
 */
package com.solbelor.racingcarcross.app.element;

import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite3D;
import com.solbelor.racingcarcross.app.App;

/**
 * The police light bar on the car's roof. While visible, its red and blue lights take turns every
 * 200 ms.
 */
public class JingDeng extends Sprite3D {
    private static final int FLASH_MS = 200;

    private final Sprite3D _red;
    private final Sprite3D _blue;
    private long _time;

    public JingDeng() {
        super(App.resources.jingdengMid);
        _red = new Sprite3D(App.resources.jingdengLight[0]);
        _blue = new Sprite3D(App.resources.jingdengLight[1]);
        _red.setAlphaBlend(true);
        _blue.setAlphaBlend(true);
        addChild(_red);
        addChild(_blue);
        // Blue starts hidden so that exactly one light shows, and each swap keeps the two
        // opposite.
        _blue.setVisible(false);
        registeUpdate(new IUpdateHandler() {
            @Override
            public void onUpdate() {
                _time += Clock.frameDuration();
                if (_time >= FLASH_MS) {
                    // The timer resets to 0, so any overshoot is dropped. With 30 ms frames, a
                    // swap comes every 7 frames, that is every 210 ms.
                    _time = 0;
                    // Red's new state is the inverse of its current one, and blue always gets the
                    // opposite.
                    final boolean red = !_red.isVisible();
                    _red.setVisible(red);
                    _blue.setVisible(!red);
                }
            }
        });
    }
}
