/*
 * Keeps one lazily created list of Runnables, runs them in the order they were added, then empties
 * the list.
 */
package com.belnotix.commons.events;

import com.badlogic.gdx.utils.Array;

/** Actions registered to run once, when the game has started. */
public class EventManager {

    private static EventManager instance;
    private final Array<Runnable> startActions = new Array<>();

    public static EventManager getInstance() {
        if (instance == null) instance = new EventManager();
        return instance;
    }

    public void addStartAction(Runnable action) {
        startActions.add(action);
    }

    public void runStartActions() {
        // Copying and clearing first means an action that registers another one only queues it for
        // the next run.
        Array<Runnable> actions = new Array<>(startActions);
        startActions.clear();
        for (Runnable action : actions) action.run();
    }
}
