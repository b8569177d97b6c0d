/*
 * Full-screen photo viewer that pages through image assets listed in string-array resources and
 * lets the user toggle captions, share the current photo or set it as wallpaper. PhotoPagerAdapter
 * builds one PhotoViewerFragment per page from the parallel file, title and caption arrays, and
 * keeps weak references by position so caption changes can reach pages already built. Setting a
 * wallpaper runs from a menu item through checkWritePermission, then possibly
 * onRequestPermissionsResult, to setWallpaper. That path either copies the asset into public
 * storage and launches an ATTACH_DATA chooser, or streams the asset straight into
 * WallpaperManager. The wallpaperPending flag is shared between the direct path and
 * WallpaperSetReceiver, which shows a success toast on ACTION_WALLPAPER_CHANGED. Caption
 * visibility survives recreation through the "CaptionState" key in the saved instance state.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery74399_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so one checker is shared by every instance; isParentReachable uses it with the
	 * "material" key.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	PhotoViewPager viewPager;
	PhotoPagerAdapter adapter;
	int selectedIndex = -1;
	private boolean useIndexExtra = true;
	/**
	 * Evaluated once when the activity object is built; when false, the wallpaper options and
	 * context menu items are removed and setWallpaper does nothing.
	 */
	private boolean wallpaperAllowed = !CompatCheck.isRestricted();
	private boolean shareAllowed = true;
	private boolean captionsAllowed = true;
	/**
	 * This initializer is overwritten in onCreate, either from saved state or from
	 * captionsAllowed.
	 */
	private boolean captionsVisible = captionsAllowed;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the activity's whole
	 * lifetime.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true only on the direct WallpaperManager paths, so the chooser path never produces
	 * the success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Created in onCreate and handed to every fragment that getItem builds.
	 */
	private ImageLoader imageLoader = null;

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps page position to its fragment. destroyItem clears the reference but leaves the key,
		 * so a present key can still yield null from get().
		 */
		Map<Integer, WeakReference<Fragment>> fragments =
			new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the fragment already attached at this position if there is
			// one; otherwise it calls getItem.
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> previousFragmentWeakRef = fragments.get(position);
				if (previousFragmentWeakRef != null) {
					// The older reference is cleared before it is replaced, so stale fragments
					// aren't reachable through the map.
					previousFragmentWeakRef.clear();
				}
				fragments.put(position, new WeakReference<>(fragment));
			}
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fragmentWeakRef = fragments.get(position);
			if (fragmentWeakRef != null) {
				fragmentWeakRef.clear();
			}
		}

		@Override
		public Fragment getItem(int index) {
			// Returns null when resources are unavailable. The three arrays are read at the same
			// index, so titles and captions must be at least as long as files, which drives
			// getCount.
			PhotoViewerFragment f = null;
			Resources res = getResources();
			if (res != null) {
				String[] files = res.getStringArray(R.array.Gallery74399_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery74399_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery74399_photo_captions);
				if (files != null && titles != null && captions != null) {
					// The path is relative to the assets root and has the same form that
					// getImagePath builds.
					String path = "Gallery74399/gallery_536834_542273_74399/" + files[index];
					String title = titles[index];
					String caption = captions[index];
					f = PhotoViewerFragment.newInstance(path, title, caption, captionsVisible, imageLoader);
				}
			}
			return f;
		}

		@Override
		public int getCount() {
			// Re-reads the resource array on every call rather than caching the length.
			return getResources().getStringArray(R.array.Gallery74399_photo_files).length;
		}
	}

	private Uri prepareImageUri(int index, boolean forWallpaper) {
		File file = null;
		Uri uri = null;
		String path = getImagePath(index);
		if (path != "") {
			uri = Uri.parse(path);
			if (uri != null) {
				String filename = uri.getLastPathSegment();
				// The extension runs from the last dot to the end, e.g. ".jpg" for "rose.jpg".
				String extension = filename.substring(filename.lastIndexOf("."));
				final String prefix;
				if (forWallpaper) {
					prefix = "wallpaper";
					if (filename != null && !"".equals(filename)) {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = prefix;
					} else {
						filename = prefix;
						extension = ".jpg";
					}
				} else {
					prefix = "image";
					if (filename == null || "".equals(filename)) {
						filename = prefix;
						extension = ".jpg";
					}
				}
				File environmentDirectory;
				// FROYO (API 8) and later use the public-directory API; older builds assemble the
				// Pictures path from the external storage root.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					environmentDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gel Nails");
				} else {
					environmentDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gel Nails");
				}
				if (!environmentDirectory.exists()) {
					// The copy below needs the parent folder to exist before it opens the output
					// file.
					environmentDirectory.mkdirs();
				}
				String envPath = environmentDirectory.getAbsolutePath();
				if (envPath != null) {
					envPath = buildUniqueFileUri(envPath, filename, extension);
				}
				if (envPath != null) {
					uri = Uri.parse(envPath);
					if (uri != null) {
						file = new File(uri.getPath());
					}
				} else {
					uri = null;
				}
				if (file != null) {
					try {
						// openFd needs the asset to be stored uncompressed in the package;
						// otherwise it throws, and that IOException is caught below.
						copyAssetToFile(getResources().getAssets().openFd(path), file);
						// Send Media Scanner update
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return uri;
	}

	private static String buildUniqueFileUri(final String envPath, final String filename, final String extension) {
		int filenameExtra = 0;
		String tempFileName = filename + extension;
		File tempFile = new File(envPath, tempFileName);
		while (tempFile.exists()) {
			filenameExtra++;
			tempFileName = filename + filenameExtra + extension;
			tempFile = new File(envPath, tempFileName);
		}
		return "file://" + envPath + File.separator + tempFileName;
	}

	/**
	 * Set to 2 before use, so the rationale dialog's request and onRequestPermissionsResult both
	 * see code 2.
	 */
	private int permissionRequestCode;

	/**
	 * Entry point for setting a wallpaper. If write access is already granted, it sets the current
	 * page at once. Otherwise it requests the permission, showing a rationale dialog first when
	 * the system suggests one, and the answer arrives in onRequestPermissionsResult.
	 */
	private void checkWritePermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
			!= PackageManager.PERMISSION_GRANTED) {
			// Can we rationalise why we need the permission?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				// One listener serves both buttons; only the positive button requests the
				// permission, and cancel simply dismisses the dialog.
				DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery74399_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message).setPositiveButton(android.R.string.ok, click).setNegativeButton(android.R.string.cancel, click).create().show();
			} else {
				// The literal 2 matches permissionRequestCode and the case handled in
				// onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			setWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(viewPager.getCurrentItem());
				}
				// A denial ends here silently, with no message to the user.
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The bounds check drops positions like -1 or count. The adapter's instantiateItem returns the
	 * attached fragment, or builds one through getItem, and records it in the weak-reference map
	 * either way.
	 */
	private void updateCaptionAt(int index, boolean visible, boolean animate) {
		if (index >= 0
			&& index < adapter.getCount()) {
			PhotoViewerFragment f = (PhotoViewerFragment) adapter.instantiateItem(viewPager, index);
			if (f != null) {
				f.setCaptionVisible(visible, animate);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items the flags disallow are removed from the inflated menu. The share item is added in
		// code and always shown as an action.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsAllowed) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperAllowed) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareAllowed) {
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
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

	/**
	 * Returns "" when the index is out of range. For example, index 0 with files[0] = "a.jpg"
	 * gives "Gallery74399/gallery_536834_542273_74399/a.jpg", which both asset opening and the
	 * share URI use.
	 */
	private String getImagePath(int index) {
		String path = "";
		String[] files = getResources().getStringArray(R.array.Gallery74399_photo_files);
		if (index >= 0
			&& index < files.length) {
			String filename = files[index];
			if (filename != "") {
				path = "Gallery74399/gallery_536834_542273_74399/" + filename;
			}
		}
		return path;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.captions:
				// The current page animates its caption. Other live pages are updated without
				// animation through the weak references, and pages built later read
				// captionsVisible in getItem.
				captionsVisible = !captionsVisible;
				int position = viewPager.getCurrentItem();
				updateCaptionAt(position, captionsVisible, true);
				// Update all instantiated fragments.
				for (int i = 0; i < adapter.getCount(); i++) {
					WeakReference<Fragment> previousFragmentWeakRef = adapter.fragments.get(i);
					PhotoViewerFragment fragment = previousFragmentWeakRef != null ? (PhotoViewerFragment) previousFragmentWeakRef.get() : null;
					if (i != position) {
						if (fragment != null) {
							fragment.setCaptionVisible(captionsVisible, false);
						}
					}
				}
				break;
			case R.id.set_as_wallpaper:
				// Goes through the permission check, which calls setWallpaper once write access is
				// available.
				checkWritePermission();
				break;
			case R.id.share:
				// Builds a share chooser for the page currently shown.
				startActivity(createShareIntent(viewPager.getCurrentItem()));
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Copies the asset through an 8 KiB buffer until read returns -1, then closes both streams in
	 * finally. IOExceptions are printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(source.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destination));
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Builds an ACTION_SEND chooser for image/jpeg whose stream is a content URI: the app's
	 * FileAssetProvider authority followed by the asset path. Returns null when sharing is off or
	 * the index has no path.
	 */
	private Intent createShareIntent(int position) {
		Intent chooserIntent = null;
		if (shareAllowed) {
			Intent sendIntent = null;
			if (shareAllowed) {
				sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				String path = getImagePath(position);
				if (path != "") {
					Uri imageUri = Uri.parse("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + path);
					sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				} else {
					sendIntent = null;
				}
			}

			if (sendIntent != null) {
				chooserIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}
		return chooserIntent;
	}

	/**
	 * On GINGERBREAD (API 9) or later, or when ActivityFallback.supportsChooser() is true, the
	 * chooser path is used. Otherwise the asset is streamed straight into WallpaperManager, with
	 * wallpaperPending raised first so the receiver can confirm success.
	 */
	private void setWallpaper(int position) {
		if (wallpaperAllowed) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || ActivityFallback.supportsChooser()) {
				setWallpaperPostFroyo(position);
			} else {
				String path = getImagePath(position);
				if (path != "") {
					try {
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(path);
						try {
							WallpaperManager.getInstance(Gallery74399_Content.this).setStream(is);
						} finally {
							// Closes the asset stream even if setStream throws.
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						// On failure the flag is lowered so a later wallpaper change made
						// elsewhere doesn't trigger the success toast.
						wallpaperPending = false;
						Toast.makeText(Gallery74399_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the asset to public storage, then finds its MediaStore row by absolute path. If no
	 * row exists but the file does, it inserts one. The resulting content URI is offered to an
	 * ATTACH_DATA chooser, and when uri ends up null nothing is launched.
	 */
	private void setWallpaperPostFroyo(final int position) {
		if (wallpaperAllowed) {
			File file;
			Uri uri;
			String path = getImagePath(position);
			if (path != "") {
				uri = prepareImageUri(position, wallpaperAllowed);
				file = new File(uri.getPath());
				String absolutePath = file.getAbsolutePath();
				// Matches the exact absolute path in the DATA column and asks only for the row id.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					// For example, id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (file.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, absolutePath);
					// insert returns the content URI of the new row.
					uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					uri = null;
				}
				if (cursor != null) {
					cursor.close();
				}

				if (uri != null) {
					Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setIntent.setDataAndType(uri, "image/*");
					setIntent.putExtra("mimeType", "image/*");
					Intent chooserIntent = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chosen activity start in its own task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
						// When no activity can take the chooser, ActivityFallback is tried first;
						// the direct WallpaperManager path is the last resort.
						if (ActivityFallback.isAvailable()) {
							ActivityFallback.start(Gallery74399_Content.this);
						} else {
							// No chooser available: set the wallpaper directly.
							try {
								if (path != "") {
									try {
										wallpaperPending = true;
										InputStream is = getResources().getAssets().open(path);
										try {
											WallpaperManager.getInstance(Gallery74399_Content.this).setStream(is);
										} finally {
											is.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(Gallery74399_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {
								// Ignored.
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the toast only while wallpaperPending is set, so wallpaper changes made outside this
	 * screen stay silent, and it clears the flag so each set yields one toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery74399_activity_title);
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsAllowed;
		}
		imageLoader = ImageLoader.create(this);
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		// Instantiate a ViewPager and a PagerAdapter.
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (PhotoViewPager) findViewById(R.id.pager);
		// Add space between photos.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		if (useIndexExtra) {
			// If the chosen photo is valid,
			// set the ViewPager to that photo.
			Bundle extras = getIntent().getExtras();
			int photoIndex = -1;
			if (extras != null) {
				photoIndex = extras.getInt("index_position", photoIndex);
			}
			if (photoIndex != -1) {
				// Passing false jumps to the page without a smooth scroll.
				viewPager.setCurrentItem(photoIndex, false);
			}
		}
		// Load advert.
		AdLoader.load(
			this,
			(LinearLayout) findViewById(R.id.contentAdLayout),
			AdSettings.Placement.CONTENT);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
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
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The key is read back in onCreate and onRestoreInstanceState, which both default to
			// true when it is missing.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Runs before super, so the state is set before the base class restores views and
			// fragments.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery74399_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected int getDetailOverridesResId() {
		int resourceId = super.getDetailOverridesResId();
		if (resourceId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resourceId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resourceId == R.style.DetailOverrides_UnpinnedNoImage) {
			resourceId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resourceId;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		int position = viewPager.getCurrentItem();

		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperAllowed) {
						checkWritePermission();
					}
					break;
				case 2:
					result = true;
					break;
				case 3:
					if (shareAllowed) {
						Intent chooserIntent = createShareIntent(position);
						if (chooserIntent != null) {
							startActivity(chooserIntent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			result = true;
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperAllowed) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareAllowed) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		updateCaptionAt(position, captionsVisible, false);
		updateCaptionAt(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// activeView is reset to null before the newly selected page's caption is synced.
		viewPager.activeView = null;
		updateCaptionAt(position, captionsVisible, false);
	}
}
