package com.belnotix.wordsnack.status;

import com.belnotix.commons.localization.Language;

/**
 * Level, language and credits when a level started, and the hints used in it.
 */
public class LevelTracker {

    public final int level;
    public final Language language;
    public final int credits;
    public int hintsUsed;

    public LevelTracker(int level, Language language, int credits) {
        this.level = level;
        this.language = language;
        this.credits = credits;
    }
}
