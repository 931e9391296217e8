/*
 * Checks that a level in progress survives a restart. The test runs main in a child JVM, whose own
 * pid gives it its own preferences folder. There the game starts from the start screen through
 * consent, solves level 1, finds NO on level 2, takes one hint and exits. The test then copies
 * that folder into its own, boots, and expects the game screen on level 2 with word 0 done, one
 * hint on word 1, and the tracker showing level 2 with one hint used.
 */
package com.belnotix.wordsnack;

import static com.belnotix.wordsnack.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.wordsnack.screens.game.GameFooter;
import com.belnotix.wordsnack.screens.game.GameScreen;
import com.belnotix.wordsnack.status.LevelProgress;
import com.belnotix.wordsnack.status.LevelTracker;
import com.belnotix.wordsnack.status.PlayerStatus;
import com.belnotix.wordsnack.status.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RestartTest {

    public static void main(String[] args) throws Exception {
        seed("wordsnack", "tutorialWelcome", "true");
        boot();
        tap(label("Play"));
        tap(label("Accept"));
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen && !ScreenManager.getInstance().isTransitioning(), 5);
        for (String w : new String[] {"AT", "EAT", "TEA", "ATE"}) swipe(w);
        waitUntil(() -> shows("Level 2") && !shows("Level complete!"), 5);
        swipe("NO");
        tap(find(GameFooter.HintButton.class));
        // Ends the child with status 0, which the test checks.
        System.exit(0);
    }

    @Test
    public void startedLevelResumesAfterRestart() throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                RestartTest.class.getName()).redirectErrorStream(true).redirectOutput(new File("target/restart-child.log")).start();
        // Fails if the child has not finished within 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        PREFS.mkdirs();
        // The child's folder sits beside this process's folder, named by the child's pid.
        for (File f : new File(PREFS.getParentFile(), "" + p.pid()).listFiles()) Files.copy(f.toPath(), new File(PREFS, f.getName()).toPath());
        boot();
        assertTrue(run(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen));
        waitUntil(() -> shows("Level 2"), 2);
        LevelProgress lp = run(() -> PlayerStatus.getInstance().getLevelProgress());
        assertTrue(lp.getWordStatus(0).completed && !lp.getWordStatus(1).completed);
        assertEquals(1, lp.getWordStatus(1).hints);
        Group on = (Group) run(() -> ScreenManager.getInstance().getScreen(GameScreen.class).getGameBoard().getChild(2));
        // Board child 2 holds one group per word; the first group's first child shows and the
        // second group's does not.
        assertTrue(((Group) on.getChild(0)).getChild(0).isVisible() && !((Group) on.getChild(1)).getChild(0).isVisible());
        LevelTracker t = run(() -> Settings.getInstance().getLevelTracker());
        assertEquals(2, t.level);
        assertEquals(1, t.hintsUsed);
    }
}
