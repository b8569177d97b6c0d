/*
 * Home screen: fills a ListView with the gallery titles and, on a tap, opens the matching gallery
 * through Navigator, which lets the interstitial run before the screen starts. The two static
 * arrays are parallel, so the tapped list position picks both the title shown and the class
 * opened. The overrides make this a toolbar screen that is not a detail screen and has no parent.
 * Analytics ends its session only when this screen finishes.
 */
package com.mivorio.dev542273.app536834;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Home screen: lists the galleries by title and opens the one tapped.
 */
public class MainActivity extends MivorioActivity {

    /**
     * Must keep the same length and order as GALLERY_TITLES; position 0 in the list opens
     * Gallery74398, and an extra title with no class here would throw on tap.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery74398.class, Gallery74399.class, Gallery74400.class, Gallery74401.class,
            Gallery74402.class, Gallery74403.class, Gallery74404.class};

    private static final int[] GALLERY_TITLES = {
            R.string.Gallery74398_activity_title, R.string.Gallery74399_activity_title,
            R.string.Gallery74400_activity_title, R.string.Gallery74401_activity_title,
            R.string.Gallery74402_activity_title, R.string.Gallery74403_activity_title,
            R.string.Gallery74404_activity_title};

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // False makes the base onCreate set the window background to R.color.window_background.
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Empty, so ParentChecker.findParent returns null and the base's Up handling falls through
        // to super.
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base applies the theme, sets the content view and installs the
        // toolbar that the lookups below need.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView list = (ListView) findViewById(R.id.gallery_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Navigator hands the start to the interstitial's show, so the gallery may open
                // only after the ad is done.
                Navigator.start(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the screen is only being recreated, such as on rotation, so
        // the session ends only when the home screen really closes.
        if (isFinishing()) {
            Analytics.endSession();
        }
    }
}
