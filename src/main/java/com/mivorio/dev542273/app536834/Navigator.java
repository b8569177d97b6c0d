package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens, giving the interstitial its chance to show first.
 */
final class Navigator {

    static void start(final Activity activity, final Intent intent) {
        AdLoader.getInterstitial().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
