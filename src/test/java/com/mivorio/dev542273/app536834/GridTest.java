/*
 * Runs once per gallery and builds that gallery's grid screen with native graphics, so decoded
 * bitmaps hold real pixels that can be compared. One test waits for the three thumbnails to load
 * and checks each against its own photo, with the cell's tag cleared; the other taps each cell and
 * checks that the viewer is opened at that position.
 */
package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collection;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest {

    /**
     * The name pattern labels each run with its gallery number, so a failure names the gallery.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        return TestSupport.galleries();
    }

    private final int gallery;

    public GridTest(int gallery) {
        this.gallery = gallery;
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return (ImageView) recycler.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.thumbnail);
    }

    @Test
    public void showsThreeThumbnailsEachFromItsOwnPhoto() throws Exception {
        Activity grid = Robolectric.buildActivity(TestSupport.screen(gallery, false)).setup().get();
        final RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // Thumbnails load asynchronously, so this polls until all three cells hold a drawable
        // before comparing them.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int position = 0; position < 3; position++) {
                    if (thumbnail(recycler, position).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        for (int position = 0; position < 3; position++) {
            ImageView thumbnail = thumbnail(recycler, position);
            // sameAs compares pixels, so each cell must show the photo at its own position, not a
            // neighbour's.
            assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()
                    .sameAs(TestSupport.assetBitmap(TestSupport.photoPath(gallery, position))));
            // Per ImageLoadTask, the tag holds the path only until the image is set; null means no
            // load is left pending for the cell.
            assertEquals(null, thumbnail.getTag());
        }
    }

    @Test
    public void aTapOpensTheViewerAtThatPhoto() throws Exception {
        Activity grid = Robolectric.buildActivity(TestSupport.screen(gallery, false)).setup().get();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        for (int position = 0; position < 3; position++) {
            recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only the
            // start caused by its own click.
            Intent opened = shadowOf(grid).getNextStartedActivity();
            assertEquals(TestSupport.screen(gallery, true).getName(), opened.getComponent().getClassName());
            // The -1 default makes a missing index_position extra fail the check.
            assertEquals(position, opened.getIntExtra("index_position", -1));
        }
    }
}
