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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * This class displays a collection of images in a slide show that the
 * user can scroll through.
 */
public class Gallery74398_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/*
	 * Member data
	 */

	/* Adapter for the viewpager */
    PhotoPagerAdapter pagerAdapter;

    /* The viewpager itself */
    PhotoViewPager viewPager;

    /* Request code used when asking for the storage permission */
    private int permissionRequestCode;

    int pendingIndex = -1;

    /* Flag controlling whether the start position is taken from the launch intent */
    private boolean restorePosition = true;

    /* Flag set if the set as wallpaper context item is enabled */
    private boolean wallpaperEnabled = !CompatCheck.isRestricted();

    /* Flag set if the share context and options items are enabled */
    private boolean shareEnabled = true;

    /* Flag set if the captions options item is enabled */
    private boolean captionsEnabled = true;

	/* Flag set when captions are shown. */
	private boolean captionsShown = captionsEnabled;

    /* Flag set while the device wallpaper is being set, cleared when the system reports the change */
    private boolean wallpaperPending = false;
	/**
	 * Stays null until onCreate, and is passed to every fragment created by getItem.
	 */
	private ImageLoader imageHelper = null;

	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * Copy an image asset to the external gallery
     *
     * This routine copies an image from the application assets to the external
     * gallery, making it available outside the application.
     *
     * @param index Position of the photo to copy
     * @param forWallpaper Flag indicating the file is to be used as a wallpaper
     *
     * @return The Uri of the new file in the gallery or null if no path could be built
     */
    private Uri saveImageToGallery(int index, boolean forWallpaper) {
        String assetPath = getPhotoPath(index);
        // No asset path for this index means nothing is copied and the caller gets null.
        if(assetPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(assetPath);
        if(assetUri == null) {
            return null;
        }
        String filename               = assetUri.getLastPathSegment();
        // The extension keeps its leading dot, e.g. "rose.png" gives ".png". uniqueFilePath
        // appends it unchanged.
        String extension              = filename.substring(filename.lastIndexOf("."));
        Uri galleryUri                = null;

        // For wallpapers the base name is replaced by "wallpaper" and the asset's extension is
        // kept. Repeated saves therefore produce numbered wallpaper files, not overwrites.
        if(forWallpaper) {
            if(filename == null || "".equals(filename)) {
                filename = "wallpaper";
                extension = ".jpg";
            } else {
                extension = filename.substring(filename.lastIndexOf("."));
                filename  = "wallpaper";
            }
        } else {
            if(filename == null || "".equals(filename)) {
                filename = "image";
                extension = ".jpg";
            }
        }

        /*
         * Use the public pictures directory of the external storage
         */
        File storage;
        String main_public_directory;
        // FROYO and later ask the system for the public Pictures directory. Earlier versions build
        // the same layout under the external storage root.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            storage = new File(Environment.getExternalStoragePublicDirectory(
                             Environment.DIRECTORY_PICTURES), File.separator + "Gel Nails");
        } else {
            storage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gel Nails");
        }

        if(!storage.exists()) {
            // If the directory cannot be created, opening the output file below throws an
            // IOException. That exception is logged by the catch further down.
            storage.mkdirs();
        }

        main_public_directory = storage.getAbsolutePath();

        if(main_public_directory != null) {
            main_public_directory = uniqueFilePath(main_public_directory, filename, extension);
            if(main_public_directory != null) {
                galleryUri  = Uri.parse(main_public_directory);
            }
        }

        File outputFile = null;

        if(galleryUri != null) {
            outputFile = new File(galleryUri.getPath());
        }

        if(outputFile != null) {
            /* Copy the asset out and save it to the file */
            try {
                AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                copyAssetToFile(afd, outputFile);


                /* Broadcast a new file available intent to add the image to the media collection */
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, galleryUri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A non-null Uri is returned even when the copy threw. Callers cannot assume the file
        // exists.
        return galleryUri;
    }

    /**
     * Builds a unique file name based on an existing name, removing non-unique ones by adding
     * tail digits to the filename
     *
     * @param path The directory path to use for the unique file name
     * @param baseFileName The file name to use as a starting point
     * @param extension The file extension for the file
     *
     * @return The file Uri string of a unique file name
     */
    private static String uniqueFilePath(String path, String baseFileName, String extension) {
        File file = null;
        int  index = 0;
        String fileName = baseFileName + extension;

        /* Keep iterating until a file doesn't match what we have */
        file = new File(path, fileName);
        // The first candidate has no number. After that the suffix counts up from 1 until a name
        // is free: wallpaper.png, then wallpaper1.png, wallpaper2.png and so on. Existing files
        // are never overwritten.
        while(file.exists()) {
            ++index;
            fileName = baseFileName + index + extension;
            file = new File(path, fileName);
        }


        return "file://" + path + File.separator + fileName;
    }

    private void requestStoragePermission() {
        // This must equal the literal 2 used in the direct request below and the case 2 in
        // onRequestPermissionsResult. A mismatch would pass the result to super, and the wallpaper
        // would never be set.
        permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog only re-requests the permission when the positive button is
            // chosen. The negative button leaves the wallpaper unset.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery74398_Content.this,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                /* Nothing to do here - just continue on with no permission */
                                break;
                        }
                    }
                };

                String message           = getString(R.string.file_save_permission_request);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The same dialogClickListener is passed twice. Its switch on which decides what
                // each button does.
                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        2);
            }
        } else {
            // The permission is already held, so the wallpaper is set immediately for the page
            // shown now.
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
	 * Shows or hides the caption of the fragment at the specified index
	 *
	 * @param index Which fragment in the viewpager to change
	 * @param show Flag controlling if the caption should be shown or hidden
     * @param animate Flag indicating if the state change should be animated
     */
	private void setFragmentCaptions(int index, boolean show, boolean animate) {
		/* Bounds check and fetch the fragment to modify */
		if(index < 0 || index >= pagerAdapter.getCount()) {
			return;
		}

        // FragmentStatePagerAdapter returns the fragment that already exists for this position, or
        // creates one through getItem. Going through the override also refreshes
        // fragmentReferences.
        PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
        if(fragment != null) {
            fragment.setCaptionVisible(show, animate);
        }
    }

    /**
	 * Copy an asset to a file
	 *
	 * This routine copies asset data to a file on the local storage device
	 *
	 * @param d The asset file descriptor to be copied
	 * @param f The file to write the asset to
	 */
	private static void copyAssetToFile(AssetFileDescriptor d, File f) throws IOException {
		InputStream			is = null;
		OutputStream		os = null;

		try {
			/* Transfer 8KB blocks at a time */
			byte[] buffer = new byte[8192];
			int    count;

			is = new BufferedInputStream(d.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(f));

			/* Write out the entire asset */
			while ((count = is.read(buffer)) != -1) {
				// Writes only count bytes, because the final read can fill the buffer partly.
				os.write(buffer, 0, count);
			}
		} catch(IOException e) {
			e.printStackTrace();
			// Rethrown after logging so that saveImageToGallery skips the media scan broadcast for
			// a failed copy.
			throw e;
		} finally {
			/* Ensure resources are closed */
			try {
				if(is != null) {
					is.close();
				}

				// Closing os flushes the last buffered bytes. The file is complete only after this
				// returns.
				if(os != null) {
					os.close();
				}
			} catch(IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Create a sharing intent
	 *
	 * This routine allows other applications to share the photo loaded in the active fragment
	 *
	 * @param position The viewpager position to get the table of contents item from
	 * @return An intent that can be used to share the photo in the current position
	 */
	private Intent createShareIntent(int position) {
		Intent sendIntent = null;

		// Returns null when sharing is disabled or the path is empty. Callers must check for null
		// before startActivity.
		if(!shareEnabled) {
			return sendIntent;
		}

        if(shareEnabled) {
			sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/jpeg");

			String path = getPhotoPath(position);
			if(path != "") {
				// The asset path is appended to the FileAssetProvider authority so receiving apps
				// read the image through that provider. The type is fixed at image/jpeg whatever
				// the file's extension.
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + path));
			} else {
				sendIntent = null;
			}
		} else {
			sendIntent = null;
		}

		/* Create the send content intent */
		if(sendIntent != null) {
			// The chooser makes the user pick a target each time.
			sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
		}

		return sendIntent;
	}

    /**
     * Get the asset path of the photo from the string array by ordinal
     *
     * @param position Position of the photo to fetch
     * @return The path of valid photo if it exists or the empty string
     */
    private String getPhotoPath(int position) {
        /* Load the path to the desired photo */
        String[] photoFiles;
        String   photoPath = "";

        Resources r = getResources();
        photoFiles = r.getStringArray(R.array.Gallery74398_photo_files);
        // Returns "" for a position outside the array. Otherwise entry "rose.jpg" gives
        // "Gallery74398/gallery_536834_542273_74398/rose.jpg". getItem builds the same prefix, so
        // the two must stay in step.
        if(position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
            photoPath = "Gallery74398/gallery_536834_542273_74398" + "/" + photoFiles[position];
        }

        return photoPath;
    }

	@Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery74398_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

	@Override
	protected int getDetailOverridesResId() {

		int detailOverridesResId = super.getDetailOverridesResId();

		/* The photo viewer always uses the pinned variant of the detail style */
		if(detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			// Unpinned detail styles become their pinned equivalents. Any other style id passes
			// through unchanged.
			detailOverridesResId   = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if(detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			detailOverridesResId   = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailOverridesResId;
	}

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

	/**
	 * Create the options menu for the activity
	 *
	 * @param menu The menu to add items to
	 * @return True if the options menu should be displayed
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = null;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			/* Remove the captions item if disabled */
			if (!captionsEnabled) {
				// Removing an item that was not inflated has no effect, so these checks only need
				// to cover enabled flags.
				menu.removeItem(R.id.captions);
			}

			/* Remove the set as wallpaper item if disabled */
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// The share item is added in code rather than in the inflated menu, and is always shown as
		// an action with an icon.
		if (shareEnabled) {
			item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if(item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Create the context menu for this activity
	 *
	 * @param menu The menu to add items to
	 * @param v The view from which the menu is being accessed
	 * @param menuInfo Additional information that can be used to determine how a menu is
	 *                 created
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		/* Add the header title */
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		/* If set as wallpaper is enabled, add the context menu item */
		if (wallpaperEnabled) {
			// Context actions are told apart by group id (1 wallpaper, 3 share). All of them use
			// item id 0, which is why onContextItemSelected switches on getGroupId.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		/* If share is enabled, add the context menu item */
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
    }

	/**
	 * Handle a selection of a menu item
	 *
	 * @param item The menu item that has been selected
	 * @return True if the selection handled the action
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;
		int position = viewPager.getCurrentItem();

		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					/* Set the picture as the device wallpaper */
					if (wallpaperEnabled) {
						requestStoragePermission();
					}
					break;
				case 2:
					// Group 2 is consumed without any action.
					break;
				case 3:
					/* Share the picture */
					if(shareEnabled) {
						Intent intent = createShareIntent(position);
						if(intent != null) {
							startActivity(intent);
						}
					}
					break;
				default:
					// Only groups other than 1, 2 and 3 reach the superclass.
					return super.onContextItemSelected(item);
			}
			result = true;
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			/* Check if this was a wallpaper set message */
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/*
	 * Adapter to supply fragments for the view pager
	 *
	 ***********************************************************************************************
	 ***********************************************************************************************
	 ***********************************************************************************************
	 ***********************************************************************************************
	 ***********************************************************************************************
	 ***********************************************************************************************/

	/**
	 * Pager adapter for photo viewer items
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/* Fragment keys for weak references - NEEDS TO BE CLEARED TO PREVENT MEMORY LEAK */
		Map<Integer, WeakReference<Fragment>> fragmentReferences;

		/**
		 * Pager Class Constructor
		 * <p/>
		 * This routine creates a new pager adapter instance
		 *
		 * @param fm The fragment manager required for constructing the adapter
		 */
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			// References are weak so that fragments the pager destroys can be collected. Entries
			// are keyed by page position.
			fragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();
		}

		/**
		 * Retrieve the total number of fragments in the adapter
		 *
		 * @return The total number of fragments in this adapter
		 */
		@Override
		public int getCount() {
			Resources r = getResources();
			// Titles and captions are indexed by the same position in getItem, so those arrays
			// must be at least this long.
			return r.getStringArray(R.array.Gallery74398_photo_files).length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			/* Clear the fragment reference */
			WeakReference<Fragment> weakReference = fragmentReferences.get(position);
			if(weakReference != null) {
				// The key is left in the map with a cleared reference. get() then returns null,
				// which the captions loop in onOptionsItemSelected skips.
				weakReference.clear();
			}
		}

		/**
		 * Create the fragment for the specified position
		 *
		 * @param position The position in the adapter of the fragment to create
		 * @return The new fragment or null if the resources could not be loaded
		 */
		@Override
		public Fragment getItem(int position) {
			PhotoViewerFragment fragment = null;
			Resources r = getResources();
			if(r != null) {
				String[] photoFiles = r.getStringArray(R.array.Gallery74398_photo_files);
				String[] photoTitles = r.getStringArray(R.array.Gallery74398_photo_titles);
				String[] photoCaptions = r.getStringArray(R.array.Gallery74398_photo_captions);
				if(photoFiles != null && photoTitles != null && photoCaptions != null) {
					// New pages take captionsShown at creation time. Pages rebuilt after a toggle
					// therefore match the current caption state.
					fragment = PhotoViewerFragment.newInstance("Gallery74398" + "/" + "gallery_536834_542273_74398" + "/" + photoFiles[position],
							photoTitles[position],
							photoCaptions[position],
							captionsShown, imageHelper);
				}
			}
			return fragment;
		}

		/**
		 * Instantiates the fragment for the given page.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			PhotoViewerFragment fragment = (PhotoViewerFragment)super.instantiateItem(container, position);

			if(fragment != null) {
				/* Update the fragment reference */
				WeakReference<Fragment> weakReference = fragmentReferences.get(position);
				if(weakReference != null) {
					weakReference.clear();
				}
				// Any previous reference for this position is cleared first, so the map holds at
				// most one live fragment per page.
				fragmentReferences.put(position, new WeakReference<Fragment>(fragment));
			}
			return fragment;
		}
	}

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /* Keep the captions of the visible pages in step while scrolling */
        setFragmentCaptions(position, captionsShown, false);
        setFragmentCaptions(position + 1, captionsShown, false);
    }

    @Override
	public void onPageSelected(int position) {
        viewPager.activeView = null;

		/* Update the state of the currently visible fragment in the viewpager */
        setFragmentCaptions(position, captionsShown, false);
	}

    private void setAsWallpaper(int position) {
		if(wallpaperEnabled) {
			// On GINGERBREAD and later, or when ActivityFallback reports set-as support, the user
			// picks a handler through a chooser. Otherwise the asset is handed directly to
			// WallpaperManager.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || ActivityFallback.supportsChooser()) {
				Uri galleryUri = null;
				if (wallpaperEnabled) {
					String path = getPhotoPath(position);
					if (path != "") {
						// forWallpaper is always true here because wallpaperEnabled was checked
						// above, so the copy is named wallpaper<n> with the asset's extension.
						galleryUri = saveImageToGallery(position, wallpaperEnabled);
						File imageFile = new File(galleryUri.getPath());
						String absPath = imageFile.getAbsolutePath();

						// Looks up an existing MediaStore row by file path, so that receivers of
						// ACTION_ATTACH_DATA get a content Uri instead of the file Uri.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.ImageColumns._ID},
								MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[]{absPath}, null);

						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							galleryUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, absPath);
							galleryUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (galleryUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(galleryUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							String title = getString(R.string.set_as_chooser_title);
							intent = Intent.createChooser(intent, title);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// No activity handles ACTION_ATTACH_DATA, so the image is applied
								// through ActivityFallback or WallpaperManager.
								if (ActivityFallback.isAvailable()) {
									ActivityFallback.start(this);
								} else {
									/* Fall back to the wallpaper system */
									try {
										if (path != "") {
											try {
												// The flag is set before setStream so that it is
												// already true if the change broadcast arrives. It
												// is cleared again on IOException so that a later
												// unrelated wallpaper change does not show the
												// success toast.
												wallpaperPending = true;
												// This path reads the wallpaper straight from the
												// bundled asset, not from the gallery copy made
												// above.
												InputStream is = getResources().getAssets().open(path);
												WallpaperManager wm = WallpaperManager.getInstance(this);
												try {
													wm.setStream(is);
												} finally {
													is.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException ee) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException nullException) {
									}
								}
							}
						}
					}
				}
			} else if (wallpaperEnabled) {
				String path = getPhotoPath(position);
				if (path != "") {
					try {
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(path);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						try {
							wm.setStream(is);
						} finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
        }
    }

    /*
    * Activity lifecycle callback hooks
	*
	***********************************************************************************************
	***********************************************************************************************
	***********************************************************************************************
	***********************************************************************************************
	***********************************************************************************************
	***********************************************************************************************/

    /* Broadcast receiver to receive the broadcast indicating the wallpaper changed */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	/**
	 * The toolbar is always used by this activity
     */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    /**
	 * Initialize the view
	 *
	 * @param savedInstanceState Any data saved with a previous state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery74398_activity_title);

		/* Restore the captions state */
        if(savedInstanceState != null) {
            // A missing key falls back to showing captions. onRestoreInstanceState reads the same
            // key with the same default.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }

        /* Load the image loading helper */
        imageHelper = ImageLoader.create(this);

        /* Register a broadcast receiver for the wallpaper update */
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or
        // unregisterReceiver throws.
        registerReceiver(wallpaperReceiver, intentFilter);

		/* Create the view pager and adapter */
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (PhotoViewPager)findViewById(R.id.pager);

		// 16dp converted to pixels for the current density, e.g. 32px at density 2.0.
		viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16,
				getResources().getDisplayMetrics()));

		viewPager.setAdapter(pagerAdapter);
		// The activity itself receives the page change callbacks below.
		viewPager.setOnPageChangeListener(this);

		/* Start at the position passed in the launch intent, if any */
		if(restorePosition) {
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				// -1 means no start page was passed. ViewPager clamps other out-of-range values to
				// the valid page range.
				index = extras.getInt("index_position", -1);
			}

			if(index != -1) {
				// false jumps straight to the page without a scroll animation.
				viewPager.setCurrentItem(index, false);
			}
		}

        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);

	}

	/**
	 * Save activity-specific state
	 *
	 * @param outState Bundle in which to place saved state data
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// "CaptionState" is the key read back in onCreate and onRestoreInstanceState.
		if(outState != null) {
			/* Save the current caption state */
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	/**
	 * Changes the state of the view from the saved instance data
	 *
	 * @param savedInstanceState Any data saved with a previous state
	 */
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

		if(savedInstanceState != null) {
			/* Restore the caption state */
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Handle a selection from the options menu
	 *
	 * @param item The menu item that was selected by the user
	 * @return True if the selection was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

		switch (item.getItemId()) {
			case R.id.share:
				/* Display the sharing activity for the photo */
				startActivity(createShareIntent(viewPager.getCurrentItem()));
				break;

			case R.id.captions:
				/* Set fragment captions for the view pager */
				captionsShown = !captionsShown;

				/* Update the current visible state */
                int index = viewPager.getCurrentItem();
				// The visible page animates its change. The other live pages below switch
				// instantly.
				setFragmentCaptions(index, captionsShown, true);

				/* Update other fragments */
				for(int i = 0; i < pagerAdapter.getCount(); ++i) {
					/* If the specified page is defined, and it isn't the current position
					 * update the caption through the viewpager
					 */
					WeakReference<Fragment>  fragmentWeakReference = pagerAdapter.fragmentReferences.get(i);
					PhotoViewerFragment fragment = null;
					if(fragmentWeakReference != null) {
						fragment = (PhotoViewerFragment) fragmentWeakReference.get();
					}
					// Pages whose fragment has been collected are skipped. They pick up
					// captionsShown when getItem recreates them.
					if(i != index && fragment != null) {
                        fragment.setCaptionVisible(captionsShown, false);
					}
				}
				break;

			case R.id.set_as_wallpaper:
				requestStoragePermission();
				break;

			default:
				/* Unhandled by this method */
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	/**
	 * Process a request for permissions
	 *
	 * This routine is called as a result of an explicit request to write to the external
	 * storage.
	 *
	 * @param requestCode Code identifying the permission request
	 * @param permissions Array of permissions requested by the caller
	 * @param grantResults Array of results from the permission request
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case 2: {
				/* If the request was cancelled, grantResults will be the empty array
				 * Otherwise it will have a single element
				 */
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the page showing when the result arrives, which may differ from the
					// page showing when the request was made.
					setAsWallpaper(viewPager.getCurrentItem());
				}
				return;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

	@Override
	public String[] getParentClassNamesArray() {
		Resources r = getResources();
		return r.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
    public void onDestroy() {
        super.onDestroy();

        /* Unregister the wallpaper broadcast receiver */
		unregisterReceiver(wallpaperReceiver);
	}
}
