package com.ixvinex.repost.Activity;

/**
 * Stand-in for the interstitial ad: ads are not rebuilt here, so show() shows nothing.
 */
public class InterstitialAds {
    public static void show() {
    }
}
