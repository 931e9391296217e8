package com.belnotix.wordsnack.status;

import com.badlogic.gdx.Gdx;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.wordsnack.ads.AdManager;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.scene.dialogs.AlertDialog;

/**
 * Free credits: daily bonus, video watches, and the one-time request to rate the app.
 */
public class RewardStatus {

    private static final int RATE_APP_LEVEL = 20;
    private static final String RATE_URL = "http://localhost/rate";

    private final RewardBonus bonus = new RewardBonus();

    RewardStatus() {
    }

    public RewardBonus getBonus() {
        return bonus;
    }

    public int getTodaysVideoWatches() {
        return Settings.prefs().getInteger("videoWatches", 0);
    }

    public void setTodaysVideoWatches(int watches) {
        Settings.put("videoWatches", watches);
    }

    public long getLastVideoWatchDay() {
        return Settings.prefs().getLong("videoDay", 0);
    }

    public void setLastVideoWatchDay(long day) {
        Settings.put("videoDay", day);
    }

    /**
     * Uses up today's videos, collects the daily bonus and skips the rate request (screenshots).
     */
    public void setAllFreeCreditsEarned() {
        setLastVideoWatchDay(AdManager.getInstance().getCurrentDay());
        setTodaysVideoWatches(0);
        bonus.markCollected();
        Settings.put("rateAsked", true);
    }

    public boolean shouldShowRateApp(int level) {
        return level >= RATE_APP_LEVEL && !Settings.prefs().getBoolean("rateAsked", false);
    }

    /**
     * Asks the player to rate the app; yes opens the store page.
     *
     * @param once true when asked by the game: it is stored so the game asks only once
     */
    public void showRateAppDialog(boolean once) {
        if (once) Settings.put("rateAsked", true);
        AlertDialog.show(L.loc("dialog.rate.title"), L.loc("dialog.rate.message"), L.loc("dialog.no"), null,
                L.loc("dialog.yes"), () -> {
                    DialogManager.getInstance().hideDialog();
                    Gdx.net.openURI(RATE_URL);
                });
    }
}
