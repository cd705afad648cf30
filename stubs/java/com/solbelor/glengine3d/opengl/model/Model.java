/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a loaded model is its frame;
 * there is no mesh or texture, since nothing is drawn. */
package com.solbelor.glengine3d.opengl.model;

public class Model {
    private final Frame _frame;

    public Model(Frame frame) {
        _frame = frame;
    }

    public Frame getFrame() {
        return _frame;
    }
}
