/*
 * Robolectric tests of two image rules, using native graphics so the JPEG asset decodes to real
 * pixels. One test checks that a finished load fills a view only while the view's tag still names
 * that load's path. The other checks that decoding obeys the static TextureLimits width and height
 * when they are set.
 */
package com.mivorio.dev542273.app536834;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {

    private static final String PHOTO = "Gallery74398/gallery_536834_542273_74398/photo_1.jpg";

    /**
     * The limits are static fields. They are reset after each test so limits set by one test do
     * not carry into another.
     */
    @After
    public void forgetLimits() {
        TextureLimits.maxWidth = 0;
        TextureLimits.maxHeight = 0;
    }

    @Test
    public void loadTaskFillsOnlyAViewStillWaitingForItsPath() {
        BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        // The tag holds the path the view is waiting for. A different path means the view has
        // moved on, so the result must be dropped and the tag left alone.
        view.setTag("other/path.jpg");
        new ImageLoadTask(view, PHOTO).onLoaded(drawable);
        assertNull(view.getDrawable());
        assertEquals("other/path.jpg", view.getTag());

        view.setTag(PHOTO);
        new ImageLoadTask(view, PHOTO).onLoaded(drawable);
        assertSame(drawable, view.getDrawable());
        // A matching load sets the drawable and clears the tag.
        assertNull(view.getTag());
    }

    @Test
    public void decodeKeepsWithinKnownLimitsAndIsFullSizeWithoutThem() throws Exception {
        byte[] jpeg = TestSupport.assetBytes(PHOTO);
        Bitmap full = TextureLimits.decodeBitmap(new ByteArrayInputStream(jpeg));
        // With both limits at zero the photo decodes at its full 120 by 160 size.
        assertEquals(120, full.getWidth());
        assertEquals(160, full.getHeight());

        TextureLimits.maxWidth = 100;
        TextureLimits.maxHeight = 50;
        Bitmap limited = TextureLimits.decodeBitmap(new ByteArrayInputStream(jpeg));
        // The expected size is a quarter of the original in each dimension. Half size, 60 by 80,
        // would still be taller than the 50 pixel limit, while 30 by 40 fits within both 100 and
        // 50.
        assertEquals(30, limited.getWidth());
        assertEquals(40, limited.getHeight());
    }
}
