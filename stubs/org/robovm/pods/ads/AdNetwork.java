// Stand-in for RoboPods' ad network ids (no ad network runs here).
package org.robovm.pods.ads;

public enum AdNetwork {
    AdMob, Tapjoy;

    public boolean isIncentivized() {
        return this == AdMob;
    }

    public boolean isOfferwall() {
        return this == Tapjoy;
    }
}
