/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a 2D layer. Its root sits at the
 * screen origin, so root children placed with moveTo etc. land at screen positions. */
package com.solbelor.glengine3d.engine.scene;

import com.solbelor.glengine3d.engine.touch.AbsTouchEvent;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.GameNode2D;
import com.solbelor.glengine3d.engine.world3d.node.NodeDriver;

import java.util.List;

public class Scene2D extends Scene {
    public final GameNode2D root = new GameNode2D();

    Scene2D(String tag) {
        super(tag);
    }

    public void addChild(BaseNode2D node) {
        root.addChild(node);
    }

    public GameNode2D createNode() {
        return root.createNode();
    }

    @Override
    void nodeUpdate() {
        NodeDriver.update(root);
    }

    @Override
    void animate() {
        NodeDriver.animate(root);
    }

    @Override
    boolean touch(AbsTouchEvent e, List<BaseNode2D> pressed) {
        return NodeDriver.touch(root, e, pressed);
    }

    @Override
    boolean keyBack() {
        return NodeDriver.keyBack(root);
    }
}
