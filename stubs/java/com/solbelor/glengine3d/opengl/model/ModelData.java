/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a parsed .data model asset. The
 * stand-in's format is one line "widthX widthY height" (the model's frame; y is the driving
 * direction). */
package com.solbelor.glengine3d.opengl.model;

public class ModelData {
    final String name;
    final Frame frame;

    ModelData(String name, Frame frame) {
        this.name = name;
        this.frame = frame;
    }
}
