/*
 * Serves files bundled in the app's assets through a read-only content provider, treating the URI
 * path without its leading slash as the asset path. onCreate must run first, because it stores the
 * AssetManager that the open and query methods use. openAssetFile and openTypedAssetFile return
 * the asset's descriptor. query returns a one-row metadata cursor. Every URI is reported as JPEG,
 * and the write operations change nothing.
 */
package com.mivorio.dev542273.app536834;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
   private AssetManager mAssetManager;

   /**
    * Builds the error text from a string resource that takes the URI as its format argument.
    */
   private static String getOpenErrorMessage(Uri uri)
   {
      return MivorioApplication.getInstance().getString(R.string.unable_to_open_file,
                                      uri);
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      // Nothing is deleted, so this reports zero affected rows.
      return 0;
   }

   @Override
   public String getType(Uri uri) {
      // The same type is returned for any URI, whatever the asset actually contains.
      return "image/jpeg";
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      return null;
   }

   @Override
   public boolean onCreate() {
      // Caches the asset manager so each later open reuses it.
      mAssetManager = getContext().getAssets();
      return true;
   }

   @Override
   public AssetFileDescriptor openAssetFile(Uri uri, String mode)
      throws FileNotFoundException {
      // Drops the leading slash so the path is relative to the assets root, e.g. "/img/a.jpg"
      // opens "img/a.jpg". A URI without a path is not found.
      String filePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
      if (filePath == null) {
         throw new FileNotFoundException(getOpenErrorMessage(uri));
      }
      try {
         return mAssetManager.openFd(filePath);
      } catch (IOException ex) {
         // Turns an IOException, such as a missing asset, into the FileNotFoundException that this
         // method declares.
         throw new FileNotFoundException(getOpenErrorMessage(uri));
      }
   }

   @Override
   public ParcelFileDescriptor openFile(Uri uri, String mode) {
      return null;
   }

   @Override
   public AssetFileDescriptor openTypedAssetFile(Uri uri,
                                                 String mimeTypeFilter,
                                                 Bundle opts) throws FileNotFoundException {
      // Resolves the path the same way as openAssetFile; mimeTypeFilter and opts are ignored.
      String filePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
      if (filePath == null) {
         throw new FileNotFoundException(getOpenErrorMessage(uri));
      }
      try {
         return mAssetManager.openFd(filePath);
      } catch (IOException ex) {
         throw new FileNotFoundException(getOpenErrorMessage(uri));
      }
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      // Stays 0 when the path is empty or the asset can't be opened, and that drops the _size
      // column below.
      long cursorSize = 0;
      String filePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
      if (filePath != null) {
         try {
            AssetFileDescriptor assetDescriptor = mAssetManager.openFd(filePath);
            if (assetDescriptor != null) {
               cursorSize = assetDescriptor.getLength();
               // Only the length was needed, so the descriptor is closed at once instead of being
               // held by the cursor.
               assetDescriptor.close();
            }
         } catch (IOException ex) {
            // nop
         }
      }

      String[] cursorColumns = null;
      Object cursorValues[] = null;

      // A size of 0 gives three columns. For example, a 2048-byte asset at "/img/a.jpg" instead
      // gives a row of "a.jpg", 2048, "image/jpeg", "a.jpg".
      if (cursorSize == 0) {
         cursorColumns = new String[] {"_display_name",
                                      "mime_type",
                                      "_data"};

         // _data holds only the last path segment, not the full asset path.
         cursorValues = new Object[]
                        { uri.getLastPathSegment(),
                          "image/jpeg",
                          uri.getLastPathSegment()
                        };
      } else {
         cursorColumns = new String[] {"_display_name",
                                      "_size",
                                      "mime_type",
                                      "_data"};

         cursorValues = new Object[]
                        { uri.getLastPathSegment(),
                           cursorSize,
                           "image/jpeg",
                          uri.getLastPathSegment()
                        };
      }

      MatrixCursor cursor = new MatrixCursor(cursorColumns);
      cursor.addRow(cursorValues);
      return cursor;
   }

   @Override
   public int update(Uri uri,
                     ContentValues values,
                     String selection,
                     String[] selectionArgs) {
      // Updates are ignored and report zero rows.
      return 0;
   }

}
