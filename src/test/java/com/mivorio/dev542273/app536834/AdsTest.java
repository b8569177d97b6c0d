/*
 * Tests the ads: the banner on each gallery's grid and viewer screen together with its Flurry
 * event, the interstitial's rules for when the opening action runs, and how FallbackAdManager
 * steps through its networks. TestInterstitial subclasses the real base and puts itself in the
 * static AdLoader.interstitial, so Navigator and AdLoader use it; the @After method clears that
 * field so no test sees another's ad. FallbackAdManager's private static state is read back by
 * reflection.
 */
package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.times;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** An interstitial whose ad and state the test chooses; the rules under test are the base's. */
    private static final class TestInterstitial extends InterstitialHelperBase {
        /**
         * state picks the AdState rule; available drives canShowOn, isAvailable and isReady
         * together; loads counts the base's calls to load.
         */
        final int state;
        final boolean available;
        int loads;

        TestInterstitial(int state, boolean available) {
            this.state = state;
            this.available = available;
            // Registering here makes AdLoader.getInterstitial return this instance instead of
            // building and loading a real one.
            AdLoader.interstitial = this;
        }

        @Override
        protected boolean canShowOn(Activity activity) {
            return available;
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean isAvailable() {
            return available;
        }

        @Override
        protected boolean isReady() {
            return available;
        }

        @Override
        protected void load() {
            loads++;
        }
    }

    private final int[] runs = new int[1];
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs[0]++;
        }
    };

    @After
    public void forgetInterstitial() {
        // The field is static, so without this reset the next test would reuse this test's ad.
        AdLoader.interstitial = null;
    }

    @Test
    public void everyScreenShowsTheBannerAndRecordsIt() throws Exception {
        try (MockedStatic<FlurryAgent> flurry = Mockito.mockStatic(FlurryAgent.class)) {
            // Only isSessionActive is stubbed; the mock's other static calls do nothing but are
            // recorded, which the verify below relies on.
            flurry.when(FlurryAgent::isSessionActive).thenReturn(true);
            for (int gallery = TestSupport.FIRST_GALLERY; gallery <= TestSupport.LAST_GALLERY; gallery++) {
                for (boolean viewer : new boolean[] {false, true}) {
                    Activity screen = Robolectric.buildActivity(TestSupport.screen(gallery, viewer)).setup().get();
                    LinearLayout ads = (LinearLayout) screen.findViewById(R.id.contentAdLayout);
                    assertEquals(1, ads.getChildCount());
                    // The fake banner's text shows the placement passed: viewer screens expect
                    // CONTENT, grid screens none.
                    assertEquals(viewer ? "Ad CONTENT" : "Ad", ((TextView) ads.getChildAt(0)).getText().toString());
                }
            }
            // 14 is one banner_ad event per screen built above, two screens for each of the seven
            // galleries.
            flurry.verify(() -> FlurryAgent.logEvent("banner_ad",
                    Collections.singletonMap("package_name", "com.mivorio.dev542273.app536834")), times(14));
        }
    }

    @Test
    public void openingAScreenGoesThroughTheInterstitial() {
        TestInterstitial ad = new TestInterstitial(AdState.ON_DISMISS, true);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.gallery_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // With ON_DISMISS and an ad to show, nothing starts until the ad is dismissed.
        assertNull(shadowOf(home).getNextStartedActivity());

        ad.onDismissed();
        assertEquals(Gallery74398.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Exactly one load has happened by the time the gallery screen has opened.
        assertEquals(1, ad.loads);
    }

    @Test
    public void showRunsTheActionAtOnceWhenImmediateAfterShowOrWithoutAnAd() {
        // Each row is {state, 1 if an ad is available}; IMMEDIATE and AFTER_SHOW run at once with
        // an ad, while the two ad-less rows show that no ad also means the action runs at once and
        // show returns false.
        int[][] cases = {{AdState.IMMEDIATE, 1}, {AdState.AFTER_SHOW, 1}, {AdState.ON_DISMISS, 0},
                {AdState.ON_CLOSE, 0}};
        for (int[] c : cases) {
            runs[0] = 0;
            TestInterstitial ad = new TestInterstitial(c[0], c[1] == 1);
            assertEquals(c[1] == 1, ad.show(action));
            assertEquals(1, runs[0]);
            assertEquals(1, ad.loads);
            // Later dismiss and close events must not run the action a second time.
            ad.onDismissed();
            ad.onClosed();
            assertEquals(1, runs[0]);
        }
    }

    @Test
    public void onDismissRunsOnDismissAndOnCloseRunsOnTheFirstOfCloseOrDismiss() {
        TestInterstitial ad = new TestInterstitial(AdState.ON_DISMISS, true);
        assertTrue(ad.show(action));
        // ON_DISMISS ignores the close, so the action waits for the dismissal.
        ad.onClosed();
        assertEquals(0, runs[0]);
        ad.onDismissed();
        assertEquals(1, runs[0]);
        assertEquals(2, ad.loads);

        // ON_CLOSE runs the action on whichever of close or dismiss arrives first, and only once;
        // the asserts after it check the second event adds nothing.
        for (boolean closeFirst : new boolean[] {true, false}) {
            runs[0] = 0;
            ad = new TestInterstitial(AdState.ON_CLOSE, true);
            ad.show(action);
            assertEquals(0, runs[0]);
            if (closeFirst) {
                ad.onClosed();
            } else {
                ad.onDismissed();
            }
            assertEquals(1, runs[0]);
            ad.onClosed();
            ad.onDismissed();
            assertEquals(1, runs[0]);
            assertEquals(3, ad.loads);
        }
    }

    /**
     * The fields are private and static, so reflection opens them and reads them with a null
     * instance.
     */
    private static Object managerField(String name) throws Exception {
        Field field = FallbackAdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void showFallbackAdvancesOnEachCallUntilResetAndIgnoresANullView() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View source = new LinearLayout(activity);
        FallbackAdManager manager = new FallbackAdManager();
        manager.reset();
        // Each call advances fallbackIndex by one, so after call n the index is n, up to 12 here.
        for (int call = 1; call <= 12; call++) {
            manager.showFallback(activity, source);
            assertEquals(call, managerField("fallbackIndex"));
        }
        // A null view is ignored: the index stays at 12 and fallbackAdapterE is still unset.
        manager.showFallback(activity, null);
        assertEquals(12, managerField("fallbackIndex"));
        assertNull(managerField("fallbackAdapterE"));

        // After reset the search starts over, so the next call brings the index back to 1.
        manager.reset();
        manager.showFallback(activity, source);
        assertEquals(1, managerField("fallbackIndex"));
    }
}
