package com.belnotix.wordsnack.status;

import com.belnotix.wordsnack.AppConfig;

/**
 * The daily bonus: ready when never collected or a day after the last collection.
 */
public class RewardBonus {

    private static final long DAY = 24L * 60 * 60 * 1000;

    RewardBonus() {
    }

    private long lastCollected() {
        return Settings.prefs().getLong("bonusCollected", 0);
    }

    public boolean hasNeverCollected() {
        return lastCollected() == 0;
    }

    public boolean isBonusReady() {
        return hasNeverCollected() || System.currentTimeMillis() - lastCollected() >= DAY;
    }

    /**
     * Stores the time and returns the credits; the caller adds them.
     */
    public int collect() {
        markCollected();
        return AppConfig.getInstance().getDailyBonus();
    }

    void markCollected() {
        Settings.put("bonusCollected", System.currentTimeMillis());
    }
}
