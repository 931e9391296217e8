// Stand-in for RoboPods' rewarded video ad: loads and shows at once, draws nothing, reports it watched.
package org.robovm.pods.ads;

public class IncentivizedAd {
    private static final AdSlot slot = new AdSlot();
    private static ResultListener resultListener;

    @FunctionalInterface
    public interface ResultListener {
        void invoke(AdNetwork network, String placement, boolean isComplete, double reward);
    }

    public static void setListener(AdListener listener) {
        slot.listener = listener;
    }

    public static void setIncentivizedResultListener(ResultListener listener) {
        resultListener = listener;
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

    /**
     * Each successful show reports a completed view worth 1, while a real view may end incomplete.
     */
    public static void show(AdNetwork network) {
        slot.show(network, (n, placement) -> {
            if (resultListener != null) resultListener.invoke(n, placement, true, 1);
        });
    }
}
