/*
 * The application listener. create restores the stored language and switches to the splash screen.
 * When the splash reports completion, onLoaded builds the skin, the status bar and the ad setup,
 * starts screenshot making if asked, and opens the first real screen. The render and resize calls
 * go to ScreenManager; pause and resume go to both ScreenManager and AdManager.
 */
package com.belnotix.wordsnack;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.belnotix.commons.graphics.AppSkin;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.privacy.PrivacyManager;
import com.belnotix.commons.scene.ScreenSize;
import com.belnotix.commons.screens.Navigation;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.commons.screens.Transition;
import com.belnotix.wordsnack.ads.AdManager;
import com.belnotix.wordsnack.localization.GraphicsLocalizer;
import com.belnotix.wordsnack.scene.StatusBar;
import com.belnotix.wordsnack.screens.SplashScreen;
import com.belnotix.wordsnack.screens.StartScreen;
import com.belnotix.wordsnack.screens.game.GameScreen;
import com.belnotix.wordsnack.status.Settings;
import com.belnotix.wordsnack.util.ScreenshotMaker;

/**
 * The game's start: shows the splash, then the start or game screen, and hands the app's life
 * cycle on. Given a language and a screen size, it makes the store screenshots.
 */
public class WordGame implements ApplicationListener {

    /**
     * Both are null in a normal start; a non-null language turns on screenshot mode.
     */
    private final Language screenshotLanguage;
    private final ScreenSize screenshotSize;

    public WordGame(Language screenshotLanguage, ScreenSize screenshotSize) {
        this.screenshotLanguage = screenshotLanguage;
        this.screenshotSize = screenshotSize;
    }

    @Override
    public void create() {
        // Runs before any screen exists, since getScreen gives each new screen the language
        // current at that moment.
        GraphicsLocalizer.loadStoredLanguage();
        // As the first screen it has no screen to leave, so transition listeners are not called.
        SplashScreen splash = ScreenManager.getInstance().changeScreen(SplashScreen.class, Transition.fade);
        splash.setCompletionHandler(this::onLoaded);
    }

    private void onLoaded() {
        // Created here, after the splash has finished, ahead of the screens that follow.
        AppSkin.getInstance();
        // Added to the navigation layer and shown or hidden at once according to the active
        // screen.
        Navigation.getInstance().setNavigationBar(new StatusBar());
        AdManager.getInstance().setup();

        if (screenshotLanguage != null) {
            // The start screen of the screenshots shows the splash textures, and the level is set before any loads.
            SplashScreen.UNLOAD_BACKGROUND = false;
            new ScreenshotMaker().make(screenshotLanguage, screenshotSize);
        }

        // The game screen opens only when a game has started and privacy consent is given;
        // otherwise the start screen opens.
        if (Settings.getInstance().isGameStarted() && PrivacyManager.getInstance().hasConsent()) {
            ScreenManager.getInstance().changeScreen(GameScreen.class, Transition.fade);
        } else {
            ScreenManager.getInstance().changeScreen(StartScreen.class, Transition.fade);
        }
    }

    @Override
    public void render() {
        // Delta comes from Gdx.graphics in seconds.
        ScreenManager.getInstance().render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
        ScreenManager.getInstance().resize(width, height);
    }

    @Override
    public void pause() {
        ScreenManager.getInstance().pause();
        AdManager.getInstance().pause();
    }

    @Override
    public void resume() {
        ScreenManager.getInstance().resume();
        AdManager.getInstance().resume();
    }

    @Override
    public void dispose() {
    }
}
