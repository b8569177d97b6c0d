package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Loads the banner into a screen's ad layout and keeps the interstitial that opens screens.
 */
final class AdLoader {

    static InterstitialHelperBase interstitial;

    static void load(Activity activity, LinearLayout layout) {
        load(activity, layout, null);
    }

    /**
     * Shows a banner through the primary network. A shown banner resets the fallback search and
     * is recorded; a failed one hands the layout to the fallback networks.
     */
    static void load(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        if (layout == null) {
            return;
        }
        FallbackController fallback = new FallbackAdManager();
        if (new PrimaryNetwork().showBanner(activity, layout, placement)) {
            fallback.reset();
            Analytics.trackBannerAd();
        } else {
            fallback.showFallback(activity, layout);
        }
    }

    static InterstitialHelperBase getInterstitial() {
        if (interstitial == null) {
            interstitial = new InterstitialHelper();
            interstitial.load();
        }
        return interstitial;
    }

    /**
     * Loads the next interstitial once one has been shown or skipped.
     */
    static void onInterstitialFinished() {
        getInterstitial().load();
    }
}
