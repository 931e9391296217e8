/*
 * Provides the title screen with a play button and a Facebook login button over the splash
 * background and logo. willShow borrows the background and logo drawables from SplashScreen,
 * animates both buttons into their layout positions and, on a first run with consent, enables push
 * notifications. Either button first makes sure privacy consent exists, asking for it if needed,
 * then marks the game as started and fades to the game screen; the login path does this only after
 * a successful login. didHide lets SplashScreen unload the borrowed textures.
 */
package com.belnotix.wordsnack.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.audio.AudioManager;
import com.belnotix.commons.facebook.FacebookLoginListener;
import com.belnotix.commons.facebook.FacebookManager;
import com.belnotix.commons.facebook.FacebookUserProfile;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.privacy.ConsentStatus;
import com.belnotix.commons.privacy.PrivacyManager;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.TextButton;
import com.belnotix.commons.scene.actions.Actions;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.commons.screens.Transition;
import com.belnotix.wordsnack.audio.GameAudioTrack;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.notifications.PushNotifications;
import com.belnotix.wordsnack.scene.dialogs.PrivacyConsentDialog;
import com.belnotix.wordsnack.screens.game.GameScreen;
import com.belnotix.wordsnack.status.Settings;

import java.util.Set;

public class StartScreen extends BackgroundScreen {

    private TextButton playButton;

    private TextButton loginButton;

    private Image logo;

    @Override
    public void setupStage() {
        super.setupStage();
        // The logo starts empty and gets its drawable in willShow.
        logo = new Image();
        playButton = new TextButton(null, "green");
        loginButton = new TextButton(null, "facebook");
        // Both buttons start transparent so the willShow animations can fade them in.
        playButton.setAlpha(0.0f);
        loginButton.setAlpha(0.0f);
        addActors(logo, playButton, loginButton);
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onButtonClick(false);
            }
        });
        loginButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onButtonClick(true);
            }
        });
    }

    private void onButtonClick(boolean login) {
        AudioManager.getInstance().playSound(GameAudioTrack.BUTTON);

        if (PrivacyManager.getInstance().hasConsent()) {
            buttonAction(login);
        } else {
            // Any answer other than NONE continues the action; NONE leaves the player on this
            // screen.
            PrivacyConsentDialog.showDialog(status -> {
                if (status != ConsentStatus.NONE) {
                    buttonAction(login);
                }
            });
        }
    }

    private void buttonAction(boolean login) {
        if (login) {
            FacebookManager.getInstance().login(new FacebookLoginListener() {
                @Override
                public void onSuccess(FacebookUserProfile facebookUserProfile, Set<String> grantedPermissions) {
                    goToGameScreen();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError() {
                }
            });
        } else {
            goToGameScreen();
        }
    }

    private void goToGameScreen() {
        // Marking the game as started lets SplashScreen unload its textures and stops willShow
        // from turning notifications on again.
        Settings.getInstance().setGameStarted();
        ScreenManager.getInstance().changeScreen(GameScreen.class, Transition.fade);
    }

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);
        this.loginButton.setSizeX(-1, 0.11f);
        this.loginButton.setPositionX(0.5f, 0.16f, Align.center);
        // The play button takes the login button's size, which is 11% of the screen height.
        this.playButton.setSizeRelative(1, 1, this.loginButton);
        // These positions match the end points of the willShow animations, so a later layout does
        // not move the buttons.
        this.playButton.setPositionX(0.5f, 0.3f, Align.center);
        layoutLogo();
    }

    private void layoutLogo() {
        logo.setSizeX(Gdx.graphics.getWidth() * 0.95f, -1);
        logo.setPositionX(0.5f, 0.55f, Align.center);
    }

    @Override
    protected void layoutBackground() {
        background.setSizeX(1, -1);
        if (background.getHeight() < Gdx.graphics.getHeight()) {
            background.setSizeX(-1, 1);
        }
        background.setPositionX(0.5f, 0.5f, Align.center);
    }

    @Override
    public void willShow() {
        SplashScreen splashScreen = ScreenManager.getInstance().getScreen(SplashScreen.class);
        // Needs the splash textures to still be loaded, because they are unloaded in didHide.
        background.setDrawable(splashScreen.getBackgroundDrawable());
        layoutBackground();

        logo.setDrawable(splashScreen.getLogoDrawable());
        layoutLogo();

        // Called after the drawables are set, so the base banner resize runs on a fully set-up
        // screen.
        super.willShow();

        playButton.setPositionX(0.5f, 0.2f, Align.center);
        // The play button starts at 20% height and, after a 0.1 s delay, fades in over 0.5 s while
        // swinging up to 30% over 0.8 s.
        playButton.addAction(Actions.parallel(Actions.delay(0.1f, Actions.fadeIn(0.5f)), Actions.relative(Actions.moveToAligned(0.5f, 0.3f, Align.center, 0.8f, Interpolation.swingOut), stage.getRoot())));

        // When already logged in, the login button is neither moved nor faded in and so stays
        // transparent.
        if (!FacebookManager.getInstance().isLoggedIn()) {
            loginButton.setPositionX(0.5f, 0.06f, Align.center);
            // Same motion from 6% to 16%, started 0.15 s later so the two buttons arrive one after
            // the other.
            loginButton.addAction(Actions.delay(0.15f, Actions.parallel(Actions.delay(0.1f, Actions.fadeIn(0.5f)), Actions.relative(Actions.moveToAligned(0.5f, 0.16f, Align.center, 0.8f, Interpolation.swingOut), stage.getRoot()))));
        }

        // Notifications are switched on only before the first game start and only with consent.
        if (!Settings.getInstance().isGameStarted() && PrivacyManager.getInstance().hasConsent()) {
            PushNotifications.setNotificationsOn(true);
        }
    }

    @Override
    public void didHide() {
        super.didHide();

        ScreenManager.getInstance().getScreen(SplashScreen.class).unloadBackground();
    }

    public void hideLoginButton() {
        loginButton.setVisible(false);
    }

    @Override
    public void onLanguageChanged(Language newLanguage) {
        super.onLanguageChanged(newLanguage);
        playButton.setText(L.loc("menu.button.play"));
        // The login label is a fixed string and does not follow the language.
        loginButton.setText("Login");
    }

    @Override
    public boolean displaysNavigationBar() {
        return false;
    }
}
