/*
 * Names the banner sizes a screen can pass to AdBannerLoader.load, which does not act on them.
 */
package com.mivorio.dev672710.app688121;

/**
 * Stand-in for the ad service's settings: the banner sizes a screen can ask for.
 */
public final class AdConfig {

    public enum AdSize {
        BANNER, CONTENT
    }

    private AdConfig() {
    }
}
