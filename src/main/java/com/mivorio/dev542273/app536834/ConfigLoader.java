package com.mivorio.dev542273.app536834;

import android.content.Context;

/**
 * The configuration value a grid loads once when it is created.
 */
final class ConfigLoader {

    /**
     * @return The theme resource id the app runs with
     */
    static int load(Context context) {
        return context.getApplicationInfo().theme;
    }
}
