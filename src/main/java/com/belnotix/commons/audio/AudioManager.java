/*
 * Plays and pauses sounds that sit in AbstractScreen's shared AssetManager, finding each one by
 * its track's path. The single lazily made instance keeps a paused flag that blocks new plays
 * between pause() and resume().
 */
package com.belnotix.commons.audio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.screens.AbstractScreen;

/** Plays the sounds that assets.xml loaded into the shared AssetManager; pause() holds them until resume(). */
public class AudioManager {

    private static AudioManager instance;
    private boolean paused;

    public static AudioManager getInstance() {
        if (instance == null) instance = new AudioManager();
        return instance;
    }

    public void playSound(AudioTrack track) {
        AssetManager assets = AbstractScreen.getAssets();
        // A sound that isn't loaded, or any call while paused, is dropped silently rather than
        // queued.
        if (!paused && assets.isLoaded(track.getPath(), Sound.class)) {
            assets.get(track.getPath(), Sound.class).play();
        }
    }

    public void pause() {
        paused = true;
        // getAll collects every loaded Sound, so sounds played from anywhere are paused too.
        for (Sound sound : AbstractScreen.getAssets().getAll(Sound.class, new Array<>())) sound.pause();
    }

    public void resume() {
        paused = false;
        for (Sound sound : AbstractScreen.getAssets().getAll(Sound.class, new Array<>())) sound.resume();
    }
}
