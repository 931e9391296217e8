// Stand-in for RoboPods' offerwall: loads and shows at once, draws nothing, has no offers to complete.
package org.robovm.pods.ads;

import java.util.ArrayList;
import java.util.List;

public class Offerwall {
    private static final AdSlot slot = new AdSlot();
    private static final List<Double> pendingRewards = new ArrayList<>();
    private static RewardListener rewardListener;

    @FunctionalInterface
    public interface RewardListener {
        void invoke(AdNetwork network, String placement, double reward);
    }

    public static void setListener(AdListener listener) {
        slot.listener = listener;
    }

    public static void setRewardListener(RewardListener listener) {
        rewardListener = listener;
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

    /** Queues a reward for the next requestRewards; nothing here calls it but tests. */
    public static void addPendingReward(double reward) {
        pendingRewards.add(reward);
    }

    public static void requestRewards(AdNetwork network) {
        List<Double> rewards = new ArrayList<>(pendingRewards);
        pendingRewards.clear();
        for (double reward : rewards) {
            if (rewardListener != null) rewardListener.invoke(network, null, reward);
        }
    }
}
