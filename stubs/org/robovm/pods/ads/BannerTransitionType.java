// Stand-in for RoboPods' banner transitions.
package org.robovm.pods.ads;

public enum BannerTransitionType {
    FADE
}
