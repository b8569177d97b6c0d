/*
 * Reacts to each Flurry session start by setting the package name as a session property and
 * logging an app_launch event that carries the same value.
 */
package com.mivorio.dev542273.app536834;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements FlurryAgentListener {

    @Override
    public void onSessionStarted() {
        FlurryAgent.addSessionProperty("package_name", "com.mivorio.dev542273.app536834");

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("package_name", "com.mivorio.dev542273.app536834");
        FlurryAgent.logEvent("app_launch", parameters);
    }
}
