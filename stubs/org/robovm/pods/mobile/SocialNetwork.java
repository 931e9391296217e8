// Stand-in for RoboPods' social network ids.
package org.robovm.pods.mobile;

public enum SocialNetwork {
    Facebook
}
