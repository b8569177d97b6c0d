/*
 * Shows a grid of bundled image assets as square thumbnails and lets a long press on a cell offer
 * to set that picture as the wallpaper or share it. onCreate works out the thumbnail size and
 * column count from the display and stores them in activity fields that the adapter and its view
 * holders read. Tapping a cell opens a detail activity, looked up by class name, with the cell's
 * position. The wallpaper path asks for the storage write permission and keeps the chosen position
 * in pendingItemId until the result arrives. It then copies the asset to a public pictures folder,
 * finds or adds its media store row and offers a "set as" chooser, falling back to
 * WallpaperManager. The wallpaperPending flag is shared with a receiver that toasts success when
 * the system reports a wallpaper change.
 */
package com.mivorio.dev542273.app536834;

import android.Manifest;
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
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
import android.widget.AdapterView;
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

public class Gallery74399 extends MivorioActivity
{
	/**
	 * Static, so one checker serves every instance; only isParentReachable uses it.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Set to 2 before asking for permission; onRequestPermissionsResult only acts on request code
	 * 2.
	 */
	int permissionRequestCode;
    /**
     * Adapter position waiting for the permission result, read again in
     * onRequestPermissionsResult.
     */
    private int pendingItemId;
	/**
	 * -1 means the theme id has not been loaded yet; onCreate loads it only while it is still -1.
	 */
	int themeId = -1;
	private int selectedIndex = -1;

	/**
	 * Computed once when the instance is built; it gates the wallpaper menu item, its handler and
	 * setAsWallpaper.
	 */
	private boolean wallpaperAllowed =
		!CompatCheck.isRestricted();
	private boolean shareAllowed = true;
	/**
	 * Set just before a direct WallpaperManager call and cleared when that call fails or when the
	 * receiver has shown its toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver =
		new WallpaperReceiver();

	/**
	 * Stays zero until onCreate sizes it, so view holders must only be created after onCreate.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid layout and the spacing decoration; 0 or any other value gives a
	 * single-column list.
	 */
	private int layoutType = 1;

	private Uri prepareImageUri(int position, boolean wallpaper)
	{
		String assetUri;
		Uri fileUri = null;
		File fileObj = null;
		assetUri = getImagePath(position);
		if (assetUri != "")
		{
			Uri baseUri = Uri.parse(assetUri);
			if (baseUri != null)
			{
				//
				// Choose file name and extension based on mode.
				//
				String fileName = baseUri.getLastPathSegment();
				// The extension keeps its dot: a path ending in "photo.png" gives the name
				// "photo.png" and the extension ".png".
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				if (wallpaper)
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
					else
					{
						// For example, "photo.png" becomes the base "wallpaper" with the extension
						// ".png".
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				File fileDir;
    			// API 8 and later use the public Pictures directory call; older devices build the
    			// same kind of path from the external storage root.
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    			{
    				fileDir = new File(
						Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES),
						File.separator + "Gel Nails");
    			}
    			else
    			{
	    			fileDir = new File(
	    				Environment.getExternalStorageDirectory() +
	    				File.separator + "Pictures" +
	    				File.separator + "Gel Nails");
    			}
    			// Creates any missing directories so the copy below can open its output file.
    			if (!fileDir.exists())
    			{
    				fileDir.mkdirs();
    			}
				String fileDirPath = fileDir.getAbsolutePath();
				if (fileDirPath != null)
				{
		   			// Picks a name that is not taken yet, so an earlier copy is never overwritten.
		   			String encodedFilePath = buildUniqueFileUri(fileDirPath, fileName, fileExtension);
					if (encodedFilePath != null)
					{
						fileUri = Uri.parse(encodedFilePath);
						if (fileUri != null)
						{
							// The URI's path is the directory plus the chosen name, so this File
							// is where the copy is written.
							fileObj = new File(fileUri.getPath());
						}
					}
				}
				if (fileObj != null)
				{
					try
					{
						copyAssetToFile(getResources().getAssets().openFd(assetUri), fileObj);
			        	// Gets the new file indexed by the media store; setAsWallpaper also
			        	// inserts a row itself when its query finds none.
			        	sendBroadcast(new Intent(
			        		Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
			            	fileUri));
			        }
					catch (IOException ioe)
			        {
						ioe.printStackTrace();
			        }
				}
			}
		}
		return fileUri;
	}

	/**
	 * Looks the position up in photo_files and prefixes the asset folder, or returns "" for an
	 * empty entry. The adapter uses the same positions with photo_index_files, so the two arrays
	 * must line up entry for entry, and the position must be inside the array.
	 */
	private String getImagePath(int position)
	{
		String[] imageFiles =
			getResources().getStringArray(R.array.Gallery74399_photo_files);
		String assetUri =
			(imageFiles[position] != "") ?
				"Gallery74399/gallery_536834_542273_74399/" +
				imageFiles[position] : "";
		return assetUri;
	}

	private static String buildUniqueFileUri(String directoryPath, String base, String extension)
	{
		String fileName = base + extension;
		File fileObj = new File(directoryPath, fileName);
        int counter = 0;
        while (fileObj.exists())
        {
            ++counter;
            fileName = base + counter + extension;
            fileObj = new File(directoryPath, fileName);
        }
		return "file://" + directoryPath + File.separator + fileName;
	}

    /**
     * Streams the asset into destFile in 8 KB chunks until read returns -1. Read and write errors
     * are printed and rethrown to the caller; both streams are closed in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File destFile) throws IOException
    {
    	InputStream inStream = null;
    	OutputStream outStream = null;
    	try
    	{
    		int numBytes;
    		byte[] bytes = new byte[8192];
    		inStream = new BufferedInputStream(assetFile.createInputStream());
    		outStream = new BufferedOutputStream(new FileOutputStream(destFile));
        	do
        	{
        		numBytes = inStream.read(bytes);
        		if (numBytes != -1)
        		{
        			outStream.write(bytes, 0, numBytes);
        		}
        	} while (numBytes != -1);
    	}
        catch (IOException ioe)
        {
        	ioe.printStackTrace();
        	throw ioe;
        }
    	finally
    	{
    		try
    		{
	    		if (inStream != null)
	    		{
	    			inStream.close();
	    		}
	    		if (outStream != null)
	    		{
	    			outStream.close();
	    		}
    		}
            catch (IOException ioe)
            {
            	ioe.printStackTrace();
            	throw ioe;
            }
    	}
    }

	/**
	 * Takes one of two routes when wallpaper is allowed. Before Gingerbread, when ActivityFallback
	 * reports no chooser support, the asset stream goes straight to WallpaperManager. Otherwise
	 * the asset is copied to a file, its media store URI is found or created, and an
	 * ACTION_ATTACH_DATA chooser is offered. If no activity can handle the chooser,
	 * ActivityFallback or WallpaperManager is tried instead.
	 */
	private void setAsWallpaper(int position)
	{
		if (wallpaperAllowed)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityFallback.supportsChooser())
			{
				String assetUri = getImagePath(position);
				if (assetUri != "")
				{
					try
					{
						// Set before setStream so the WALLPAPER_CHANGED broadcast from this change
						// is reported as success by the receiver.
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(assetUri);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try
						{
							manager.setStream(stream);
						}
						finally
						{
							stream.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
			else if (wallpaperAllowed)
			{
				String assetUri;
				assetUri = getImagePath(position);
				if (assetUri != "")
				{
					// Copy the image from the assets to a new file for the wallpaper.
					Uri fileUri = prepareImageUri(position, wallpaperAllowed);
					Uri mediaUri = null;
					File fileObj = new File(fileUri.getPath());
			        //
			        // Get the Media Store URL for the wallpaper image file.
			        //
			        String absImgFilePath = fileObj.getAbsolutePath();
			        ContentResolver cr = getContentResolver();
			        // Look for the image in the Media Store's database.
			        Cursor imageCursor = cr.query(
			            Media.EXTERNAL_CONTENT_URI, new String[] {
			                MediaStore.Images.Media._ID },
			            MediaStore.Images.Media.DATA + "=?" + " ",
			            new String[] { absImgFilePath }, null);
		            if (imageCursor != null &&
		            	imageCursor.moveToFirst())
		            {
		            	// Extract and build the URI for the image in the Media Store.
		                int id = imageCursor.getInt(
		                    imageCursor.getColumnIndex(
		                        MediaStore.MediaColumns._ID));
		                // A row with id 42, for example, gives EXTERNAL_CONTENT_URI with "/42"
		                // appended.
		                mediaUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		            }
		            else if (fileObj.exists())
		            {
		            	//
		            	// No entry in the MediaStore DB yet, so add one.
		            	//
		                ContentValues values = new ContentValues();
		                values.put(MediaStore.MediaColumns.DATA, absImgFilePath);
		                // Adds a row carrying only the file path; if insert returns null, no
		                // chooser is shown.
		                mediaUri = cr.insert(Media.EXTERNAL_CONTENT_URI, values);
		            }
		            // The cursor is closed on both branches, whether or not a row was found.
		            if (imageCursor != null)
		            {
		            	imageCursor.close();
		            }
		            //
		            // If we have the Media Store's URL for the image, we offer the
		            // system "set as" chooser; if no activity can handle it, we
		            // fall back to setting the wallpaper directly.
		            //
		            if (mediaUri != null)
		            {
		                // ACTION_ATTACH_DATA with an image type lets apps that accept "set as"
		                // offer wallpaper, contact photo and similar uses.
		                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		                intent.setDataAndType(mediaUri, "image/*");
		                intent.putExtra("mimeType", "image/*");
		                String title = getString(R.string.set_as_chooser_title);
		                Intent chooser = Intent.createChooser(intent, title);
		                // NEW_TASK lets the chooser start as its own task.
		                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
		                try
		                {
			                startActivity(chooser);
		                }
		                catch (ActivityNotFoundException ex)
		                {
		                	// A fallback activity takes priority; only without one is the
		                	// wallpaper set directly from the asset.
		                	if (ActivityFallback.isAvailable())
		                	{
		                		ActivityFallback.start(this);
		                	}
		                	else
		                	{
			                	// Try the Android API wallpaper option.
								try
								{
									if (assetUri != "")
									{
										try
										{
											wallpaperPending = true;
											InputStream stream = getResources().getAssets().open(assetUri);
											WallpaperManager manager = WallpaperManager.getInstance(this);
											try
											{
												manager.setStream(stream);
											}
											finally
											{
												stream.close();
											}
											getActivityTitleForAnalytics();
										}
										catch (IOException e)
										{
											wallpaperPending = false;
											Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
											toast.show();
										}
									}
								}
								catch (NullPointerException e)
								{
									// Ignored; the wallpaper is left unchanged.
								}
		                	}
		                }
		            }
			    }
		    }
	    }
	}

    @Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery74399_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

    @Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
    public String[] getParentClassNamesArray()
    {
        // The parent class names come from the activity_000_classes resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected boolean isDetailActivity()
    {
    	return false;
    }

    @Override
    protected boolean isParentReachable()
    {
		// Delegates to the shared static checker, passing this activity and a fixed key.
		return parentChecker.isReachable(this, "material");
    }

	@Override
	protected boolean isToolbarEnabled()
	{
		// Return true if the layout includes an Android Material Toolbar control.
		return true;
	}

	@Override
    public void onBackPressed()
    {
		super.onBackPressed();
    }

	/**
	 * Each context menu item carries the adapter position as its item id and the action as its
	 * group id: 1 sets the wallpaper, 3 shares, and 2 does nothing. Other groups, and the id
	 * AdapterView.INVALID_POSITION, go to the superclass.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item)
    {
		boolean handled = true;
		int itemId = item.getItemId();
		if (itemId != AdapterView.INVALID_POSITION)
		{
	        switch (item.getGroupId())
	        {
	        case 1:
	            // "Set as wallpaper"
				if (wallpaperAllowed)
				{
		            int pos = item.getItemId();
		            // Request code for the storage permission.
		            permissionRequestCode = 2;
		    		pendingItemId = pos;
					// With the permission already granted, the wallpaper is set at once; otherwise
					// the request's result continues the flow in onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED)
					{
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							String message = getString(R.string.file_save_permission_request);
							// One listener serves both buttons; only the positive button sends the
							// permission request.
							DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									switch (which)
									{
										case DialogInterface.BUTTON_POSITIVE:
											// Ok button
										    ActivityCompat.requestPermissions(Gallery74399.this,
										    	new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										    	permissionRequestCode);
								    	case DialogInterface.BUTTON_NEGATIVE:
											// Cancel button
											break;
									}
								}
							};
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(message)
								.setPositiveButton(android.R.string.ok, clickListener)
								.setNegativeButton(android.R.string.cancel, clickListener)
								.create().show();
						}
						else
						{
						    // Same request code as permissionRequestCode, so the result is handled
						    // by case 2.
						    ActivityCompat.requestPermissions(this,
						    	new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						    	2);
						}
					}
					else
					{
						// Permission has already been granted, so just set the wallpaper
						setAsWallpaper(pendingItemId);
					}
				}
	            break;
	        case 2:
	            break;
	        case 3:
	            // "Share"
				if (shareAllowed)
				{
					Intent shareIntent = null;
					if (shareAllowed)
					{
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						// The item id is the adapter position set in onCreateContextMenu.
						String assetUri = getImagePath(itemId);
						if (assetUri != "")
						{
							// The stream is a content URI for the app's FileAssetProvider
							// authority followed by the asset path, so the receiving app reads the
							// asset without a file copy.
							intent.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("content://" +
									"com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + assetUri));
							String title =
								getString(R.string.share_using);
							shareIntent = Intent.createChooser(intent, title);
						}
					}
					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
	            break;
	        default:
	        	handled = super.onContextItemSelected(item);
	            break;
		    }
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}
		return handled;
    }

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		// The superclass runs first, so the views looked up below must already be in place.
		super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here so the receiver can see wallpaper changes while the activity exists;
        // onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

		// Load the theme id once.
		if (themeId == -1)
		{
			themeId = ConfigLoader.load(this);
		}

		setToolbarTitle(R.string.Gallery74399_activity_title);

		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if (recyclerView != null)
		{
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

			// set the largest square icon that will fit for the desired number of columns
			WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Takes a third of the shorter side, counts how many fit across, rounds that count up
			// and then shares the width evenly. For a 1000x1000 display: 1000/3 = 333, 1000/333 =
			// 3, and since 3 < 3.003 the count becomes 4, giving cells of 1000/4 = 250. For
			// 1080x1920 it is 360, 3 columns and 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double)display.getWidth() / thumbnailSize)
			{
				++columnCount;
			}
			thumbnailSize = display.getWidth() / columnCount;

            // use a linear or grid layout manager
            switch (layoutType)
            {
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

            // specify an adapter
            adapter = new PhotoAdapter(this);

			// Spacing is added only for the grid layout.
			if (Gallery74399.this.layoutType == 1)
			{
	            // Add the cell spacing to make up for the padding added on each end.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}

			recyclerView.setAdapter(adapter);
		}

		// The ad loader receives this layout; the superclass is expected to have set up the
		// content view first.
		LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.load(this, layout);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Only request code 2 is handled here; the granted case sets the position the user chose
        // earlier from the context menu. Empty results mean the request was cancelled, and then
        // nothing happens.
        switch (requestCode)
        {
        case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                	// set the pending image as wallpaper
                    setAsWallpaper(pendingItemId);
                }
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

	@Override
	protected void onResume()
	{
		super.onResume();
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
    protected void setContentView()
    {
		// The layout supplies the recycler and contentAdLayout views that onCreate looks up; a
		// missing recycler is tolerated.
		setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter over photo_index_files. Its field initializers call the outer activity's
     * getResources, so it must be built once the activity has resources, as in onCreate.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        private Context context;
        private final LayoutInflater inflater;
		private ImageLoader thumbnailCache = null;
		int photoIndexArrayId =
			R.array.Gallery74399_photo_index_files;
		Resources resources =
			getResources();
        String[] photoFiles =
        	resources.getStringArray(photoIndexArrayId);

        public PhotoAdapter(Context context)
        {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Each adapter gets its own thumbnail cache, used in onBindViewHolder.
            thumbnailCache = ImageLoader.create(context);
        }

        @Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }

        @Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			ThumbnailHolder holder = (ThumbnailHolder)viewHolder;

			if (holder != null && holder.thumbnail != null)
			{
				String assetDir = "Gallery74399/gallery_536834_542273_74399/";
				String assetFile =
					assetDir +
					photoFiles[position];

				// The tag records which asset this view waits for. If loadBitmap returns a
				// drawable straight away, it is shown and the tag cleared; a null result leaves
				// the view tagged, with the task created for it.
				ImageLoadTask loaderTask = new ImageLoadTask(holder.thumbnail, assetFile);
				holder.thumbnail.setTag(assetFile);
		        BitmapDrawable loadedBitmap = thumbnailCache.loadBitmap(assetFile, loaderTask);
		        if (loadedBitmap != null)
		        {
					holder.thumbnail.setImageDrawable(loadedBitmap);
					holder.thumbnail.setTag(null);
		        }
			}
		}

        @Override
        public final int getItemCount()
        {
            // The count comes from photo_index_files, so positions run from 0 to its length minus
            // one.
            return photoFiles.length;
        }

        // The view holder caches references to the widgets within the view for the photo
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        	View.OnCreateContextMenuListener
        {
        	ImageView thumbnail = null;
        	/**
        	 * Every cell gets a click listener, but the context menu is attached only when
        	 * wallpaper or share is allowed. The thumbnail is sized square from thumbnailSize, so
        	 * onCreate must already have computed it.
        	 */
        	public ThumbnailHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(this);
                if (wallpaperAllowed || shareAllowed)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
    			thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
    			if (thumbnail != null)
    			{
    				// The params type expects the thumbnail's parent in index_grid_entry to be a
    				// LinearLayout.
    				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
    				thumbnail.setLayoutParams(params);
    			}
            }

            @Override
            public final void onClick(View view)
            {
                // The target activity is loaded by name and receives the position as
                // "index_position"; CLEAR_TOP reuses an existing instance in the stack. If the
                // class is not found, the click does nothing.
                int position = getAdapterPosition();
            	String className = "com.mivorio.dev542273.app536834.Gallery74399_Content";
            	try
            	{
            		Class<?> targetClass = Class.forName(className);
                    Intent intent = new Intent(Gallery74399.this, targetClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    		intent.putExtra("index_position", position);
    				Navigator.start(Gallery74399.this, intent);
            	}
            	catch (ClassNotFoundException e)
            	{
            		// Ignored; there is no detail activity to open.
            	}
            }

            @Override
            public final void onCreateContextMenu(
            	ContextMenu menu, View view,
            	ContextMenu.ContextMenuInfo menuInfo)
            {
                // Get the position of the grid cell that was clicked.
                int position = getAdapterPosition();

                // Set the title of the context menu.
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Add menu items.
                if (wallpaperAllowed)
                {
    	            // Group 1 with the position as item id is decoded by onContextItemSelected as
    	            // "set as wallpaper".
    	            menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed)
                {
    	            // Group 3 is decoded by onContextItemSelected as "share".
    	            menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    // The widget for receiving broadcast intents related to wallpaper setting.
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Only a change this activity started, marked by wallpaperPending, gets the toast;
            // changes from elsewhere are ignored. The flag is cleared so a single change is
            // toasted once.
            if (wallpaperPending)
            {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }
    }

}
