/*
 * Shows a grid of picture thumbnails taken from the app's assets and lets the user open one, set
 * it as wallpaper or share it. onCreate sizes square thumbnails from the display and sets up the
 * RecyclerView with PhotoAdapter. It also registers a wallpaper-change receiver, which onDestroy
 * unregisters. A long press builds a context menu whose item ids are adapter positions; the
 * wallpaper choice passes a storage permission check, with the position parked in pendingItemId so
 * onRequestPermissionsResult can resume it. applyWallpaper copies the asset to shared storage,
 * registers it with MediaStore and offers an attach-data chooser, or writes it directly through
 * WallpaperManager.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

public class Gallery74398 extends MivorioActivity {
	/**
	 * Static, so one checker is shared by every instance of this activity; it is consulted only by
	 * isParentReachable.
	 */
	private static ParentChecker parentChecker = new ParentChecker();
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;
  /**
   * Set to 2 before the rationale dialog so its OK button requests with the code that
   * onRequestPermissionsResult handles.
   */
  int permissionRequestCode;
  /**
   * Adapter position waiting to become wallpaper, kept across the asynchronous permission request
   * so the result callback knows which image to use.
   */
  private int pendingItemId;
  /**
   * -1 means not loaded yet; onCreate fills it from ConfigLoader only in that case.
   */
  int themeId = -1;
  private int lastSelectedPosition = -1;
  /**
   * Fixed when the activity is constructed; when false the wallpaper menu item is never added and
   * applyWallpaper does nothing.
   */
  private boolean canSetWallpaper = !CompatCheck.isRestricted();
  private boolean canShare = true;
  /**
   * True only while a direct WallpaperManager write started here is in flight, so wallpaper
   * changes made elsewhere produce no toast.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  /**
   * Both are computed in onCreate before the adapter exists, because each ThumbnailHolder reads
   * thumbnailSize when it is built.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  // 0 = list, 1 = grid
  private int layoutMode = 1;

  /**
   * Receives WALLPAPER_CHANGED broadcasts for as long as the activity is between onCreate and
   * onDestroy.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Clearing the flag makes a single write report success once, even if more change broadcasts
      // follow.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  private Uri copyAssetToPictures(int imageIndex, boolean wallpaper) {
    Uri destinationUri = null;
    String assetFileName = getAssetPath(imageIndex);
    if (assetFileName != "") {
      Uri assetUri = Uri.parse(assetFileName);
      if (assetUri != null) {
        String fileName = assetUri.getLastPathSegment();
        // Extension starts at the last dot, so "photo.png" gives ".png".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        if (!wallpaper) {
          if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            extension = ".jpg";
          }
        } else {
          // For wallpaper copies the base name is replaced but the extension kept: "photo.png"
          // becomes "wallpaper" plus ".png".
          if (fileName == null || "".equals(fileName)) {
            fileName = "wallpaper";
            extension = ".jpg";
          } else {
            extension = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        }
        File fileDir = null;
        // From FROYO on, the platform call locates the public pictures folder; older builds build
        // the same path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          fileDir = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            , File.separator + "Gel Nails");
        } else {
          fileDir = new File(
            Environment.getExternalStorageDirectory()
            + File.separator + "Pictures" + File.separator + "Gel Nails");
        }
        // Creates the folder and any missing parents on first use.
        if (!fileDir.exists()) {
          fileDir.mkdirs();
        }
        String path = fileDir.getAbsolutePath();
        if (path != null) {
          path = uniqueFileUri(path, fileName, extension);
        }
        destinationUri = null;
        if (path != null) {
          destinationUri = Uri.parse(path);
        }
        File destinationFile = null;
        if (destinationUri != null) {
          destinationFile = new File(destinationUri.getPath());
        }
        if (destinationFile != null) {
          try {
            AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetFileName);
            copyAssetToFile(assetDescriptor, destinationFile);
            // The scan request lets gallery apps and MediaStore see the new file; applyWallpaper
            // later looks it up by path.
            sendBroadcast(new Intent(
              Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
          } catch (IOException e) {
            // cannot copy image
            e.printStackTrace();
          }
        }
      }
    }
    return destinationUri;
  }

  /**
   * Maps a position to a path inside the gallery asset folder using the photo_files array;
   * imageIndex must be within that array, and an empty entry yields an empty string that callers
   * treat as no image.
   */
  private String getAssetPath(int imageIndex) {
    String[] imageAssetNames = getResources().getStringArray(R.array.Gallery74398_photo_files);
    return (imageAssetNames[imageIndex] != "")
      ? "Gallery74398/gallery_536834_542273_74398" + "/" + imageAssetNames[imageIndex]
        : "";
  }

  private static String uniqueFileUri(String path, String fileName, String extension) {
    String fullFileName = fileName + extension;
    File requestedFile = new File(path, fullFileName);
    int suffixValue = 0;
    while (requestedFile.exists()) {
    	++suffixValue;
      fullFileName = fileName + suffixValue + extension;
      requestedFile = new File(path, fullFileName);
    }
    return "file://" + path + File.separator + fullFileName;
  }

  /**
   * Streams the asset's bytes into destinationFile; both streams are closed in finally, and any
   * IOException is logged and rethrown so copyAssetToPictures can catch it.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File destinationFile)
      throws IOException {
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    try {
      // Reads in 8 KB chunks and writes only bytesRead, since the last chunk is usually shorter
      // than the buffer.
      byte [] buf = new byte[8192];
      int bytesRead;
      bis = new BufferedInputStream(assetDescriptor.createInputStream());
      bos = new BufferedOutputStream(new FileOutputStream(destinationFile));
      while ((bytesRead = bis.read(buf)) != -1) {
        bos.write(buf, 0, bytesRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
        if (bos != null) {
          bos.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Sets the image at imageIndex as wallpaper. Where a chooser is usable it hands a MediaStore
   * content Uri to an ACTION_ATTACH_DATA chooser. If no activity can take that intent, it uses
   * ActivityFallback or writes the asset straight to WallpaperManager. Platforms without chooser
   * support always take the direct write.
   */
  private void applyWallpaper(final int imageIndex) {
    if (canSetWallpaper) {
      // GINGERBREAD or later, or ActivityFallback reporting chooser support, selects the chooser
      // path; otherwise the else branch writes directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD 
          || ActivityFallback.supportsChooser()) {
        if (canSetWallpaper) {
          String assetPath = getAssetPath(imageIndex);
          if (assetPath != "") {
            Uri imageFileUri = copyAssetToPictures(imageIndex, canSetWallpaper);
            Uri imageContentUri = null;
            File imageFile = new File(imageFileUri.getPath());
            String filePath = imageFile.getAbsolutePath();
            // Looks up an existing MediaStore row whose DATA column equals the copied file's
            // absolute path, to reuse its _ID in a content Uri.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , new String[] {MediaStore.Images.Media._ID }
                , MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor
                  .getColumnIndex(MediaStore.MediaColumns._ID));
              imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                  , String.valueOf(id));
            } else if (imageFile.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, filePath);
              imageContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                  , values);
            }
            if (cursor != null) {
              cursor.close();
            }
            if (imageContentUri != null) {
              // ATTACH_DATA with an image type lets the user pick which app applies the image; the
              // extra "mimeType" repeats the type for receivers that read it there.
              Intent myIntent = new Intent(Intent.ACTION_ATTACH_DATA);
              myIntent.setDataAndType(imageContentUri, "image/*");
              myIntent.putExtra("mimeType", "image/*");
              Intent chooser = Intent.createChooser(myIntent
                  , getString(R.string.set_as_chooser_title));
              // NEW_TASK starts the chooser in its own task rather than on top of this activity's
              // task.
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try {
                startActivity(chooser);
              } catch (ActivityNotFoundException e) {
                // Reached when no installed activity accepts the chooser.
                if (ActivityFallback.isAvailable()) {
                  ActivityFallback.start(this);
                } else {
                  try {
                    if (assetPath != "") {
                      try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // finds it true and shows the success toast.
                        wallpaperPending = true;
                            InputStream inputStream = getResources().getAssets().open(assetPath);
                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                            try {
                              wpm.setStream(inputStream);
                            } finally {
                              inputStream.close();
                            }
                            getActivityTitleForAnalytics();
                      } catch (IOException e1) {
                        // set as wallpaper failed
                        wallpaperPending = false;
                        // The flag was already cleared, so a later change broadcast will not also
                        // report success.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch ( NullPointerException exception ) {
                  }
                }
              }
            }
          }
        }
      } else {
        // Older platforms without chooser support: the asset stream goes straight to
        // WallpaperManager with no copy to shared storage.
        String assetPath = getAssetPath(imageIndex);
        if (assetPath != "") {
          try {
            wallpaperPending = true;
            InputStream inputStream = getResources().getAssets().open(assetPath);
            WallpaperManager wpm = WallpaperManager.getInstance(this);
            try {
              wpm.setStream(inputStream);
            } finally {
              inputStream.close();
            }
            getActivityTitleForAnalytics();
          } catch (IOException e1) {
            // set as wallpaper failed
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    // The same string is used as the toolbar title in onCreate.
    return getString(R.string.Gallery74398_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    // Delegates to the shared checker with the key "material".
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
   * Handles the thumbnail context menu: group 1 sets wallpaper, group 3 shares, and any other
   * group or an item id of -1 goes to the superclass.
   */
  @Override
	public boolean onContextItemSelected(MenuItem item) {
    boolean handled = true;
    // onCreateContextMenu stores the adapter position as the item id.
    int selectedPosition = item.getItemId();
    if (selectedPosition != -1) {
      switch (item.getGroupId()) {
      case 1: // Set as Wallpaper
        if (canSetWallpaper) {
          permissionRequestCode = 2;
          pendingItemId = selectedPosition;
          // With storage write permission already granted, applyWallpaper runs at once; otherwise
          // it runs only from onRequestPermissionsResult after a grant.
          if (ContextCompat.checkSelfPermission(this
              , android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            // PERMISSION WRITE_EXTERNAL_STORAGE not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              // The platform asks for a rationale after an earlier refusal, so the user sees an
              // explanation before the system prompt.
              String message = getString(R.string.file_save_permission_request);
              // Used for both buttons; only OK issues the request and Cancel just dismisses.
              DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                  switch (which) {
                  case DialogInterface.BUTTON_POSITIVE:
                    ActivityCompat.requestPermissions(Gallery74398.this
                        ,new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        ,permissionRequestCode);
                    break;
                  case DialogInterface.BUTTON_NEGATIVE:
                  default:
                    break;
                  }
                }
              };
              new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, yesListener)
                .setNegativeButton(android.R.string.cancel, yesListener)
                .create()
                .show();
            } else {
              // The literal 2 matches permissionRequestCode and the case handled in
              // onRequestPermissionsResult.
              ActivityCompat.requestPermissions(this,
                  new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                  ,2);
            }
          } else {
            // PERMISSION WRITE_EXTERNAL_STORAGE granted
            applyWallpaper(pendingItemId);
          }
        }
        break;
      // onCreateContextMenu adds no items in group 2.
      case 2: // Unused
        break;
      case 3: // Share
        if (canShare) {
          Intent shareChooser = null;
          if (canShare) {
            // Sharing copies no file and requests no storage permission: the stream extra is a
            // content Uri naming the asset path under the app's FileAssetProvider authority.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String assetPath = getAssetPath(selectedPosition);
            if (assetPath != "") {
            	shareIntent.putExtra(Intent.EXTRA_STREAM
              		,Uri.parse("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider" + "/" + assetPath));
              shareChooser = Intent.createChooser(shareIntent,
                  getString(R.string.share_using));
            }
          }
          // Stays null when the position has no asset path, so nothing is launched.
          if (shareChooser != null) {
          	startActivity(shareChooser);
          }
        }
        break;
      default:
        handled = super.onContextItemSelected(item);
        break;
      }
    } else {
      handled = super.onContextItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered before any wallpaper action can start; onDestroy unregisters it.
    registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
    if (themeId == -1) {
      themeId = ConfigLoader.load(this);
    }
    setToolbarTitle(R.string.Gallery74398_activity_title);
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if (recyclerView != null) {
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      // Tiles are about a third of the shorter screen side, with columns rounded up and the width
      // shared equally among them. With width 1000 and height 1500: min(333, 500) = 333, 1000/333
      // = 3, and 3 < 3.003 gives 4 columns, so tiles are 1000/4 = 250.
      thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
      columnCount = display.getWidth()/thumbnailSize;
      if (columnCount < ((double) display.getWidth()/thumbnailSize)) {
        ++columnCount;
      }
      thumbnailSize = display.getWidth()/columnCount;
      recyclerView.setHasFixedSize(true);
      switch (layoutMode) {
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
      adapter = new PhotoAdapter(this);
      // GridLayoutManager.VERTICAL equals 1, the grid value of layoutMode, so spacing is added
      // only in grid mode.
      if (layoutMode == GridLayoutManager.VERTICAL) {
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
      }
      recyclerView.setAdapter(adapter);
    }
    // Loads ads into the contentAdLayout container whether or not the recycler was found.
    AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
  }

	@Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
	public void onDestroy() {
		super.onDestroy();
    // Pairs with the registration in onCreate; unregistering a receiver that was never registered
    // would throw.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

	@Override
  public void onRequestPermissionsResult(int requestCode
        ,String[] permissions,int[] grantResults) {
    // Code 2 is the only request this activity issues; pendingItemId was set before the request
    // was made.
    switch (requestCode) {
    case 2: {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        applyWallpaper(pendingItemId);
      }
    } break;
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }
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
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Binds one square thumbnail per entry in the photo_index_files array and wires each cell for
   * clicks and the context menu.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private ImageLoader imageLoader = null;
    private Context context;
    int photoIndexArrayId = R.array.Gallery74398_photo_index_files;
    Resources resources = getResources();
    /**
     * A position here is passed to getAssetPath, which reads the photo_files array, so both arrays
     * must list the same pictures in the same order.
     */
    String[] photoNames = resources.getStringArray(photoIndexArrayId);

    public PhotoAdapter( Context context ) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      imageLoader = ImageLoader.create(context);
    }

    public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener
          ,View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      /**
       * Registers the context menu only when at least one of its actions is enabled, so with both
       * disabled a long press shows nothing.
       */
      public ThumbnailHolder(View thumbnailView) {
        super(thumbnailView);
        thumbnailView.setOnClickListener(this);
        if (canSetWallpaper || canShare) {
          thumbnailView.setOnCreateContextMenuListener(this);
        }
        thumbnail = (ImageView) thumbnailView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Square tiles of the size onCreate computed, so the grid columns fill the screen width.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }
      @Override
      public final void onClick(View view) {
        // getAdapterPosition can be -1 (no position) while the adapter is updating; the value is
        // passed on unchanged.
        int selectedPosition = getAdapterPosition();
        try {
          // The detail activity is looked up by name at run time; if that class does not exist,
          // the tap does nothing.
          Class<?> launchClass = Class.forName("com.mivorio.dev542273.app536834.Gallery74398_Content");
          Intent intent = new Intent(Gallery74398.this, launchClass);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("index_position", selectedPosition);
          Navigator.start(Gallery74398.this, intent);
        } catch (ClassNotFoundException e) {
          // class not found - no detail
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view,
          ContextMenu.ContextMenuInfo menuInfo) {
        // The position becomes each item's id, which onContextItemSelected reads back.
        int selectedPosition = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
          // Group ids 1 and 3 must match the cases in onContextItemSelected.
          menu.add(1, selectedPosition, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
          menu.add(3, selectedPosition, 0, R.string.photo_context_menu_share);
        }
      }
    }
    @Override
    public final int getItemCount() {
      // Row count comes only from the thumbnail array, not from photo_files.
      return photoNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
      if (viewHolder != null && viewHolder.thumbnail != null) {
        String imagePath = "Gallery74398/gallery_536834_542273_74398" + "/" + photoNames[position];
        ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, imagePath);
        // Set before loading, so the tag names the path this view is waiting for when a recycled
        // holder is rebound to another position.
        viewHolder.thumbnail.setTag(imagePath);
        BitmapDrawable value = imageLoader.loadBitmap(imagePath, task);
        // A non-null result is shown at once and the tag cleared, since nothing is left pending
        // for this view.
        if (value != null) {
          viewHolder.thumbnail.setImageDrawable(value);
          viewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
      // Passing false attaches the view to the parent's layout params without adding it; the
      // RecyclerView adds it itself.
      View thumbnailView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(thumbnailView);
    }
  }
}
