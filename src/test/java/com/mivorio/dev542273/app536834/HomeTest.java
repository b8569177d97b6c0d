/*
 * Robolectric tests of the home screen and the Flurry analytics hooks. The home screen is started
 * from the manifest's launcher intent, its gallery list is compared with the string resources, and
 * each tap is checked for which grid it opens. Every grid and viewer must offer Up, and Up must
 * lead back to MainActivity. Mockito static and construction mocks replace FlurryAgent so the
 * tests can check which page views, launch events and session ends the app sends, and when.
 */
package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Resolves the launcher activity from the package manager's launch intent instead of naming a
     * class. setup() takes the activity through create, start and resume before it is returned.
     */
    private static ActivityController<? extends Activity> launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup();
    }

    /**
     * Builds the expected event parameters from alternating keys and values, so params("a", "1")
     * gives {a=1}. An odd count of arguments throws on keysAndValues[i + 1], and a repeated key
     * keeps its last value.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void homeListsTheSevenGalleriesAndATapOpensThatGrid() throws Exception {
        Activity home = launch().get();
        assertEquals("Gel Nails", home.getTitle().toString());
        ListView list = (ListView) home.findViewById(R.id.gallery_list);
        // The seven rows cover galleries FIRST_GALLERY to LAST_GALLERY, so row position is gallery
        // minus FIRST_GALLERY. For example, gallery 74400 is row 2.
        assertEquals(7, list.getAdapter().getCount());
        for (int gallery = TestSupport.FIRST_GALLERY; gallery <= TestSupport.LAST_GALLERY; gallery++) {
            int position = gallery - TestSupport.FIRST_GALLERY;
            assertEquals(home.getString(home.getResources().getIdentifier(
                    "Gallery" + gallery + "_activity_title", "string", home.getPackageName())),
                    list.getAdapter().getItem(position));
            list.performItemClick(list.getChildAt(position), position, position);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent started by its own tap.
            assertEquals(TestSupport.screen(gallery, false).getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The home screen is the root, so the Up flag must be clear in its action bar.
        assertEquals(0, ((AppCompatActivity) home).getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void upFromEveryGridAndViewerReturnsHome() throws Exception {
        for (int gallery = TestSupport.FIRST_GALLERY; gallery <= TestSupport.LAST_GALLERY; gallery++) {
            // Runs each gallery twice, once for the grid and once for the _Content viewer: 14
            // screens in all.
            for (boolean viewer : new boolean[] {false, true}) {
                AppCompatActivity screen = (AppCompatActivity) Robolectric
                        .buildActivity(TestSupport.screen(gallery, viewer)).setup().get();
                assertTrue((screen.getSupportActionBar().getDisplayOptions()
                        & ActionBar.DISPLAY_HOME_AS_UP) != 0);
                // Selecting android.R.id.home must be handled (true), start MainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP and finish the screen.
                assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
                Intent up = shadowOf(screen).getNextStartedActivity();
                assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
                assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                assertTrue(screen.isFinishing());
            }
        }
    }

    @Test
    public void resumeRecordsAPageViewWithTheScreenType() throws Exception {
        // Inside this block, every static FlurryAgent call is a no-op mock, and isSessionActive
        // answers false until it is stubbed.
        try (MockedStatic<FlurryAgent> flurry = Mockito.mockStatic(FlurryAgent.class)) {
            Robolectric.buildActivity(Gallery74398.class).setup();
            // With no active session, the first grid's resume must log no event at all.
            flurry.verify(() -> FlurryAgent.logEvent(anyString(), anyMap()), never());

            flurry.when(FlurryAgent::isSessionActive).thenReturn(true);
            Robolectric.buildActivity(Gallery74401.class).setup();
            Robolectric.buildActivity(Gallery74401_Content.class).setup();
            String app = "com.mivorio.dev542273.app536834";
            // The HashMap from params is compared with the logged map by equals, so only the
            // entries matter. The grid is expected to report "Photo Index" and the viewer "Photo".
            flurry.verify(() -> FlurryAgent.logEvent("page_view",
                    params("package_name", app, "activity_type", "Photo Index")));
            flurry.verify(() -> FlurryAgent.logEvent("page_view",
                    params("package_name", app, "activity_type", "Photo")));
        }
    }

    @Test
    public void theAppRegistersALaunchListenerThatLogsThePackageName() {
        ArgumentCaptor<FlurryAgentListener> listener = ArgumentCaptor.forClass(FlurryAgentListener.class);
        // RETURNS_SELF makes each chained builder call return the same mock, so the application's
        // builder chain runs to build() without a real Flurry builder.
        try (MockedConstruction<FlurryAgent.Builder> builders = Mockito.mockConstruction(
                FlurryAgent.Builder.class, Mockito.withSettings().defaultAnswer(Mockito.RETURNS_SELF))) {
            // Calls the application's onCreate again so the construction mock can catch the
            // builder it creates. Only the first constructed builder is inspected.
            RuntimeEnvironment.getApplication().onCreate();
            FlurryAgent.Builder builder = builders.constructed().get(0);
            Mockito.verify(builder).withListener(listener.capture());
            Mockito.verify(builder).build(RuntimeEnvironment.getApplication(),
                    RuntimeEnvironment.getApplication().getString(R.string.flurry_api_key));
        }
        // The captured listener is called by hand under a static mock. onSessionStarted must set
        // the package_name session property and log app_launch with the same key.
        try (MockedStatic<FlurryAgent> flurry = Mockito.mockStatic(FlurryAgent.class)) {
            listener.getValue().onSessionStarted();
            String app = "com.mivorio.dev542273.app536834";
            flurry.verify(() -> FlurryAgent.addSessionProperty("package_name", app));
            flurry.verify(() -> FlurryAgent.logEvent("app_launch", params("package_name", app)));
        }
    }

    @Test
    public void finishingTheHomeEndsTheSession() throws Exception {
        try (MockedStatic<FlurryAgent> flurry = Mockito.mockStatic(FlurryAgent.class)) {
            flurry.when(FlurryAgent::isSessionActive).thenReturn(true);
            ActivityController<? extends Activity> home = launch();
            // Destroying the home screen without finish(), as happens when the system tears it
            // down, must leave the session open.
            home.pause().stop().destroy();
            flurry.verify(() -> FlurryAgent.onEndSession(Mockito.any()), never());

            home = launch();
            // After an explicit finish(), destruction must end the session, passing the
            // application as the context.
            home.get().finish();
            home.pause().stop().destroy();
            flurry.verify(() -> FlurryAgent.onEndSession(eq(RuntimeEnvironment.getApplication())));
        }
    }
}
