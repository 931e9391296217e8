/*
 * Analytics hooks for interstitials, videos, offers, level starts and sign-ups. Each one only
 * writes a single debug line, so neither call order nor repeated calls change anything.
 */
package com.belnotix.wordsnack.events;

import com.belnotix.commons.util.Debug;

import org.robovm.pods.ads.AdNetwork;
import org.robovm.pods.mobile.SocialNetwork;

/** Analytics events; with no analytics service here they are logged. */
public class Events {

    /**
     * Shared log tag, so all event lines can be filtered together.
     */
    private static final String TAG = "Events";

    public static void showedInterstitial() {
        Debug.log(TAG, "showed interstitial");
    }

    public static void watchedVideo(double reward) {
        Debug.log(TAG, "watched video, reward " + reward);
    }

    public static void completedOffer(AdNetwork network, int credits) {
        Debug.log(TAG, "completed offer on " + network + ", credits " + credits);
    }

    public static void levelStarted(int level) {
        Debug.log(TAG, "level started " + level);
    }

    public static void signUp(SocialNetwork network) {
        Debug.log(TAG, "sign up with " + network);
    }
}
