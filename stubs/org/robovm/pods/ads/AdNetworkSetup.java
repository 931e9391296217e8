// Stand-in for RoboPods' ad network setup: every setup succeeds at once.
package org.robovm.pods.ads;

import java.util.EnumSet;
import java.util.Set;

public class AdNetworkSetup {
    private static final Set<AdNetwork> setUp = EnumSet.noneOf(AdNetwork.class);
    private static AdNetworkSetupListener listener;

    public static void setListener(AdNetworkSetupListener l) {
        listener = l;
    }

    /**
     * Ignores both ids and never calls onFail.
     */
    public static void setup(AdNetwork network, String androidId, String iosId) {
        setUp.add(network);
        if (listener != null) listener.onSuccess(network);
    }

    public static boolean isSetup(AdNetwork network) {
        return setUp.contains(network);
    }
}
