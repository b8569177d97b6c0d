/*
 * Parameterized Robolectric tests of Set as wallpaper and Share on the second photo of every
 * gallery. Each case runs both from the grid's long-press menu and from the viewer's options menu,
 * giving 14 cases per test. Before each test a LegacyMediaStore is installed under the media
 * authority, so the wallpaper copy's media-store entry can be traced from the chooser URI back to
 * its file path. The wallpaper tests cover a granted permission, a denied then granted permission,
 * and a device with no activity to handle the chooser. The share test reads the photo back through
 * the app's asset provider URI.
 */
package com.mivorio.dev542273.app536834;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set as wallpaper and Share, from each grid's long-press menu and each viewer's options menu, on
 * the second photo.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperShareTest {

    /**
     * Two rows per gallery, (gallery, false) for the grid and (gallery, true) for the viewer.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0} viewer={1}")
    public static Collection<Object[]> screens() {
        List<Object[]> screens = new ArrayList<Object[]>();
        for (Object[] gallery : TestSupport.galleries()) {
            screens.add(new Object[] {gallery[0], false});
            screens.add(new Object[] {gallery[0], true});
        }
        return screens;
    }

    private final int gallery;
    private final boolean viewer;

    public WallpaperShareTest(int gallery, boolean viewer) {
        this.gallery = gallery;
        this.viewer = viewer;
    }

    private LegacyMediaStore mediaStore;

    @Before
    public void installMediaStore() {
        // A fresh provider per test under the media authority receives the app's media inserts, so
        // inserted paths do not carry between tests.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
    }

    private Activity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestSupport.screen(gallery, viewer))
                .putExtra("index_position", 1);
        return Robolectric.buildActivity(TestSupport.screen(gallery, viewer), intent).setup().get();
    }

    private void choose(Activity screen, int optionsItem, int contextTitle) {
        // The viewer acts through its options menu. The grid long-presses the RecyclerView item at
        // adapter position 1 and picks the menu entry by its title.
        if (viewer) {
            shadowOf(screen).clickMenuItem(optionsItem);
        } else {
            RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
            TestSupport.chooseFromContextMenu(recycler.findViewHolderForAdapterPosition(1).itemView, contextTitle);
        }
    }

    private void setAsWallpaper(Activity screen) {
        choose(screen, R.id.set_as_wallpaper, R.string.photo_context_menu_wallpaper);
    }

    private static void grant() {
        // The permission is granted on the application, so activities started afterwards see it as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void assertAttachDataChooserForTheCopy(Activity screen) throws Exception {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Gel Nails/wallpaper.jpg");
        assertEquals(copy.getAbsolutePath(), mediaStore.path(attach.getData()));
        assertArrayEquals(TestSupport.assetBytes(TestSupport.photoPath(gallery, 1)),
                TestSupport.readAll(new FileInputStream(copy)));
    }

    @Test
    public void wallpaperWithThePermissionCopiesThePhotoAndOffersTheChooser() throws Exception {
        grant();
        Activity screen = start();
        setAsWallpaper(screen);
        assertAttachDataChooserForTheCopy(screen);
    }

    @Test
    public void wallpaperWithoutThePermissionAsksForItAndGoesOnOnceGranted() throws Exception {
        Activity screen = start();
        setAsWallpaper(screen);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Without the permission the app must request WRITE_EXTERNAL_STORAGE with request code 2.
        // Robolectric records the request as a started activity with ACTION_REQUEST_PERMISSIONS,
        // and nothing else may be started yet.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());

        grant();
        // Delivers the grant result by hand. With code 2 the app must resume the wallpaper flow
        // and offer the chooser.
        screen.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertAttachDataChooserForTheCopy(screen);
    }

    @Test
    public void withNoChooserAndNoWallpaperScreenThePhotoGoesToWallpaperManager() throws Exception {
        grant();
        // checkActivities(true) makes Robolectric resolve intents only to registered activities.
        // Neither the chooser nor a wallpaper screen resolves, so the photo is expected to be set
        // directly through WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity screen = start();
        setAsWallpaper(screen);
        assertTrue(shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(TestSupport.assetBitmap(TestSupport.photoPath(gallery, 1))));

        // The success toast appears only after the WALLPAPER_CHANGED broadcast is delivered, which
        // idling the main looper ensures.
        screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheChooserWithAProviderUriThatReadsThePhoto() throws Exception {
        Activity screen = start();
        choose(screen, R.id.share, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String path = TestSupport.photoPath(gallery, 1);
        // The stream URI is the FileAssetProvider authority followed by the asset path. Reading it
        // through the content resolver must give the asset's exact bytes.
        assertEquals("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + path,
                stream.toString());
        assertArrayEquals(TestSupport.assetBytes(path),
                TestSupport.readAll(screen.getContentResolver().openInputStream(stream)));
    }
}
