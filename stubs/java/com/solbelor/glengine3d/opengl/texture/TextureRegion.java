/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a rectangle of a texture; only
 * its size in pixels is kept, which is the size of the sprites that show it. */
package com.solbelor.glengine3d.opengl.texture;

public class TextureRegion {
    private final float _width, _height;

    public TextureRegion(float width, float height) {
        _width = width;
        _height = height;
    }

    public float getWidth() {
        return _width;
    }

    public float getHeight() {
        return _height;
    }
}
