/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): called once when a node's animation ends. */
package com.solbelor.glengine3d.engine.animition;

public interface AnimationEndListener {
    void onAnimationEnd();
}
