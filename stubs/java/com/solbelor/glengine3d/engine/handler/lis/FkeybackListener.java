/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a node listener (only its callback). */
package com.solbelor.glengine3d.engine.handler.lis;

public interface FkeybackListener {
    boolean onKeyBack();
}
