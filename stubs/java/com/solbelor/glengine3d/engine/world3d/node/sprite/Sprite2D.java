/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a 2D sprite showing a texture region.
 * Its size is the region's size times its scale, unless setSize gave one. */
package com.solbelor.glengine3d.engine.world3d.node.sprite;

import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.opengl.texture.TextureRegion;

public class Sprite2D extends BaseNode2D {
    private TextureRegion _region;
    private boolean _sized;
    private float[] _part = { 0, 0, 1, 1 };

    public Sprite2D() {
    }

    public Sprite2D(TextureRegion region) {
        setTextureRegion(region);
    }

    public void setTextureRegion(TextureRegion region) {
        _region = region;
        if (!_sized && region != null) {
            _w = region.getWidth();
            _h = region.getHeight();
        }
    }

    public TextureRegion getTextureRegion() {
        return _region;
    }

    @Override
    public void setSize(float w, float h) {
        _sized = true;
        super.setSize(w, h);
    }

    /** Shows only the part x0..x1, y0..y1 (0..1) of the region. */
    public void setPart(float x0, float y0, float x1, float y1) {
        _part = new float[] { x0, y0, x1, y1 };
    }

    public void flipXSelf() {
    }

    public void setMulTouch(boolean mulTouch) {
    }

    public float getScaleX() {
        return _scale;
    }

    public BaseNode2D childByIndex(int i) {
        return _children.get(i);
    }

    public int size() {
        return _children.size();
    }

    /** Resets the sprite's own state; subclasses add theirs. */
    public void reset() {
    }
}
