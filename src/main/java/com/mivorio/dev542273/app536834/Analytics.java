package com.mivorio.dev542273.app536834;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method is guarded by the same check that isAnalyticsEnabled returns. While it is false,
 * nothing is recorded.
 */
public final class Analytics {

    /**
     * Track page view.
     *
     * @param pageName Activity type, sent only when not empty
     */
    public static void trackPageView(String pageName) {
        if (FlurryAgent.isSessionActive()) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("package_name", "com.mivorio.dev542273.app536834");
            // A null or empty name leaves the key out instead of sending an empty value.
            if (pageName != null && !pageName.equals("")) {
                parameters.put("activity_type", pageName);
            }
            FlurryAgent.logEvent("page_view", parameters);
        }
    }

    /**
     * Track banner ad impression.
     */
    public static void trackBannerAd() {
        if (FlurryAgent.isSessionActive()) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("package_name", "com.mivorio.dev542273.app536834");
            FlurryAgent.logEvent("banner_ad", parameters);
        }
    }

    /**
     * End session.
     */
    public static void endSession() {
        if (FlurryAgent.isSessionActive()) {
            FlurryAgent.onEndSession(MivorioApplication.getInstance());
        }
    }

    /**
     * Is analytics enabled?
     *
     * @return True if analytics enabled, false otherwise.
     */
    public static boolean isAnalyticsEnabled() {
        return FlurryAgent.isSessionActive();
    }
}
