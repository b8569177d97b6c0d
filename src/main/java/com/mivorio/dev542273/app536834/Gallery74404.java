/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open one full screen,
 * share it, or set it as the wallpaper. Asset names come from two string arrays. The adapter
 * counts and draws thumbnails from the index array, while assetPath resolves the same adapter
 * position against the photo array, so both arrays must list photos in the same order. Wallpaper
 * setting can wait on a storage permission request, keeping the chosen position in pendingPosition
 * until onRequestPermissionsResult resumes it. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy reports success only while wallpaperPending is set.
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

public class Gallery74404 extends MivorioActivity {
	
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	int themeId = -1;
	private int pendingPosition;
	private int selectedIndex = -1;
	/**
	 * Read once when the instance is built; it decides whether the wallpaper menu entry is offered
	 * and whether setAsWallpaper does anything.
	 */
	private boolean wallpaperEnabled = !CompatCheck.isRestricted();
	private boolean shareEnabled = true;
	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static MivorioActivity.ParentChecker parentCheckerInstance = new MivorioActivity.ParentChecker();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;

		// The context menu stores the adapter position as the item id, and the group id picks the
		// action: 1 is wallpaper, 3 is share.
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				// No menu entry in this class is added with group 2, so this case only consumes
				// such an item.
				case 2:
					// Do nothing
					break;
				case 1:
					if(wallpaperEnabled) {
						// Both values are kept in fields because the permission result arrives
						// later in onRequestPermissionsResult, which must know which photo to use.
						pendingRequestCode = 2;
						pendingPosition = position;

						if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							// True after the user has declined once, so an explanation dialog is
							// shown before asking again.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

								String alertMessage = getString(R.string.file_save_permission_request);
								// Only the positive button requests the permission; cancel leaves
								// pendingPosition set but nothing resumes it.
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery74404.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														pendingRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};

								new AlertDialog.Builder(this)
										.setMessage(alertMessage)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener)
										.create()
										.show();
							} else {
								// Ask for the permission itself. The response is returned through
								// onRequestPermissionsResult function.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						} else {
							// Permission is already held, so the wallpaper is set at once with no
							// round trip through the permission callback.
							setAsWallpaper(pendingPosition);
						}
					}
					break;
				case 3:
					Intent shareIntent = null;
					if(shareEnabled) {
						// Bring up the Share dialog
						shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");

						// The share URI points at the app's content provider with the relative
						// asset path appended, so the receiving app reads the photo through that
						// provider instead of a file.
						String url = assetPath(position);
						if(url != "") {
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + url));
							// Wrapping in a chooser makes the system always ask which app to use.
							shareIntent = android.content.Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}
					// shareIntent stays null when sharing is off or the position has no asset, so
					// nothing is started.
					if(shareIntent != null) {
						startActivity(shareIntent);
					}
					break;
				// Items from other groups, such as menus added by the base activity, fall through
				// to the parent handler.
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
	public boolean onOptionsItemSelected(MenuItem item) {
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public String[] getParentClassNamesArray() {
	    Resources res = getResources();
	    return res.getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * Copies the asset in 8192-byte chunks until read returns -1; the caller creates and owns the
	 * destination file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
	    BufferedOutputStream out = null;
	    BufferedInputStream in = null;
	    try {
	        InputStream inputStream = afd.createInputStream();
	        byte[] buf = new byte[8192];
	        int len;
	        in = new BufferedInputStream(inputStream);
	        out = new BufferedOutputStream(new FileOutputStream(file));
	        while ((len = in.read(buf)) != -1) {
	            out.write(buf, 0, len);
	        }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	throw e;
	    } finally {
	        // Both streams are closed even after a failed copy; if close itself throws, that
	        // exception is the one propagated.
	        try {
	            if (in != null) {
	                in.close();
	            }
	            if (out != null) {
	            	out.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        	throw e;
	        }
	    }
	}

	private static String uniqueFilePath(String folder, String filenameBase, String ext) {

		File auxFile = new File(folder, filenameBase + ext);
		int counter = 0;
		while (auxFile.exists()) {
			counter++;
			String fname = filenameBase + counter + ext;
			auxFile = new File(folder, fname);
		}
		// The result is a file URI string, which copyAssetToGallery parses and turns back into a
		// File path.
		return "file://" + folder + File.separator +
				filenameBase + ((counter > 0) ? String.valueOf(counter) : "") + ext;
	}

	/**
	 * Copies the photo at the given position into a public Pictures subfolder under a name not yet
	 * taken, asks the media scanner to index it, and returns its file URI, or null when the
	 * position has no asset.
	 */
	private Uri copyAssetToGallery(int position, boolean isWallpaperFile) {
		Uri uri = null;
		File photoFile = null;
		String assetPath = assetPath(position);
		if(assetPath != "") {
			AssetFileDescriptor fd = null;
			uri = Uri.parse(assetPath);
			if (uri != null) {
				String filename = uri.getLastPathSegment();
				// The extension keeps its dot, so photo.png yields .png.
				String ext = filename.substring(filename.lastIndexOf("."));
				String fname = null;
				// Wallpaper copies always use the base name wallpaper plus the asset's extension,
				// so repeated copies become wallpaper1, wallpaper2 and so on.
				if (isWallpaperFile) {
					if ((filename == null) || "".equals(filename)) {
						fname = "wallpaper";
						ext = ".jpg";
					} else {
						ext = filename.substring(filename.lastIndexOf("."));
						fname = "wallpaper";
					}
				} else {
					if ((filename == null) || "".equals(filename)) {
						fname = "image";
						ext = ".jpg";
					} else {
						fname = filename;
					}
				}
				File photoFolder;
				// From API 8 the public Pictures directory comes from the platform; before that
				// the path is built by hand under external storage.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					photoFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gel Nails");
				} else {
					photoFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
							File.separator + "Gel Nails");
				}
				if (!photoFolder.exists()) {
					photoFolder.mkdirs();
				}
				String path = photoFolder.getAbsolutePath();
				// From here on uri refers to the destination file, not the asset.
				uri = null;
				if (path != null) {
					String finalFname = uniqueFilePath(path, fname, ext);
					if (finalFname != null) {
						uri = Uri.parse(finalFname);
						if (uri != null) {
							photoFile = new File(uri.getPath());
						}
					}
				}
				// The copy is attempted only when a destination could be built; a failed copy is
				// logged and the destination URI is still returned.
				if (photoFile != null) {
					try {
						fd = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(fd, photoFile);
						// The scan broadcast lets the gallery and MediaStore see the new file,
						// which setAsWallpaper later looks up.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return uri;
	}
	
	
	
	/**
	 * Returns the asset path relative to the assets root for a photo position, or an empty string
	 * when that array entry is empty; the position must be within the photo array.
	 */
	private String assetPath(int position) {
		String url = "";
	    Resources resources = getResources();
	    String files[] = resources.getStringArray(R.array.Gallery74404_photo_files);
	    if(files[position] != "") {
            url = "Gallery74404/gallery_536834_542273_74404/" + files[position];
	    }
		return url;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Set just before a wallpaper stream is applied and cleared on failure or by the receiver, so
	 * only wallpaper changes started here produce a success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * Sets the photo at the given position as wallpaper, either through the system chooser or by
	 * writing the asset stream to WallpaperManager.
	 */
	private void setAsWallpaper(final int position) {
        if (wallpaperEnabled) {
	    	// From API 9, or when ActivityFallback supports the chooser, the photo goes through the system
	    	// "Set as" chooser. Otherwise the asset stream is set directly as the wallpaper.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ActivityFallback.supportsChooser()) {
	    		if(wallpaperEnabled) {
	    			Uri localUri = null;
					String assetPath = assetPath(position);
					if(assetPath != "") {
		    			// wallpaperEnabled is true inside this branch, so the copy is saved under
		    			// the wallpaper name.
		    			Uri savedUri = copyAssetToGallery(position, wallpaperEnabled);
		    			final File file = new File(savedUri.getPath());
		    			String abs = file.getAbsolutePath();
		                ContentResolver resolver = getContentResolver();
		                // Looks up the MediaStore row whose DATA column matches the copied file's
		                // absolute path, to hand other apps a content URI instead of a file path.
		                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
		                            MediaStore.Images.ImageColumns.DATA + "=? ",
		                            new String[] { abs }, null);
		                if (cursor != null && cursor.moveToFirst()) {
		                	Integer id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		                	localUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		                } else if (file.exists()) {
		                	ContentValues value = new ContentValues();
		                	value.put(MediaStore.Images.ImageColumns.DATA, abs);
		                	localUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
		                }
		                if (cursor != null) {
		                	cursor.close();
		                }
		                if (localUri != null) {
			                // ACTION_ATTACH_DATA with an image type opens the system list of apps
			                // that can use the photo, including wallpaper setters.
			                Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
	                        setAs.setDataAndType(localUri, "image/*");
	                        setAs.putExtra("mimeType", "image/*");
	                        Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
	                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        getActivityTitleForAnalytics();
	                        try {	                                
	                            startActivity(chooser);
	                        } catch (ActivityNotFoundException ex) {
	                        	if (ActivityFallback.isAvailable()) {
	                        		ActivityFallback.start(this);
	                        	} else {
	                				try {
	                					if(assetPath != "") {
	                						InputStream ins = null;

	                        				try {
	                        					// The flag is raised before setStream so the
	                        					// broadcast sent when the wallpaper changes finds it
	                        					// set.
	                        					wallpaperPending = true;        
	                        					ins = getResources().getAssets().open(assetPath);
	                        					try {
	                        						WallpaperManager.getInstance(this).setStream(ins);
	                        					} finally {
	                        						ins.close();
	                        					}
	                        					getActivityTitleForAnalytics();
	                        				} catch (IOException e) {
	                        					wallpaperPending = false;
	                        					Toast.makeText(Gallery74404.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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
	        	// Older platforms without chooser support get the asset stream set directly as the
	        	// wallpaper.
	        	String assetPath = assetPath(position);
	        	if(assetPath != "") {
					try {	
						wallpaperPending = true;        
						InputStream ins = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(ins);
						} finally {
							ins.close();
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

	/**
	 * Computed in onCreate and used by each view holder to size its thumbnail as a square.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Request code passed to the rationale dialog's permission request; set to 2 so it matches the
	 * case in onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	private int layoutMode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything else so a wallpaper change during this activity's lifetime
		// reaches the receiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperReceiver, filter);
	    // -1 means no theme id has been loaded yet, so ConfigLoader is read only once.
	    if (themeId == -1) {
    		themeId = ConfigLoader.load(this);
    	}
		setToolbarTitle(R.string.Gallery74404_activity_title);

		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if(recyclerView != null) {
			final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Thumbnails aim for a third of the shorter screen side, and the column count is
			// rounded up so they fill the width. Example: 1000 by 1920 gives min(333, 640) = 333,
			// and 1000 / 333 = 3 columns.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// 3 is less than 1000 / 333.0 = 3.003, so columns become 4; on a 1080-wide screen 1080
			// / 360 is exact and stays 3.
			if(columnCount < (double)display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			// Width divided by columns gives the final size, 1000 / 4 = 250, so the thumbnails
			// span the full width.
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
	        // layoutMode is 1 in this class, so a grid with columnCount columns is
	        // used. The spacing decoration is added only for that grid.
	        switch(layoutMode) {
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
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}
		// The ad container is looked up by id and handed to AdLoader.
		LinearLayout view = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.load(this, view);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// An empty grant array means the request was cancelled, so the wallpaper is set
				// only when the first result is a grant.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery74404_activity_title);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	/**
	 * Listens for the system wallpaper-changed broadcast and turns it into a success message for
	 * changes this activity started.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
			// Changes made by other apps leave the flag false and produce no toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
	    }
	}
	
	@Override
	protected boolean isParentReachable() {
		return parentCheckerInstance.isReachable(this, "material");
	}

	public final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private Context context;
		private ImageLoader imageLoader = null;
		/**
		 * This array drives the item count and thumbnails, while taps and menu actions resolve
		 * positions against the photo array through assetPath.
		 */
		int arrayId = R.array.Gallery74404_photo_index_files;
		Resources resources = Gallery74404.this.getResources();
		String photoFiles[] = resources.getStringArray(arrayId);
		
		public PhotoAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// The loader is created once per adapter and shared by every bound view holder.
			imageLoader = ImageLoader.create(context);
		}

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view);
        }

		public final class PhotoViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View view) {
                super(view);

                view.setOnClickListener(this);

                // A long-press menu is attached only when at least one of its actions is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout params assume the thumbnail's parent in the entry layout is a
                    // LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
			}

            @Override
            public final void onClick(View v) {
                // The adapter position is read at click time, so it reflects the current binding
                // of this recycled holder.
                int position = getAdapterPosition();

                try {
					// The detail activity is looked up by name at runtime; if the class is absent,
					// the click does nothing.
					Class cls = Class.forName("com.mivorio.dev542273.app536834.Gallery74404_Content");
					Intent fullScreen = new Intent(Gallery74404.this, cls);
					fullScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The detail screen receives the tapped position under the extra
					// index_position.
					fullScreen.putExtra("index_position", position);
					Navigator.start(Gallery74404.this, fullScreen);
				} catch (ClassNotFoundException ignore) { }
            }

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The position goes in as the item id, which onContextItemSelected reads back.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if(shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

			if(viewHolder != null && viewHolder.thumbnail != null) {
				String path = "Gallery74404/gallery_536834_542273_74404/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, path);
				// The tag records the path this view is waiting for and is cleared when a bitmap
				// comes back at once.
				viewHolder.thumbnail.setTag(path);
				BitmapDrawable bitmap = imageLoader.loadBitmap(path, task);
				if(bitmap != null) {
					viewHolder.thumbnail.setImageDrawable(bitmap);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}
	}
}
