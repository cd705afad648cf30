/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a short sound effect. Nothing is
 * heard. */
package com.solbelor.glengine3d.engine.audio;

public class Sound {
    public void setVolum(float volume) {
    }

    public void play() {
    }
}
