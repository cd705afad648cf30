/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a plain 2D group node. */
package com.solbelor.glengine3d.engine.world3d.node;

import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.opengl.texture.TextureRegion;

public class GameNode2D extends BaseNode2D {
    public GameNode2D() {
    }

    /** A new sprite, added as a child (it sits at this node's centre). */
    public Sprite2D createSprite(TextureRegion region) {
        Sprite2D s = new Sprite2D(region);
        addChild(s);
        return s;
    }

    public GameNode2D createNode() {
        GameNode2D n = new GameNode2D();
        addChild(n);
        return n;
    }

    /** Relative scale. */
    public void scale(float s) {
        _scale *= s;
    }
}
