/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a plain coloured rectangle node. */
package com.solbelor.glengine3d.engine.world3d.node.primitive;

import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;

public class GLRectangle extends BaseNode2D {
    public GLRectangle(float w, float h) {
        setSize(w, h);
    }
}
