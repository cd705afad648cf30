/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): the bounding frame of a model,
 * read from its .data asset. */
package com.solbelor.glengine3d.opengl.model;

public class Frame {
    private final float _widthX, _widthY, _height;

    public Frame(float widthX, float widthY, float height) {
        _widthX = widthX;
        _widthY = widthY;
        _height = height;
    }

    public float widthX() {
        return _widthX;
    }

    public float widthY() {
        return _widthY;
    }

    public float height() {
        return _height;
    }
}
