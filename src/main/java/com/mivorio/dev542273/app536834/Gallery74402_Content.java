/*
 * Shows the bundled asset photos in a swipeable pager, with one fragment per entry of the
 * photo-file string array, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. Paging events and the captions menu item push the shared captionState into live
 * fragments through updateFragmentAt and the adapter's map of weak fragment references. A
 * wallpaper request passes through checkStoragePermission before setAsWallpaper, which either
 * streams the asset to WallpaperManager or copies it into the public Pictures folder, registers it
 * with MediaStore and opens an attach-data chooser. A receiver registered in onCreate and removed
 * in onDestroy turns the wallpaperPending flag into a success toast.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class Gallery74402_Content extends MivorioActivity
	implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so one checker is shared by every instance of this activity; isParentReachable is
	 * its only user here.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    int pendingPosition = -1;

    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean USE_INTENT_INDEX = true;

    /**
     * Evaluated once per instance, when it is constructed; it gates the wallpaper context entry,
     * the wallpaper options item and all of setAsWallpaper.
     */
    private boolean m_supports_set_as_wallpaper = !CompatCheck.isRestricted();
	private boolean m_supports_share = true;
    /**
     * Initial caption visibility when there is no saved state; when false, onCreateOptionsMenu
     * also removes the captions toggle.
     */
    private boolean SHOW_CAPTIONS = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set just before the asset is written through WallpaperManager and cleared again on
	 * IOException or by the receiver. The success toast appears only for a wallpaper-changed
	 * broadcast that arrives while it is true.
	 */
	private boolean wallpaperPending = false;

    /**
     * Current caption visibility for every page: saved under "CaptionState", flipped by the
     * captions item, and read by getItem so that new pages start in the same state.
     */
    private boolean captionState = SHOW_CAPTIONS;
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Built in onCreate before the adapter is attached, because getItem hands it to each new
     * fragment.
     */
    private ImageLoader imageLoader = null;

    private Uri saveAssetToGallery(int position, boolean forWallpaper) {
        String fileName, filePath = getPhotoPath(position), directory;
        File savedFile = null;
        Uri assetUri;
        Uri savedUri = null;

        // Since we can't set the wallpaper using the asset path, copy the file into the SD card
        // and use that instead

        if(filePath != "") {
        	assetUri = Uri.parse(filePath);
        	if(assetUri != null) {
        		// Get the filename of the original
        		fileName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, so an asset named "pink.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // Check we've got a default file name
                if(forWallpaper) {
                    // Wallpaper copies keep the extension but take the base name "wallpaper", so
                    // "pink.png" is saved as "wallpaper.png", or as "wallpaper1.png" if that file
                    // already exists.
                    if(fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    if(fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File file;
                // getExternalStoragePublicDirectory exists from API 8 onward; older builds put
                // together the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gel Nails");
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gel Nails");
                }
                // Creates the folder, and any missing parents, the first time something is saved.
                if (!file.exists()) {
                    file.mkdirs();
                }
                directory = file.getAbsolutePath();

        		// Convert to a full path for android
                if(directory != null) {
                    directory = uniqueFileUri(
                                 directory,
                                 fileName,
                                 extension);
                }

        		if(directory != null) {
        			// Parsing the URI and calling getPath strips the scheme again, giving the
        			// plain filesystem path that File needs.
        			savedUri = Uri.parse(directory);
        			if(savedUri != null) {
        				savedFile = new File(savedUri.getPath());
        			}
        		}

                if(savedFile != null) {
                    try {
                        // Copy the asset to the new file
                        copyAssetToFile(getResources().getAssets().openFd(filePath), savedFile);

                        // The scan broadcast asks the media provider to index the new file so that
                        // gallery and wallpaper apps can find it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
        		}
        	}
        }

        return savedUri;
    }
    
    private static String uniqueFileUri(String directory, String fileName, String extension) {
        String ret = fileName+extension;
        File file = new File(directory, ret);
        int index = 0;
        
        while(file.exists()) {
            index += 1;
            ret = fileName+index+extension;
            file = new File(directory, ret);
        }
        
        ret = "file://" + directory + File.separator + ret;

        return ret;
    }

	/**
	 * Streams the asset into out in 8 KB chunks until read returns -1. Both streams are closed in
	 * finally, and any IOException is logged and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor in, File out) throws IOException {
    	InputStream inStream = null;
    	BufferedOutputStream outStream = null;
    	byte[] buf;
    	int l;

    	try {
    		buf = new byte[8192];
    		inStream = new BufferedInputStream(in.createInputStream());
    		outStream = new BufferedOutputStream(new FileOutputStream(out));
    		while(true) {
    			// A read can return fewer bytes than the buffer holds, so only the first l bytes
    			// are written.
    			l = inStream.read(buf);
    			if(l == -1)
    				break;
    			outStream.write(buf, 0, l);
    		}
    	} catch(IOException e) {
    		e.printStackTrace();
    		throw e;
    	} finally {
    		try {
        		if(inStream != null)
        			inStream.close();
        		if(outStream != null)
        			outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
    	}
	}

    /**
     * Request code 2; onRequestPermissionsResult matches the same literal to resume the wallpaper
     * flow.
     */
    private int storagePermissionRequest;
    /**
     * Goes straight to setAsWallpaper for the current page if write access is already granted.
     * Otherwise it requests the permission, directly or after a rationale dialog, and the
     * wallpaper is set only when onRequestPermissionsResult reports a grant.
     */
    private void checkStoragePermission() {
        storagePermissionRequest = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String message = getString(R.string.file_save_permission_request);

                // Show an AlertDialog
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; cancel just closes the
                        // dialog, so the wallpaper request is dropped.
                        switch(which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Perform Positive click
                                ActivityCompat.requestPermissions(Gallery74402_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequest);

                                break;
                            default:
                                // Perform Other click
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogClickListener);
                builder.create().show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the storage request made by checkStoragePermission. A cancelled request
            // gives empty arrays, so the length check stops the wallpaper step from running.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, continue setting the wallpaper
                    setAsWallpaper(pager.getCurrentItem());

                }
                break;
            }
            default:
                // Any other request code goes to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    /**
     * An inner class, so it reads and clears the activity's wallpaperPending flag; broadcasts that
     * arrive while the flag is false are ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				// If no error was thrown, notify user
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();			
				wallpaperPending = false;
			}
		}
    }

	/**
	 * The page count is the length of the photo-file array. getItem indexes the title and caption
	 * arrays with the same position, so those arrays need at least as many entries as the file
	 * array.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Weak references keyed by position let the captions toggle reach fragments that are still
		 * alive without keeping destroyed pages in memory.
		 */
		Map<Integer, WeakReference<Fragment> > fragmentRefs = new HashMap<Integer, WeakReference<Fragment> >();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
		
		@Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery74402_photo_files).length;
        }
		
        @Override
        public final Fragment getItem(int position) {
            String photoFiles[], photoTitles[], photoCaptions[];
            Fragment fragment = null;
			Resources resources = getResources();
			
			if(resources != null) {
	            photoFiles = resources.getStringArray(R.array.Gallery74402_photo_files);
	            photoTitles = resources.getStringArray(R.array.Gallery74402_photo_titles);
	            photoCaptions = resources.getStringArray(R.array.Gallery74402_photo_captions);
	            if(photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The asset folder prefix matches getPhotoPath, and captionState is read at
                    // creation time, so a page built after a toggle already has the right caption
                    // state.
                    fragment = PhotoViewerFragment.newInstance("Gallery74402/gallery_536834_542273_74402/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionState, imageLoader);
	            }
            }
            
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            PhotoViewerFragment fragment;
            Object ret;

            // The superclass returns the fragment it already holds for this position, or builds
            // one through getItem.
            ret = super.instantiateItem(container, position);

            if(ret != null) {
            	fragment = (PhotoViewerFragment)ret;
            	WeakReference<Fragment> fragmentWeakRef = fragmentRefs.get(position);
            	if(fragmentWeakRef != null) {
            		// The old reference is cleared before it is replaced, so the map holds one
            		// live reference per position.
            		fragmentWeakRef.clear();
            	}
            	fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return ret;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Trash the fragment
            super.destroyItem(container, position, object);
        	// The cleared reference stays in the map, so get() then returns null and the captions
        	// loop skips that position until the page is built again.
        	WeakReference<Fragment> fragmentWeakRef = fragmentRefs.get(position);
        	if(fragmentWeakRef != null) {
        		fragmentWeakRef.clear();
        	}
        }
	}

	/**
	 * Positions outside 0..count-1 are ignored, which lets callers pass position+1 at the last
	 * page. instantiateItem is used here to get the fragment for a position: it returns the
	 * existing one or builds it.
	 */
	private void updateFragmentAt(int position, boolean showCaptions, boolean animate) {
		if(position >= 0 && position < pagerAdapter.getCount()) {
        	final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if(fragment != null) {
				fragment.setCaptionVisible(showCaptions, animate);
			}
        }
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
	protected void onPause()
	{
		super.onPause();

	}
	
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery74402_activity_title);
	}

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }
	
	/**
	 * Maps the two Unpinned styles chosen by the superclass to their Pinned counterparts; any
	 * other style id is returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int ret = super.getDetailOverridesResId();
		
		if(ret == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			ret = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if(ret == R.style.DetailOverrides_UnpinnedNoImage) {
			ret = R.style.DetailOverrides_PinnedNoImage;
		}
		
		return ret;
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
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	/**
	 * Saving captionState lets the caption toggle survive rotation and process recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    // Always call the superclass so it can save the view hierarchy state
	    super.onSaveInstanceState(savedInstanceState);
    	if(savedInstanceState != null) {
    		savedInstanceState.putBoolean("CaptionState", captionState);
	    }
	}

	/**
	 * Restored before the superclass call, defaulting to true when the key is missing; onCreate
	 * reads the same key, so both paths give the same state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		
	    super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Order matters: captionState and imageLoader are set before setAdapter, because the first
	 * pages are built from them. The wallpaper receiver registered here is paired with
	 * unregisterReceiver in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		int index;
		Bundle extras;
		
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery74402_activity_title);
		
		if(savedInstanceState != null) {
	    	captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
        	captionState = SHOW_CAPTIONS;
        }

        // imageLoader has to be ready before setAdapter, because getItem passes it to every new
        // page.
        imageLoader = ImageLoader.create(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    	pager = (PhotoViewPager)findViewById(R.id.pager);

        // Increase the horizontal margins
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics())
        );

        pager.setAdapter(pagerAdapter);
    	// Routes paging events to the onPage* methods below, which keep the captions of the
    	// visible pages in line with captionState.
    	pager.setOnPageChangeListener(this);
    	
    	if(USE_INTENT_INDEX) {
			extras = getIntent().getExtras();
			index = -1;
			if(extras != null)
				index = extras.getInt("index_position", -1);
			// -1 means no extra was passed; otherwise the pager jumps to that page without
			// animation.
			if(index != -1) {
				pager.setCurrentItem(index, false);
			}
    	}

        // Fills the contentAdLayout container from the layout with the CONTENT placement.
        AdLoader.load(
                this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                AdSettings.Placement.CONTENT);

	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Paired with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Returns the asset-relative path of the photo, or "" when the position is out of range.
	 * Share, copy and direct wallpaper all use this result.
	 */
	private String getPhotoPath(int position) {
		String photoFiles[];
		String ret = "";
		
		photoFiles = getResources().getStringArray(R.array.Gallery74402_photo_files);
        if(position >= 0 && position < photoFiles.length && photoFiles[position] != "")
        	ret = "Gallery74402/gallery_536834_542273_74402/" + photoFiles[position];
		
		return ret;
	}
	
    /**
     * Builds an image/jpeg ACTION_SEND whose EXTRA_STREAM is a content URI made of this app's
     * provider authority followed by the asset path, and wraps it in a titled chooser. Returns
     * null when sharing is disabled or the position has no path.
     */
    private Intent createShareIntent(int position) {
    	Intent shareIntent = null;
        String filePath;
        Uri streamUri = null;
    	
        if(m_supports_share) {
        	shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
        
        	filePath = getPhotoPath(position);
        	if(filePath != "") {
        		streamUri = Uri.parse("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + filePath);
	        	shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, streamUri);
        	}
        	else {
        		shareIntent = null;
        	}
        }
        
        if(shareIntent != null) {
        	// Set the title for the chooser dialog so the user is clear about what they're sharing
        	shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        
        return shareIntent;
    }

	/**
	 * Uses one of two routes. The direct route runs only below Gingerbread when
	 * ActivityFallback.supportsChooser() is false: it streams the asset into WallpaperManager and
	 * relies on the broadcast for the success toast. Every other case saves a gallery copy and
	 * hands its MediaStore URI to a "set as" chooser.
	 */
	private void setAsWallpaper(int position) {
		String filePath;
        Intent attachIntent;
        InputStream source;
        Uri fileUri = null;
        File file;
        String absolutePath;
        Cursor cursor;
        int id;

        if(m_supports_set_as_wallpaper) {
            if((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !ActivityFallback.supportsChooser()) {
                // Set the wallpaper directly from the asset
                filePath = getPhotoPath(position);
                if (filePath != "") {
                    try {
                        wallpaperPending = true;
                        source = getResources().getAssets().open(filePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(source);
                        } finally {
                            source.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (m_supports_set_as_wallpaper) {
                // Must save a copy in the gallery in order to use set as wallpaper on Gingerbread+
                filePath = getPhotoPath(position);
                if (filePath != "") {
                    // m_supports_set_as_wallpaper is true in this branch, so the copy is saved
                    // under the "wallpaper" base name.
                    fileUri = saveAssetToGallery(position, m_supports_set_as_wallpaper);

                    file = new File(fileUri.getPath());

                    // query media content provider in case its already in the media library
                    absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose _data column equals the saved
                    // path; if there is one, its id builds the content URI, for example id 42
                    // gives EXTERNAL_CONTENT_URI + "/42".
                    cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                            "_data=? ", new String[]{absolutePath},
                            null
                    );

                    fileUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // Already in the gallery
                        id = cursor.getInt(cursor.getColumnIndex("_id"));
                        fileUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id)
                        );
                    } else if (file.exists()) {
                        // Otherwise register the saved file with the media content provider
                        ContentValues values = new ContentValues();
                        // Inserting a row with only _data registers the copy even if the scanner
                        // has not indexed it yet.
                        values.put("_data", absolutePath);
                        fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (fileUri != null) {
                        // ACTION_ATTACH_DATA with an image type, plus the "mimeType" extra, offers
                        // the image to apps that can use it, such as wallpaper setters.
                        attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(fileUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");

                        attachIntent = Intent.createChooser(attachIntent,
                                getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser and the chosen app run in their own task.
                        attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(attachIntent);
                        } catch (ActivityNotFoundException e) {
                            if (ActivityFallback.isAvailable()) {
                                ActivityFallback.start(this);
                            } else {
                                // Fall back to using the asset directly
                                try {
                                    if (filePath != "") {
                                        try {
                                            wallpaperPending = true;
                                            source = getResources().getAssets().open(filePath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(source);
                                            } finally {
                                                source.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                }
                            }
                        }
                    }
                }
			}
		}
	}

	/**
	 * Group ids match those added in onCreateContextMenu: 1 starts the permission-checked
	 * wallpaper flow and 3 shares the current page. Group 2 is consumed with no action, and other
	 * groups, or a position of -1, go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = true;
		Intent intent;
		int position = pager.getCurrentItem();

        if(position == -1) {
            ret = super.onContextItemSelected(item);
        }
        else {
        	switch(item.getGroupId()) {
        		case 1:
					if(m_supports_set_as_wallpaper) {
                        checkStoragePermission();
					}
					break;
				case 2:
					break;
				case 3:
					if(m_supports_share) {
						intent = createShareIntent(position);
						if(intent != null) {
							startActivity(intent);
						}
					}
					break;

				default:
		    		ret = super.onContextItemSelected(item);
		    		break;

            }
		}

		return ret;
	}


	/**
	 * Adds the wallpaper and share entries only when those features are enabled, using group ids 1
	 * and 3, which onContextItemSelected switches on.
	 */
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, android.view.View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if(m_supports_set_as_wallpaper) {
			menu.add(1 ,0 ,0 , R.string.photo_context_menu_wallpaper);
		}
		if(m_supports_share) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
    }
	
	/**
	 * Inflates the options menu and removes the captions and wallpaper items when they are
	 * disabled. The share item is added in code, always shown as an action with its icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
		
    	MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
        
        if(menu != null) {
        	if(!SHOW_CAPTIONS) {
            	menu.removeItem(R.id.captions);
            }
            
            if(!m_supports_set_as_wallpaper) {
            	menu.removeItem(R.id.set_as_wallpaper);
            }
		}

        if(m_supports_share) {
            item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
            
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    Intent shareIntent;
	    boolean ret = true;

	    switch (id) {
	            case R.id.share:
	                // Shares the page currently shown; createShareIntent returns null when sharing
	                // is off or the page has no path.
	                shareIntent = createShareIntent(pager.getCurrentItem());
	                startActivity(shareIntent);
	                break;
	            case R.id.captions:
	            	int currentItem;
	            	PhotoViewerFragment fragment;

                    // Flips the shared state first; pages built later read it in getItem.
                    captionState = !captionState;
	            		            	
                    // Enable or disable the captions on the current view
                    currentItem = pager.getCurrentItem();
	            	// The visible page animates its caption change.
	            	updateFragmentAt(currentItem, captionState, true);

                    // Enable or disable captions on all other views
	            	for(int i = 0; i < pagerAdapter.getCount(); i++) {
	            		WeakReference<Fragment> fragmentWeakRef = pagerAdapter.fragmentRefs.get(i);
	            		fragment = null;
	            		if(fragmentWeakRef != null) {
	            			fragment = (PhotoViewerFragment)fragmentWeakRef.get();
	            		}
	            		// The current page is skipped because it was already updated, with
	            		// animation, above.
	            		if(i != currentItem) {
	            			if(fragment != null) {
	            				fragment.setCaptionVisible(captionState, false);
	            			}
	            		}
	            	}

	            	break;
	            case R.id.set_as_wallpaper:
                    // Wallpaper from the options menu goes through the same permission check as
                    // the context menu.
                    checkStoragePermission();
	            	break;
	            default:
	            	ret = super.onOptionsItemSelected(item);
	            	break;
	        }

        return ret;
    }

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
		// During a drag the page at position and the one to its right can both be on screen, so
		// both get the current caption state; position+1 past the end is dropped by the bounds
		// check.
		updateFragmentAt(position, captionState, false);
		updateFragmentAt(position+1, captionState, false);
	}

	@Override
	public final void onPageSelected(int position) {
		pager.activeView = null;
		
		// The active view is cleared before the page is refreshed.
		updateFragmentAt(position, captionState, false);
	}
}
