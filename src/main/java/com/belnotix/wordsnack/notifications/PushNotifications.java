package com.belnotix.wordsnack.notifications;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.belnotix.commons.util.Debug;

/** The player's push notification choice; no push service runs here, so it is only stored. */
public class PushNotifications {

    private static Preferences prefs() {
        return Gdx.app.getPreferences("wordsnack-notifications");
    }

    public static void setNotificationsOn(boolean on) {
        prefs().putBoolean("on", on).flush();
    }

    /** Asks the device's permission once, unless notifications are already on; the desktop has no such prompt. */
    public static void askForNotifications() {
        Preferences prefs = prefs();
        if (prefs.getBoolean("asked", false) || prefs.getBoolean("on", false)) return;
        prefs.putBoolean("asked", true).flush();
        Debug.log("PushNotifications", "Asked for notification permission: no push service on this platform");
    }
}
