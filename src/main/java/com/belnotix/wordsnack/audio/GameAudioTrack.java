/*
 * Sound effects, each resolving to sfx/<lowercased name>.wav, for example HINT to sfx/hint.wav.
 */
package com.belnotix.wordsnack.audio;

import com.belnotix.commons.audio.AudioTrack;

public enum GameAudioTrack implements AudioTrack {
    BUTTON, DIALOG_OPEN, DIALOG_CLOSE, EXTRA_WORD, EXTRA_WORD_REWARD, HINT;

    @Override
    public String getPath() {
        return "sfx/" + name().toLowerCase() + ".wav";
    }
}
