/*
 * Wraps a Runnable in a Timer.Task scheduled on libGDX's shared Timer; delay and interval are in
 * seconds, and the returned task can be cancelled.
 */
package com.belnotix.commons.util;

import com.badlogic.gdx.utils.Timer;

/** Delayed and repeated tasks on the render thread (libGDX Timer). */
public class TimerUtils {

    public static Timer.Task schedule(Runnable task, float delay) {
        return Timer.schedule(wrap(task), delay);
    }

    public static Timer.Task schedule(Runnable task, float delay, float interval) {
        // Repeats every interval seconds until the task is cancelled.
        return Timer.schedule(wrap(task), delay, interval);
    }

    private static Timer.Task wrap(Runnable task) {
        return new Timer.Task() {
            @Override
            public void run() {
                task.run();
            }
        };
    }
}
