/*
 * Shows a grid of photo thumbnails taken from bundled assets and lets the user open a photo, share
 * it, or set it as wallpaper from a long-press menu. onCreate sizes square cells from the display
 * and connects the RecyclerView to ThumbnailAdapter. Each PhotoViewHolder opens a detail screen
 * when tapped and builds a context menu whose group id selects the action in
 * onContextItemSelected. The wallpaper action may wait for a storage permission, keeping the
 * chosen index in pendingItemId until onRequestPermissionsResult resumes it. setPhotoAsWallpaper
 * and WallpaperReceiver share the wallpaperPending flag, which controls the success toast.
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

public class Gallery74403
	extends MivorioActivity
{
    ThumbnailAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Request code for the storage permission; set to 2 before each wallpaper request so the
     * rationale dialog's request matches the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Photo index kept while a permission request is pending, so the wallpaper step can resume
     * after the asynchronous result arrives.
     */
    private int pendingItemId;
    /**
     * -1 means no theme has been loaded yet; onCreate fills it from ConfigLoader only in that
     * case.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    /**
     * Fixed when the activity is constructed; it gates the context-menu entry, the menu listener
     * and both wallpaper routes.
     */
    private boolean wallpaperEnabled = !CompatCheck.isRestricted();
    private boolean shareEnabled = true;

    /**
     * True only between a direct WallpaperManager call and either its failure or the receiver's
     * success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * thumbnailSize and columnCount are computed in onCreate and read by PhotoViewHolder for its
     * square cell size; layoutMode 1 selects the grid and any other value a single-column list.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1;

    private Uri exportPhotoToUri( final int _thumbnailIndex, boolean _saveAsWallpaper )
    {
        Uri returnUri = null;
        final String assetFilePath = getPhotoAssetPath( _thumbnailIndex );
        if( assetFilePath != "" )
        {
            final Uri assetUri = Uri.parse( assetFilePath );

            if( assetUri != null )
            {
                String saveFileName = assetUri.getLastPathSegment();
                // The extension includes the dot and comes from the last one, so "a.b.png" gives
                // ".png"; asset names are expected to contain a dot.
                String fileExtension = saveFileName.substring( saveFileName.lastIndexOf( "." ) );

                // Wallpaper exports keep the extension but replace the base name, so "rose.jpg" is
                // saved as "wallpaper.jpg", or as "wallpaper1.jpg" if that file already exists.
                if( _saveAsWallpaper )
                {
                    if( saveFileName != null && ! "".equals( saveFileName ) ) {
                        fileExtension = saveFileName.substring( saveFileName.lastIndexOf( "." ) );
                        saveFileName = "wallpaper";
                    }
                    else
                    {
                        saveFileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else if( saveFileName == null || "".equals( saveFileName ) )
                {
                    // Other exports keep the asset's own name; this fallback applies only when the
                    // Uri has no last segment.
                    saveFileName = "image";
                    fileExtension = ".jpg";
                }

                File photosDir = null;
                // The public Pictures directory API exists from API level 8; older systems build
                // the same path under the external storage root by hand.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
                    photosDir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "Gel Nails" );
                } else {
                    photosDir = new File( Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gel Nails" );
                }
                if( ! photosDir.exists() )
                {
                    photosDir.mkdirs();
                }
                String saveFileDirPath = photosDir.getAbsolutePath();

                String saveFilePath = null;
                if( saveFileDirPath != null )
                {
                    saveFilePath = uniqueFilePath( saveFileDirPath, saveFileName, fileExtension );
                }

                File savedFile = null;
                if( saveFilePath != null ) {
                    returnUri = Uri.parse( saveFilePath );
                    if( returnUri != null ) {
                        savedFile = new File( returnUri.getPath() );
                    }
                }

                if( savedFile != null )
                {
                    try {
                        final AssetFileDescriptor assetFd = this.getResources().getAssets().openFd( assetFilePath );
                        copyAssetToFile( assetFd, savedFile );
                        // Asks the media scanner to index the new file, which the MediaStore
                        // lookup in setPhotoAsWallpaper later depends on.
                        sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri ) );
                    } catch( IOException ioEx ) {
                        // The error is only logged, so the caller still gets the Uri chosen above.
                        ioEx.printStackTrace();
                    }
                }
            }
        }
        return( returnUri );
    }

    /**
     * Builds the asset path for a photo index from the photo_files array plus a fixed asset
     * folder, and returns an empty string for an empty entry. The index must be within the array;
     * the adapter's positions, which come from a different array, are passed here unchanged, so
     * the two arrays are used index for index.
     */
    private String getPhotoAssetPath( int _photoIndex )
    {
        final String[] photoFiles = this.getResources().getStringArray( R.array.Gallery74403_photo_files );
        String assetFilePath = "";
        if( photoFiles[ _photoIndex ] != "" )
        {
            assetFilePath = "Gallery74403/gallery_536834_542273_74403/" + photoFiles[ _photoIndex ];
        }
        return( assetFilePath );
    }

    private static String uniqueFilePath( final String _directory, final String _filename, final String _fileExtension ) {
        int counter = 0;
        String saveFileName = _filename + _fileExtension;
        File outputFile = new File( _directory, saveFileName );
        boolean fileExists = outputFile.exists();
        while( fileExists ) {
            ++counter;
            saveFileName = _filename + counter + _fileExtension;
            outputFile = new File( _directory, saveFileName );
            fileExists = outputFile.exists();
        }
        return( "file://" + _directory + File.separator + saveFileName );
    }

    /**
     * Streams the asset into the file in 8 KB chunks, replacing any existing content. Errors are
     * logged and rethrown so the caller can react.
     */
    private static void copyAssetToFile( final AssetFileDescriptor _assetFd, final File _file ) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[ 8192 ];
            int bytesRead;

            in = new BufferedInputStream( _assetFd.createInputStream() );
            out = new BufferedOutputStream( new FileOutputStream( _file ) );

            // read returns -1 at the end of the stream; writing only bytesRead bytes keeps the
            // last, shorter chunk from being padded.
            while( ( bytesRead = in.read( buffer ) ) != -1 )
            {
                out.write( buffer, 0, bytesRead );
            }
        }
        catch( IOException ioEx )
        {
            ioEx.printStackTrace();
            throw ioEx;
        }
        finally
        {
            // Closing the buffered output stream flushes its remaining bytes to the file.
            try {
                if( in != null ) {
                    in.close();
                }
                if( out != null ) {
                    out.close();
                }
            } catch( IOException ioEx ) {
                ioEx.printStackTrace();
                throw ioEx;
            }
        }
    }

    /**
     * Uses one of two routes. Below Gingerbread, when ActivityFallback offers no chooser, the
     * asset is streamed straight to WallpaperManager. Otherwise the photo is exported to storage,
     * a MediaStore content Uri is found or created for it, and an attach-data chooser is shown. If
     * no app can handle that chooser, ActivityFallback or the direct stream is used instead.
     */
    private void setPhotoAsWallpaper( int _thumbnailIndex )
    {
        boolean doSetWallpaper = true;
        if( doSetWallpaper && this.wallpaperEnabled )
        {
            if( ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ) && ( ! ActivityFallback.supportsChooser() ) )
            {
                final String photoAssetFile = getPhotoAssetPath( _thumbnailIndex );

                if( photoAssetFile != "" )
                {
                    try
                    {
                        // Set before setStream so that WallpaperReceiver sees it when the
                        // wallpaper-changed broadcast arrives.
                        this.wallpaperPending = true;
                        final InputStream assetFileStream = this.getResources().getAssets().open( photoAssetFile );
                        try {
                            WallpaperManager.getInstance( this ).setStream( assetFileStream );
                        } finally {
                            assetFileStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch( IOException ioEx ) {
                        this.wallpaperPending = false;
                        Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                    }
                }
            }
            else
            {
                if( this.wallpaperEnabled )
                {
                    Intent setWallpaperIntent = null;
                    final String photoAssetFile = getPhotoAssetPath( _thumbnailIndex );

                    if( photoAssetFile != "" )
                    {
                        // Exports under the "wallpaper" base name so that a real file exists to
                        // register with MediaStore.
                        final Uri wallpaperUri = exportPhotoToUri( _thumbnailIndex, doSetWallpaper );
                        Uri wallpaperContentUri = null;
                        File imageSavedFile = new File( wallpaperUri.getPath() );
                        final String imageSavedPath = imageSavedFile.getAbsolutePath();
                        int wallpaperImageId = -1;
                        // Looks up the MediaStore row whose DATA column equals the saved path; a
                        // match with _ID 57 gives the content Uri EXTERNAL_CONTENT_URI/57.
                        Cursor cursor = this.getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                                        new String[] { imageSavedPath }, null );

                        if( cursor != null && cursor.moveToFirst() )
                        {
                            int wallpaperIdColumn = cursor.getColumnIndex( MediaStore.Images.Media._ID );
                            wallpaperImageId = cursor.getInt( wallpaperIdColumn );
                            wallpaperContentUri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( wallpaperImageId ) );
                        }
                        else if( imageSavedFile.exists() )
                        {
                            ContentValues values = new ContentValues();
                            values.put( MediaStore.Images.Media.DATA, imageSavedPath );
                            wallpaperContentUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                        }
                        // The cursor is closed on both the found and the not-found paths.
                        if( cursor != null )
                        {
                            cursor.close();
                        }

                        if( wallpaperContentUri != null )
                        {
                            // ACTION_ATTACH_DATA with an image type lets receiving apps, such as a
                            // wallpaper picker, use the image; the "mimeType" extra repeats the
                            // type for receivers that read it from the extras.
                            setWallpaperIntent = new Intent( Intent.ACTION_ATTACH_DATA );
                            setWallpaperIntent.setDataAndType( wallpaperContentUri, "image/*" );
                            setWallpaperIntent.putExtra( "mimeType", "image/*" );
                        }
                    }

                    if( setWallpaperIntent != null )
                    {
                        final Intent finalSetWallpaperIntent = Intent.createChooser( setWallpaperIntent, getString( R.string.set_as_chooser_title ) );
                        finalSetWallpaperIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        getActivityTitleForAnalytics();

                        try
                        {
                            // The chooser route does not set wallpaperPending, so no success toast
                            // follows it.
                            startActivity( finalSetWallpaperIntent );
                        }
                        catch( ActivityNotFoundException notFoundEx )
                        {
                            if( ActivityFallback.isAvailable() )
                            {
                                ActivityFallback.start( this );
                            }
                            else
                            {
                                // Any NullPointerException in this fallback is swallowed and no
                                // message is shown.
                                try
                                {
                                    if( photoAssetFile != "" )
                                    {
                                        try {
                                            this.wallpaperPending = true;
                                            final InputStream assetFileStream = this.getResources().getAssets().open( photoAssetFile );
                                            try {
                                                WallpaperManager.getInstance( this ).setStream( assetFileStream );
                                            } finally {
                                                assetFileStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch( IOException ioEx ) {
                                            this.wallpaperPending = false;
                                            Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                                        }
                                    }
                                }
                                catch( NullPointerException npEx )
                                {
                                    // fail silently
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The same title string also becomes the toolbar title in onCreate.
     */
    @Override
	protected String getActivityTitleForAnalytics()
	{
		return( this.getString( R.string.Gallery74403_activity_title ) );
	}
	
    @Override
	protected String getActivityTypeForAnalytics()
	{
		return( "Photo Index" );
	}
	
    @Override
	protected boolean getHandleCustomWindowColor()
	{
		return( false );
	}

    @Override
    public String[] getParentClassNamesArray()
    {
        return this.getResources().getStringArray( R.array.activity_000_classes );
    }

    @Override
	protected boolean isDetailActivity()
	{
		
		return( false );
	}

    /**
     * Reachability comes from the shared static checker, queried with the key "material".
     */
    @Override
	protected boolean isParentReachable()
	{
		return parentChecker.isReachable( this, "material" );
	}

    @Override
    protected boolean isToolbarEnabled()
	{
		return true;
	}

    @Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

    /**
     * The item id carries the photo's adapter position, set in onCreateContextMenu, and the group
     * id selects the action: 1 sets the wallpaper, 3 shares, 2 does nothing, and any other group
     * goes to the superclass. An id of -1 is RecyclerView.NO_POSITION, which the holder reports
     * when it is not bound, so that item is also passed to the superclass.
     */
    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        boolean returnResult = true;
        final int index = item.getItemId();

        if( index == -1 )
        {
            returnResult = super.onContextItemSelected( item );
        }
        else
        {
            switch( item.getGroupId() )
            {
                case 1:
                    if( this.wallpaperEnabled )
                    {
                        // Request code 2 matches the case in onRequestPermissionsResult that
                        // resumes the wallpaper step.
                        permissionRequestCode = 2;
                        pendingItemId = index;

                        if (ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale should be shown, OK sends the request and Cancel
                            // does nothing, so no wallpaper is set.
                            if( ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
                                String message = getString( R.string.file_save_permission_request );

                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick( DialogInterface dialog, int which ) {
                                        switch( which ) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions( Gallery74403.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode );
                                                break;
                                            }
                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                };

                                new AlertDialog.Builder( this )
                                        .setMessage( message )
                                        .setPositiveButton( android.R.string.ok, buttonListener )
                                        .setNegativeButton( android.R.string.cancel, buttonListener )
                                        .create()
                                        .show();
                            } else {
                                // The literal 2 is the same code as permissionRequestCode.
                                ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2 );
                            }
                        } else {
                            // The permission is already granted, so the wallpaper is set right
                            // away without a request.
                            setPhotoAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if( this.shareEnabled )
                    {
                        Intent intent = null;

                        if( this.shareEnabled )
                        {
                            Intent sendIntent = new Intent( Intent.ACTION_SEND );
                            sendIntent.setType( "image/jpeg" );

                            // Sharing sends a content Uri from the app's asset provider, so the
                            // receiving app reads the asset through the provider and nothing is
                            // copied to storage. The type is always image/jpeg, whatever the
                            // file's extension.
                            String photoAssetFile = getPhotoAssetPath( index );

                            if( photoAssetFile != "" )
                            {
                                sendIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse( "content://com.mivorio.dev542273.app536834.provider.FileAssetProvider/" + photoAssetFile ) );
                                intent = Intent.createChooser( sendIntent, this.getString( R.string.share_using ) );
                            }
                        }

                        // intent stays null when the asset path is empty, and then nothing is
                        // launched.
                        if( intent != null )
                        {
                            startActivity( intent );
                        }
                    }
                    break;
                default:
                    returnResult = super.onContextItemSelected( item );
                    break;
            }
        }

        return( returnResult );
    }

    /**
     * Registers the wallpaper receiver, which onDestroy unregisters, loads the theme only once,
     * and builds the thumbnail list when the layout contains the recycler view.
     */
    @Override
    public void onCreate( Bundle _savedInstanceState )
	{
        super.onCreate( _savedInstanceState );

        final IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );

        this.registerReceiver( this.wallpaperReceiver, filter );

        if (themeId==-1) {
            themeId = ConfigLoader.load(this);
        }
        setToolbarTitle(R.string.Gallery74403_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Column count is rounded up so the cells fill the whole width. For a 1920x1080
            // display: min(640, 360) = 360; 1920/360 = 5, but 5.33 is greater than 5, so there are
            // 6 columns and the size becomes 1920/6 = 320. For 1080x1920: 360, exactly 3 columns,
            // size 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount += 1;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // The list's own size does not depend on its contents, so RecyclerView can skip
            // relayout when items change.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new ThumbnailAdapter(this);

            // Spacing between cells is added only in grid mode.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}
	
    @Override
    public boolean onCreateOptionsMenu( Menu _menu )
	{
		return( super.onCreateOptionsMenu( _menu ) );
	}

    /**
     * Unregisters the receiver registered in onCreate, keeping the two calls paired across the
     * activity's lifetime.
     */
    @Override
	public void onDestroy()
	{
		
		super.onDestroy();

        this.unregisterReceiver( this.wallpaperReceiver );
	}
	
    @Override
    public boolean onOptionsItemSelected( MenuItem _item )
	{
        return( super.onOptionsItemSelected( _item ) );
	}

    @Override
    protected void onPause()
	{
		
		super.onPause();
	}
	
    /**
     * Code 2 resumes the wallpaper for pendingItemId only if the first result is a grant; an empty
     * result array, as from an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult( int _requestCode, String[] _permissions, int[] _grantResults )
    {
        switch( _requestCode )
        {
            case 2: {
                if( _grantResults.length > 0 && _grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED )
                {
                    setPhotoAsWallpaper( this.pendingItemId );
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult( _requestCode, _permissions, _grantResults );
                break;
            }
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

    /**
     * Provides the views that onCreate looks up by id; without the recycler view, onCreate skips
     * building the grid.
     */
    @Override
    protected void setContentView()
    {
        setContentView( R.layout.photo_index_main );
    }

    /**
     * Shows one cell per entry in photo_index_files, loading each thumbnail from the same asset
     * folder that getPhotoAssetPath uses.
     */
    public final class ThumbnailAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private Context context;
        int photoArrayId = R.array.Gallery74403_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoArrayId);

        public ThumbnailAdapter(Context _context) {
            super();
            this.context = _context;
            this.inflater = LayoutInflater.from(_context);
            imageLoader = ImageLoader.create(_context);
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder)holder;

            if (viewHolder != null && viewHolder.thumbnail != null) {
                final String photoFolderUrl = "Gallery74403/gallery_536834_542273_74403/";
                // The tag records which asset path the view is waiting for. When loadBitmap
                // returns a drawable, it is shown at once and the tag is cleared; when it returns
                // null, the view is left to loadTask, which was given the same view and path.
                final String thumbnailUrl = photoFolderUrl + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, thumbnailUrl);
                viewHolder.thumbnail.setTag(thumbnailUrl);

                BitmapDrawable cachedDrawable = imageLoader.loadBitmap(thumbnailUrl, loadTask);

                if(cachedDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(cachedDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _parentView, int _viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View viewItem = LayoutInflater.from(_parentView.getContext()).inflate(R.layout.index_grid_entry, _parentView, false);
            return new PhotoViewHolder(viewItem);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public PhotoViewHolder(View _itemView) {
                super(_itemView);

                _itemView.setOnClickListener(this);

                // The context menu listener is attached only when at least one of its two actions
                // is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    _itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) _itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Gives each thumbnail the square size that onCreate computed.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Opens the detail activity, found by class name, passing the position as
             * "index_position" with CLEAR_TOP. If the class cannot be found, the tap does nothing.
             */
            @Override
            public final void onClick( View _view )
            {
                int index = this.getAdapterPosition();

                try {
                    Class cls = Class.forName( "com.mivorio.dev542273.app536834.Gallery74403_Content" );
                    Intent intent = new Intent( Gallery74403.this, cls );
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    intent.putExtra( "index_position", index );
                    Navigator.start( Gallery74403.this, intent );
                } catch( ClassNotFoundException cnfEx ) {

                }
            }

            /**
             * Each entry uses the adapter position as its item id, with group 1 for wallpaper and
             * group 3 for share, matching onContextItemSelected.
             */
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();
                menu.setHeaderTitle( R.string.photo_context_menu_title );
                if( wallpaperEnabled )
                {
                    menu.add( 1, index, 0, R.string.photo_context_menu_wallpaper );
                }
                if( shareEnabled )
                {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Reacts to wallpaper-changed broadcasts only while wallpaperPending is set, so changes made
     * by other apps or through the chooser route show no toast.
     */
    private final class WallpaperReceiver
            extends BroadcastReceiver
    {
        @Override
        public final void onReceive( Context _context, Intent _intent )
        {
            if( Gallery74403.this.wallpaperPending )
            {
                Toast.makeText( _context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
                Gallery74403.this.wallpaperPending = false;
            }
        }
    }

}
