package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.content.Intent;

/**
 * The "Set as" chooser and its fallback, the device's own wallpaper screen.
 */
final class ActivityFallback {

    /**
     * @return True when an activity takes ACTION_ATTACH_DATA for images
     */
    static boolean supportsChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        return isHandled(intent);
    }

    /**
     * @return True when the device has a wallpaper screen
     */
    static boolean isAvailable() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void start(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean isHandled(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }
}
