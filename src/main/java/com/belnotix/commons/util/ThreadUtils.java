package com.belnotix.commons.util;

import com.badlogic.gdx.Gdx;

public class ThreadUtils {

    /** Runs the runnable on the render thread, before the next frame. */
    public static void postRunnable(Runnable runnable) {
        if (Gdx.app != null) Gdx.app.postRunnable(runnable);
        else runnable.run();
    }
}
