package com.solbelor.racingcarcross.app.element;

import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite3D;
import com.solbelor.racingcarcross.app.App;

/**
 * An exhaust flame. While visible it cycles the four gas models of its car, one every 50 ms.
 */
public class Fire extends Sprite3D {
    private static final int FRAME_MS = 50;

    private int _textureIndex;
    private int _frame;
    private long _time;

    public Fire() {
        super(App.resources.gas[0][0]);
        setAlphaBlend(true);
        // Nodes are only updated while visible, so the flame stands still while hidden.
        registeUpdate(new IUpdateHandler() {
            @Override
            public void onUpdate() {
                _time += Clock.frameDuration();
                if (_time >= FRAME_MS) {
                    _time = 0;
                    _frame = (_frame + 1) % 4;
                    setModel(App.resources.gas[_textureIndex][_frame]);
                }
            }
        });
    }

    /** Selects the flame of car index 0..7. */
    public void setTextureIndex(int index) {
        _textureIndex = index;
        setModel(App.resources.gas[index][_frame]);
    }
}
