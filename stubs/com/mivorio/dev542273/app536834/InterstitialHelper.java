package com.mivorio.dev542273.app536834;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad network, which is not part of this app. It never has an ad,
 * so show(action) runs the action at once.
 */
final class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean canShowOn(Activity activity) {
        return false;
    }

    @Override
    protected int getAdState() {
        return AdState.ON_DISMISS;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected void load() {
    }
}
