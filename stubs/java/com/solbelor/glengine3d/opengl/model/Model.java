/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a loaded model is its frame and
 * its texture; there is no mesh, since nothing is drawn. */
package com.solbelor.glengine3d.opengl.model;

import com.solbelor.glengine3d.opengl.texture.Texture;

public class Model {
    private final String _name;
    private final Frame _frame;
    private final Texture _texture;

    public Model(String name, Frame frame, Texture texture) {
        _name = name;
        _frame = frame;
        _texture = texture;
    }

    public String getName() {
        return _name;
    }

    public Frame getFrame() {
        return _frame;
    }

    public Texture getTexture() {
        return _texture;
    }
}
