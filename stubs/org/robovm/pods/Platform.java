// Stand-in for RoboPods' platform bridge: on the desktop there is no separate UI thread.
package org.robovm.pods;

public class Platform {
    private static final Platform instance = new Platform();

    public static Platform getPlatform() {
        return instance;
    }

    public void runOnUIThread(Runnable runnable) {
        runnable.run();
    }
}
