/*
 * Shows a grid of photo thumbnails taken from a fixed asset folder, and lets the user open, share
 * or set each photo as wallpaper. A tap on a thumbnail starts the detail activity with the photo's
 * position. A long press builds a context menu whose group id selects the action and whose item id
 * carries the position, and onContextItemSelected dispatches on both. Setting a wallpaper may
 * first ask for storage permission, with pendingItemId carrying the position into
 * onRequestPermissionsResult. wallpaperSetPending links setAsWallpaper to WallpaperReceiver so
 * that the success toast shows only after this activity started the change.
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

public class Gallery74401 extends MivorioActivity
{
	/**
	 * Request code for the storage permission asked for before a wallpaper is set;
	 * onRequestPermissionsResult only handles this code itself and passes others to the
	 * superclass.
	 */
	private static final int REQUEST_WALLPAPER = 2;
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	/**
	 * Set by the context menu just before a permission request, so that the dialog listener and
	 * the permission callback know which request and which photo position to resume.
	 */
	int pendingRequestCode;
	private int pendingItemId;
	int themeId = -1;
	private int restoreIndex = -1;
	/**
	 * Fixed at construction; when false, the wallpaper menu entry is never added and
	 * setAsWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !CompatCheck.isRestricted();
	private boolean shareEnabled = true;
	/**
	 * True from just before a wallpaper write until the wallpaper-changed broadcast arrives or the
	 * write fails, so a change made by anything else shows no toast.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Both are computed in onCreate from the display size, before the adapter is created, because
	 * every ThumbnailHolder sizes its image from thumbnailSize.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a linear list and 1 a grid with spacing decoration; any other value falls back to
	 * a linear list.
	 */
	private int layoutType = 1;
	protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	private Uri resolvePhotoUri(int itemId, boolean forWallpaper) {
		File targetFile = null;
		File externalDir;
		String fileExtension;
		String fileBaseName;
		Uri resultUri;

		String sourceFile = photoAssetPath(itemId);
		if (sourceFile == "") {
			return null;
		}
		Uri sourceFileUri = Uri.parse(sourceFile);
		if (sourceFileUri != null) {
			// Strip the extension from the input file so we can add it back
			// later
			String sourceFileName = sourceFileUri.getLastPathSegment();
			fileExtension = sourceFileName.substring(sourceFileName
					.lastIndexOf("."));
			// The extension is taken from the last "." of the asset's file name, so "a/b/rose.png"
			// yields ".png".
			if (forWallpaper) {
				// Wallpaper
				fileBaseName = "wallpaper";
				if (sourceFileName != null && !"".equals(sourceFileName)) {
					fileExtension = sourceFileName.substring(sourceFileName
							.lastIndexOf("."));
				} else {
					fileExtension = ".jpg";
				}
			} else if (sourceFileName != null && !"".equals(sourceFileName)) {
				fileBaseName = sourceFileName;
			} else {
				// For the image
				fileBaseName = "image";
				fileExtension = ".jpg";
			}

			// The public Pictures directory API exists from Froyo on; older releases build the
			// same path by hand under the storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				externalDir = new File(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
						+ "Gel Nails");
			} else {
				// Older style
				externalDir = new File((Environment
						.getExternalStorageDirectory()) + File.separator + "Pictures" + File.separator + "Gel Nails");
			}

			if (!externalDir.exists()) {
				externalDir.mkdirs();
			}

			// Generate unique target file on external storage
			String externalPath = externalDir.getAbsolutePath();
			if (externalPath != null) {
				externalPath = findUniqueFileUri(externalPath, fileBaseName, fileExtension);
			}
			if (externalPath != null) {
				// Construct a File object for the target file
				Uri externalFileUri = Uri.parse(externalPath);
				if (externalFileUri != null) {
					targetFile = new File(externalFileUri.getPath());
				}
				resultUri = externalFileUri;
			} else {
				resultUri = null;
			}

			if (targetFile != null) {
				try {
					// Copy the asset to the target file
					copyAssetToFile(getResources().getAssets().openFd(sourceFile), targetFile);
					// The broadcast names the new file so the media store can pick it up;
					// setAsWallpaper then looks the file up by its path.
					final Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							resultUri);
					sendBroadcast(mediaScanIntent);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return resultUri;
		}
		return null;
	}

	/**
	 * Maps a grid position to a path inside the assets folder by using the photo_files array,
	 * which must have an entry for every position the grid shows; an entry equal to "" yields "",
	 * which callers treat as no photo.
	 */
	private String photoAssetPath(int position) {
		final Resources resources = getResources();
		final String[] photoFiles = resources
			.getStringArray(R.array.Gallery74401_photo_files);
		if (photoFiles[position] != "") {
				return "Gallery74401/gallery_536834_542273_74401/" + photoFiles[position];
		}
		return "";
	}

	/**
	 *
	 * @param baseDirName Base name of target directory
	 * @param baseFileName Base part of the name of the target file
	 * @param fileExtension File extension (including leading '.'), such as ".jpg"
	 * @return file:// URI string of a file that does not exist yet
	 */
	private static String findUniqueFileUri(String baseDirName, String baseFileName, String fileExtension) {
		// Tries the plain name first and then appends 1, 2, 3 and so on before the extension until
		// a name is free; for example, with image.jpg and image1.jpg present the result ends in
		// image2.jpg.
		String fileNameWithExt = baseFileName + fileExtension;
		File testFile = new File(baseDirName, fileNameWithExt);
		int index = 0;
		while (testFile.exists()) {
			index++;
			fileNameWithExt = baseFileName + index + fileExtension;
			testFile = new File(baseDirName, fileNameWithExt);
		}
		// The file is not created here, so another writer could take the name before the copy.
		return "file://" + baseDirName + File.separator + fileNameWithExt;
	}

	/**
	 * Streams the asset into the file through an 8 KB buffer, closes both streams in the finally
	 * block, prints each IOException and rethrows it to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor in, File out)
			throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buf = new byte[8192];
			is = new BufferedInputStream(in.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(out));
			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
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

	/**
	 * Sets the photo at the given position as wallpaper, either by writing the asset straight to
	 * WallpaperManager or by copying it to external storage and offering it to other apps through
	 * an ATTACH_DATA chooser.
	 */
	private void setAsWallpaper(final int photoIndex) {
		if (!wallpaperEnabled) {
			return;
		}

		// The direct path is used only when the platform is older than Gingerbread and
		// ActivityFallback.supportsChooser() returns false; every other case takes the chooser
		// path.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
				!ActivityFallback.supportsChooser()) {
			// Set the wallpaper directly from the asset
			final InputStream resourceInputStream;
			String sourcePath = photoAssetPath(photoIndex);
			if (sourcePath == "") {
				return;
			}
			try {
				// Raised before the write so that the wallpaper-changed broadcast, which can
				// arrive at any point after setStream, finds it set; it is cleared again if
				// opening or writing fails.
				wallpaperSetPending = true;
				resourceInputStream = getResources().getAssets()
						.open(sourcePath);
				try {
					WallpaperManager.getInstance(this).setStream(resourceInputStream);
				} finally {
					resourceInputStream.close();
				}
				getActivityTitleForAnalytics();
			} catch (IOException e) {
				wallpaperSetPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper,
						Toast.LENGTH_LONG).show();
			}
		} else {
			// Copy the image to external storage and offer it via ATTACH_DATA
			if (wallpaperEnabled) {
				String sourcePath = photoAssetPath(photoIndex);
				if (sourcePath == "") {
					return;
				}
				// wallpaperEnabled is always true here, so the copy is named with the "wallpaper"
				// base name.
				Uri resultUri = resolvePhotoUri(photoIndex, wallpaperEnabled);

				File externalFile = new File(resultUri.getPath());
				final String externalPath = externalFile.getAbsolutePath();

				// Looks for a media store row whose DATA column equals the copied file's absolute
				// path, so an image the scanner already indexed is reused instead of inserted
				// twice.
				Cursor cur = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] {MediaStore.Images.ImageColumns._ID},
						MediaStore.Images.ImageColumns.DATA + "=? ",
						new String[] {externalPath},
						null);

				Uri wallpaperUri = null;
				// If no row exists yet but the file is on disk, a new row holding only its path is
				// inserted and the returned content URI is used.
				if (cur != null && cur.moveToFirst()) {
					int id = cur.getInt(cur
							.getColumnIndex(MediaStore.MediaColumns._ID));
					wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (externalFile.exists()) {
					// Add the image to the system image content provider.
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, externalPath);
					wallpaperUri = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
				}
				if (cur != null) {
					cur.close();
				}

				// Nothing is offered when neither the lookup nor the insert gave a URI.
				if (wallpaperUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");

					// Show chooser
					Intent chooserIntent = Intent.createChooser(wallpaperIntent,
							getString(R.string.set_as_chooser_title));
					// The chooser is started with a new task flag.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						// When no app handles the chooser, ActivityFallback.start is used if
						// ActivityFallback.isAvailable() returns true; otherwise the asset is
						// written directly as in the first branch, with the same pending-flag
						// handling.
						if (ActivityFallback.isAvailable()) {
							ActivityFallback.start(this);
						} else {
							try {
								// Fall back to setting the wallpaper directly
								if (sourcePath != "") {
									try {
										wallpaperSetPending = true;
										final InputStream resourceInputStream = getResources().getAssets()
												.open(sourcePath);
										try {
											WallpaperManager.getInstance(this).setStream(
													resourceInputStream);
										} finally {
											resourceInputStream.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException e2) {
										wallpaperSetPending = false;
										Toast.makeText(this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e2) {
								// No action.
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery74401_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(
				R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		// Passes this activity and the fixed key "material" to the shared static ParentChecker.
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns true for the two actions handled here and for group 2, which does nothing; all
		// other groups go to the superclass.
		boolean returnValue = true;
		int itemId = item.getItemId();

		// The item id is the adapter position set in onCreateContextMenu; -1 is
		// RecyclerView.NO_POSITION, so such a menu is left to the superclass.
		if (itemId != -1) {
			switch (item.getGroupId()) {
				case 1:
					// Set image as wallpaper
					if (wallpaperEnabled) {
						// Saved before the permission check because the permission result arrives
						// later in a separate callback that has only the request code.
						pendingRequestCode = REQUEST_WALLPAPER;
						pendingItemId = itemId;
						if (ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							// When the system suggests a rationale, a dialog explains the request
							// and OK asks for the permission; Cancel drops the action and the
							// saved position is left unused.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String mesg =
										getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(
														Gallery74401.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														pendingRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(mesg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							} else {
								ActivityCompat.requestPermissions(Gallery74401.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WALLPAPER);
							}
						} else {
							// With permission already granted, the wallpaper is set at once from
							// the saved position.
							setAsWallpaper(pendingItemId);
						}
					}
					break;
				case 2:
					break;

				// Shares the asset through a content URI built from the provider authority plus
				// the asset path, wrapped in a chooser; a position whose asset path is "" starts
				// nothing.
				case 3:
					// Share the image
					if (shareEnabled) {
						Intent sendIntent = null;
						if (shareEnabled) {
							sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("image/jpeg");
							String sourceFile = photoAssetPath(itemId);
							if (sourceFile != "") {
								sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
										"content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/"
												+ sourceFile));
								sendIntent = Intent.createChooser(sendIntent,
										getString(R.string.share_using));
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
					returnValue = super.onContextItemSelected(item);
					break;
			}
		} else {
			returnValue = super.onContextItemSelected(item);
		}
		return returnValue;
	}

	@Override
	public void onCreate(Bundle baseSavedInstanceState) {
		super.onCreate(baseSavedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, and it only shows a toast
		// when wallpaperSetPending is set.
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// -1 marks that the theme id has not been loaded yet.
		if (themeId == -1) {
			themeId = ConfigLoader.load(this);
		}
		setToolbarTitle(R.string.Gallery74401_activity_title);
		recycler = (RecyclerView) findViewById(R.id.recycler);
		if (recycler != null) {

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// Fit at least three thumbnails across the shorter side
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			// The cell size is then widened or narrowed to fit a whole number of columns: a 1000 x
			// 1500 display gives min(333, 500) = 333, 1000 / 333 = 3 columns, and because 3 <
			// 3.003 the count rises to 4, so each cell is 1000 / 4 = 250 pixels; a 1080 x 1920
			// display gives 3 columns of 360.
			columnCount = display.getWidth()/thumbnailSize;
			if(columnCount < (double) display.getWidth()/thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = (display.getWidth()/columnCount);
			recycler.setHasFixedSize(true);
			// With the default layoutType of 1, a grid with columnCount columns and spacing
			// decoration is used.
			switch(layoutType) {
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
			recycler.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this);
			if(layoutType == 1)
			{
				recycler.addItemDecoration(new GridSpacingDecoration(this));
			}
			recycler.setAdapter(adapter);
		}
		// Runs whether or not the recycler view was found.
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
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
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case REQUEST_WALLPAPER:
				// An empty result array means the request was cancelled, so the wallpaper is set
				// only when the first result is a grant.
				if (grantResults.length > 0 && grantResults[0]
						== PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private final class WallpaperReceiver extends BroadcastReceiver {
		private WallpaperReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while no write from this activity is pending are ignored; the
			// flag is cleared after the toast so a later change is silent.
			if (wallpaperSetPending) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Binds one square thumbnail per entry of the photo_index_files array; the same adapter
	 * position is also used as the index into photo_files for sharing and wallpaper.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater mInflater;
		private Context context;

		/**
		 * Loads thumbnail bitmaps.
		 */
		private ImageLoader mImageLoader = null;
		int photoIndexArrayId = R.array.Gallery74401_photo_index_files;
		Resources resources = getResources();
		/**
		 * Read once when the adapter is built, from the outer activity's resources, and its length
		 * is the item count.
		 */
		String[] photoIndexFiles = resources.getStringArray(photoIndexArrayId);

		public PhotoAdapter(Context parentContext) {
			context = parentContext;
			mInflater = LayoutInflater.from(context);
			mImageLoader = ImageLoader.create(context);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView)
			{
				super(itemView);
				itemView.setOnClickListener(this);
				// No context menu listener is attached when both actions are off, so a long press
				// shows no menu.
				if(wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Square parameters of thumbnailSize on each side give the grid equal cells
					// that fill the display width.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Group 1 and group 3 here must match the cases in onContextItemSelected, and the
				// item id carries the position.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if(shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}

			@Override
			public final void onClick(View view) {
				int position = getAdapterPosition();
				try {
					// The detail activity class is looked up by name at each tap; if it cannot be
					// found the exception is swallowed and the tap does nothing.
					Class<?> clazz = Class.forName("com.mivorio.dev542273.app536834.Gallery74401_Content");
					Intent intent = new Intent(Gallery74401.this, clazz);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					Navigator.start(Gallery74401.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}
		}
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(v);
		}
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			// Bind the view to the adapter values
			ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
			if(viewHolder != null && viewHolder.thumbnail != null) {
				String fileName =
						"Gallery74401/gallery_536834_542273_74401/" + photoIndexFiles[position];
				ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, fileName);
				viewHolder.thumbnail.setTag(fileName);
				// Load the bitmap, or start loading it with the task
				BitmapDrawable bd = mImageLoader.loadBitmap(fileName, task);
				if (bd != null) {
					// Bitmap available right away
					viewHolder.thumbnail.setImageDrawable(bd);
					// Remove information about the pending task
					viewHolder.thumbnail.setTag(null);
				}
			}
		}
		@Override
		public final int getItemCount() {
			// The item count depends only on the thumbnail array, so photo_files needs at least
			// this many entries for the context actions to find an entry.
			return photoIndexFiles.length;
		}
	}
}
