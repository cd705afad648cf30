/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a short sound effect. Nothing is
 * heard; plays made while sound is on are counted. */
package com.solbelor.glengine3d.engine.audio;

public class Sound {
    private final AudioCenter _center;
    public final int rawId;
    private float _volume = 1f;
    private int _plays;

    Sound(AudioCenter center, int rawId) {
        _center = center;
        this.rawId = rawId;
    }

    public void setVolum(float volume) {
        _volume = volume;
    }

    public void play() {
        if (!_center.soundMute) _plays++;
    }

    /** Number of plays that would have been heard. */
    public int playCount() {
        return _plays;
    }
}
