/*
 * Follows a first start with empty preferences. The start screen offers login and play, and
 * tapping Play opens the consent dialog without leaving the start screen. Accepting records
 * consent, marks the game started, closes the dialog and opens level 1.
 */
package com.belnotix.wordsnack;

import static com.belnotix.wordsnack.GameHarness.*;
import static org.junit.Assert.*;

import com.belnotix.commons.privacy.PrivacyManager;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.wordsnack.scene.dialogs.PrivacyConsentDialog;
import com.belnotix.wordsnack.screens.StartScreen;
import com.belnotix.wordsnack.screens.game.GameScreen;
import com.belnotix.wordsnack.status.Settings;

import org.junit.Test;

public class StartPathTest {

    @Test
    public void firstPlayAsksConsentThenOpensLevelOne() {
        boot();
        assertTrue(run(() -> ScreenManager.getInstance().getActiveScreen() instanceof StartScreen));
        // label fails when no Login label is visible, so this line alone checks that login is
        // offered.
        label("Login");
        tap(label("Play"));
        assertTrue(run(() -> DialogManager.getInstance().getDialog(PrivacyConsentDialog.class).isShown()));
        assertTrue(run(() -> ScreenManager.getInstance().getActiveScreen() instanceof StartScreen));

        tap(label("Accept"));
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 5);
        assertTrue(run(() -> PrivacyManager.getInstance().hasConsent() && Settings.getInstance().isGameStarted()));
        assertFalse(run(() -> DialogManager.getInstance().getDialog(PrivacyConsentDialog.class).isShown()));
        waitUntil(() -> shows("Level 1"), 5);
    }
}
