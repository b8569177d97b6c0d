package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for a fallback ad network, which is not part of this app. It shows nothing.
 */
final class FallbackNetworkE extends FallbackNetwork {

    @Override
    int getViewId() {
        return R.id.contentAdLayout;
    }

    @Override
    void start(Activity activity, View adParent) {
    }

    @Override
    void start(Activity activity) {
    }

    @Override
    void pause(Activity activity) {
    }

    @Override
    void destroy(Activity activity) {
    }
}
