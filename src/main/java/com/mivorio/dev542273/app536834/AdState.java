package com.mivorio.dev542273.app536834;

/**
 * When an interstitial runs the action it was shown for.
 */
final class AdState {
    static final int IMMEDIATE = 0;
    static final int AFTER_SHOW = 1;
    static final int ON_DISMISS = 2;
    static final int ON_CLOSE = 3;
}
