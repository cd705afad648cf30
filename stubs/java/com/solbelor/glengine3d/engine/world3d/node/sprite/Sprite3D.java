/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a 3D node showing a model. */
package com.solbelor.glengine3d.engine.world3d.node.sprite;

import com.solbelor.glengine3d.engine.world3d.node.BaseNode3D;
import com.solbelor.glengine3d.opengl.model.Model;

public class Sprite3D extends BaseNode3D {
    private Model _model;

    public Sprite3D(Model model) {
        _model = model;
    }

    public void setModel(Model model) {
        _model = model;
    }

    public Model getModel() {
        return _model;
    }

    public void setAlphaBlend(boolean alphaBlend) {
    }

    public void setRGBA(float r, float g, float b, float a) {
    }
}
