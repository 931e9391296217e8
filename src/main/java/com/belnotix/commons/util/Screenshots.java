/*
 * Captures the back buffer as an RGBA pixmap. make defers the capture to ScreenManager's
 * after-frame queue, so the image holds the fully drawn frame, overlay included, before the
 * buffers swap. The callback can use the screenshot only while it runs, because the pixmap is
 * disposed right after.
 */
package com.belnotix.commons.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.belnotix.commons.screens.ScreenManager;

import org.robovm.pods.Callback1;

/** Captures the back buffer once the next frame has been drawn. */
public class Screenshots {

    public static void make(Callback1<Screenshot> callback) {
        ScreenManager.getInstance().afterNextFrame(() -> {
            Screenshot screenshot = capture();
            try {
                callback.invoke(screenshot);
            } finally {
                // Disposed even when the callback throws, so savePNG must be called inside the
                // callback.
                screenshot.pixmap.dispose();
            }
        });
    }

    public static Screenshot capture() {
        int w = Gdx.graphics.getBackBufferWidth(), h = Gdx.graphics.getBackBufferHeight();
        // true flips the rows so the top of the screen comes first, as Pixmap expects, because GL
        // reads from the bottom up.
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
        // In RGBA every fourth byte from index 3 is alpha; forcing it to 255 makes the PNG opaque
        // wherever the frame buffer held partial alpha.
        for (int i = 3; i < pixels.length; i += 4) pixels[i] = (byte) 255;
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        return new Screenshot(pixmap);
    }

    public static class Screenshot {
        private final Pixmap pixmap;

        Screenshot(Pixmap pixmap) {
            this.pixmap = pixmap;
        }

        public void savePNG(FileHandle file) {
            file.parent().mkdirs();
            PixmapIO.writePNG(file, pixmap);
        }
    }
}
