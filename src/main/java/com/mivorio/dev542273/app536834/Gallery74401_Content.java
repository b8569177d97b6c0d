/*
 * An activity that pages through a fixed list of photo assets, one PhotoViewerFragment per page,
 * and lets the user toggle captions, share the current photo or set it as wallpaper. The list
 * comes from the Gallery74401_photo_files string array, with parallel title and caption arrays
 * that getItem indexes by the same position. captionsVisible is shared by the activity, the pager
 * callbacks and every fragment; it is saved under "CaptionState". Setting a wallpaper runs through
 * ensureStoragePermission, onRequestPermissionsResult, then setAsWallpaper. That path either hands
 * a MediaStore URI to an attach-data chooser or calls WallpaperManager directly, and in the direct
 * case WallpaperReceiver confirms the change with a toast.
 */
package com.mivorio.dev542273.app536834;

import android.Manifest;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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

/**
 * The activity is its own pager listener; onCreate registers it so page scrolls and selections
 * keep caption visibility in sync.
 */
public class Gallery74401_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Created once in the static initializer and shared by all instances; only isParentReachable
     * uses it.
     */
    private static MivorioActivity.ParentChecker parentChecker;
    int selectedPosition;
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Fixed at construction from CompatCheck.isRestricted(). When false, the wallpaper menu
     * entries are removed and setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabled;
    private boolean restoreIndexFromIntent;
    /**
     * Set only on the direct WallpaperManager path and cleared on failure or by WallpaperReceiver,
     * so the success toast appears only after this activity set the wallpaper itself.
     */
    private boolean wallpaperPending;
    /**
     * Read by getItem when a fragment is built, and pushed to live fragments by
     * updateFragmentCaptions and the captions menu toggle.
     */
    private boolean captionsVisible;
    /**
     * Stays null until onCreate; getItem hands it to every fragment it builds.
     */
    private ImageLoader imageLoader;
    /**
     * Final, so onCreate registers and onDestroy unregisters the same instance.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Read by the rationale dialog's OK button when it requests the permission.
     */
    private int permissionRequestCode;

    static {
        parentChecker = new MivorioActivity.ParentChecker();
    }

    public Gallery74401_Content() {
        super();
        this.selectedPosition = -1;
        this.restoreIndexFromIntent = true;
        this.wallpaperEnabled = !CompatCheck.isRestricted();
        this.shareEnabled = true;
        this.captionsEnabled = true;
        this.wallpaperReceiver = new WallpaperReceiver();
        this.wallpaperPending = false;
        // captionsEnabled is still true at this point, so captions start visible unless onCreate
        // restores a saved value.
        this.captionsVisible = this.captionsEnabled;
        this.imageLoader = null;
    }

    private Uri copyPhotoToPictures(int position, boolean asWallpaper) {
        File outFile = null;
        String path = this.getPhotoPath(position);
        if(path != "") {
            Uri assetUri = Uri.parse(path);
            if(assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                // Takes the extension from the last dot of the asset's last path segment; for
                // example "rose.jpg" gives ".jpg".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                // Plain copies keep the asset's own base name, while wallpaper copies are always
                // named "wallpaper" plus the asset's extension.
                if(!asWallpaper) {
                    if(baseName == null || "".equals(baseName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }
                else if(baseName != null && !"".equals(baseName)) {
                    extension = baseName.substring(baseName.lastIndexOf("."));
                    baseName = "wallpaper";
                }
                else {
                    extension = ".jpg";
                    baseName = "wallpaper";
                }

                // Below FROYO (API 8) the Pictures path is built by hand from the external storage
                // root. Otherwise the public Pictures directory is used. Both end in the same
                // fixed subfolder.
                File directory = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gel Nails") : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gel Nails");
                if(!directory.exists()) {
                    // Creates the subfolder and any missing parents the first time a photo is
                    // saved.
                    directory.mkdirs();
                }

                String target = directory.getAbsolutePath();
                if(target != null) {
                    target = Gallery74401_Content.findUniqueFileUri(target, baseName, extension);
                }

                Uri targetUri;
                if(target != null) {
                    targetUri = Uri.parse(target);
                    if(targetUri != null) {
                        outFile = new File(targetUri.getPath());
                    }
                }
                else {
                    targetUri = null;
                }

                if(outFile != null) {
                    try {
                        // Reopens the asset through openFd, which Android supports only for assets
                        // stored uncompressed in the APK; otherwise it throws and the IOException
                        // is caught below.
                        Gallery74401_Content.copyAssetToFile(this.getResources().getAssets().openFd(this.getPhotoPath(position)), outFile);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, so setAsWallpaper may still find no MediaStore row and
                        // insert one itself.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    }
                    catch(IOException e) {
                        e.printStackTrace();
                    }
                }

                return targetUri;
            }
        }
        return null;
    }

    private static String findUniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File candidate = new File(directory, fileName);
        int counter = 0;
        while(candidate.exists()) {
            ++counter;
            fileName = baseName + counter + extension;
            candidate = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * There are three outcomes. If permission is already granted, the current page is set as
     * wallpaper at once. If a rationale should be shown, a dialog appears and only OK requests the
     * permission. Otherwise the permission is requested directly. A request's answer arrives in
     * onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        // The request code must stay 2 to match case 2 in onRequestPermissionsResult. The direct
        // request below passes the literal 2 as well, so both must change together.
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                // One listener serves both buttons; cancel and any other button simply close the
                // dialog, so the wallpaper flow stops there.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery74401_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery74401_Content.this.permissionRequestCode);
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else {
            this.setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Positions outside 0..count-1 are ignored, so onPageScrolled can pass position+1 on the last
     * page. The lookup goes through the adapter's instantiateItem, which returns the fragment it
     * already holds for that position or builds one, and refreshes fragmentRefs either way.
     */
    private void updateFragmentCaptions(int position, boolean visible, boolean animate) {
        if(position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if(fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Streams the asset into the file in chunks of at most 8192 bytes until read returns -1. Both
     * streams are closed on success and on failure. On failure the original throwable is rethrown
     * after closing, unless closing throws first.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            try {
                byte[] buffer = new byte[8192];
                input = new BufferedInputStream(descriptor.createInputStream());
                output = new BufferedOutputStream(new FileOutputStream(file));
                while(true) {
                    int read = input.read(buffer);
                    if(read == -1) {
                        break;
                    }

                    output.write(buffer, 0, read);
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                // Rethrown after logging so the outer handler closes the streams and the caller
                // sees the failure.
                throw e;
            }
        }
        catch(Throwable t) {
            try {
                if(input != null) {
                    input.close();
                }

                if(output != null) {
                    output.close();
                }
            }
            catch(IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }

            throw t;
        }

        // Closing the output also flushes its buffer; without it the last partly filled buffer
        // would not reach the file.
        try {
            input.close();
            output.close();
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns null when sharing is off or the position has no asset. Otherwise it returns a
     * chooser around an ACTION_SEND of type image/jpeg.
     */
    private Intent createShareIntent(int position) {
        Intent chooser = null;
        if(this.shareEnabled) {
            Intent shareIntent;
            if(this.shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String path = this.getPhotoPath(position);
                if(path != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + path));
                }
                else {
                    shareIntent = null;
                }
            }
            else {
                shareIntent = null;
            }

            if(shareIntent != null) {
                chooser = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return chooser;
    }

    /**
     * Re-reads the file array on each call and prefixes the asset folder. For example, if files[0]
     * is "p1.jpg", position 0 gives "Gallery74401/gallery_536834_542273_74401/p1.jpg". A position
     * out of range, such as -1, gives "". getItem builds the same prefix, so the two must stay
     * identical.
     */
    private String getPhotoPath(int position) {
        String[] files = this.getResources().getStringArray(R.array.Gallery74401_photo_files);
        return position >= 0 && position < files.length && files[position] != "" ? "Gallery74401/gallery_536834_542273_74401/" + files[position] : "";
    }

    /**
     * On GINGERBREAD (API 9) or later, or when ActivityFallback.supportsChooser() is true, it
     * copies the photo to Pictures, resolves a MediaStore content URI for the copy and offers an
     * ACTION_ATTACH_DATA chooser. Otherwise it writes the asset straight to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if(this.wallpaperEnabled) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ActivityFallback.supportsChooser()) {
                if(this.wallpaperEnabled) {
                    String path = this.getPhotoPath(position);
                    if(path != "") {
                        // wallpaperEnabled is true inside this branch, so the copy is always saved
                        // under the "wallpaper" name.
                        Uri uri = this.copyPhotoToPictures(position, this.wallpaperEnabled);
                        File file = new File(uri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        // Finds an existing MediaStore row by matching the absolute file path in
                        // the _data column.
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                        if(cursor != null && cursor.moveToFirst()) {
                            // Builds the row's content URI from its id; for example, id 57 gives
                            // the images media URI followed by "/57".
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                        }
                        else if(file.exists()) {
                            // The asynchronous media scan may not have added the row yet, so a row
                            // holding just the file path is inserted to obtain a content URI.
                            ContentValues values = new ContentValues();
                            values.put("_data", absolutePath);
                            uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        else {
                            uri = null;
                        }

                        if(cursor != null) {
                            cursor.close();
                        }

                        if(uri != null) {
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(uri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.getActivityTitleForAnalytics();
                            try {
                                this.startActivity(chooser);
                            }
                            catch(ActivityNotFoundException e) {
                                // When no app handles the chooser, ActivityFallback is tried
                                // first, and only if it is unavailable is the wallpaper set
                                // directly.
                                if(ActivityFallback.isAvailable()) {
                                    ActivityFallback.start(this);
                                }
                                else {
                                    // no chooser target: set the wallpaper directly
                                    try {
                                        if(path != "") {
                                            try {
                                                // The flag must be set before setStream, because
                                                // setStream triggers the wallpaper-changed broadcast
                                                // that WallpaperReceiver checks.
                                                this.wallpaperPending = true;
                                                InputStream stream = this.getResources().getAssets().open(path);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(stream);
                                                }
                                                finally {
                                                    stream.close();
                                                }
                                                this.getActivityTitleForAnalytics();
                                            }
                                            catch(IOException ioError) {
                                                // Cleared on failure so a later wallpaper change
                                                // made elsewhere does not show the success toast.
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch(NullPointerException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Older platforms without chooser support skip the copy and MediaStore steps and
                // set the wallpaper from the asset directly.
                String path = this.getPhotoPath(position);
                if(path != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        finally {
                            stream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch(IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery74401_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned versions, so a base result of
     * DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other style
     * passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared checker created in the static initializer, passing "material".
        return Gallery74401_Content.parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Syncs both the current page and the page being dragged into view, without animation, so a
     * page revealed mid-swipe already shows captionsVisible.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        this.updateFragmentCaptions(position, this.captionsVisible, false);
        this.updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Resets the pager's activeView before syncing the newly selected page's caption.
        this.pager.activeView = null;
        this.updateFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on group id, because both context items use item id 0: group 1 starts the
     * wallpaper flow, group 2 is consumed with no action, and group 3 shares. Unknown groups go to
     * the superclass. Groups 1 to 3 report handled even when the feature is disabled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        int currentItem = this.pager.getCurrentItem();
        if(currentItem != -1) {
            switch(item.getGroupId()) {
                case 1: {
                    if(this.wallpaperEnabled) {
                        this.ensureStoragePermission();
                    }

                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if(this.shareEnabled) {
                        Intent intent = this.createShareIntent(currentItem);
                        if(intent != null) {
                            this.startActivity(intent);
                        }
                    }

                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }

            handled = true;
        }
        else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery74401_activity_title);
        // A recreated activity keeps the user's caption choice, defaulting to true if the key is
        // missing. A fresh start uses captionsEnabled.
        if(savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            this.captionsVisible = this.captionsEnabled;
        }

        // Must exist before the adapter is attached, because getItem passes it to each new
        // fragment.
        this.imageLoader = ImageLoader.create(this);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager) this.findViewById(R.id.pager);
        // The page margin is 16dp in pixels. For example, at density 2.0 this is 32px.
        this.pager.setPageMargin(((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this.getResources().getDisplayMetrics())));
        // The adapter is attached before setCurrentItem below, so the requested index can be
        // resolved against the page count.
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if(this.restoreIndexFromIntent) {
            Bundle extras = this.getIntent().getExtras();
            // A missing extra or a missing "index_position" key both yield -1, which leaves the
            // pager on its default page.
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if(index != -1) {
                // false jumps to the page without a smooth-scroll animation.
                this.pager.setCurrentItem(index, false);
            }
        }

        AdLoader.load(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * The group ids chosen here (1 for wallpaper, 3 for share) are the values
     * onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes the items for disabled features from the inflated menu, then adds the share item in
     * code with id R.id.share so onOptionsItemSelected can match it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {
                // Share always stays in the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; the two calls must stay paired.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * The captions toggle flips captionsVisible, animates the change on the current page and
     * applies it instantly to every other live fragment. For example, with five photos and page 2
     * current, page 2 animates and pages 0, 1, 3 and 4 switch at once if they are still held.
     * Pages built later pick up the new value in getItem.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
            case R.id.captions: {
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                this.updateFragmentCaptions(currentItem, this.captionsVisible, true);
                int position = 0;
                while(position < this.pagerAdapter.getCount()) {
                    // A reference is missing if the position was never instantiated, and returns
                    // null once destroyItem cleared it or the fragment was collected.
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(position);
                    Fragment fragment = reference != null ? reference.get() : null;
                    if(position != currentItem && fragment != null) {
                        ((PhotoViewerFragment)fragment).setCaptionVisible(this.captionsVisible, false);
                    }

                    ++position;
                }

                handled = true;
                break;
            }
            case R.id.set_as_wallpaper: {
                // Uses the same permission-gated entry as the context menu.
                this.ensureStoragePermission();
                handled = true;
                break;
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
                handled = true;
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the storage request, is handled here; any other code goes to the
        // superclass.
        switch(requestCode) {
            case 2: {
                // grantResults can be empty when the request is cancelled. Only a grant continues
                // the wallpaper flow.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.pager.getCurrentItem());
                }

                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Reads the same "CaptionState" key that onSaveInstanceState writes, defaulting to
            // visible.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Stores the caption choice so onCreate and onRestoreInstanceState can restore it
            // after recreation.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must contain R.id.pager as a PhotoViewPager and R.id.contentAdLayout as a
        // LinearLayout, because onCreate casts both.
        this.setContentView(R.layout.photo_main);
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen page fragments and keeps their saved state.
     * fragmentRefs maps each position to a weak reference to its last instantiated fragment, so
     * the activity can reach live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
            this.fragmentRefs = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if(reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            return Gallery74401_Content.this.getResources().getStringArray(R.array.Gallery74401_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = Gallery74401_Content.this.getResources();
            if(resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery74401_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery74401_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery74401_photo_captions);
                if(files != null && titles != null && captions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery74401/gallery_536834_542273_74401" + "/" + files[position], titles[position], captions[position], Gallery74401_Content.this.captionsVisible, Gallery74401_Content.this.imageLoader);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if(reference != null) {
                    reference.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED. It shows the success toast only while
     * wallpaperPending is true, then clears the flag, so each direct set yields one toast and
     * changes made elsewhere are ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
            super();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery74401_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery74401_Content.this.wallpaperPending = false;
            }
        }
    }
}
