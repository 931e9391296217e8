/*
 * Starts the full game in-process on a daemon thread and lets JUnit tests drive it with a
 * preferences folder of their own. Tests seed preference files first and then call boot once.
 * After that, every query and input goes through run, which hands work to the render thread and
 * blocks for the result, so game state is only touched on that thread. The find helpers walk the
 * active screen's stage and then the overlay, and skip invisible actors with their subtrees. The
 * input helpers feed touch and key events straight to the current input processor at actor
 * centres, then pause briefly so the game can react.
 */
package com.belnotix.wordsnack;

import static org.junit.Assert.fail;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.scene.AppNotification;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.wordsnack.screens.StartScreen;
import com.belnotix.wordsnack.screens.game.GameScreen;
import com.belnotix.wordsnack.screens.game.Letter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Boots the real game as the desktop launcher does (own preferences folder) and drives it on the render thread. */
public final class GameHarness {

    /**
     * The folder is named after this JVM's process id, so each test process gets separate
     * preferences. RestartTest relies on this to find a child process's folder under the same
     * parent by that child's pid.
     */
    public static final File PREFS = new File("target/test-prefs/" + ProcessHandle.current().pid()).getAbsoluteFile();
    /**
     * The thread that hosts the application and so becomes the render thread. run compares against
     * it to call directly rather than posting and waiting on itself.
     */
    private static Thread game;

    private GameHarness() {
    }

    /** Stores preferences as an earlier run of the game would have left them; call before boot. */
    public static void seed(String file, String... keysAndValues) throws IOException {
        Properties properties = new Properties();
        // Arguments must come in key, value pairs: seed("f", "a", "1", "b", "2") stores a=1 and
        // b=2.
        for (int i = 0; i < keysAndValues.length; i += 2) properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        PREFS.mkdirs();
        // This opens the file for writing from scratch, so seeding the same file twice keeps only
        // the second call's keys.
        try (OutputStream out = new FileOutputStream(new File(PREFS, file))) {
            properties.storeToXML(out, null);
        }
    }

    /** Starts the game and waits until loading is done and the start or game screen shows. */
    public static void boot() {
        // This is the configuration the desktop launcher builds; only the preferences location is
        // redirected to PREFS.
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.configuration(null);
        // Absolute file type makes the folder get used as given rather than resolved against the
        // home directory.
        config.setPreferencesConfig(PREFS.getPath() + "/", Files.FileType.Absolute);
        // The Lwjgl3Application constructor runs the main loop until the app exits, so it must
        // live on its own thread for boot to return.
        game = new Thread(() -> new Lwjgl3Application(new WordGame(null, null), config), "game");
        // Daemon, so the JVM can end when the tests finish without the window being closed.
        game.setDaemon(true);
        game.start();
        // Gdx.app is assigned from the game thread, so the wait polls until it exists and the
        // start or game screen is active with no transition running. It gives up after 30 seconds.
        waitUntil(() -> Gdx.app != null && (ScreenManager.getInstance().getActiveScreen() instanceof StartScreen
                || ScreenManager.getInstance().getActiveScreen() instanceof GameScreen) && !ScreenManager.getInstance().isTransitioning(), 30);
    }

    /** Runs the call on the render thread and returns its result. */
    public static <T> T run(Callable<T> call) {
        CompletableFuture<T> result = new CompletableFuture<>();
        // On the render thread itself, posting would queue the work behind the current frame and
        // the get below would block that frame until the timeout, so the call runs inline.
        if (Thread.currentThread() == game) {
            try {
                return call.call();
            } catch (Exception e) {
                // Checked exceptions become AssertionError so tests fail without having to declare
                // throws.
                throw new AssertionError(e);
            }
        }
        // postRunnable runs the callable during a later frame; the future carries either its
        // result or its throwable back to the waiting test thread.
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            // Waits at most 20 seconds, so a stalled render loop fails the test instead of hanging
            // it.
            return result.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            // An ExecutionException wraps the callable's own throwable, so that cause is reported;
            // a timeout has no cause and is reported itself.
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }

    /**
     * Runnable form, routed through the Callable overload with a null result.
     */
    public static void run(Runnable runnable) {
        run(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Polls the condition on the render thread about every 50 ms until it yields true. For
     * example, seconds 0.5 sets a deadline 500 ms ahead; a null or false result keeps polling.
     */
    public static void waitUntil(Callable<Boolean> condition, float seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            // Gdx.app is null until the application is up, so polls made during boot skip run.
            if (Gdx.app != null && Boolean.TRUE.equals(run(condition))) return;
            sleep(0.05f);
        }
        // fail throws AssertionError, ending the test.
        fail("Condition not met within " + seconds + " s");
    }

    public static void sleep(float seconds) {
        try {
            // Fractional seconds truncate to whole milliseconds, so 0.05 becomes 50.
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The actors the player sees: the active screen's stage, then the overlay (bar, dialogs, notices). */
    public static <T extends Actor> Array<T> findAll(Class<T> type) {
        // The whole walk happens inside one run, so the actor tree cannot change mid-walk.
        return run(() -> {
            Array<T> found = new Array<>();
            collect(ScreenManager.getInstance().getActiveScreen().getStage().getRoot(), type, found);
            // The overlay is walked second, so stage actors precede overlay actors in the result.
            collect(ScreenManager.getInstance().getOverlay().getRoot(), type, found);
            return found;
        });
    }

    public static <T extends Actor> T find(Class<T> type) {
        // Returns the first match in stage-then-overlay order.
        Array<T> found = findAll(type);
        if (found.isEmpty()) fail("No visible " + type.getSimpleName());
        return found.first();
    }

    /** A visible label showing exactly this text. */
    public static Label label(String text) {
        for (Label label : findAll(Label.class)) {
            if (label.getText().toString().equals(text)) return label;
        }
        throw new AssertionError("No visible label \"" + text + "\"");
    }

    /**
     * Substring match over all visible labels, so shows("Level 1") is also true for a label
     * reading "Level 12".
     */
    public static boolean shows(String text) {
        for (Label label : findAll(Label.class)) {
            if (label.getText().toString().contains(text)) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Actor> void collect(Actor actor, Class<T> type, Array<T> found) {
        // A hidden actor is skipped with its whole subtree, even where a child is itself marked
        // visible.
        if (!actor.isVisible()) return;
        // The unchecked cast matches the isInstance check just made.
        if (type.isInstance(actor)) found.add((T) actor);
        if (actor instanceof Group) {
            // Depth-first, so each parent is listed before its children.
            for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
        }
    }

    /** Touches the actor's centre and lets go, through the game's input. */
    public static void tap(Actor actor) {
        run(() -> {
            // Window coordinates, because the input processor receives raw screen positions rather
            // than stage ones.
            Vector2 p = screenPoint(actor);
            InputProcessor input = Gdx.input.getInputProcessor();
            // Pointer 0 and button 0.
            input.touchDown((int) p.x, (int) p.y, 0, 0);
            input.touchUp((int) p.x, (int) p.y, 0, 0);
        });
        // The pause lets actions started by the tap advance a few frames before the test reads
        // state.
        sleep(0.1f);
    }

    public static void key(int keycode) {
        run(() -> {
            Gdx.input.getInputProcessor().keyDown(keycode);
            Gdx.input.getInputProcessor().keyUp(keycode);
        });
        // Same pause as tap, for key handling.
        sleep(0.1f);
    }

    /** Swipes over the letters that spell the word, as a finger would, and lets go on the last one. */
    public static void swipe(String word) {
        GameScreen screen = ScreenManager.getInstance().getScreen(GameScreen.class);
        Array<Vector2> points = run(() -> {
            Array<Vector2> result = new Array<>();
            Array<Letter> used = new Array<>();
            // Each character takes the first letter tile with that character not yet used, so a
            // repeated letter maps to distinct tiles. For "TEE" with two E tiles, each E tile is
            // used once.
            for (char c : word.toCharArray()) {
                for (Letter letter : screen.getLetterBox().getLetters()) {
                    if (letter.getCharacter() == c && !used.contains(letter, true)) {
                        used.add(letter);
                        result.add(screenPoint(letter));
                        break;
                    }
                }
            }
            return result;
        });
        // A short point list means some character found no free tile.
        if (points.size != word.length()) fail("The letter box cannot spell " + word);
        run(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // Down on the first letter, a drag through every letter including the first, and up on
            // the last, all within one frame.
            input.touchDown((int) points.first().x, (int) points.first().y, 0, 0);
            for (Vector2 p : points) input.touchDragged((int) p.x, (int) p.y, 0);
            input.touchUp((int) points.peek().x, (int) points.peek().y, 0, 0);
        });
        sleep(0.1f);
    }

    private static Vector2 screenPoint(Actor actor) {
        // Centre of the actor in its own space, converted to stage and then to window coordinates.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(p);
    }

    public static Actor strip() {
        // Matched by simple class name. It returns null instead of failing, so tests can assert
        // that no banner is visible.
        for (Actor a : findAll(Actor.class)) if (a.getClass().getSimpleName().equals("BannerSection")) return a;
        return null;
    }

    public static String notice() {
        return find(AppNotification.class).getText();
    }

    /** A visible image of the named skin drawable. */
    public static Image image(String name) {
        for (Image i : findAll(Image.class)) {
            // Only BaseDrawable carries a name, so other drawables never match.
            if (i.getDrawable() instanceof BaseDrawable && name.equals(((BaseDrawable) i.getDrawable()).getName())) return i;
        }
        throw new AssertionError("No visible image " + name);
    }
}
