package com.belnotix.wordsnack.status;

import com.badlogic.gdx.utils.Array;
import com.belnotix.wordsnack.AppConfig;
import com.belnotix.wordsnack.level.Level;
import com.belnotix.wordsnack.level.LevelManager;

/**
 * Extra words of the current level the player found, and the reward for finding enough of them.
 */
public class ExtraWords {

    private static ExtraWords instance;

    public static ExtraWords get() {
        if (instance == null) instance = new ExtraWords();
        return instance;
    }

    /**
     * True when the current level has extra words.
     */
    public static boolean isAvailable() {
        Level level = currentLevel();
        return level != null && level.getExtraWords().length > 0;
    }

    private static Level currentLevel() {
        return LevelManager.getInstance().getLevel(PlayerStatus.getInstance().getLevelProgress().level());
    }

    public int getTotalFoundExtraWords() {
        return Settings.prefs().getInteger("extraTotal", 0);
    }

    public boolean shouldReward() {
        return Settings.prefs().getInteger("extraSinceReward", 0) >= AppConfig.getInstance().getExtraWordsRewardThreshold();
    }

    public boolean isExtraWord(String word) {
        Level level = currentLevel();
        if (level == null) return false;
        for (String w : level.getExtraWords()) {
            if (w.equals(word)) return true;
        }
        return false;
    }

    public boolean isExtraWordFound(String word) {
        return getFoundExtraWords().contains(word, false);
    }

    public void setNewExtraWord(String word) {
        if (isExtraWordFound(word)) return;
        Array<String> found = getFoundExtraWords();
        found.add(word);
        Settings.prefs().putString("extraFound", String.join(",", found))
                .putInteger("extraTotal", getTotalFoundExtraWords() + 1)
                .putInteger("extraSinceReward", Settings.prefs().getInteger("extraSinceReward", 0) + 1).flush();
    }

    /**
     * Extra words found in the current level, in the order found.
     */
    public Array<String> getFoundExtraWords() {
        String found = Settings.prefs().getString("extraFound", "");
        return found.isEmpty() ? new Array<>() : new Array<>(found.split(","));
    }

    /**
     * Returns the reward credits and restarts the count; the caller adds them.
     */
    public int collectReward() {
        Settings.put("extraSinceReward", 0);
        return AppConfig.getInstance().getExtraWordsReward();
    }

    void clearFound() {
        Settings.put("extraFound", "");
    }
}
