package com.belnotix.commons;

/** Base of the app's managers; the program calls pause() and resume() with the app's life cycle. */
public abstract class Manager {

    public void pause() {
    }

    public void resume() {
    }
}
