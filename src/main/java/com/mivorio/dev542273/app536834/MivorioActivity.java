package com.mivorio.dev542273.app536834;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: theme overrides for detail screens, the content view, the window
 * background, the toolbar with Up to the first parent class that loads, page-view analytics and
 * the ad networks' lifecycle.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a screen has a parent screen to go Up to.
     */
    public static class ParentChecker {

        /**
         * @param activity Screen whose parents are checked
         * @param style Name of the app's style
         * @return True when a class named in the screen's parent class names loads
         */
        public boolean isReachable(MivorioActivity activity, String style) {
            return findParent(activity) != null;
        }

        static Class<?> findParent(MivorioActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // Try the next parent.
                }
            }
            return null;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (!getHandleCustomWindowColor()) {
            getWindow().setBackgroundDrawableResource(R.color.window_background);
        }
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = ParentChecker.findParent(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FallbackAdManager.dispatchStart(this);
        FallbackAdManager.onStartHook();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackPageView(getActivityTypeForAnalytics());
    }

    @Override
    protected void onPause() {
        FallbackAdManager.dispatchPause(this);
        FallbackAdManager.onPauseHook();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        FallbackAdManager.dispatchDestroy(this);
        FallbackAdManager.onDestroyHook();
        super.onDestroy();
    }
}
