package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the primary ad network, which is not part of this app. Its banner is a plain
 * placeholder with the word "Ad" and the placement, if there is one.
 */
final class PrimaryNetwork {

    boolean showBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        TextView banner = new TextView(activity);
        banner.setText(placement == null ? "Ad" : "Ad " + placement);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        layout.addView(banner, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return true;
    }

    void start(Activity activity) {
    }

    void pause(Activity activity) {
    }

    void destroy(Activity activity) {
    }
}
