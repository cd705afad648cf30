/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a callback interface. */
package com.solbelor.glengine3d.engine.handler;

public interface IUpdateHandler {
    void onUpdate();
}
