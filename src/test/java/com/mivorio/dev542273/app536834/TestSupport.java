/*
 * Helpers shared by the Robolectric tests. They map gallery numbers to activity classes, resource
 * arrays and asset paths, and read assets as bytes or bitmaps. Other helpers drive the main looper
 * until a background image load is done, and read or pick context-menu entries from the latest
 * AlertDialog. The helpers that read resources or assets use the application from
 * RuntimeEnvironment, so they work only inside a Robolectric test.
 */
package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the tests: the galleries, their photos, and what a user does.
 */
final class TestSupport {

    /**
     * The galleries are numbered contiguously and inclusively, giving seven galleries from 74398
     * to 74404.
     */
    static final int FIRST_GALLERY = 74398;
    static final int LAST_GALLERY = 74404;

    /**
     * One single-element row per gallery, in the shape the parameterized runners expect.
     */
    static List<Object[]> galleries() {
        List<Object[]> galleries = new ArrayList<Object[]>();
        for (int gallery = FIRST_GALLERY; gallery <= LAST_GALLERY; gallery++) {
            galleries.add(new Object[] {gallery});
        }
        return galleries;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> screen(int gallery, boolean viewer) throws ClassNotFoundException {
        // A grid class is Gallery plus the number, and its viewer adds _Content; for example,
        // gallery 74401 with a viewer gives Gallery74401_Content. An unknown number throws
        // ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(
                "com.mivorio.dev542273.app536834.Gallery" + gallery + (viewer ? "_Content" : ""));
    }

    static String[] array(int gallery, String name) {
        Context context = RuntimeEnvironment.getApplication();
        // The resource is looked up by name as Gallery<n>_<name>. A missing array gives identifier
        // 0, and getStringArray then throws Resources.NotFoundException.
        return context.getResources().getStringArray(context.getResources().getIdentifier(
                "Gallery" + gallery + "_" + name, "array", context.getPackageName()));
    }

    /** The asset path of a gallery's photo, as its photo_files array names it. */
    static String photoPath(int gallery, int index) {
        // For gallery 74398, this is Gallery74398/gallery_536834_542273_74398/ followed by the
        // file name at that index in the photo_files array.
        return "Gallery" + gallery + "/gallery_536834_542273_" + gallery + "/"
                + array(gallery, "photo_files")[index];
    }

    static byte[] assetBytes(String path) throws IOException {
        return readAll(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies 8192 bytes at a time until read returns -1 at end of stream, then closes the
        // stream.
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    static Bitmap assetBitmap(String path) throws IOException {
        byte[] data = assetBytes(path);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Runs the main looper until the condition holds; images load on a background thread. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Tries up to 500 times with a 10 ms sleep between tries, so it gives up after roughly
        // five seconds. The looper is idled before each check so results posted back to the main
        // thread are delivered.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The titles of the context menu that a long press on the view opens. */
    static List<String> longPress(View view) {
        view.performLongClick();
        // The long press must have shown an AlertDialog, whose list rows are the menu items in
        // display order.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    /** Long-presses the view and picks the context menu item with this title. */
    static void chooseFromContextMenu(View view, int titleRes) {
        int index = longPress(view).indexOf(view.getContext().getString(titleRes));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Finds the index by the item's title in the newly opened menu, then clicks that row and
        // idles the looper so the work it posts runs before the caller checks results.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestSupport() {
    }
}
