/*
 * Shows a swipeable gallery of photos bundled as assets, one page per entry of the photo-file
 * string array, with optional captions, a share action and a set-as-wallpaper action.
 * PhotoPagerAdapter builds a PhotoViewerFragment for each page and keeps weak references to them
 * by position, so the caption toggle can reach pages that are already built. The wallpaper action
 * goes through ensureStoragePermission, which may hand off to onRequestPermissionsResult, and then
 * to setAsWallpaper. setAsWallpaper either streams the asset straight to WallpaperManager, or
 * copies it into the public pictures folder, registers it with the media store and opens an
 * attach-data chooser. The wallpaperPending flag is shared with a receiver that is registered in
 * onCreate and unregistered in onDestroy, so a toast confirms a direct wallpaper write.
 */
package com.mivorio.dev542273.app536834;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery74404_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments representing each photo pager.
     */
    PhotoPagerAdapter pagerAdapter;

    /**
     * The {@link ViewPager} that will host the photo.
     */
    PhotoViewPager pager;

    int lastPosition = -1;

    /**
     * When true, onCreate moves the pager to the page given by the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    /**
     * When false, the wallpaper entries are left out of both menus and setAsWallpaper returns at
     * once.
     */
    private boolean wallpaperEnabled = !CompatCheck.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;

    /**
     * Set to 2 in ensureStoragePermission, the same code that onRequestPermissionsResult matches
     * to resume the wallpaper action.
     */
    private int permissionRequestCode;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * Set just before a direct WallpaperManager write. It is cleared when that write throws, or
     * when the receiver has shown the success toast. The chooser route leaves it untouched.
     */
    private boolean wallpaperPending = false;

    /**
     * Shared caption state: new pages read it in getItem, and the options menu toggles it. It is
     * saved and restored under the "CaptionState" key.
     */
    private boolean captionsVisible = captionsEnabledByDefault;
    private ImageLoader imageLoader = null;

    private Uri copyAssetToGallery(int position, boolean forWallpaper) {
        String assetPath = getPhotoAssetPath(position);
        if(assetPath != "") {

            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                File imageFile;
                String fileName = assetUri.getLastPathSegment();
                // The extension includes the dot, so "rose.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));

                if(forWallpaper) {
                    if(fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if(fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File galleryDir;

                // API 8 and later use the public Pictures directory call; older versions build the
                // same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    galleryDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gel Nails");
                } else {
                    galleryDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gel Nails");
                }

                // Creates the folder on first use so the copy has somewhere to go.
                if (!galleryDir.exists()) {
                    galleryDir.mkdirs();
                }

                String filePath = null;
                if(galleryDir != null) {
                    filePath = uniqueFilePath(galleryDir.getAbsolutePath(), fileName, extension);
                }

                Uri fileUri = null;
                if(filePath != null) {
                    fileUri = Uri.parse(filePath);

                    if(fileUri != null) {
                        imageFile = new File(fileUri.getPath());
                    } else {
                        imageFile = null;
                    }
                } else {
                    imageFile = null;
                }

                if(imageFile != null) {
                    try {
                        AssetFileDescriptor assetFd;
                        assetFd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetFd, imageFile);

                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return fileUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String baseDir, String baseName, String extension) {
        String newName = baseName + extension;

        File newFile = new File(baseDir, newName);

        int count = 0;
        while (newFile.exists()) {
            count++;
            newName = baseName + count + extension;
            newFile = new File(baseDir, newName);
        }

        return "file://" + baseDir + File.separator + newName;
    }

    /**
     * Entry point for setting the wallpaper. If WRITE_EXTERNAL_STORAGE is already granted, it
     * calls setAsWallpaper for the current page right away. Otherwise it requests the permission,
     * first explaining why in a dialog when the system says a rationale should be shown. Both
     * requests use code 2, which onRequestPermissionsResult matches to continue once the
     * permission is granted.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the OK button requests the permission; Cancel shares this listener
                        // but matches no case, so it just closes the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery74404_Content.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Positions outside the adapter's range are ignored, which matters because onPageScrolled also
     * asks for position+1 while on the last page. instantiateItem returns a page's existing
     * fragment, or builds one if there is none.
     */
    private void updateFragmentCaptions(int position, boolean showCaptions, boolean animated) {
        if(position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        PhotoViewerFragment viewer = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
        if(viewer != null) {
            viewer.setCaptionVisible(showCaptions, animated);
        }
    }

    /**
     * Streams the asset into the file in 8 KB chunks, replacing any existing content. Both streams
     * are closed in the finally block. IOExceptions from copying or closing are logged and then
     * rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] b = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = in.read(b)) != -1) {
                out.write(b, 0, read);
            }
        } catch(IOException ioex) {
            ioex.printStackTrace();
            throw ioex;
        } finally {
            try {
                if (in != null) {
                    //noinspection ThrowFromFinallyBlock
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch(IOException ioex) {
                ioex.printStackTrace();
                throw ioex;
            }
        }
    }

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED by showing the success toast only while a direct write
     * from this screen is pending, then clears the flag. Changes that arrive while no write is
     * pending stay silent.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Wraps an image/jpeg ACTION_SEND in a chooser titled with the share_using string. Its
     * EXTRA_STREAM is a content Uri made of the FileAssetProvider authority followed by the asset
     * path. Returns null when sharing is off or the position has no asset path.
     */
    private Intent createShareIntent(int position) {
        Intent sendIntent = null;
        if(shareEnabled) {

            if(shareEnabled) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    Uri streamUri = Uri.parse("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + assetPath);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
                } else {
                    sendIntent = null;
                }
            }

            if(sendIntent != null) {
                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }

        return sendIntent;
    }

    /**
     * Maps a page position to an asset path by putting the gallery's asset folder in front of the
     * matching entry of the photo-file array. Positions out of range, including -1, give the empty
     * string, which callers treat as no photo.
     */
    private String getPhotoAssetPath(int position) {
        String assetPath = "";
        Resources res = getResources();
        String[] imagePaths = res.getStringArray(R.array.Gallery74404_photo_files);
        if (position >= 0 && position < imagePaths.length) {
            assetPath = imagePaths[position];
            if (assetPath != "") {
                assetPath = "Gallery74404/gallery_536834_542273_74404/" + assetPath;
            }
        }
        return assetPath;
    }

    /**
     * Picks one of two routes by platform. Below Gingerbread, when ActivityFallback reports no
     * chooser support, it writes the asset straight to WallpaperManager. Otherwise, on Eclair MR1
     * or later or when chooser support is reported, it copies the image to the pictures folder,
     * finds or creates its media store row and opens an ACTION_ATTACH_DATA chooser so the user
     * picks how to apply it. If no activity handles that chooser, ActivityFallback is started when
     * it is available, and otherwise the direct write is tried.
     */
    private void setAsWallpaper(int position) {
        if(!wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityFallback.supportsChooser()) {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                try {
                    // Set before the write so the change broadcast that follows finds it set.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(Gallery74404_Content.this).setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery74404_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 || ActivityFallback.supportsChooser()) {
            if (wallpaperEnabled) {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    // wallpaperEnabled is true on this path, so the copy is saved under the
                    // "wallpaper" base name.
                    Uri fileUri = copyAssetToGallery(position, wallpaperEnabled);
                    Uri imageUri = null;
                    File imageFile = new File(fileUri.getPath());
                    String filePath = imageFile.getAbsolutePath();
                    // Looks for a media store row whose DATA column equals the copy's absolute
                    // path; the first match's id is appended to the images content Uri. If there
                    // is no row but the file exists, a new row is inserted holding just that path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        imageUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // When no content Uri could be found or created, nothing is launched and no
                    // message is shown.
                    if (imageUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException fbnf) {
                            if (ActivityFallback.isAvailable()) {
                                ActivityFallback.start(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(Gallery74404_Content.this).setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery74404_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npex) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Page scrolled: keep captions in sync on the current and next page
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position+1, captionsVisible, false);
    }

    // Page selected
    @Override
    public final void onPageSelected(int position) {
        pager.activeView = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();

        // Switch the unpinned detail styles to their pinned variants
        if(result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to one ParentChecker that the static field below shares among every instance
        // of this activity.
        return parentChecker.isReachable(this, "material");
    }

    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery74404_activity_title);

        if(savedInstanceState != null) {
            // The key is missing when an older saved state is restored; captions are then shown,
            // because the default is true. A fresh launch uses captionsEnabledByDefault instead.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabledByDefault;
        }

        imageLoader = ImageLoader.create(this);

        // The receiver stays registered from here until onDestroy, so it also hears broadcasts
        // while the activity is stopped.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Create an adapter that when requested, will return a fragment representing an object in
        // the collection.
        //
        // ViewPager and its adapters use support library fragments, so we must use
        // getSupportFragmentManager.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager, attaching the adapter.
        pager = (PhotoViewPager)findViewById(R.id.pager);

        // Converts 16 dp to pixels for the screen density: at density 2.0 this gives a 32 px gap
        // between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if(restorePosition)
        {
            // retrieve the index position from the intent
            int pos = -1;
            Intent intent = getIntent();
            Bundle b = intent.getExtras();
            if(b != null) {
                pos = b.getInt("index_position", -1);
            }

            // A missing extra or a value of -1 leaves the pager on its first page; the jump is
            // made without animation.
            if(pos != -1) {
                // set the photo pager to the loaded position
                pager.setCurrentItem(pos, false);
            }
        }

        LinearLayout contentBottomAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentBottomAdLayout, AdSettings.Placement.CONTENT);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * FragmentStatePagerAdapter over the photo-file array. The page count is the array length, and
     * each page is a PhotoViewerFragment built from the file, title and caption at the same index.
     * fragmentRefs remembers built fragments by position through weak references, so the caption
     * toggle can update pages that are off screen without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {

            PhotoViewerFragment fragment = null;

            Resources res = getResources();
            if(res != null) {
                String[] fileNames = res.getStringArray(R.array.Gallery74404_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery74404_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery74404_photo_captions);

                if (fileNames != null && titles != null && captions != null) {
                    // The title and caption arrays are read at the same index as the file array,
                    // so they must be at least as long. Passing captionsVisible makes a newly
                    // built page match the current toggle state.
                    fragment = PhotoViewerFragment.newInstance("Gallery74404/gallery_536834_542273_74404/" + fileNames[position], titles[position], captions[position], captionsVisible, imageLoader);
                }
            }

            return fragment;
        }

        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery74404_photo_files).length;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but its map entry stays, so a later lookup finds a
            // reference whose get() returns null.
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if(reference != null) {
                reference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if(fragment != null) {
                PhotoViewerFragment fragmentToProcess = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if (reference != null) {
                    reference.clear();
                }
                // Replaces any earlier reference for this position, so each position maps to the
                // fragment built most recently.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragmentToProcess));
            }
            return fragment;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The group id selects the action (1 for wallpaper, 3 for share), and
        // onContextItemSelected switches on it. Both items use item id 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;
        int position;
        if((position = pager.getCurrentItem()) != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if(wallpaperEnabled) {
                        // Goes through the permission check rather than straight to
                        // setAsWallpaper, because the wallpaper route writes a copy to external
                        // storage.
                        ensureStoragePermission();
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if(shareEnabled) {
                        Intent share = createShareIntent(position);
                        if (share != null) {
                            startActivity(share);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the one ensureStoragePermission requests with. On a grant the wallpaper is set
        // for whichever page is current when the result arrives.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Save activity state
     *
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Read back in onRestoreInstanceState and in onCreate, with true as the default there.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery74404_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if(menu != null) {
            // Turning a feature off removes its XML menu entry. The share item is added in code,
            // pinned to the action bar and given an icon.
            if (!captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()) {
            case R.id.share:
            {
                startActivity(createShareIntent(pager.getCurrentItem()));
                result = true;
            }
            break;
            case R.id.captions:
            {
                // Flips the shared caption state and animates the change on the visible page.
                // Every other page still held by a live weak reference then updates without
                // animation. Pages built later pick up the new state in getItem.
                captionsVisible = !captionsVisible;
                int position = pager.getCurrentItem();
                updateFragmentCaptions(position, captionsVisible, true);
                for(int i=0;i<pagerAdapter.getCount();i++) {
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = reference != null ? (PhotoViewerFragment)reference.get() : null;
                    if(i != position && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
            }
            result = true;
            break;
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
