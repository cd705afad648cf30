/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a looping music track. It keeps
 * its state (1 playing, 2 paused, 0 stopped or never played); nothing is heard. */
package com.solbelor.glengine3d.engine.audio;

public class Music {
    private final AudioCenter _center;
    private int _status;

    Music(AudioCenter center) {
        _center = center;
    }

    public void setVolum(float left, float right) {
    }

    /** Starts from the beginning. */
    public void play() {
        _status = 1;
    }

    public void pause() {
        if (_status == 1) _status = 2;
    }

    public void resume() {
        if (_status == 2) _status = 1;
    }

    public int status() {
        return _status;
    }

    /** True when it would be heard: playing and music not muted. */
    public boolean isAudible() {
        return _status == 1 && !_center.musicMute;
    }
}
