/*
 * Logs through the libGDX application logger when one exists, or to standard output in the form
 * "[tag] message" otherwise. It also keeps a process-wide super-user flag that the desktop
 * launcher sets from its arguments.
 */
package com.belnotix.commons.util;

import com.badlogic.gdx.Gdx;

public class Debug {

    private static final String TAG = "Debug";
    /**
     * False until setSuperUser is called.
     */
    private static boolean superUser;

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        // Gdx.app is null until a libGDX application has been created.
        if (Gdx.app != null) Gdx.app.log(tag, message);
        else System.out.println("[" + tag + "] " + message);
    }

    public static void err(String tag, String message) {
        if (Gdx.app != null) Gdx.app.error(tag, message);
        else System.out.println("[" + tag + "] ERROR " + message);
    }

    public static boolean isSuperUser() {
        return superUser;
    }

    public static void setSuperUser(boolean superUser) {
        Debug.superUser = superUser;
    }

    /** There is no server here: only says so. */
    public static void disableServerConnection() {
        log(TAG, "Server connection disabled");
    }
}
