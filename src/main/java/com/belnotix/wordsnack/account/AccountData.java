/*
 * Stores account flags and counters in the libGDX Preferences named "wordsnack-account", flushing
 * after every write.
 */
package com.belnotix.wordsnack.account;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class AccountData {

    private static AccountData instance;

    /**
     * The field initializer needs Gdx.app, so the first getInstance must come after the
     * application exists.
     */
    private final Preferences prefs = Gdx.app.getPreferences("wordsnack-account");

    public static AccountData getInstance() {
        if (instance == null) instance = new AccountData();
        return instance;
    }

    public boolean isPremium() {
        return prefs.getBoolean("premium", false);
    }

    public void setPremium() {
        // Only ever sets true; nothing here clears it.
        prefs.putBoolean("premium", true).flush();
    }

    /** Keeps the total of credits earned through ads and offers. */
    public void earnedCredits(int credits) {
        // Read, add and write back: negative credits subtract, and an int total past its maximum
        // wraps.
        prefs.putInteger("earnedCredits", prefs.getInteger("earnedCredits", 0) + credits).flush();
    }
}
