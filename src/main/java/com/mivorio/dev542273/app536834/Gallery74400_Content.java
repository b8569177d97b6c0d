/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page,
 * built from three parallel string arrays of file names, titles and captions. The pager adapter
 * keeps weak references to live fragments by position, so the caption toggle and the page-scroll
 * callbacks can reach them and show or hide captions together. Context and options menus offer
 * sharing through a content URI and setting the current photo as wallpaper. The wallpaper path
 * checks the storage write permission first, then either streams the asset straight to the
 * WallpaperManager or copies it to the public pictures folder, registers it with the media store
 * and opens an attach-data chooser; a receiver registered in onCreate and removed in onDestroy
 * shows a success toast only while a direct set is pending.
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
import android.provider.BaseColumns;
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

public class Gallery74400_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int position = -1;
	/**
	 * When true, onCreate jumps to the page index passed in the launching intent's extras.
	 */
	private boolean restoreIndex = true;

	/**
	 * Evaluated once per instance; when false, the wallpaper entries are left out of both menus
	 * and setAsWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = !CompatCheck.isRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	private static ParentChecker parentChecker = new ParentChecker();
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager stream and cleared on failure or by the receiver,
	 * so the success toast appears only for wallpaper changes started here.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Caption state shared by every page; onCreate overwrites it from saved state or the default,
	 * and getItem passes it to each new fragment.
	 */
	private boolean captionsVisible = captionsEnabled;

	/**
	 * Always set to 2, the code onRequestPermissionsResult matches to resume setting the
	 * wallpaper.
	 */
	private int permissionRequestCode;
	/**
	 * Null until onCreate creates it; each fragment made by getItem receives the same loader.
	 */
	private ImageLoader imageCache = null;

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Keyed by page position; weak so the map never keeps a destroyed fragment alive. Keys are
		 * never removed, so a lookup can return a reference whose get() is null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public final int getCount()
		{
			// The file-name array sets the page count; getItem indexes the titles and captions
			// arrays with the same position, so both must be at least this long.
			return getResources().getStringArray(R.array.Gallery74400_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Fragment fragment = null;
			Resources res = Gallery74400_Content.this.getResources();
			if (res != null) {
				String[] fileNames = res.getStringArray(R.array.Gallery74400_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery74400_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery74400_photo_captions);
				if (fileNames != null && titles != null && captions != null) {
					// The prefix matches getPhotoPath, so the page, the share URI and the exported
					// file all read the same asset; for example a file name "a.jpg" becomes the
					// prefix followed by "a.jpg".
					fragment = PhotoViewerFragment.newInstance("Gallery74400/gallery_536834_542273_74400/"
							+ fileNames[position], titles[position], captions[position], captionsVisible, imageCache);
				}
			}
			return fragment;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// The base class returns the fragment already held for this position when there is one
			// and calls getItem only otherwise, so refreshFragment can use this to look a page up.
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)item;

				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					// The reference to the previous fragment at this position is cleared before
					// being replaced in the map.
					ref.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object item)
		{
			super.destroyItem(container, position, item);

			// Only the reference is cleared; the map entry stays, which the caption loop in
			// onOptionsItemSelected handles by checking for null.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
	}

	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// ACTION_WALLPAPER_CHANGED fires for any wallpaper change, so the flag limits the
			// toast to changes this activity started.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery74400_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery74400_activity_title);
		if (savedInstanceState != null) {
			// Defaults to shown when the key is absent.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsVisible = captionsEnabled;
		}

		imageCache = ImageLoader.create(this);

		// Receive broadcast message when wallpaper has been set
		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager)findViewById(R.id.pager);
		// Add a page margin
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		// An "index_position" extra of -1, or none at all, leaves the pager on its first page; the
		// jump is made without animation.
		if (restoreIndex) {
			Bundle b = getIntent().getExtras();
			int newPos = -1;
			if (b != null) {
				newPos = b.getInt("index_position", -1);
			}

			if (newPos != -1) {
				pager.setCurrentItem(newPos, false);
			}
		}

		// Add ads
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	/**
	 * Create a URI with a unique name that doesn't conflict with URIs for other files in the folder.
	 * @param folderPath Path of the folder
	 * @param baseName The base name
	 * @param extension The extension
	 * @return The unique URI
	 */
	private static String uniqueFileUri(String folderPath, String baseName, String extension)
	{
		String fileName = baseName + extension;
		File f = new File(folderPath, fileName);

		for (int c = 1; f.exists(); ++c) {
			fileName = baseName + c + extension;
			f = new File(folderPath, fileName);
		}
		return "file://" + folderPath + File.separator + fileName;
	}

	/**
	 * Copies the asset for the given page into a subfolder of the public pictures directory under
	 * a unique name, then asks the media scanner to index it; returns the file URI, or null when
	 * the page has no asset path.
	 */
	private Uri exportImage(int position, boolean setAsWallpaper)
	{

		Uri exportedUri = null;
		File exportedFile = null;
		String assetName = getPhotoPath(position);
		if (assetName != "") {
			Uri assetUri = Uri.parse(assetName);
			if (assetUri != null) {
				String assetBaseName = assetUri.getLastPathSegment();
				String assetExt = assetBaseName.substring(assetBaseName.lastIndexOf("."));
				String exportName;
				String exportExt;
				if (setAsWallpaper) {
					exportName = "wallpaper";
					if (assetBaseName != null && !"".equals(assetBaseName)) {
						exportExt = assetBaseName.substring(assetBaseName.lastIndexOf("."));
					}
					else {
						exportExt = ".jpg";
					}

				}
				else {
					if (assetBaseName != null && !"".equals(assetBaseName)) {
						exportName = assetBaseName;
						exportExt = assetExt;
					}
					else {
						exportName = "image";
						exportExt = ".jpg";
					}
				}

				File exportDir;
				// From Froyo onward the platform supplies the public pictures directory; older
				// builds compose the same location from the external storage root.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					exportDir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Gel Nails");
				}
				else {
					exportDir = new File(
							Environment.getExternalStorageDirectory() + File.separator + "Pictures"
									+ File.separator + "Gel Nails");
				}

				// Creates the whole folder chain if needed so the FileOutputStream in
				// copyAssetToFile can open the target.
				if (!exportDir.exists()) {
					exportDir.mkdirs();
				}

				String exportFolderUri = exportDir.getAbsolutePath();
				if (exportFolderUri != null) {
					exportFolderUri = uniqueFileUri(exportFolderUri, exportName, exportExt);
				}
				if (exportFolderUri != null) {
					exportedUri = Uri.parse(exportFolderUri);

					if (exportedUri != null) {
						exportedFile = new File(exportedUri.getPath());
					}
				}

				if (exportedFile != null) {
					try {
						AssetFileDescriptor fd = getResources().getAssets().openFd(assetName);
						copyAssetToFile(fd, exportedFile);

						// The scan broadcast lets gallery apps, and the media store query in
						// setAsWallpaper, find the new file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								exportedUri));
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return exportedUri;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Errors are printed and rethrown to the caller;
	 * the finally block closes the input before the output.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File dest)
			throws IOException
	{
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			for (int nread = in.read(buf); nread != -1; nread = in.read(buf)) {
				out.write(buf, 0, nread);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Builds an ACTION_SEND intent typed image/jpeg whose stream is a content URI made of the
	 * app's file asset provider authority plus the asset path, wrapped in a chooser titled with
	 * the share string. Returns null when sharing is off or the page has no path.
	 */
	private Intent createShareIntent(int index)
	{
		Intent shareIntent = null;

		if (shareEnabled) {
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String path = getPhotoPath(index);
				if (path != "") {
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + path));
				}
				else {
					shareIntent = null;
				}
			}

			if (shareIntent != null) {
				shareIntent = Intent
						.createChooser(shareIntent, getString(R.string.share_using));
			}
		}

		return shareIntent;
	}

	private String getPhotoPath(int index)
	{
		Resources res = getResources();
		String[] fileNames = res.getStringArray(R.array.Gallery74400_photo_files);
		String result = "";
		// Out-of-range indexes give the empty string, which every caller tests for before using
		// the path; index -1 therefore yields "".
		if (index >= 0 && index < fileNames.length && fileNames[index] != "") {
			result = "Gallery74400" + "/gallery_536834_542273_74400/" + fileNames[index];
		}
		return result;
	}

	/**
	 * With the write permission already granted, sets the current page as wallpaper at once.
	 * Otherwise it requests the permission, first showing a rationale dialog when the platform
	 * asks for one; only the OK button sends the request, and cancel does nothing. A grant arrives
	 * in onRequestPermissionsResult under code 2, which resumes with the page current at that
	 * moment.
	 */
	private void checkPermissionThenSetWallpaper()
	{
		permissionRequestCode = 2;
		int hasWriteExternalPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat
					.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String dialogMsg = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(
										Gallery74400_Content.this,
										new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);

								break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				builder.setMessage(dialogMsg).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
			}
			else {
				ActivityCompat.requestPermissions(this,
						new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}
		else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	private void setAsWallpaper(int index)
	{
		Uri exportedUri = null;
		if (wallpaperEnabled) {
			// Builds older than Gingerbread without a chooser fallback skip the chooser and stream
			// the asset directly into the WallpaperManager; the pending flag is set first so the
			// receiver can show its toast.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityFallback.supportsChooser()) {
				String assetName = getPhotoPath(index);
				if (assetName != "") {
					try {

						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(assetName);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						}
						finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
			else {
				if (wallpaperEnabled) {
					String assetName = getPhotoPath(index);
					if (assetName != "") {
						// Passing true gives the exported copy the base name "wallpaper" with the
						// asset's extension.
						Uri fileUri = exportImage(index, wallpaperEnabled);
						File exportedFile = new File(fileUri.getPath());
						String absPath = exportedFile.getAbsolutePath();
						// Looks the exported file up in the media store by its path. If a row
						// exists its content URI is used; otherwise, when the file is present, a
						// new row is inserted and the URI of that row is used.
						String where = MediaStore.Images.Media.DATA + "=? ";
						String[] params = new String[] {absPath};
						final Cursor c = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] {BaseColumns._ID}, where, params, null);
						if (c != null && c.moveToFirst()) {
							int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
							exportedUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						}
						else if (exportedFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, absPath);
							exportedUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (c != null) {
							c.close();
						}

						if (exportedUri != null) {
							// ACTION_ATTACH_DATA with an image type lets the user pick which app
							// applies the image, for example as wallpaper.
							Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							attachIntent.setDataAndType(exportedUri, "image/*");
							attachIntent.putExtra("mimeType", "image/*");
							Intent chooserIntent = Intent.createChooser(attachIntent,
									getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e) {
								if (ActivityFallback.isAvailable()) {
									ActivityFallback.start(this);
								}
								else {
									try {
										if (assetName != "") {
											try {

												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(
														assetName);
												try {
													WallpaperManager.getInstance(this).setStream(is);
												}
												finally {
													is.close();
												}
												getActivityTitleForAnalytics();
											}
											catch (IOException e2) {
												wallpaperPending = false;
												Toast.makeText(this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException y) {
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Items are told apart by group id (1 for wallpaper, 3 for share) because every item uses
		// item id 0; onContextItemSelected switches on the same ids.
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = false;
		int photoIndex = pager.getCurrentItem();
		// With no current page the selection is passed to the superclass.
		if (photoIndex != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					checkPermissionThenSetWallpaper();
				}
				result = true;
				break;
			// Group 2 is consumed without any action.
			case 2:
				result = true;
				break;
			case 3:
				if (shareEnabled) {
					Intent shareIntent = createShareIntent(photoIndex);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				result = true;
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		}
		else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// Items inflated from the menu resource are removed when their feature is disabled.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// The share item is added in code rather than inflated and is always shown in the
			// action bar with a share icon.
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
					R.string.options_menu_share);
			if (shareItem != null) {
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
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.captions:
			// Flips the shared state. The current page animates; other live fragments reached
			// through the weak references update without animation, and pages not yet created pick
			// up the new state from getItem.
			captionsVisible = captionsVisible == false;
			int curIndex = pager.getCurrentItem();
			refreshFragment(curIndex, captionsVisible, true);
			for (int i = 0; i < adapter.getCount(); ++i) {
				PhotoViewerFragment fragment = null;
				WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
				if (ref != null) {
					fragment = (PhotoViewerFragment)ref.get();
				}

				if (i != curIndex && fragment != null) {
					fragment.setCaptionVisible(captionsVisible, false);
				}
			}
			break;
		case R.id.set_as_wallpaper:
			checkPermissionThenSetWallpaper();
			break;
		case R.id.share:
			startActivity(createShareIntent(pager.getCurrentItem()));
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * Refresh pages as we scroll
	 *
	 * @param position Position index of the first page currently being
	 *                 displayed.
	 * @param positionOffset Offset from the page at position.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Refresh both the current and the next page
		refreshFragment(position, captionsVisible, false);
		// The next page may be past the last one; refreshFragment ignores out-of-range indexes, so
		// no bound check is needed here.
		refreshFragment(position + 1, captionsVisible, false);
	}

	/**
	 * Clear the pager's active view and refresh the newly selected page.
	 */
	@Override
	public final void onPageSelected(int position)
	{
		pager.activeView = null;
		refreshFragment(position, captionsVisible, false);
	}

	@Override
	protected int getDetailOverridesResId()
	{
		// Maps each unpinned detail style to its pinned counterpart; any other style passes
		// through unchanged.
		int themeId = super.getDetailOverridesResId();
		if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
			themeId = R.style.DetailOverrides_PinnedNoImage;
		}
		return themeId;
	}

	/**
	 * Show or hide the caption of the page at the given index, if that page exists.
	 *
	 * @param show
	 * @param animate
	 */
	private void refreshFragment(int pageIndex, boolean show, boolean animate)
	{
		// The range check guards both the adapter and callers such as onPageScrolled, which can
		// pass count or -1.
		if (pageIndex >= 0 && pageIndex < adapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager,
					pageIndex);
			if (fragment != null) {
				fragment.setCaptionVisible(show, animate);
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults)
	{
		switch (requestCode) {
		case 2:
			// An empty result array, as from an interrupted request, is treated as a denial and
			// nothing happens.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pager.getCurrentItem());
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The "CaptionState" key must match the one read in onCreate and
			// onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null) {
			// Runs after onCreate and reads the same key again before the superclass restores view
			// state.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		// The possible parent activity classes come from a string array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
	}


	/**
	 * @return whether this Activity has a reachable parent
	 */
	@Override
	protected boolean isParentReachable()
	{
		// Delegates to a ParentChecker instance shared by all instances of this activity, passing
		// the key "material".
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

}
