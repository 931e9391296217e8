/*
 * Starts WordGame in a fixed-size LWJGL3 window at 60 frames per second after scanning the
 * command-line arguments.
 */
package com.belnotix.wordsnack;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.scene.ScreenSize;
import com.belnotix.commons.util.Debug;

/**
 * Desktop start in a portrait window. Arguments: {@code --superuser} turns on the debug keys;
 * {@code --screenshots <language> <screen size>} makes the store screenshots and exits.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Language language = null;
        ScreenSize screenSize = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--superuser")) {
                Debug.setSuperUser(true);
            } else if (args[i].equals("--screenshots") && i + 2 < args.length) {
                // Enum.valueOf throws IllegalArgumentException for a name that no Language
                // constant has.
                language = Language.valueOf(args[++i].toUpperCase());
                screenSize = ScreenSize.byName(args[++i]);
            }
        }
        // Without --screenshots, language and size stay null, which WordGame takes as a normal
        // start.
        new Lwjgl3Application(new WordGame(language, screenSize), configuration(screenSize));
    }

    public static Lwjgl3ApplicationConfiguration configuration(ScreenSize screenSize) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Word game");
        // Without a screen size the window is 450 by 800; with one it takes that size's width and
        // height.
        config.setWindowedMode(screenSize != null ? screenSize.width : 450, screenSize != null ? screenSize.height : 800);
        config.setResizable(false);
        config.setForegroundFPS(60);
        return config;
    }
}
