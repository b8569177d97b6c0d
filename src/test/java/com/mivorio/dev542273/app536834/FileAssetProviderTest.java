/*
 * Queries FileAssetProvider through the application's ContentResolver: the metadata row for an
 * asset that opens, the shorter row for one that does not, the MIME type, and the
 * FileNotFoundException raised when a missing asset is opened.
 */
package com.mivorio.dev542273.app536834;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * Provider authority as a content URI; the path that follows it is the asset's path.
     */
    private static final String BASE = "content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void queryGivesNameTypeAndSizeWhenTheAssetOpens() throws Exception {
        String path = "Gallery74400/gallery_536834_542273_74400/photo_3.jpg";
        Cursor row = resolver.query(Uri.parse(BASE + path), null, null, null, null);
        // An asset that opens yields four columns, with _size among them.
        assertArrayEquals(new String[] {"_display_name", "_size", "mime_type", "_data"}, row.getColumnNames());
        assertTrue(row.moveToFirst());
        assertEquals("photo_3.jpg", row.getString(0));
        // The size reported matches the byte count of the asset itself.
        assertEquals(TestSupport.assetBytes(path).length, row.getLong(1));
        assertEquals("image/jpeg", row.getString(2));
        assertEquals("image/jpeg", resolver.getType(Uri.parse(BASE + path)));

        row = resolver.query(Uri.parse(BASE + "Gallery74400/missing.jpg"), null, null, null, null);
        // A missing asset still yields a row with its name, but the _size column is left out.
        assertEquals(Arrays.asList("_display_name", "mime_type", "_data"), Arrays.asList(row.getColumnNames()));
        assertTrue(row.moveToFirst());
        assertEquals("missing.jpg", row.getString(0));
    }

    @Test
    public void aMissingAssetIsNotFoundWithItsUriInTheMessage() {
        try {
            resolver.openInputStream(Uri.parse(BASE + "Gallery74400/missing.jpg"));
            fail();
        } catch (FileNotFoundException e) {
            // The message is "Unable to open " followed by the full URI that was requested.
            assertEquals("Unable to open " + BASE + "Gallery74400/missing.jpg", e.getMessage());
        }
    }
}
