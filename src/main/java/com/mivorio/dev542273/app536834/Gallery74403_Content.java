/*
 * Shows bundled photo assets as a swipeable gallery, one PhotoViewerFragment per page, with
 * caption toggling, sharing and set-as-wallpaper. File names, titles and captions come from three
 * parallel string arrays indexed by page position. PhotoPagerAdapter builds the fragments and
 * keeps weak references to them by position, so caption changes can reach live pages. Setting a
 * wallpaper passes through checkWallpaperPermission before setPhotoAsWallpaper, which copies the
 * asset to public storage, registers it with the media store and offers a chooser, falling back to
 * WallpaperManager. The wallpaperPending flag links a direct wallpaper write to WallpaperReceiver,
 * and caption visibility survives recreation through the "CaptionState" saved-state key.
 */
package com.mivorio.dev542273.app536834;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
 * Detail activity for one gallery; page position doubles as the index into every photo resource
 * array, so the pager, menus and wallpaper code all agree through getCurrentItem.
 */
public class Gallery74403_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra from the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once at construction; false when CompatCheck.isRestricted() reports true, which
     * hides the wallpaper menu entries and makes setPhotoAsWallpaper do nothing.
     */
    private boolean wallpaperEnabled = !CompatCheck.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears wallpaper changes
     * while this activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast,
     * so the success toast shows once per attempt.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption state shared by every page; fragments read it when created in getItem and are
     * updated in place by applyCaptions or the options toggle.
     */
    private boolean showCaptions = captionsEnabled;
    /**
     * Created in onCreate before the adapter is attached, because getItem passes it to every new
     * fragment.
     */
    private ImageLoader imageLoader = null;

    /**
     * Set to 2 before each request; onRequestPermissionsResult matches that same literal.
     */
    private int permissionRequestCode;

    /**
     * Assigned once in the static initializer at the end of the class and used by
     * isParentReachable.
     */
    private static ParentChecker parentChecker;

    /**
     * During a drag the current page and the one to its right can both be on screen, so both are
     * synced; this runs on every scroll frame.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Refreshes caption visibility on the page at position and the next one without animation.
        this.applyCaptions(position, this.showCaptions, false);
        this.applyCaptions(position + 1, this.showCaptions, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Resets the pager's activeView and then syncs the captions of the newly selected page without
     * animation.
     */
    @Override
    public void onPageSelected(int position) {
        this.pager.activeView = null;
        this.applyCaptions(position, this.showCaptions, false);
    }

    private Uri exportPhotoToUri(int position, boolean isWallpaper) {
        Uri uri = null;
        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "" && (uri = Uri.parse(assetPath)) != null) {
            String fileName = uri.getLastPathSegment();
            // The extension keeps its leading dot, so "beach.jpg" gives ".jpg", which
            // uniqueFilePath appends directly.
            String fileExtension = fileName.substring(fileName.lastIndexOf("."));
            if (isWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileExtension = ".jpg";
                    fileName = "wallpaper";
                } else {
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else if (fileName == null || "".equals(fileName)) {
                fileExtension = ".jpg";
                fileName = "image";
            }
            File targetFolder;
            // getExternalStoragePublicDirectory exists from API 8; older systems get the same
            // Pictures path built by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),File.separator + "Gel Nails");
            } else {
                targetFolder = new File(Environment.getExternalStorageDirectory()  + File.separator + "Pictures" + File.separator + "Gel Nails");
            }
            File file = null;
            // Creates the folder and any missing parents on the first export.
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
            String storageRoot = targetFolder.getAbsolutePath();
            if (storageRoot != null) {
                storageRoot = uniqueFilePath(storageRoot, fileName, fileExtension);
            }
            Uri fileUri = null;
            if (storageRoot != null && (fileUri = Uri.parse(storageRoot)) != null) {
                file = new File(fileUri.getPath());
            }
            if (file != null) {
                try {
                    AssetManager assetManager = this.getResources().getAssets();

                    copyAssetToFile(assetManager.openFd(assetPath), file);
                    // Asks the media scanner to index the new file so gallery apps and the media
                    // store can see it.
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return fileUri;
        }
        return null;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery74403_activity_title);
    }



    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the unpinned detail styles for their pinned equivalents so the photo toolbar stays
     * pinned; any other style is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int result = super.getDetailOverridesResId();
        // Handle special styles for Photo Gallery
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String [] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
    	return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Three outcomes: if permission is already granted the current page is set as wallpaper at
     * once; if a rationale is due, a dialog explains first and only its OK button requests;
     * otherwise the request is made directly. Granted results come back through
     * onRequestPermissionsResult.
     */
    private void checkWallpaperPermission(){
        // Must stay equal to case 2 in onRequestPermissionsResult, or a grant would never trigger
        // the wallpaper.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One listener serves both buttons; cancel falls to default and requests
                        // nothing.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery74403_Content.this,
                                        new String[]
                                                {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            setPhotoAsWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * On a grant it uses the page that is current when the result arrives, not when the request
     * was made, so a swipe in between changes which photo is used. Unknown codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAsWallpaper(this.pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Dispatches on the group id given in onCreateContextMenu: 1 for wallpaper, 3 for share. Group
     * 2 is consumed with no action, and handled groups return true even when their feature flag is
     * off.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int currentIndex = this.pager.getCurrentItem();
        if (currentIndex != -1) {
            switch (item.getGroupId()) {
                case 1: // SetAsWallpaper
                    if (wallpaperEnabled) {
                        checkWallpaperPermission();
                    }
                    break;
                case 2:
                    break;
                case 3: // Share
                    if (shareEnabled) {
                        // createShareIntent returns null when no asset path exists, so
                        // startActivity is skipped for that case.
                        Intent shareIntent = createShareIntent(currentIndex);
                        if (shareIntent != null)
                            this.startActivity(shareIntent);
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * showCaptions and imageLoader are set before the adapter is attached, since getItem reads
     * both whenever the pager builds a fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery74403_activity_title);

        if (savedInstanceState != null) {
            // Falls back to true when the bundle lacks the key.
            this.showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.showCaptions = captionsEnabled;
        }

        this.imageLoader = ImageLoader.create(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // Converts 16dp of spacing between pages to pixels; at density 2.0 that is 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        this.pager.setAdapter(pagerAdapter);
        this.pager.setOnPageChangeListener(this);

        // A missing extras bundle or key yields -1 and leaves the pager on page 0; otherwise it
        // jumps without animation.
        if (this.useIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int index = -1;
            if (extras != null)
                index = extras.getInt("index_position", -1);

            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        // Fills the contentAdLayout container using the CONTENT ad placement.
        AdLoader.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * Builds an ACTION_SEND chooser whose stream is a content URI formed from a provider authority
     * plus the asset path, so the receiving app reads the asset through that provider. It returns
     * null when sharing is off or the index has no asset. The MIME type is always image/jpeg,
     * whatever the file's extension.
     */
    private Intent createShareIntent(int currentIndex) {
        Intent intent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String assetPath = getPhotoAssetPath(currentIndex);
                if (assetPath != "") {
                    Uri uri = Uri.parse("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + assetPath);
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                } else {
                    intent = null;
                }
            }
            if (intent != null) {
                intent = Intent.createChooser(intent, Gallery74403_Content.this.getString(R.string.share_using));
            }
        }
        return  intent;
    }

    /**
     * Group ids 1 and 3 here are what onContextItemSelected switches on; changing one requires
     * changing the other.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3,0,0, R.string.photo_context_menu_share);
    }

    /**
     * Removes inflated captions and wallpaper items when those features are off, and adds the
     * share item in code with the R.id.share id that onOptionsItemSelected handles, shown always
     * as a toolbar action with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        MenuItem shareItem = null;
        if (shareEnabled) {
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        if (shareEnabled) {
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Pairs with registerReceiver in onCreate; without it the activity would leak the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Handles the caption toggle, wallpaper and share items, and passes any other item to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        final int currentIndex = this.pager.getCurrentItem();
        switch (item.getItemId()) {
            case R.id.captions:
                // The toggle animates on the current page and updates every other live fragment
                // without animation. Pages without a fragment pick up the new value from getItem
                // when they are built.
                this.showCaptions = !this.showCaptions;
                this.applyCaptions(currentIndex, this.showCaptions, true);
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    // Entries cleared in destroyItem or collected return null from get and are
                    // skipped.
                    PhotoViewerFragment fragment = fragmentRef != null ? (PhotoViewerFragment)fragmentRef.get() : null;
                    if (i != currentIndex && fragment != null)
                        fragment.setCaptionVisible(this.showCaptions, false);
                }
                result = true;
                break;
            case R.id.set_as_wallpaper:
                checkWallpaperPermission();
                result = true;
                break;
            case R.id.share:
                this.startActivity(this.createShareIntent(currentIndex));
                result = true;
                break;
        }

        if (!result)
            result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads the same key as onCreate, so the caption state from the bundle applies before the
     * superclass restores view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the caption state under "CaptionState", the key that onCreate and
     * onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.showCaptions);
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
            setContentView(R.layout.photo_main);
    }

    private static String uniqueFilePath(String folder, String fileName, String extension)
    {
        String uniqueFileName = fileName + extension;
        File f = new File(folder, uniqueFileName);
        int counter = 0;
        while (f.exists()) {
            ++counter;
            uniqueFileName = fileName + counter + extension;
            f = new File(folder, uniqueFileName);
        }
        return "file://" + folder + File.separator + uniqueFileName;
    }

    /**
     * Streams the asset into outputFile in 8 KB chunks, closing both streams in finally. Any
     * IOException is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File outputFile)
            throws IOException {

        BufferedInputStream bufferedInput = null;
        BufferedOutputStream bufferedOutput = null;
        try {
            byte[] buffer = new byte[8192];
            bufferedInput = new BufferedInputStream(asset.createInputStream());
            bufferedOutput = new BufferedOutputStream(new FileOutputStream(outputFile));

            int bytesRead = 0;
            // read returns -1 at end of stream; only bytesRead bytes are written because the last
            // chunk is usually partial.
            while ((bytesRead = bufferedInput.read(buffer)) != -1) {
                bufferedOutput.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInput != null) {
                    bufferedInput.close();
                }

                if (bufferedOutput != null) {
                    bufferedOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The bounds check lets callers pass neighbouring indices, such as position + 1 on the last page,
     * with no effect. instantiateItem returns the existing fragment when there is one and records
     * it in fragmentRefs.
     */
    private void applyCaptions(int index, boolean showCaptions, boolean animate) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            // When no fragment exists at index, FragmentStatePagerAdapter creates one through
            // getItem, which already reads showCaptions.
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, index);
            if (fragment != null)
                fragment.setCaptionVisible(showCaptions, animate);
        }
    }

    /**
     * Maps a page index to its asset path by prefixing the fixed gallery asset folder to the file
     * name; for example "a.jpg" becomes "Gallery74403/gallery_536834_542273_74403/a.jpg". An
     * out-of-range index or empty entry yields "", which callers treat as no photo.
     */
    private String getPhotoAssetPath(int index) {
        Resources resources = this.getResources();
        String[] photoFilenames = resources.getStringArray(R.array.Gallery74403_photo_files);
        String retval = "";
        if (index >= 0 && index < photoFilenames.length) {
            retval = photoFilenames[index];
            if (retval != "")
                retval = "Gallery74403/gallery_536834_542273_74403/" + retval;
        }
        return retval;
    }

    /**
     * FragmentStatePagerAdapter drops off-screen fragments and keeps only their saved state.
     * fragmentRefs lets the activity reach live fragments by position without holding them in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
            if (fragmentRef != null) {
                // Allow the referenced fragment to be garbage collected
                fragmentRef.clear();
            }
        }

        @Override
        public int getCount() {
            // Re-reads the resource array on each call; the page count always equals the number of
            // file names.
            return Gallery74403_Content.this.getResources().getStringArray(R.array.Gallery74403_photo_files).length;
        }

        /**
         * Titles and captions are indexed by the same position as file names, so those arrays need
         * an entry for every file name or an index exception is thrown. Each fragment starts with
         * the current showCaptions and the shared imageLoader.
         */
        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = Gallery74403_Content.this.getResources();
            if (resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Gallery74403_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery74403_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery74403_photo_captions);
                if (fileNames != null && titles != null && captions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery74403/gallery_536834_542273_74403/" + fileNames[position],
                            titles[position],
                            captions[position],
                            showCaptions,
                            imageLoader);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment for position or creates one through
            // getItem.
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                Fragment f = (Fragment)o;
                WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
                if (fragmentRef != null) {
                    // Allow the referenced fragment to be garbage collected
                    fragmentRef.clear();
                }
                // Replaces any previous reference for this position, so the map holds at most one
                // entry per page.
                this.fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }
            return o;
        }
    }

    /**
     * On API 9 and above, or when ActivityFallback.supportsChooser() is true, it exports a copy,
     * finds or inserts its media store row and offers an ACTION_ATTACH_DATA chooser. If no
     * activity handles that, ActivityFallback starts when available, or else the asset goes
     * straight to WallpaperManager. Other systems always write the asset directly.
     */
    private void setPhotoAsWallpaper(int index) {
        if (this.wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || ActivityFallback.supportsChooser()) {
                if (this.wallpaperEnabled) {
                    String assetPath = getPhotoAssetPath(index);
                    if (assetPath != "") {
                        // Copy the image into the pictures folder ...
                        Uri photoUri = this.exportPhotoToUri(index, this.wallpaperEnabled);

                        Uri mediaUri = null;
                        // Get the image from file
                        File imageFile = new File(photoUri.getPath());
                        String filePath = imageFile.getAbsolutePath();

                        // If the image is not in the media provider,
                        // add it now.

                        // First, see if it's already there ...
                        ContentResolver resolver = this.getContentResolver();
                        // Looks up the row whose DATA column equals the absolute path of the copy,
                        // with the path bound through the ? placeholder.
                        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String [] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] {filePath},
                                null);

                        if (c != null && c.moveToFirst()) {
                            // Found it
                            // The '_ID' is a database reference number. Use it to construct a content URI ...
                            int imageId = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the row's content URI from its id; id 42 gives the images
                            // external content URI followed by "/42".
                            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (imageFile.exists()) {
                            // Add it to the media provider ...
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            // Inserts a new row only when the copy exists on disk; otherwise
                            // mediaUri stays null and no chooser is shown.
                            mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (c != null) {
                            c.close();
                        }

                        if (mediaUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(mediaUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                            // NEW_TASK makes the chooser start in a new task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            this.getActivityTitleForAnalytics();

                            try {
                                this.startActivity(chooser);
                            } catch (ActivityNotFoundException nfe) {
                                if (ActivityFallback.isAvailable()) {
                                    ActivityFallback.start(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before writing, so that the
                                                // ACTION_WALLPAPER_CHANGED broadcast makes
                                                // WallpaperReceiver show the success toast; a
                                                // failure resets it and shows an error toast.
                                                this.wallpaperPending = true;
                                                InputStream is = this.getResources().getAssets().open(assetPath);
                                                try {
                                                    // setStream replaces the system wallpaper with the
                                                    // asset's bytes, and the stream is closed in finally
                                                    // even if that throws.
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                this.getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                this.wallpaperPending = false;
                                                Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                                toast.show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Without chooser support the asset is written directly, using the same
                // pending-flag and toast handling as the fallback above.
                String assetPath = getPhotoAssetPath(index);
                if (assetPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream is = this.getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
    }

    /**
     * Creates the shared ParentChecker when the class loads, before any instance can call
     * isParentReachable.
     */
    static
    {
        parentChecker = new MivorioActivity.ParentChecker();
    }

    /**
     * Any wallpaper change received while registered reaches onReceive, but the toast appears only
     * when this activity set wallpaperPending; the flag is then cleared so later changes stay
     * silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Gallery74403_Content.this.wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                Gallery74403_Content.this.wallpaperPending = false;
            }
        }
    }
}
