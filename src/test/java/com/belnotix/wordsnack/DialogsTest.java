/*
 * Drives the booted game through its dialogs: GameHarness helpers run code on the game thread,
 * find and tap actors and check shown texts. Preferences are seeded before boot so the game starts
 * past the first run at level 5, with consent given and the rate request and daily bonus already
 * done, leaving only the dialogs each test opens. Before every test all open dialogs are hidden.
 * Purchases are expected to fail, so the tests check the failure text and that the dialog has
 * closed.
 */
package com.belnotix.wordsnack;

import static com.belnotix.wordsnack.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.belnotix.commons.localization.*;
import com.belnotix.commons.privacy.*;
import com.belnotix.commons.scene.*;
import com.belnotix.commons.scene.dialogs.*;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.wordsnack.billing.*;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.scene.dialogs.*;
import com.belnotix.wordsnack.screens.game.GameScreen;
import com.belnotix.wordsnack.status.*;
import java.util.Locale;
import org.junit.*;
import org.robovm.pods.ads.*;

public class DialogsTest {

    static final String UNPAID = "The purchase did not go through.";

    @BeforeClass
    public static void start() throws Exception {
        seed("com.belnotix.commons.privacy", "consentStatus", "PERSONALIZED_ADS");
        seed("wordsnack-notifications", "asked", "true");
        // The bonus time is now, so the daily bonus is not ready for a day and does not open by
        // itself.
        seed("wordsnack", "gameStarted", "true", "level", "5", "rateAsked", "true", "bonusCollected", "" + System.currentTimeMillis());
        boot();
    }

    @Before
    public void closeDialogs() {
        run(() -> {
            while (dm().getTopDialog() != null) dm().hideDialog();
        });
        sleep(0.3f);
    }

    static DialogManager dm() {
        return DialogManager.getInstance();
    }

    static boolean shown(Class<? extends Dialog> type) {
        return run(() -> dm().getDialog(type).isShown());
    }

    static int credits() {
        return run(() -> PlayerStatus.getInstance().getAvailableCredits());
    }

    static void consent(ConsentStatus s) {
        run(() -> PrivacyManager.getInstance().setConsentStatus(s));
    }

    @Test
    public void bannerStrip() {
        Actor strip = null;
        // Keeps the last group whose class is named BannerSection.
        for (BaseWidgetGroup g : findAll(BaseWidgetGroup.class)) if (g.getClass().getSimpleName().equals("BannerSection")) strip = g;
        consent(ConsentStatus.NONE);
        // Without consent, tapping the banner opens no alert.
        tap(strip);
        assertFalse(shown(AlertDialog.class));
        consent(ConsentStatus.PERSONALIZED_ADS);
        tap(strip);
        assertTrue(shows("Play without ads for $2.99.") && shows("Remove ads?"));
        tap(label("Yes"));
        // Yes starts a purchase that fails: the failure text shows and the alert is gone.
        assertTrue(shows(UNPAID) && !shown(AlertDialog.class));
        tap(strip);
        tap(label("No"));
        assertFalse(shown(AlertDialog.class));
    }

    @Test
    public void adOptionsFromLevel13() {
        GameScreen g = run(() -> ScreenManager.getInstance().getScreen(GameScreen.class));
        run(() -> g.loadLevel(12));
        sleep(1.5f);
        assertFalse(shown(AdOptionsDialog.class));
        run(() -> g.loadLevel(13));
        waitUntil(() -> dm().getDialog(AdOptionsDialog.class).isShown(), 3);
        // Level 12 opens nothing, level 13 opens the ad options dialog and stores the flag, and
        // level 14 stays quiet because the flag is now set.
        assertTrue(shows("Remove all ads for good for $2.99.") && run(() -> Settings.getInstance().hasShowedAdOptionsDialog()));
        tap(label("Remove ads"));
        assertTrue(shows(UNPAID) && !shown(AdOptionsDialog.class));
        run(() -> g.loadLevel(14));
        sleep(1.5f);
        assertFalse(shown(AdOptionsDialog.class));
    }

    @Test
    public void shop() {
        tap(image("credits-icon"));
        assertTrue(shown(ShopDialog.class));
        for (ShopProduct p : ShopProduct.values()) {
            // Each product's title and formatted price label is looked up on the open shop.
            label(p == ShopProduct.NoAds ? "Remove ads" : L.loc("dialog.shop.credits", p.getCredits()));
            label(ShopManager.getInstance().getProduct(p).getFormattedPrice());
        }
        tap(label("$9.99"));
        assertTrue(shows(UNPAID));
        tap(label("Free coins"));
        assertTrue(shown(FreeCoinsDialog.class));
    }

    static Actor button(String row) {
        return run(() -> label(row).getParent().getChildren().select(a -> a instanceof TextButton).iterator().next());
    }

    @Test
    public void freeCoins() {
        Dialog d = run(() -> dm().showDialog(FreeCoinsDialog.class));
        // Expects one share reward and one video reward despite two taps on each, since a rewarded
        // share pays only once.
        int c = credits() + Earnable.Share.getReward() + Earnable.Video.getReward();
        tap(button("Share the game"));
        tap(button("Share the game"));
        Actor video = button("Watch a video");
        // Both video taps run in one game-thread call, back to back.
        run(() -> {
            tap(video);
            tap(video);
        });
        sleep(0.3f);
        assertEquals(c, credits());
        run(() -> {
            Offerwall.setListener(null);
            Offerwall.show(AdNetwork.Tapjoy);
        });
        tap(button("Complete offers"));
        // After the offerwall is shown with no listener, tapping Complete offers must not leave
        // the dialog loading.
        assertFalse(run(d::isLoading));
    }

    @Test
    public void tutorialsAndDailyBonus() {
        String[] texts = {"Swipe across", "Stuck?", "You found an extra word"};
        for (TutorialDialog.Content c : TutorialDialog.Content.values()) {
            run(() -> dm().showDialog(TutorialDialog.class).setContent(c));
            // texts is indexed by ordinal, so its order follows TutorialDialog.Content.
            assertTrue(shows(texts[c.ordinal()]));
        }
        tap(label("OK"));
        assertFalse(shown(TutorialDialog.class));
        // The dialog is opened directly, so Collect pays getDailyBonus even though the seeded
        // bonus time is now.
        int c = credits() + AppConfig.getInstance().getDailyBonus();
        run(() -> dm().showDialog(DailyBonusDialog.class));
        tap(label("Collect"));
        assertTrue(credits() == c && !shown(DailyBonusDialog.class));
    }

    @Test
    public void languageDialog() {
        Locale.setDefault(Locale.GERMANY);
        tap(image("icon-language"));
        String flags = "";
        for (Image i : findAll(Image.class)) {
            String name = "" + ((BaseDrawable) i.getDrawable()).getName();
            // Each flag name is put in front, so the string lists flags last found first: the
            // check wants flag-gb last, flag-de just before it, and 31 flags in all.
            if (name.startsWith("flag-")) flags = name + " " + flags;
        }
        assertTrue(flags.startsWith("flag-gb flag-de ") && flags.split(" ").length == 31);
        Actor de = image("flag-de");
        // Read in the same game-thread call as the tap, the language is still EN; it turns DE only
        // once the dialog has closed.
        assertEquals(Language.EN, run(() -> {
            tap(de);
            return Localization.getInstance().getLanguage();
        }));
        waitUntil(() -> !dm().getDialog(LanguageSelectDialog.class).isShown(), 3);
        assertTrue(run(() -> Localization.getInstance().getLanguage() == Language.DE && Settings.getInstance().getLanguage() == Language.DE));
    }
}
