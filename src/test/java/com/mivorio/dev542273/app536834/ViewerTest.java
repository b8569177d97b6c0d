/*
 * Parameterized Robolectric tests of each gallery's viewer, run once per gallery with native
 * graphics. Each test opens the viewer at photo index 1 through the index_position extra. Live
 * pages are found by matching their title text with the photo_titles array. The helpers check the
 * pager position, the caption and the photo, whose pixels load on a background thread and are
 * compared with the decoded asset. Further tests cover swiping, toggling captions across
 * recreation and the photo's long-press menu.
 */
package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    /**
     * The name pattern labels each run by the viewer class, such as Gallery74398_Content.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}_Content")
    public static Collection<Object[]> galleries() {
        return TestSupport.galleries();
    }

    private final int gallery;

    public ViewerTest(int gallery) {
        this.gallery = gallery;
    }

    /**
     * The same class is used for both the intent and the controller, and setup() resumes the
     * viewer before it is returned.
     */
    private ActivityController<? extends Activity> open(int index) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestSupport.screen(gallery, true))
                .putExtra("index_position", index);
        return Robolectric.buildActivity(TestSupport.screen(gallery, true), intent).setup();
    }

    /** The view of the live page that shows this photo, or null. */
    private static View page(Activity viewer, int gallery, int index) {
        String title = TestSupport.array(gallery, "photo_titles")[index];
        for (Fragment fragment : ((FragmentActivity) viewer).getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (view != null && title.equals(((TextView) view.findViewById(R.id.title)).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    private void assertShows(final Activity viewer, final int index) throws Exception {
        // Checks the pager position first, so a page that is merely live but not current fails the
        // check.
        assertEquals(index, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        final View page = page(viewer, gallery, index);
        assertEquals(TestSupport.array(gallery, "photo_captions")[index],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // The photo loads off the main thread, so the test waits until the ImageView has a
        // drawable before comparing pixels.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null;
            }
        });
        // sameAs compares dimensions, configuration and pixels with the asset decoded directly, so
        // any scaling or a wrong photo fails.
        assertTrue(((BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable())
                .getBitmap().sameAs(TestSupport.assetBitmap(TestSupport.photoPath(gallery, index))));
    }

    private boolean captionShown(Activity viewer, int index) {
        return page(viewer, gallery, index).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    /**
     * Opened at index 1, the viewer must show that photo with the gallery's title. One arrow
     * scroll right must move it to index 2.
     */
    @Test
    public void opensAtTheTappedPhotoAndSwipesToTheNext() throws Exception {
        Activity viewer = open(1).get();
        assertEquals(viewer.getString(viewer.getResources().getIdentifier(
                "Gallery" + gallery + "_activity_title", "string", viewer.getPackageName())),
                viewer.getTitle().toString());
        assertShows(viewer, 1);

        ((ViewPager) viewer.findViewById(R.id.pager)).arrowScroll(View.FOCUS_RIGHT);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertShows(viewer, 2);
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsOnLivePagesAndSurvivesRecreation() throws Exception {
        ActivityController<? extends Activity> controller = open(1);
        // Opened at 1, the test expects pages 0 to 2 to be live with their captions visible.
        assertTrue(captionShown(controller.get(), 0) && captionShown(controller.get(), 1)
                && captionShown(controller.get(), 2));

        // The captions menu item toggles visibility on every live page, not just the current one.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        for (int index = 0; index < 3; index++) {
            assertEquals(false, captionShown(controller.get(), index));
        }

        // After recreation the hidden state must persist, so the new pages start with captions
        // hidden. The looper is idled so the new pages are built before the check.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int index = 0; index < 3; index++) {
            assertEquals(false, captionShown(controller.get(), index));
        }

        // A second click restores the captions on all three pages.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        for (int index = 0; index < 3; index++) {
            assertTrue(captionShown(controller.get(), index));
        }
    }

    @Test
    public void longPressOnThePhotoOpensTheMenuWithWallpaperAndShare() throws Exception {
        Activity viewer = open(1).get();
        // The menu must list wallpaper first and share second, with no other entries.
        assertEquals(Arrays.asList(viewer.getString(R.string.photo_context_menu_wallpaper),
                viewer.getString(R.string.photo_context_menu_share)),
                TestSupport.longPress(page(viewer, gallery, 1).findViewById(R.id.photo)));
    }
}
