/*
 * Turns a 2D sprite into a button that gives feedback when pressed: a down touch enlarges it to
 * 1.05 scale and an up touch restores 1.0. The two-region constructor also shows the pressed
 * texture on down and the normal texture on up, while the one-region constructor only scales.
 */
package com.solbelor.racingcarcross.app;

import com.solbelor.glengine3d.engine.handler.lis.FDownListener;
import com.solbelor.glengine3d.engine.handler.lis.FUpListener;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.opengl.texture.TextureRegion;

public class Fbutton extends Sprite2D {
    private TextureRegion _upTextureRegion;
    private TextureRegion _downTextureRegion;

    public Fbutton(TextureRegion textureRegion) {
        super(textureRegion);
        this.registeDownListener(new FDownListener() {
            @Override
            public void onDown(float x, float y) {
                setScaleSelf(1.05f);
            }
        });

        this.registeUpListener(new FUpListener() {

            @Override
            public void onUp(float x, float y) {
                setScaleSelf(1.0f);
            }
        });
    }

    /**
     * The regions are kept in fields because the listeners below read them on each touch; the up
     * region is also passed to the superclass as the starting texture.
     */
    public Fbutton(final TextureRegion upTextureRegion,
            final TextureRegion downTextureRegion) {
        super(upTextureRegion);
        this._upTextureRegion = upTextureRegion;
        this._downTextureRegion = downTextureRegion;
        this.registeDownListener(new FDownListener() {
            @Override
            public void onDown(float x, float y) {
                setScaleSelf(1.05f);
                setTextureRegion(_downTextureRegion);
            }
        });

        this.registeUpListener(new FUpListener() {

            @Override
            public void onUp(float x, float y) {
                setScaleSelf(1.0f);
                setTextureRegion(_upTextureRegion);
            }
        });
    }

}
