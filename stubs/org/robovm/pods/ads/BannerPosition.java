// Stand-in for RoboPods' banner positions.
package org.robovm.pods.ads;

public enum BannerPosition {
    Bottom
}
