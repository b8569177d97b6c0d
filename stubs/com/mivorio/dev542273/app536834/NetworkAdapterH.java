package com.mivorio.dev542273.app536834;

import android.app.Activity;

/**
 * Stand-in for a fallback ad network adapter, which is not part of this app. It does nothing.
 */
final class NetworkAdapterH {

    void start(Activity activity) {
    }

    void pause(Activity activity) {
    }

    void destroy(Activity activity) {
    }
}
