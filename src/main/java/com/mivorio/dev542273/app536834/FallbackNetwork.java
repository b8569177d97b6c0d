package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.view.View;

/**
 * An ad network that a FallbackController can start in place of the primary one.
 */
abstract class FallbackNetwork {

    FallbackController manager;
    boolean active;

    /**
     * @return Id of the view the network shows its ad in
     */
    abstract int getViewId();

    abstract void start(Activity activity, View adParent);

    abstract void start(Activity activity);

    abstract void pause(Activity activity);

    abstract void destroy(Activity activity);
}
