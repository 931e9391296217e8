/*
 * Runs the desktop launcher in screenshot mode for English phone shots in a child JVM. Its home
 * directory is a fresh folder under target, with preferences for a game already started with
 * consent. The four old images are deleted first, so each must be written again. The test then
 * checks each image's size and one sample pixel in the first and fourth.
 */
package com.belnotix.wordsnack;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ScreenshotTest {

    @Test
    public void launcherWritesTheFourStoreScreenshots() throws Exception {
        // out resolves two levels up from dir: target/shots/a/b/../../ is target/shots, so the
        // images land in target/shots/_design/screenshots/en/phone.
        File dir = new File("target/shots/a/b").getAbsoluteFile(), out = new File(dir, "../../_design/screenshots/en/phone");
        dir.mkdirs();
        for (int i = 1; i <= 4; i++) new File(out, i + ".png").delete();
        // A game already started with consent, as a player's machine would have it.
        File prefs = new File(dir, ProcessHandle.current().pid() + "/.prefs");
        prefs.mkdirs();
        store(new File(prefs, "wordsnack"), "gameStarted", "true");
        store(new File(prefs, "com.belnotix.commons.privacy"), "consentStatus", "PERSONALIZED_ADS");
        // user.home points at dir/pid, the folder holding the .prefs subfolder created above.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + dir + "/" + ProcessHandle.current().pid(), "-cp",
                System.getProperty("java.class.path"), DesktopLauncher.class.getName(), "--screenshots", "en", "phone")
                .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
        // On timeout the child is killed and awaited, so exitValue returns its status instead of
        // throwing, and the assertion fails.
        if (!p.waitFor(90, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        assertEquals(0, p.exitValue());
        for (int i = 1; i <= 4; i++) {
            BufferedImage png = ImageIO.read(new File(out, i + ".png"));
            assertEquals(540, png.getWidth());
            assertEquals(960, png.getHeight());
            // Bits 8 to 15 are the green channel; below 160 at the centre means something darker
            // covers the level.
            if (i == 1) assertTrue("a prompt covers the level", (png.getRGB(270, 480) >> 8 & 0xFF) < 160);
            // The low 24 bits are the RGB colour, so zero would be pure black at the bottom left.
            if (i == 4) assertNotEquals("the start screen has its background", 0, png.getRGB(5, 900) & 0xFFFFFF);
        }
    }

    private static void store(File file, String key, String value) throws Exception {
        Properties properties = new Properties();
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.storeToXML(out, null);
        }
    }
}
