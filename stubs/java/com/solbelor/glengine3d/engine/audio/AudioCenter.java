/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): the audio centre. Audio is a
 * device, so nothing is played; musics and sounds keep their state and the mutes are honoured. */
package com.solbelor.glengine3d.engine.audio;

import android.content.Context;

public class AudioCenter {
    private static AudioCenter _instance = new AudioCenter();
    boolean musicMute;
    boolean soundMute;

    public static AudioCenter getInstance() {
        return _instance;
    }

    /** A new game activity starts with a fresh audio centre (nothing muted). */
    public static void reset() {
        _instance = new AudioCenter();
    }

    public Music createMusic(Context context, int rawId) {
        context.getResources().getResourceName(rawId); // a missing raw id throws NotFoundException
        return new Music(this);
    }

    public Sound createSound(Context context, int rawId) {
        context.getResources().getResourceName(rawId);
        return new Sound();
    }

    public void muteALlMusic() {
        musicMute = true;
    }

    public void unMuteAllMusic() {
        musicMute = false;
    }

    public void muteAllSound() {
        soundMute = true;
    }

    public void unMuteAllSound() {
        soundMute = false;
    }

    public boolean isMusicMute() {
        return musicMute;
    }

    public boolean isSoundOn() {
        return !soundMute;
    }
}
