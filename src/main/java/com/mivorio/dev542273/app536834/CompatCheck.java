package com.mivorio.dev542273.app536834;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Device checks for the wallpaper actions.
 */
final class CompatCheck {

    /**
     * @return True when this device does not let the app set the wallpaper
     */
    static boolean isRestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
    }
}
