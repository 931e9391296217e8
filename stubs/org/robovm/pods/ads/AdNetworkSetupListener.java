// Stand-in for RoboPods' ad network setup listener.
package org.robovm.pods.ads;

public interface AdNetworkSetupListener {
    void onSuccess(AdNetwork network);

    void onFail(AdNetwork network);
}
