/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a rectangle of a texture, in
 * pixels. Its size is the size of the sprites that show it. */
package com.solbelor.glengine3d.opengl.texture;

public class TextureRegion {
    private final Texture _texture;
    private final float _x, _y, _width, _height;

    public TextureRegion(Texture texture, float x, float y, float width, float height) {
        _texture = texture;
        _x = x;
        _y = y;
        _width = width;
        _height = height;
    }

    public Texture getTexture() {
        return _texture;
    }

    public float getX() {
        return _x;
    }

    public float getY() {
        return _y;
    }

    public float getWidth() {
        return _width;
    }

    public float getHeight() {
        return _height;
    }
}
