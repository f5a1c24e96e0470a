package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's AdListener: the app overrides what it wants to hear of.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
