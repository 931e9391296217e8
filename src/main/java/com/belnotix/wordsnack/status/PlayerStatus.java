package com.belnotix.wordsnack.status;

import com.belnotix.wordsnack.AppConfig;
import com.belnotix.wordsnack.level.LevelManager;

/**
 * The player's credits and level progress, kept in Preferences.
 */
public class PlayerStatus {

    private static final int START_CREDITS = 100;

    private static PlayerStatus instance;

    private LevelProgress levelProgress;
    private final RewardStatus rewardStatus = new RewardStatus();
    /** The progress last started (stored or custom); hints go to it. */
    LevelProgress current;

    public static PlayerStatus getInstance() {
        if (instance == null) instance = new PlayerStatus();
        return instance;
    }

    public LevelProgress getLevelProgress() {
        if (levelProgress == null) levelProgress = new LevelProgress(true);
        return levelProgress;
    }

    /**
     * Progress for a custom level; it is never stored.
     */
    public LevelProgress createCustomLevelProgress() {
        return new LevelProgress(false);
    }

    public int getAvailableCredits() {
        return Settings.prefs().getInteger("credits", START_CREDITS);
    }

    public void setCredits(int credits) {
        Settings.put("credits", credits);
    }

    public void addCredits(int credits) {
        setCredits(getAvailableCredits() + credits);
    }

    /**
     * Moves the stored progress on to the next level, not yet started; once the last level is done,
     * past the last one (where a random level is played) for good.
     */
    public void completeLevel() {
        LevelProgress progress = getLevelProgress();
        int count = LevelManager.getInstance().getLevelCount();
        if (progress.level() >= count) Settings.put("completedAll", true);
        progress.setLevel(hasCompletedAllLevels() ? count + 1 : progress.level() + 1);
        progress.store();
    }

    public boolean hasCompletedAllLevels() {
        return Settings.prefs().getBoolean("completedAll", false) || getLevelProgress().level() > LevelManager.getInstance().getLevelCount();
    }

    /**
     * Pays the hint cost and counts the hint on the word of the level being played.
     */
    public void useHint(int level, int wordIndex, int wordCount) {
        addCredits(-AppConfig.getInstance().getHintCost());
        Settings.getInstance().storeLevelTracker();
        LevelProgress progress = current != null && current.level() == level ? current : getLevelProgress();
        if (wordIndex >= 0 && wordIndex < Math.min(wordCount, progress.getWordStatuses().size)) {
            progress.getWordStatus(wordIndex).hints++;
            progress.store();
        }
    }

    public RewardStatus getRewardStatus() {
        return rewardStatus;
    }
}
