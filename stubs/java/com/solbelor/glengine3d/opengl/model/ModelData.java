/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a parsed .data model asset. The
 * stand-in's format is one line "widthX widthY height" (the model's frame; y is the driving
 * direction). */
package com.solbelor.glengine3d.opengl.model;

public class ModelData {
    final Frame frame;

    ModelData(Frame frame) {
        this.frame = frame;
    }
}
