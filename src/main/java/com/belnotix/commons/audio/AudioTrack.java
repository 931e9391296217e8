/*
 * Names a sound by its asset path, the lookup key for AudioManager.
 */
package com.belnotix.commons.audio;

public interface AudioTrack {
    String getPath();
}
