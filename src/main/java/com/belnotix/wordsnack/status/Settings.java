/*
 * Reads and writes the game's flags and status in one Preferences file named wordsnack, which the
 * package's other status classes reach through prefs and put. It also keeps the level tracker both
 * in memory and as a comma string, so hints counted on the in-memory tracker can be written back
 * by storeLevelTracker.
 */
package com.belnotix.wordsnack.status;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.belnotix.commons.localization.Language;

/**
 * Flags of the game. All status is kept in one Preferences file.
 */
public class Settings {

    private static Settings instance;
    private LevelTracker tracker;

    public static Settings getInstance() {
        if (instance == null) instance = new Settings();
        return instance;
    }

    static Preferences prefs() {
        return Gdx.app.getPreferences("wordsnack");
    }

    /**
     * Picks the typed setter from the value's runtime type; any other value, an enum included, is
     * stored as its String.valueOf text. Each call flushes at once.
     */
    static void put(String key, Object value) {
        Preferences p = prefs();
        if (value instanceof Integer i) p.putInteger(key, i);
        else if (value instanceof Long l) p.putLong(key, l);
        else if (value instanceof Boolean b) p.putBoolean(key, b);
        else p.putString(key, String.valueOf(value));
        p.flush();
    }

    public LevelTracker getLevelTracker() {
        // Expects level, language name, credits and hints, e.g. 5,EN,100,2; any other field count
        // returns null.
        String[] v = prefs().getString("levelTracker", "").split(",");
        if (v.length != 4) return null;
        try {
            LevelTracker tracker = new LevelTracker(Integer.parseInt(v[0]), Language.valueOf(v[1]), Integer.parseInt(v[2]));
            tracker.hintsUsed = Integer.parseInt(v[3]);
            // A tracker read successfully also becomes the one storeLevelTracker writes back.
            return this.tracker = tracker;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setLevelTracker(LevelTracker t) {
        tracker = t;
        put("levelTracker", t.level + "," + t.language.name() + "," + t.credits + "," + t.hintsUsed);
    }

    /**
     * Stores the tracker last set or read again: the game screen counts hints on it in place.
     */
    void storeLevelTracker() {
        // No-op when no tracker was set or read in this run.
        if (tracker != null) setLevelTracker(tracker);
    }

    /**
     * @param welcome true for the welcome tutorial, false for the hints tutorial
     */
    public boolean hasShowedTutorial(boolean welcome) {
        return prefs().getBoolean(welcome ? "tutorialWelcome" : "tutorialHints", false);
    }

    public void setShowedTutorial(boolean welcome) {
        put(welcome ? "tutorialWelcome" : "tutorialHints", true);
    }

    public boolean isGameStarted() {
        return prefs().getBoolean("gameStarted", false);
    }

    public void setGameStarted() {
        put("gameStarted", true);
    }

    public boolean hasShowedAdOptionsDialog() {
        return prefs().getBoolean("adOptionsShown", false);
    }

    public void setShowedAdOptionsDialog() {
        put("adOptionsShown", true);
    }

    /**
     * The language the player chose, or null.
     */
    public Language getLanguage() {
        try {
            // A missing or unknown name makes valueOf throw, which yields null.
            return Language.valueOf(prefs().getString("language", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setLanguage(Language language) {
        put("language", language.name());
    }
}
