package com.mivorio.dev542273.app536834;

import android.app.Application;

import com.flurry.android.FlurryAgent;

/**
 * The application: keeps its instance for the helpers and starts Flurry analytics.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new FlurryAgent.Builder()
                .withListener(new AppLaunchListener())
                .build(this, getString(R.string.flurry_api_key));
    }
}
