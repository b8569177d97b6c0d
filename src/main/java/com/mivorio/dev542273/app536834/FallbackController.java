package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.view.View;

/**
 * Picks another ad network when the primary one has no banner.
 */
interface FallbackController {

    void reset();

    void showFallback(Activity activity, View sourceView);
}
