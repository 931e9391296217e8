package com.belnotix.wordsnack.notifications;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.belnotix.commons.util.Debug;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.scene.dialogs.AlertDialog;

/** The player's push notification choice; no push service runs here, so it is only stored. */
public class PushNotifications {

    private static Preferences prefs() {
        return Gdx.app.getPreferences("wordsnack-notifications");
    }

    public static void setNotificationsOn(boolean on) {
        prefs().putBoolean("on", on).flush();
    }

    /** Asks once, unless notifications are already on; not with the server connection off (store screenshots). */
    public static void askForNotifications() {
        Preferences prefs = prefs();
        if (Debug.isServerConnectionDisabled() || prefs.getBoolean("asked", false) || prefs.getBoolean("on", false)) return;
        prefs.putBoolean("asked", true).flush();
        AlertDialog.show(L.loc("dialog.notifications.title"), L.loc("dialog.notifications.message"), L.loc("dialog.no"), null,
                L.loc("dialog.yes"), () -> setNotificationsOn(true));
    }
}
