// Stand-in for RoboPods' VideoAd: loads and shows at once, draws nothing.
package org.robovm.pods.ads;

public class VideoAd {
    private static final AdSlot slot = new AdSlot();

    public static void setListener(AdListener listener) {
        slot.listener = listener;
    }

    public static void load(AdNetwork network) {
        slot.load(network, null);
    }

    public static void load(AdNetwork network, String placement) {
        slot.load(network, placement);
    }

    public static boolean isReady(AdNetwork network) {
        return slot.isReady(network);
    }

    public static void show(AdNetwork network) {
        slot.show(network, null);
    }
}
