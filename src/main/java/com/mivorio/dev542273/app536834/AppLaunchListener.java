package com.mivorio.dev542273.app536834;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

/**
 * The package name is passed on its own and also as a parameter of the app_launch event.
 */
final class AppLaunchListener implements com.flurry.android.b {

    @Override
    public void a() {
        a.a("package_name", "com.mivorio.dev542273.app536834");

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("package_name", "com.mivorio.dev542273.app536834");
        a.a("app_launch", parameters);
    }
}
