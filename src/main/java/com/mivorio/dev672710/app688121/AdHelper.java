/*
 * Decides whether a screen shows ads, from the network name the screen passes.
 */
package com.mivorio.dev672710.app688121;

import android.content.Context;

/**
 * Stand-in for the ad service: no ad network is built into this app. It answers whether a screen
 * shows ads from the network the screen names; "none" means no ads.
 */
public class AdHelper {

    public boolean isEnabled(Context context, String network) {
        // Anything but the exact string "none" counts as enabled, null included. The context is
        // unused.
        return !"none".equals(network);
    }
}
