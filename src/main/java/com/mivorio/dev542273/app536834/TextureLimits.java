package com.mivorio.dev542273.app536834;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The largest bitmap the display's canvas takes, as MaxTextureSizeLinearLayout records it, and the
 * decoding that keeps images within it.
 */
final class TextureLimits {

    /**
     * 0 while the limit is not known yet.
     */
    static int maxWidth;
    static int maxHeight;

    /**
     * Decodes an image, doubling the sample size (halving each side) until it fits the known
     * limits. With no known limits the image is decoded at full size.
     */
    static Bitmap decodeBitmap(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        byte[] data = out.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        while ((maxWidth > 0 && options.outWidth / sampleSize > maxWidth)
                || (maxHeight > 0 && options.outHeight / sampleSize > maxHeight)) {
            sampleSize *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
