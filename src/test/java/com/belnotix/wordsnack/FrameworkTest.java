/*
 * Checks the shared scene framework in the running game: screen changes with fades, dialogs on the
 * overlay stage, the privacy consent dialog, language change broadcasts, timed notices, the
 * scheduler thread, screenshots and the relative layout helpers of BaseWidgetGroup. Calls into the
 * game go through GameHarness's run on the game thread, and the welcome tutorial flag is seeded
 * before boot so no tutorial covers the screens. The tests share one booted game, so
 * languageChange switches back to English at its end.
 */
package com.belnotix.wordsnack;

import static com.belnotix.wordsnack.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.*;
import com.badlogic.gdx.scenes.scene2d.*;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.localization.*;
import com.belnotix.commons.notifications.NotificationUtils;
import com.belnotix.commons.privacy.*;
import com.belnotix.commons.scene.*;
import com.belnotix.commons.scene.dialogs.*;
import com.belnotix.commons.screens.*;
import com.belnotix.commons.util.*;
import com.belnotix.wordsnack.localization.GraphicsLocalizer;
import com.belnotix.wordsnack.scene.dialogs.*;
import com.belnotix.wordsnack.screens.StartScreen;
import com.belnotix.wordsnack.screens.game.GameScreen;
import com.belnotix.wordsnack.status.Settings;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.*;

public class FrameworkTest {

    static ScreenManager sm() {
        return ScreenManager.getInstance();
    }

    static boolean barShown() {
        return run(() -> Navigation.getInstance().getNavigationBar().isVisible());
    }

    @BeforeClass
    public static void start() throws Exception {
        seed("wordsnack", "tutorialWelcome", "true");
        boot();
    }

    @Test
    public void screensFade() {
        run(() -> sm().changeScreen(StartScreen.class, Transition.fade, 0));
        assertFalse(barShown());
        GameScreen g = run(() -> sm().changeScreen(GameScreen.class, Transition.fade));
        // While the fade runs, the letters are already loaded and input is off; input comes back
        // within 2 s, with the navigation bar shown.
        assertTrue(run(() -> g.getLetterBox().getLetters().size > 0 && !Navigation.getInstance().isInputEnabled()));
        waitUntil(() -> Navigation.getInstance().isInputEnabled(), 2);
        assertTrue(barShown() && run(() -> sm().getActiveScreen() == g));
        run(() -> sm().changeScreen(StartScreen.class, Transition.fade));
        // Changing back returns the same GameScreen object, so screens are kept and reused.
        assertSame(g, run(() -> sm().changeScreen(GameScreen.class, Transition.fade, 0)));
    }

    @Test
    public void dialogsOpenAndClose() {
        run(() -> sm().changeScreen(StartScreen.class, Transition.fade, 0));
        Dialog d = run(() -> DialogManager.getInstance().showDialog(GameCompletionDialog.class));
        // The dialog is drawn on the screen manager's overlay stage.
        assertTrue(shows("You have completed all levels") && run(() -> d.isShown() && d.getStage() == sm().getOverlay()));
        label("OK");
        // The title must lie above the front decor image.
        assertTrue(label("Congratulations!").getZIndex() > image("dialog-decor-front").getZIndex());
        tap(label("Play"));
        // Play changes screen but leaves the dialog on top.
        assertTrue(run(() -> sm().getActiveScreen() instanceof StartScreen && DialogManager.getInstance().getTopDialog() == d));
        // Escape, and below it the close button, each hide the dialog.
        key(Input.Keys.ESCAPE);
        assertFalse(run(d::isShown));
        run(() -> DialogManager.getInstance().showDialog(GameCompletionDialog.class));
        tap(image("close-button"));
        assertFalse(run(d::isShown));
    }

    @Test
    public void privacyConsent() {
        // An array, so the lambda can record the call.
        boolean[] called = {false};
        Dialog d = run(() -> {
            PrivacyManager.getInstance().setConsentStatus(ConsentStatus.NONE);
            PrivacyConsentDialog.showDialog(s -> called[0] = true);
            return DialogManager.getInstance().getDialog(PrivacyConsentDialog.class);
        });
        for (String t : new String[]{"Your privacy", "Privacy policy", "Terms of service"}) label(t);
        assertTrue(shows("We show ads"));
        key(Input.Keys.ESCAPE);
        // Escape must not dismiss the consent dialog; only Accept closes it, calls the callback
        // and records consent.
        assertTrue(run(d::isShown));
        tap(label("Accept"));
        assertTrue(called[0] && run(() -> PrivacyManager.getInstance().hasConsent() && !d.isShown()));
    }

    @Test
    public void languageChange() {
        int[] n = {0};
        run(() -> {
            Group g = new Group();
            g.addActor(told(n));
            sm().getScreen(StartScreen.class).addActor(g);
            DialogManager.getInstance().getDialog(GameCompletionDialog.class).addActor(told(n));
            Navigation.getInstance().getNavigationBar().addActor(told(n));
            GraphicsLocalizer.changeLanguage(Language.DE);
        });
        // One count per actor: the one nested in a group on the start screen, the one in a dialog
        // that is not shown and the one in the navigation bar.
        assertEquals(3, n[0]);
        assertTrue(run(() -> Localization.getInstance().getLanguage() == Language.DE && Settings.getInstance().getLanguage() == Language.DE));
        // Restores English for the other tests.
        run(() -> GraphicsLocalizer.changeLanguage(Language.EN));
    }

    static Actor told(int[] n) {
        return new BaseWidgetGroup() {
            @Override
            public void onLanguageChanged(Language language) {
                n[0]++;
            }
        };
    }

    @Test
    public void notices() {
        run(() -> NotificationUtils.showNotification(AppNotification.NotificationType.Warning, "Notice!"));
        assertTrue(shows("Notice!"));
        // The notice must vanish on its own within 5 s.
        waitUntil(() -> !shows("Notice!"), 5);
    }

    @Test
    public void timerAndScreenshot() throws Exception {
        run(() -> sm().changeScreen(GameScreen.class, Transition.fade, 0));
        long t0 = System.nanoTime(), at[] = {0};
        // Records the delay only when the task runs on the thread named game, else -1, so the
        // check below covers both the thread and a delay of at least 0.45 s for the 0.5 s timer.
        run(() -> TimerUtils.schedule(() -> at[0] = "game".equals(Thread.currentThread().getName()) ? System.nanoTime() - t0 : -1, 0.5f));
        waitUntil(() -> at[0] != 0, 3);
        assertTrue(at[0] > 4.5e8);
        File f = new File("target/shot.png");
        // Removes an old shot, so the wait below sees only a new file.
        f.delete();
        run(() -> Screenshots.make(s -> s.savePNG(Gdx.files.absolute(f.getAbsolutePath()))));
        waitUntil(f::exists, 3);
        BufferedImage png = ImageIO.read(f);
        // Samples a point a fifth across and a thirtieth down from the top, and its mirror near
        // the bottom: the top must have the expected colour and the bottom must not.
        int x = png.getWidth() / 5, y = png.getHeight() / 30;
        assertEquals(0x3A170A, png.getRGB(x, y) & 0xFFFFFF);
        assertNotEquals(0x3A170A, png.getRGB(x, png.getHeight() - y) & 0xFFFFFF);
    }

    @Test
    public void layoutRule() {
        BaseWidgetGroup p = new BaseWidgetGroup(), b = new BaseWidgetGroup();
        BaseDrawable d = new BaseDrawable();
        d.setMinSize(20, 10);
        Image a = new Image(d);
        p.setSize(400, 200);
        p.addActors(a, b);
        // The parent is 400 by 200 and the drawable 20 by 10; 0.5 gives width 200 and 2 gives
        // height 400, twice the parent's 200.
        a.setSizeX(0.5f, 2);
        is(a, 0, 0, 200, 400);
        // Width 100 is taken as pixels, and -1 height keeps the 2:1 drawable ratio, giving 50.
        a.setSizeX(100, -1);
        is(a, 0, 0, 100, 50);
        // Height 0.5 of 200 is 100, and width follows the ratio: 200.
        a.setSizeX(-1, 0.5f);
        is(a, 0, 0, 200, 100);
        // Centred at half the parent, the 200 by 100 image lands at 100, 50.
        a.setPositionX(0.5f, 0.5f, Align.center);
        is(a, 100, 50, 200, 100);
        // Its bottom-right corner at 300, 10 puts the left edge at 100.
        a.setPositionX(300, 10, Align.bottomRight);
        is(a, 100, 10, 200, 100);
        b.setSizeRelative(0.5f, 0.25f, a);
        b.setPositionRelative(1, 1, Align.topLeft, a);
        // b takes half of a's width and a quarter of its height, 100 by 25, with its top-left at
        // a's top-right, 300 and 110, so y is 85.
        is(b, 300, 85, 100, 25);
    }

    static void is(Actor a, float... xywh) {
        // Compares x, y, width and height within 0.01.
        assertArrayEquals(xywh, new float[]{a.getX(), a.getY(), a.getWidth(), a.getHeight()}, 0.01f);
    }
}
