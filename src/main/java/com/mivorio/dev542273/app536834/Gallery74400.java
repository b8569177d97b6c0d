/*
 * Shows a grid of photo thumbnails read from an asset list, opens a content screen for a tapped
 * photo, and offers a long-press menu to set a photo as wallpaper or to share it. onCreate sizes
 * the thumbnails from the display, picks a layout manager and attaches ThumbnailAdapter, whose
 * holders carry the click and context-menu listeners. The context-menu handler stores the chosen
 * position in pendingItemId before asking for storage permission, so onRequestPermissionsResult
 * can finish the wallpaper step with that same position. setAsWallpaper copies the asset to public
 * storage through saveImage and copyAsset, resolves a media-store Uri and opens an attach-data
 * chooser, with WallpaperManager as a fallback. WallpaperReceiver shows a toast only while
 * wallpaperPending is set.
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

public class Gallery74400 extends MivorioActivity {
 
	
	/**
	 * One checker is shared by every instance of this activity, and isParentReachable passes it
	 * the key "material".
	 */
	private static final MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	
	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;

    /** LOGIC FOR GRID AND INDEX PHOTOS **/
	
	private int pendingItemId;
	/**
	 * Request code given to requestPermissions from the rationale dialog; it is set to 2 so the
	 * result reaches case 2 of onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	
	@Override
	protected void setContentView(){
		setContentView(R.layout.photo_index_main);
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery74400_activity_title);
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
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/** The theme id, resolved in onCreate when still unset. */
	int themeId = -1;
	
	private int selectedIndex = -1;
	/**
	 * Read once when the activity is built; it gates the wallpaper menu entry, the wallpaper
	 * handler and setAsWallpaper itself.
	 */
	private boolean wallpaperAllowed = !CompatCheck.isRestricted();
	private boolean shareAllowed = true;
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or after the toast, so
	 * wallpaper changes not started here show no toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int thumbSize = 0;
	private int columnCount = 0;
    /**
     * Chooses the layout manager in onCreate, and whether the grid spacing decoration is added.
     */
    private int layoutMode = 1;  // 0 = linear 1 = grid
	
    /**
     * The item id is the adapter position set in onCreateContextMenu, and the group id picks the
     * action: 1 for wallpaper and 3 for share. An id of -1 goes to the superclass.
     */
    @Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean itemHandled = true;
		final int id = item.getItemId();
		if (id != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperAllowed) {
						pendingRequestCode = 2;
						pendingItemId = id;
						// Without write permission the handler requests it and breaks.
						// setAsWallpaper then runs later from onRequestPermissionsResult, using
						// pendingItemId. With permission already granted, it runs at once.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message =
										getString(R.string.file_save_permission_request);
								// Both buttons share this handler, but only the positive button
								// requests permission; cancel leaves the wallpaper unchanged.
								DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int button) {
										switch (button) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery74400.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														pendingRequestCode);
										}
									}
								};
								new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, handler).create().show();
							} else {
								// The literal 2 matches pendingRequestCode, so both request paths
								// end in the same result case.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}

							break;
						}
						setAsWallpaper(pendingItemId);
					}

					break;
				// No menu entry in this class uses group 2, so it is reported as handled without
				// any action.
				case 2:
					break;
				case 3:
					if (shareAllowed) {
						Intent intent = null;
						if (shareAllowed) {
							// The stream Uri is the provider authority followed by the asset path.
							// When the path is empty, intent stays null and nothing is started.
							final Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("image/jpeg");
							final String photoPath = getAssetPath(id);
							if (photoPath != "") {
								sendIntent
										.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + photoPath));
								intent =
										Intent.createChooser(sendIntent, getString(R.string.share_using));
							}
						}
						if (intent != null) {
							startActivity(intent);
						}
					}

					break;
				default:
					itemHandled = super.onContextItemSelected(item);
					break;
			}
		} else {
			itemHandled = super.onContextItemSelected(item);
		}
		return itemHandled;
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// The receiver is registered here and unregistered in onDestroy, so it lives as long as
		// the activity.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		// The theme id is loaded only while it still holds the -1 default.
		if (themeId == -1) {
			themeId = ConfigLoader.load(this);
		}

        setToolbarTitle(R.string.Gallery74400_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if(recyclerView != null)
		{
			// Sets the number of columns and the size of thumbnails per screen
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
			int dispWidth = display.getWidth();
			int dispHeight = display.getHeight();
			// Worked example on a 1000x1920 display: thumbSize = min(333, 640) = 333, so
			// columnCount = 3. Since 3 < 1000/333.0 it becomes 4, and thumbSize = 1000/4 = 250,
			// which fills the width exactly. On a 1080-wide display the result is 3 columns of
			// 360.
			thumbSize = Math.min(dispWidth / 3, dispHeight / 3);
			columnCount = dispWidth / thumbSize;
			if (columnCount < ((double) dispWidth / thumbSize)) {
				columnCount++;
			}
			thumbSize = dispWidth / columnCount;
            recyclerView.setHasFixedSize(true);
			switch (layoutMode) {
				case 0:  // linear
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: // grid
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;

			}

			recyclerView.setLayoutManager(layoutManager);
			adapter = new ThumbnailAdapter(this);
		// Spacing decoration is only added in grid mode.
		if(layoutMode == 1)
			recyclerView.addItemDecoration(new GridSpacingDecoration(this));
                recyclerView.setAdapter(adapter);
		}

        // Ads load into the content ad layout even when no recycler view was found.
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
		
		}

	/**
	 * ThumbnailAdapter takes care of making each row in the recyclerview
	 */

	public final class ThumbnailAdapter extends RecyclerView.Adapter {

        private ImageLoader imageLoader = null;
        private Context context;
        private final LayoutInflater inflater;

        // Resources to get thumbnail on photo index
        int photoArrayId = R.array.Gallery74400_photo_index_files;
        Resources resources = getResources();
        /**
         * The file list is read once when the adapter is built, and its length is the item count.
         * The same positions are later used as indexes into the array read by getAssetPath, so the
         * two arrays are expected to line up in order.
         */
        String[] photoFiles = resources.getStringArray(photoArrayId);

        public ThumbnailAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.create(ctx);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder, so the cast holds.
            final ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;

            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                final String PREFIX = "Gallery74400/gallery_536834_542273_74400/";
                String assetPath = PREFIX + photoFiles[position];
                // When loadBitmap returns a drawable at once, it is shown and the tag is cleared.
                // Otherwise the tag keeps the path handed to the task.
                ImageLoadTask task = new ImageLoadTask(thumbHolder.thumbnail, assetPath);
                // Tag the ImageView with the asset path it is expected to show
                thumbHolder.thumbnail.setTag(assetPath);

                // Apply the drawable right away when loadBitmap returns one
                BitmapDrawable drawable = imageLoader.loadBitmap(assetPath, task);
                if (drawable != null) {
                    thumbHolder.thumbnail.setImageDrawable(drawable);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
            View view =
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.index_grid_entry, parent, false);
            return(new ThumbnailHolder(view));
        }

	    public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

	        ImageView thumbnail = null;

	        public ThumbnailHolder(View row) {
	            super(row);
	            row.setOnClickListener(this);
	            // The long-press menu is only registered when at least one of its two actions is
	            // enabled.
	            if (wallpaperAllowed || shareAllowed) {
	                row.setOnCreateContextMenuListener(this);
                }
	            /// Setup the thumbnail size on the index.
	            thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
	            if(thumbnail != null) {
	                // Each thumbnail is made a thumbSize square, a value set in onCreate before
	                // the adapter exists.
	                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
	                thumbnail.setLayoutParams(lparams);
	            }
	        }

	        @Override
	        public void onClick(View view) {
                    // The tapped position is passed as "index_position" to a content activity
                    // resolved by name at run time. If that class cannot be found, the tap does
                    // nothing. FLAG_ACTIVITY_CLEAR_TOP brings back an instance already in the task
                    // and removes the activities above it.
                    int position = getAdapterPosition();
                    Class<?> contentActivityClass = null;
                // Opens the content activity at the tapped position
                    try {
                        contentActivityClass = Class.forName("com.mivorio.dev542273.app536834.Gallery74400_Content");
                        Intent toContent = new Intent(Gallery74400.this, contentActivityClass);
                        toContent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        toContent.putExtra("index_position", position);
                        Navigator.start(Gallery74400.this, toContent);
                    } catch (ClassNotFoundException ex) {
                    // Ignored
                    }

	        }

	        @Override
	        public void onCreateContextMenu(ContextMenu menu, View view,
	                ContextMenu.ContextMenuInfo info) {
	            // The position becomes the menu item id, which onContextItemSelected reads back to
	            // pick the photo.
	            int position = getAdapterPosition();
	            menu.setHeaderTitle(R.string.photo_context_menu_title);

	            if (wallpaperAllowed) {
	                menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	            }

	            if (shareAllowed) {
	                menu.add(3, position, 0, R.string.photo_context_menu_share);
	            }
	        }
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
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

	/**
	 * Only request code 2 is handled here, and only a granted first result goes on to set the
	 * wallpaper. A denial does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] results) {
		switch (requestCode) {
			case 2:
				if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}

				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, results);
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

	/**
	 * Inner receiver, so it reads and clears the activity's wallpaperPending flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		private WallpaperReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private Uri saveImage(int selectedIndex, boolean isWallpaper) {
		File f = null;
		Uri imageUrl = null;
		String assetPath = getAssetPath(selectedIndex);
		if(assetPath != "") {
			Uri asset = Uri.parse(assetPath);
			if (asset != null) {
				String fname = null;
				String ext = null;
				fname = asset.getLastPathSegment();
				ext = fname.substring(fname.lastIndexOf("."));
				if (isWallpaper) {
					if (fname != null && "".equals(fname) == false) {
						ext = fname.substring(fname.lastIndexOf("."));
						fname = "wallpaper";
					} else {
						fname = "wallpaper";
						ext = ".jpg";
					}
				} else {
					if (fname != null && "".equals(fname) == false) {

					} else {
						fname = "image";
						ext = ".jpg";
					}
				}
				File dir = null;
				// From FROYO on, the folder sits under the public Pictures directory. Older builds
				// form the same path by hand from external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Gel Nails");
				} else {
					// HERE I'M CREATING A FOLDER TO STORE THE IMAGE
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Gel Nails");
				}

				// Creates the whole folder chain when it is absent.
				if (!dir.exists())
					dir.mkdirs();

				String filename = dir.getAbsolutePath();
				if (filename != null) {
					filename = uniqueFilePath(dir.getAbsolutePath(), fname, ext);
				}

				if (filename != null) {
					imageUrl = Uri.parse(filename);
					if (imageUrl != null) {
						f = new File(imageUrl.getPath());
					}
				}

				if (f != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
						copyAsset(afd, f);
						// Asks the media scanner to index the new file so it appears in media
						// queries and galleries.
						Intent scanIntent =
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUrl);
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return imageUrl;
	}
	
	/**
	 * Joins the asset folder prefix to the entry at index, or gives "" for an empty entry. The
	 * index must lie within the array.
	 */
	private String getAssetPath(int index) {

		final String PREFIX = "Gallery74400/gallery_536834_542273_74400/";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery74400_photo_files);
		return photoFiles[index] != "" ? PREFIX + photoFiles[index] : "";
	}

	private static String uniqueFilePath(String directory, String baseName, String extension) {
		String fileName = baseName + extension;
		File f = new File(directory, fileName);
		int i = 0;
		
		while (f.exists()) {
			i++;
			fileName = baseName + i + extension;
			f = new File(directory, fileName);
		}
		
		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Streams the asset in 8192-byte chunks until read returns -1, then closes input and output in
	 * finally. An IOException is logged and rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor assetFd, File dst) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			// Transfer bytes from in to out
			byte[] buf = new byte[8192];
			int len;
			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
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
	
	/**
	 * The main path runs on GINGERBREAD and later, or when ActivityFallback.supportsChooser() is
	 * true. It saves the file, then looks up its media-store _ID by DATA path, so an id of 42
	 * gives EXTERNAL_CONTENT_URI/42. With no row but an existing file, it inserts one. The
	 * resulting Uri goes to an ACTION_ATTACH_DATA chooser.
	 */
	private void setAsWallpaper(final int selectedIndex) {
		Uri imageUrl = null;
		if (wallpaperAllowed) {
			if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityFallback.supportsChooser())) {
				if (wallpaperAllowed) {
					String assetPath = getAssetPath(selectedIndex);
					if(assetPath != "") {

						imageUrl = saveImage(selectedIndex,
								wallpaperAllowed);
						File f = null;
						f = new File(imageUrl.getPath());
						String imageFilename = f.getAbsolutePath();
						Cursor cursor =
								getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
										new String[]{MediaColumns._ID},
										MediaColumns.DATA + "=? ",
										new String[]{imageFilename}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id =
									cursor.getInt(cursor.getColumnIndex(MediaColumns._ID));
							imageUrl =
									Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI,
											String.valueOf(id));
						} else if (f.exists()) {
							ContentValues values = new ContentValues();
							values.put(Media.DATA, imageFilename);
							imageUrl =
									getContentResolver().insert(Media.EXTERNAL_CONTENT_URI,
											values);
						}
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				
				if (imageUrl != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUrl, "image/*");
					intent.putExtra("mimeType", "image/*");
					Intent chooser =
							Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException ex) {
						// When no activity can take the chooser, ActivityFallback is used if
						// available. Otherwise the wallpaper is set straight from the asset
						// stream.
						if (ActivityFallback.isAvailable()) {
							ActivityFallback.start(this);
						} else {
                        try {
                            String assetPath = getAssetPath(selectedIndex);
                            if(assetPath != "") {


                                try {
                                    // Set before setStream so the wallpaper-changed broadcast this
                                    // causes finds the flag true and shows the toast.
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(assetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (NullPointerException e) {
                        }
					}}
				}
			} else if (wallpaperAllowed) {
				String assetPath = getAssetPath(selectedIndex);
				if(assetPath != "") {
					try {
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		}
	}
}
