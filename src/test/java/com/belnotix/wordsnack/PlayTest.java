/*
 * Exercises the game screen end to end inside one game booted once for the whole class: swiping,
 * hints, extra words, shuffling, level, chapter and game completion, the status bar, debug keys,
 * the daily bonus and sharing. start seeds preferences so tutorials, prompts and consent are
 * already past and today's bonus is already taken. clear runs before each test to wait out any
 * completion banner and close dialogs and the extra-words overlay. Helpers read game state on the
 * render thread through run, and load jumps straight to a level; the tests rely on the level
 * contents, such as level 1's letters and words.
 */
package com.belnotix.wordsnack;

import static com.belnotix.wordsnack.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belnotix.commons.facebook.FacebookManager;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localization;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.dialogs.Dialog;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.commons.screens.Navigation;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.commons.util.Debug;
import com.belnotix.commons.util.Screenshots;
import com.belnotix.wordsnack.level.Chapters;
import com.belnotix.wordsnack.level.LevelManager;
import com.belnotix.wordsnack.localization.GraphicsLocalizer;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.scene.StatusBar;
import com.belnotix.wordsnack.scene.dialogs.*;
import com.belnotix.wordsnack.screens.game.*;
import com.belnotix.wordsnack.status.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robovm.pods.Callback1;

public class PlayTest {

    static GameScreen gs() {
        return ScreenManager.getInstance().getScreen(GameScreen.class);
    }

    static StatusBar bar() {
        return (StatusBar) Navigation.getInstance().getNavigationBar();
    }

    static PlayerStatus ps() {
        return PlayerStatus.getInstance();
    }

    static LevelProgress lp() {
        return ps().getLevelProgress();
    }

    static DialogManager dm() {
        return DialogManager.getInstance();
    }

    /**
     * Read afresh on the render thread on each call, so comparisons see the current balance.
     */
    static int credits() {
        return run(() -> ps().getAvailableCredits());
    }

    static boolean open(Class<? extends Dialog> type) {
        return run(() -> dm().getDialog(type).isShown());
    }

    /**
     * Returns null when no visible Word has that text.
     */
    static Word word(String text) {
        for (Word word : findAll(Word.class)) {
            if (word.getText().equals(text)) return word;
        }
        return null;
    }

    /**
     * Children of the board's word display, which follows the current swipe: 2 after touching E
     * and dragging onto A, and 0 once a swipe ends.
     */
    static int tiles() {
        return run(() -> gs().getGameBoard().getWordDisplay().getChildren().size);
    }

    static String order() {
        return run(() -> {
            StringBuilder order = new StringBuilder();
            for (Letter letter : gs().getLetterBox().getLetters()) order.append(letter.getCharacter());
            return order.toString();
        });
    }

    static void load(int n) {
        // Both steps run in the same frame, so no frame renders between resetting the level and
        // loading level n.
        run(() -> {
            lp().setLevel(0);
            gs().loadLevel(n);
        });
    }

    static void solve() {
        // Swipes each word of the current level in the order the level lists them.
        for (String w : run(() -> LevelManager.getInstance().getLevel(lp().level()).getWords())) swipe(w);
    }

    /** The screen point of the first letter with this character. */
    static Vector2 at(char c) {
        return run(() -> {
            for (Letter l : gs().getLetterBox().getLetters()) {
                if (l.getCharacter() == c) {
                    return l.getStage().stageToScreenCoordinates(l.localToStageCoordinates(new Vector2(l.getWidth() / 2, l.getHeight() / 2)));
                }
            }
            return null;
        });
    }

    /** kind 0: finger down, 1: drag, 2: finger up. */
    static void touch(int kind, Vector2 p) {
        run(() -> {
            InputProcessor in = Gdx.input.getInputProcessor();
            if (kind == 0) in.touchDown((int) p.x, (int) p.y, 0, 0);
            else if (kind == 1) in.touchDragged((int) p.x, (int) p.y, 0);
            else in.touchUp((int) p.x, (int) p.y, 0, 0);
        });
    }

    /**
     * Saves a screenshot taken through the game's Screenshots helper to a temporary PNG and reads
     * one pixel as an int. The callback may fire after run returns, so the value comes back
     * through a future with a 5-second limit.
     */
    static int pixel(Vector2 p) throws Exception {
        CompletableFuture<Integer> f = new CompletableFuture<>();
        FileHandle file = new FileHandle(File.createTempFile("line", ".png"));
        run(() -> Screenshots.make(s -> {
            s.savePNG(file);
            f.complete(new Pixmap(file).getPixel((int) p.x, (int) p.y));
        }));
        return f.get(5, TimeUnit.SECONDS);
    }

    @BeforeClass
    public static void start() throws Exception {
        // Marks the first start, tutorials, ad options and rating as done and sets the bonus
        // timestamp to now, so no prompt or daily bonus dialog interrupts the tests.
        seed("wordsnack", "gameStarted", "true", "tutorialWelcome", "true", "tutorialHints", "true", "adOptionsShown", "true",
                "rateAsked", "true", "bonusCollected", "" + System.currentTimeMillis());
        seed("com.belnotix.commons.privacy", "consentStatus", "PERSONALIZED_ADS");
        seed("wordsnack-notifications", "asked", "true");
        // askedLevel 999 keeps the level-based share prompt away; the sharing test lowers it and
        // puts it back.
        seed("wordsnack-social", "askedLevel", "999");
        boot();
    }

    @Before
    public void clear() {
        // Waits up to 5 seconds for any completion text left by the previous test to go.
        waitUntil(() -> !shows("complete!"), 5);
        run(() -> {
            while (dm().getTopDialog() != null) dm().hideDialog();
            bar().getExtraWordsOverlay().hide();
        });
        // Gives hide animations time to finish before the test starts.
        sleep(0.3f);
    }

    @Test
    public void swipingSpellsWords() throws Exception {
        load(1);
        int c = credits();
        // mid is the point halfway between the E and A tiles, where the swipe line is drawn.
        Vector2 e = at('E'), a = at('A'), t = at('T'), mid = new Vector2(e).add(a).scl(0.5f);
        // Colour at mid before any touch, the baseline for seeing the line.
        int empty = pixel(mid);
        touch(0, e);
        touch(1, a);
        assertEquals(2, tiles());
        // Once the line between E and A is drawn, the pixel at mid differs from the baseline.
        assertNotEquals(empty, pixel(mid));
        touch(1, t);
        // Dragging to T and then back onto A backtracks: T is dropped and the swipe is E, A again,
        // still 2 tiles.
        touch(1, a);
        assertEquals(2, tiles());
        // T again makes E, A, T, and lifting the finger submits EAT.
        touch(1, t);
        touch(2, t);
        assertTrue(word("EAT").isCompleted() && !word("TEA").isCompleted());
        // A found word earns the second entry of the level's star array, and credits rise by
        // exactly that amount.
        int earned = run(() -> lp().getStars()[1]);
        assertEquals(c + earned, credits());
        // The status bar catches up with the new total within 3 seconds.
        waitUntil(() -> shows("" + (c + earned)), 3);
        swipe("EAT");
        assertTrue(shows("You already found this word."));
        // TAE is not accepted: the tiles clear and credits stay as they were.
        swipe("TAE");
        waitUntil(() -> tiles() == 0, 1);
        assertEquals(c + earned, credits());
    }

    @Test
    public void hintsRevealLettersForCredits() {
        load(1);
        // With 60 credits, the first hint costs 25 (60 to 35) and the second another 25 (35 to
        // 10). The third cannot be paid, so it opens the shop instead.
        run(() -> ps().setCredits(60));
        Actor hint = find(GameFooter.HintButton.class);
        tap(hint);
        assertEquals(35, credits());
        // The first hint goes to word 0, AT, revealing one letter.
        assertEquals(1, (int) run(() -> lp().getWordStatus(0).hints));
        tap(hint);
        // The second hint reveals AT's other letter, completing it.
        assertTrue(word("AT").isCompleted());
        tap(hint);
        assertTrue(open(ShopDialog.class));
        // Opening the shop takes no credits, so the balance stays at 10.
        assertEquals(10, credits());
        // Closes the shop the same way as before each test.
        clear();
        run(() -> ps().setCredits(100));
        swipe("TEA");
        tap(hint);
        swipe("EAT");
        int[] s = run(() -> lp().getStars());
        // 100, plus s[2] for TEA, minus 25 for the hint, plus s[1] minus 1 for EAT, whose reward
        // drops by one for the hinted letter. If s[1] were 3 and s[2] were 4, the total would be
        // 100+4-25+3-1=81.
        assertEquals(100 + s[2] - 25 + s[1] - 1, credits());
    }

    @Test
    public void extraWordsAreCountedAndRewarded() {
        load(1);
        // No extra-words button shows until the first extra word is found.
        assertEquals(0, findAll(ExtraWordsButton.class).size);
        swipe("ETA");
        assertEquals(1, findAll(ExtraWordsButton.class).size);
        // The first extra word brings up a tutorial dialog, which Escape closes.
        waitUntil(() -> dm().getDialog(TutorialDialog.class).isShown(), 2);
        key(Keys.ESCAPE);
        swipe("ETA");
        assertTrue(shows("Already found"));
        // Swiping the same extra word twice counts it only once.
        assertEquals(1, (int) run(() -> ExtraWords.get().getTotalFoundExtraWords()));
        load(4);
        // Four extra words on level 4 make the button pulse, which shows as a scale above 1.05.
        for (String w : new String[] {"SO", "OPT", "OPTS", "POTS"}) swipe(w);
        ExtraWordsButton b = find(ExtraWordsButton.class);
        waitUntil(() -> b.getScaleX() > 1.05f, 3);
        int c = credits();
        // The first tap collects 25 credits; the second opens the overlay listing the words found.
        tap(b);
        assertEquals(c + 25, credits());
        tap(b);
        assertTrue(shows("SO, OPT, OPTS, POTS"));
        key(Keys.ESCAPE);
        assertFalse(run(() -> bar().getExtraWordsOverlay().isShown()));
    }

    @Test
    public void shuffleReordersLetters() {
        load(5);
        String before = order();
        // A shuffle may keep the same order by chance, so the first footer child is tapped up to 9
        // times until the order changes.
        for (int i = 0; i < 9 && before.equals(order()); i++) tap(find(GameFooter.class).getChild(0));
        assertNotEquals(before, order());
    }

    @Test
    public void lastWordCompletesLevelChapterAndGame() {
        load(1);
        solve();
        waitUntil(() -> shows("Level complete!"), 3);
        waitUntil(() -> shows("Level 2") && lp().level() == 2 && !shows("Level complete!"), 3);
        // The chapter reward falls on level 12 but not on 11 or 13.
        assertTrue(Chapters.shouldRewardChapterComplete(12));
        assertFalse(Chapters.shouldRewardChapterComplete(11) || Chapters.shouldRewardChapterComplete(13));
        load(12);
        solve();
        int c = credits();
        waitUntil(() -> shows("Chapter complete!") && shows("+50 coins"), 3);
        // After the chapter banner, the 50 coins arrive and play moves on to level 13.
        waitUntil(() -> credits() == c + 50 && lp().level() == 13 && !shows("Chapter complete!"), 4);
        // Solving the last level opens the completion dialog, marks every level done and leaves
        // progress on an earlier level that is already started.
        int n = run(() -> LevelManager.getInstance().getLevelCount());
        load(n);
        solve();
        waitUntil(() -> open(GameCompletionDialog.class) && ps().hasCompletedAllLevels() && lp().level() < n && lp().isLevelStarted(), 7);
        Label message = label(L.loc("game.complete.message"));
        // The completion message's text fits inside its label's height.
        assertTrue(run(() -> message.getTextBounds().height <= message.getHeight()));
    }

    @Test
    public void statusBarShowsLevelAndCreditsAndOpensDialogs() {
        load(3);
        run(() -> ps().setCredits(77));
        waitUntil(() -> shows("Level 3") && shows("77"), 2);
        // Bar child 2 opens the shop; child 0 opens the language dialog.
        tap(bar().getChild(2));
        assertTrue(open(ShopDialog.class));
        clear();
        // A word found before switching language, to check progress survives the switch.
        swipe("AM");
        tap(bar().getChild(0));
        assertTrue(open(LanguageSelectDialog.class));
        Actor flag = null;
        // First visible LanguageButton by class name; child 1 of its parent is the button that is
        // tapped to change language.
        for (Actor x : findAll(Actor.class)) if (flag == null && x.getClass().getSimpleName().equals("LanguageButton")) flag = x;
        tap(((Group) flag.getParent()).getChild(1));
        waitUntil(() -> !dm().getDialog(LanguageSelectDialog.class).isShown(), 3);
        Language l = run(() -> Localization.getInstance().getLanguage());
        // The new language is not English and matches the one stored in settings.
        assertTrue(l != Language.EN && l == run(() -> Settings.getInstance().getLanguage()));
        assertTrue(shows("Level 3") && word("AM").isCompleted() && !word("ARM").isCompleted());
        // Switches back to English, since later tests share this game and read English text.
        run(() -> GraphicsLocalizer.changeLanguage(Language.EN));
    }

    @Test
    public void superUserKeys() {
        // With super user on, RIGHT and LEFT step levels, C shows the chapter banner, and UP and
        // DOWN step languages.
        Debug.setSuperUser(true);
        load(5);
        key(Keys.RIGHT);
        waitUntil(() -> shows("Level 6") && lp().level() == 6, 3);
        key(Keys.LEFT);
        waitUntil(() -> shows("Level 5") && lp().level() == 5, 3);
        key(Keys.C);
        assertTrue(shows("Chapter complete!"));
        waitUntil(() -> !shows("Chapter complete!"), 4);
        key(Keys.UP);
        // UP moves to the enum's second language; DOWN returns to EN.
        assertEquals(Language.values()[1], run(() -> Localization.getInstance().getLanguage()));
        key(Keys.DOWN);
        assertEquals(Language.EN, run(() -> Localization.getInstance().getLanguage()));
        Debug.setSuperUser(false);
    }

    @Test
    public void dailyBonusEachDay() {
        // Fetched once; later writes go through it on the render thread and are flushed to disk.
        Preferences p = run(() -> Gdx.app.getPreferences("wordsnack"));
        // A timestamp of 0 makes the bonus due.
        run(() -> p.putLong("bonusCollected", 0).flush());
        load(7);
        sleep(1.3f);
        // Loading level 7 shows no bonus dialog, even after 1.3 seconds.
        assertFalse(open(DailyBonusDialog.class));
        load(8);
        waitUntil(() -> open(DailyBonusDialog.class), 2);
        int c = credits();
        tap(label("Collect"));
        assertEquals(c + 50, credits());
        // resume checks the bonus again; just after collecting, nothing shows.
        run(() -> gs().resume());
        assertFalse(open(DailyBonusDialog.class));
        // A collection exactly 24 hours ago (86,400,000 ms) counts as due again, so resume shows
        // the dialog.
        run(() -> p.putLong("bonusCollected", System.currentTimeMillis() - 86_400_000L).flush());
        run(() -> gs().resume());
        assertTrue(open(DailyBonusDialog.class));
        tap(label("Collect"));
    }

    @Test
    public void askFriendsSharesAndCrossPromoFromItsLevel() throws Exception {
        load(9);
        assertEquals(0, findAll(CrossPromoButton.class).size);
        String[] text = {null};
        // Replaces the singleton through reflection with a subclass whose share records the text
        // and reports success at once.
        Field f = FacebookManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, new FacebookManager() {
            @Override
            public void share(String t, Callback1<Boolean> result) {
                text[0] = t;
                result.invoke(true);
            }
        });
        int c = credits();
        tap(find(AskFriendsButton.class));
        assertEquals("Can you help me with level 9 of my word game?", text[0]);
        // Asking friends gives no credits.
        assertEquals(c, credits());
        // Clears completedAll and rateAsked and sets askedLevel to 0, so the share prompt at level
        // 10 and the rating prompt at level 20 can appear.
        run(() -> Gdx.app.getPreferences("wordsnack").putBoolean("completedAll", false).putBoolean("rateAsked", false).flush());
        run(() -> Gdx.app.getPreferences("wordsnack-social").putInteger("askedLevel", 0).flush());
        load(10);
        assertEquals(1, findAll(CrossPromoButton.class).size);
        waitUntil(() -> shows("You reached level 10."), 3);
        tap(label("Yes"));
        assertEquals("I just reached level 10 in my word game!", text[0]);
        assertFalse(open(AlertDialog.class));
        String[] uri = {null};
        Net net = Gdx.net;
        // The proxy forwards every Net method to the real one except openURI, which records the
        // address and returns true.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (p, m, a) -> {
            if (!m.getName().equals("openURI")) return m.invoke(net, a);
            uri[0] = (String) a[0];
            return true;
        });
        load(20);
        waitUntil(() -> shows("Enjoying the game?"), 3);
        tap(label("Yes"));
        // The real Net is put back before asserting, so a failed assertion does not leave the
        // proxy in place for later tests.
        Gdx.net = net;
        assertEquals("http://localhost/rate", uri[0]);
        assertFalse(open(AlertDialog.class));
        // Restores askedLevel so later tests see no share prompt.
        run(() -> Gdx.app.getPreferences("wordsnack-social").putInteger("askedLevel", 999).flush());
    }
}
