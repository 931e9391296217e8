/*
 * Buys ad removal by tapping the banner strip at level 5 and confirming the price dialog; an
 * unpaid purchase is expected to leave ads and the strip in place, a paid one to turn them off.
 */
package com.belnotix.wordsnack.billing;

import static com.belnotix.wordsnack.GameHarness.*;
import static org.junit.Assert.*;

import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.wordsnack.ads.AdManager;
import com.belnotix.wordsnack.scene.dialogs.AlertDialog;
import org.junit.*;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuyNoAdsTest {

    @BeforeClass
    public static void start() throws Exception {
        seed("com.belnotix.commons.privacy", "consentStatus", "PERSONALIZED_ADS");
        seed("wordsnack", "gameStarted", "true", "level", "5");
        boot();
    }

    static boolean buy() {
        tap(strip());
        assertTrue(shows("Play without ads for $2.99."));
        tap(label("Yes"));
        // The dialog is expected to close on Yes, before the purchase result is read.
        assertFalse(run(() -> DialogManager.getInstance().getDialog(AlertDialog.class).isShown()));
        return run(() -> AdManager.getInstance().areAdsOn());
    }

    @Test
    public void a_unpaidGrantsNothing() {
        assertTrue(buy());
        assertEquals("The purchase did not go through.", notice());
        assertTrue(strip().getHeight() > 0);
    }

    @Test
    public void b_paidNoAdsRemovesAds() {
        // Reachable because the test shares Store's package; the static flag stays set for the
        // rest of the run, so b must follow a.
        Store.paidInTests = true;
        assertFalse(buy());
        assertEquals(0, strip().getHeight(), 0);
    }
}
