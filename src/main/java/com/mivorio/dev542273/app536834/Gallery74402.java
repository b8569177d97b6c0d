/*
 * Shows the pictures bundled in the app's assets as a scrolling thumbnail grid, with a long-press
 * menu that sets a picture as wallpaper or shares it. onCreate sizes square thumbnails from the
 * display and attaches PhotoAdapter, which lists the thumbnail files from one string array; the
 * adapter position then serves as the index into a second array that names the full-size files.
 * The wallpaper action first secures storage write permission, possibly via a dialog and
 * onRequestPermissionsResult, then calls setAsWallpaper. That either streams the asset straight to
 * WallpaperManager or copies it into the public Pictures folder and hands a MediaStore Uri to a
 * chooser. The wallpaperPending flag is shared with WallpaperReceiver, which reports success.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gallery activity for gel nails
 */
public class Gallery74402 extends MivorioActivity {

    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable is
     * its only user here.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * The same instance must be passed to unregisterReceiver in onDestroy, hence a final field
     * rather than a local in onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Created in onCreate only when the layout contains the recycler view; otherwise it stays
     * null.
     */
    PhotoAdapter adapter;

    int themeId = -1;
    private int selectedPosition = -1;
    /**
     * Adapter position of the picture whose wallpaper request is waiting on the permission prompt,
     * kept so onRequestPermissionsResult can resume with it.
     */
    private int pendingItemId;

    // Will hold boolean config values
    private boolean wallpaperEnabled = !CompatCheck.isRestricted();
    /**
     * Starts true and is not reassigned in this class; it gates both the share menu entry and the
     * share handling.
     */
    private boolean shareEnabled = true;


    /**
     * Boolean indicates that wallpaper was set, but success or failure has not been reported to the user
     */
    private boolean wallpaperPending = false;

    // Thumbnail size and column count, computed from the screen size
    private int thumbnailSize = 0;
    /**
     * Both values are set in onCreate before the adapter exists, so every view holder reads the
     * final thumbnail size.
     */
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 and any other value give a plain vertical list.
     */
    private int layoutType = 1;

    private Uri saveAssetToGallery(int assetIndex, boolean setAsWallpaper) {

        Uri uri = null;
        File file = null;

        String assetPath = getAssetPath(assetIndex);
        if (assetPath != "") {
            uri = Uri.parse(assetPath);
        }

        if (uri != null) {
            String fileName = uri.getLastPathSegment();
            // The extension keeps its dot, e.g. "rose_01.png" gives ".png".
            String fileExtension = fileName.substring(fileName.lastIndexOf("."));

            // For a wallpaper the base name becomes "wallpaper" while the original extension is
            // kept, so "rose_01.png" is saved as wallpaper.png, or wallpaper1.png if that exists.
            if (setAsWallpaper) {
                if (fileName != null && !"" .equals(fileName)) {
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                } else {
                    fileName = "wallpaper";
                    fileExtension = ".jpg";
                }
            } else {
                if (fileName == null || "" .equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
            }

            File directory;

            // The public Pictures directory API exists from API level 8; older systems get the
            // same folder built by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gel Nails");
            } else {
                directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gel Nails");
            }
            // Created on the first save; later saves reuse the folder.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            String fileUri = directory.getAbsolutePath();
            if (fileUri != null) {
                fileUri = uniqueFileUri(fileUri, fileName, fileExtension);
            }

            if (fileUri != null) {
                uri = Uri.parse(fileUri);
                if (uri != null) {
                    file = new File(uri.getPath());
                }
            } else {
                uri = null;
            }

            if (file != null) {

                try {
                    // openFd can only open assets stored uncompressed; for others it throws an
                    // IOException, which lands in the catch below and leaves no copy.
                    AssetFileDescriptor afd = this.getResources().getAssets().openFd(assetPath);
                    copyAssetToFile(afd, file);
                    // Lets the media scanner index the new file so gallery apps, and the
                    // MediaStore lookup in setAsWallpaper, can find it.
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return uri;
    }

    /**
     * Maps an index into the Gallery74402_photo_files array to a path inside the asset folder. An
     * index past the array end throws. Adapter positions come from the thumbnail array, so the
     * entry at each index should name the same picture in both arrays.
     */
    private String getAssetPath(int assetIndex) {
        String assetPath = "";

        int photoArrayRes = R.array.Gallery74402_photo_files;
        Resources res = getResources();
        String[] assetFiles = res.getStringArray(photoArrayRes);
        if (assetFiles[assetIndex] != "") {
            assetPath = "Gallery74402/gallery_536834_542273_74402/" + assetFiles[assetIndex];
        }

        return assetPath;
    }

    private static String uniqueFileUri(String directory, String fileName, String fileExtension) {

        int suffixIndex = 0;
        String fileNameAndExtension = fileName + fileExtension;
        File file = new File(directory, fileNameAndExtension);

        while (file.exists()) {
            suffixIndex++;

            fileNameAndExtension = fileName + suffixIndex + fileExtension;
            file = new File(directory, fileNameAndExtension);
        }

        return "file://" + directory + File.separator + fileNameAndExtension;
    }

    /**
     * Streams the asset into dest in 8 KB chunks. Any IOException is logged and rethrown to the
     * caller, and both streams are closed in the finally block whether the copy succeeded or not.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dest) throws IOException {

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));

            int count;
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; the last chunk may be shorter than the buffer, so
            // only count bytes are written.
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on every create and unregistered in onDestroy; a success toast can only
        // appear while this activity is alive.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, intentFilter);

        // -1 marks the theme id as not yet loaded.
        if (themeId == -1) {
            themeId = ConfigLoader.load(this);
        }

        setToolbarTitle(R.string.Gallery74402_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Sizing example: on a 1000x1800 display, min(333, 600) gives 333; 1000/333 is 3
            // columns, but 3 is below 3.003, so one column is added for 4; the final size is
            // 1000/4 = 250. A 1080-wide display gives exactly 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up whenever the width is not an exact multiple of the first
            // size estimate.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount = columnCount + 1;
            }

            // Shrinks the thumbnails so the columns span the display width; integer division can
            // leave a few pixels over.
            thumbnailSize = display.getWidth() / columnCount;

            // Declares that the list's own size does not depend on its contents.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter reads the thumbnail file list once, when it is constructed here.
            adapter = new PhotoAdapter(this);

            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        // After view elements are set, attempt to add ads
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * Menu item ids carry the adapter position set in onCreateContextMenu, and the group id picks
     * the action: 1 is wallpaper, 3 is share, 2 does nothing. Items with id -1 or another group go
     * to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean success = true;

        int itemId = item.getItemId();
        if (itemId != -1) {
            switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Stored in a field because the dialog listener reads it later, after this
                    // method has returned; onRequestPermissionsResult also matches code 2.
                    permissionRequestCode = 2;
                    pendingItemId = itemId;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the user has declined before, an explanation dialog comes first. OK
                        // sends the permission request; Cancel does nothing, so the wallpaper is
                        // not set.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            		        String message = getString(R.string.file_save_permission_request);
            		        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
            		            @Override
            		            public final void onClick(DialogInterface dialog, int which) {
            		                switch (which){
            		                    case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery74402.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            		                        break;
                                default:
                                    break;
            		                }
            		            }
            		        };
            		        new AlertDialog.Builder(this)
            		                .setMessage(message)
            		                .setPositiveButton(android.R.string.ok, dialogOnClickListener)
            		                .setNegativeButton(android.R.string.cancel, dialogOnClickListener)
            		                .create()
            		                .show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set right away.
                        setAsWallpaper(pendingItemId);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent sendIntent = null;
                    if (shareEnabled) {
                        sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");

                        String assetPath = getAssetPath(itemId);

                        if (assetPath != "") {
                            // Shares through a content Uri whose path is the asset path under the
                            // app's provider authority, wrapped in a chooser. Every asset is
                            // declared as image/jpeg. An empty asset path leaves sendIntent null
                            // and nothing starts.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/"+assetPath));
                            sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        } else {
                            sendIntent = null;
                        }
                    }

                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                }
                break;
            default:
                success = super.onContextItemSelected(item);
            }
        } else {
            success = super.onContextItemSelected(item);
        }

        return success;

    }

    int permissionRequestCode;

    /**
     * Sets the picture at assetIndex as wallpaper by one of two routes. On pre-Gingerbread systems
     * without chooser support it streams the asset straight to WallpaperManager. Otherwise it
     * saves a copy to the gallery, finds or creates its MediaStore row, and offers an
     * ACTION_ATTACH_DATA chooser, falling back to ActivityFallback or a direct set if no activity
     * handles it.
     */
    private void setAsWallpaper(int assetIndex) {

        if (wallpaperEnabled) {
            // uses WallpaperManager directly to set wallpaper on versions prior to Gingerbread
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityFallback.supportsChooser()) {

                String assetPath = getAssetPath(assetIndex);
                if (assetPath != "") {
                    InputStream assetStream = null;
                    try {

                        // Raised before setStream so the WALLPAPER_CHANGED broadcast it causes
                        // triggers the success toast; it is cleared again if opening or writing
                        // fails.
                        wallpaperPending = true;

                        assetStream = this.getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(assetStream);
                        } finally {
                            assetStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {

                if (wallpaperEnabled) {

                    String assetPath = getAssetPath(assetIndex);
                    if (assetPath != "") {

                        // wallpaperEnabled is true in this branch, so the copy is saved under the
                        // name "wallpaper".
                        Uri wallpaperUri = saveAssetToGallery(assetIndex, wallpaperEnabled);
                        Uri sourceUri = null;

                        File sourceFile = new File(wallpaperUri.getPath());
                        String filePath = sourceFile.getAbsolutePath();

                        // Finds an existing MediaStore row whose DATA column equals the saved
                        // file's path. If none is found, for instance because the media scan has
                        // not run yet, a row is inserted directly for an existing file.
                        Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            sourceUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {

                            if (sourceFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaColumns.DATA, filePath);
                                sourceUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (sourceUri != null) {

                            // ACTION_ATTACH_DATA with a MediaStore content Uri lets the user pick
                            // an app to apply the image. NEW_TASK is added to the chooser intent.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                            intent.setDataAndType(sourceUri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {

                                // Reached only when no activity can handle the chooser.
                                // ActivityFallback takes over if available; otherwise the
                                // wallpaper is set directly, as in the pre-Gingerbread route.
                                if (ActivityFallback.isAvailable()) {
                                    ActivityFallback.start(this);
                                } else {

                                    try {
                                        if (assetPath != "") {
                                            InputStream assetStream = null;
                                            try {

                                                // Same pending-flag protocol as the direct route
                                                // above.
                                                wallpaperPending = true;

                                                assetStream = this.getResources().getAssets().open(assetPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(assetStream);
                                                } finally {
                                                    assetStream.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException exIO) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException exNull) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reacts to every wallpaper change, but toasts only while wallpaperPending is set. It clears
     * the flag afterwards, so later changes from other apps stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        /**
         * Receive the broadcast that the wallpaper was changed
         *
         * @param context The context this receiver was registered with
         * @param intent  Intent that was broadcast
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one square thumbnail per entry of the Gallery74402_photo_index_files array. Field
     * initialisers read that array from the outer activity's resources before the constructor body
     * runs.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private Context context;
        private ImageLoader imageLoader = null;

        int fileArrayRes = R.array.Gallery74402_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(fileArrayRes);

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.create(context);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            /**
             * Initializes the ViewHolder to display the thumbnail view
             *
             * @param itemView Item view that will be shown
             */
            public PhotoViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its two actions is
                // enabled.
                if(wallpaperEnabled || shareEnabled){
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // thumbnailSize is final by the time holders are built, because onCreate
                    // computes it before creating the adapter.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                // Opens the content activity, looked up by name, with CLEAR_TOP and the tapped
                // position as "index_position". If the class cannot be found, the tap does
                // nothing.
                int position = getAdapterPosition();

                try {
                    Class<?> contentActivityClass = Class.forName("com.mivorio.dev542273.app536834.Gallery74402_Content");
                    Intent intent = new Intent(Gallery74402.this, contentActivityClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    Navigator.start(Gallery74402.this, intent);
                } catch (ClassNotFoundException ex) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The adapter position becomes the menu item id and is read back in
                // onContextItemSelected; group 1 means wallpaper and group 3 means share.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if (photoViewHolder != null) {
                if (photoViewHolder.thumbnail != null) {

                    // Thumbnails come from the index file list but share the asset folder that
                    // getAssetPath uses.
                    String assetPath = "Gallery74402/gallery_536834_542273_74402/" + photoFiles[position];

                    ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, assetPath);
                    // The tag holds the path while the image is not yet shown, and is cleared when
                    // loadBitmap returns a bitmap right away.
                    photoViewHolder.thumbnail.setTag(assetPath);

                    BitmapDrawable bitmap = imageLoader.loadBitmap(assetPath, task);

                    if (bitmap != null) {
                        photoViewHolder.thumbnail.setImageDrawable(bitmap);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery74402_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * For code 2 a grant resumes setAsWallpaper with the stored position, and a denial leaves
     * nothing done. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 2:
    			// grantResults can be empty when the platform cancels the request, so the length
    			// is checked before reading the first entry.
    			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    			    setAsWallpaper(pendingItemId);
    			}
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }

    @Override
    public String[] getParentClassNamesArray(){
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
