/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): the game's steps, driven by GLGameActivity. */
package com.solbelor.glengine3d.framework;

import javax.microedition.khronos.opengles.GL10;

public interface IGameController {
    void shortload(GL10 gl);

    void shortLoadComplete();

    void loadResources();

    void concreatInit();

    void afterDestroyed();
}
