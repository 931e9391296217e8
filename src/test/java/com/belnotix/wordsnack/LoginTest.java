/*
 * Boots with fresh preferences and logs in from the start screen through the consent dialog. It
 * checks that the game screen opens at level 1 with the social login active and no banner strip
 * before or after.
 */
package com.belnotix.wordsnack;

import static com.belnotix.wordsnack.GameHarness.*;
import static org.junit.Assert.*;

import com.belnotix.commons.facebook.FacebookManager;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.wordsnack.screens.game.GameScreen;
import org.junit.Test;

public class LoginTest {

    @Test
    public void loginThroughConsentOpensGameWithoutBanner() {
        boot();
        assertNull(strip());
        tap(label("Login"));
        tap(label("Accept"));
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 5);
        assertTrue(run(() -> FacebookManager.getInstance().isLoggedIn()));
        assertTrue(shows("Level 1"));
        assertNull(strip());
    }
}
