/*
 * Loads bitmaps from the app's assets on a background thread and keeps them in a soft-reference
 * memory cache. loadBitmap answers a cache hit at once; otherwise it queues a request, makes sure
 * one loader thread is running and returns null. LoaderTask drains the queue, decodes and caches
 * each asset and posts the callback through the Handler, so callbacks run on the thread that
 * created the loader. The pendingRequests lock guards the queue, loaderRunning and loaderThread.
 */
package com.mivorio.dev542273.app536834;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {
    private static final String TAG = ImageLoader.class.getName();
    /**
     * Built with no Looper argument, so it binds to the creating thread's Looper; create must run
     * on a thread that has one.
     */
    private final Handler handler = new Handler();
    private final ArrayList<ImageRequest> pendingRequests;
    private final LoaderTask loaderTask = new LoaderTask();
    /**
     * Held weakly so queued work does not keep the context alive; once it is collected, the
     * remaining requests are dropped without a callback.
     */
    private WeakReference<Context> contextRef = null;
    private Thread loaderThread = new Thread(loaderTask);
    /**
     * True from a queued request until the loader thread finds the queue empty. Guarded by
     * pendingRequests, so a request queued while the thread is leaving its loop starts a new one.
     */
    private boolean loaderRunning;
    final ImageCache cache;

    private ImageLoader(ImageCache cache, Context context) {
        this.cache = cache;
        pendingRequests = new ArrayList<ImageRequest>();
        contextRef = new WeakReference<Context>(context);
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(new MemoryImageCache(), context);
    }

    /**
     * A key whose soft reference was cleared still passes contains but yields a null bitmap, so it
     * is loaded again. On a miss the callback fires later; a null callback still loads and caches
     * the image.
     */
    public final BitmapDrawable loadBitmap(String url, LoadCallback callback) {
        if (cache.contains(url)) {
            Bitmap bmp = cache.get(url);
            if (bmp != null) {return new BitmapDrawable(bmp);}
        }

        ImageRequest request = new ImageRequest(url, callback);
        synchronized (pendingRequests) {
            pendingRequests.add(request);

            // Only one loader thread runs at a time. A thread that is still in its loop picks up
            // the new request there.
            if (loaderThread.getState() == Thread.State.NEW) {
                loaderThread.start();
            } else if (!loaderRunning) {
                // A finished thread cannot be restarted, so start a new one
                loaderThread = new Thread(loaderTask);
                loaderThread.start();
            }
            loaderRunning = true;
        }

        return null;
    }

    final class ImageRequest {

        final String url;
        final LoadCallback callback;

        public ImageRequest(String url, LoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }
    }

    final class LoaderTask implements Runnable {

        @Override
        public void run() {
            // LoaderTask is one shared Runnable, so this lock makes a newly started thread wait
            // until the previous thread has left run, keeping a single thread on the queue.
            synchronized (this) {

                while (true) {
                    final ImageRequest request;
                    synchronized (pendingRequests) {
                        // Clearing the flag under the lock that loadBitmap uses means any request
                        // added after this point starts a fresh thread.
                        if (pendingRequests.isEmpty()) {
                            loaderRunning = false;
                            break;
                        }
                        request = pendingRequests.remove(0);
                    }

                    if (request == null) {
                        break;
                    }

                    // A url queued twice can be read from the asset once; the later request reuses
                    // the bitmap the earlier one cached.
                    if (cache.contains(request.url) && cache.get(request.url) != null) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (request.callback != null) {
                                    // Read again on the handler thread; if the bitmap was
                                    // collected since the check, the callback is skipped.
                                    Bitmap bmp = cache.get(request.url);
                                    if (bmp != null) {
                                        request.callback.onLoaded(new BitmapDrawable(bmp));
                                    }
                                }
                            }
                        });
                        continue;
                    }

                    Context context = null;
                    if (contextRef != null) {
                        context = contextRef.get();
                    }

                    if (context != null) {
                        try {
                            // The url is a path inside the app's assets.
                            InputStream is = context.getResources().getAssets().open(request.url);
                            try {
                                final Bitmap bmp = TextureLimits.decodeBitmap(is);
                                // A null decode result is neither cached nor reported.
                                if (bmp != null) {
                                    cache.put(request.url, bmp);
                                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (request.callback != null) {
                                                request.callback.onLoaded(drawable);
                                            }
                                        }
                                    });
                                }
                            } finally {
                                is.close();
                            }

                        } catch (IOException e) {
                            // An IOException from opening, reading or closing drops this request
                            // without a callback and moves on to the next one.
                            continue;
                        }
                    }
                }
            }
        }
    }

    protected interface ImageCache {

        Bitmap get(String key);

        void put(String key, Bitmap bitmap);

        boolean contains(String key);
    }

    public interface LoadCallback {
        /**
         * Called on the handler's thread, and only when a bitmap was obtained.
         */
        void onLoaded(BitmapDrawable bitmap);
    }

    protected static final class MemoryImageCache implements ImageCache {

        /**
         * Soft references let the GC reclaim bitmaps. Cleared entries stay in the map. The loader
         * thread and the creating thread both use it, so each access holds this cache's lock.
         */
        private final HashMap<String, SoftReference<Bitmap>> cacheMap;

        public MemoryImageCache() {
            cacheMap = new HashMap<String, SoftReference<Bitmap>>();
        }

        @Override
        public final synchronized Bitmap get(String key) {
            // For a key never put this throws NullPointerException, which is why callers test
            // contains first; a collected bitmap returns null.
            return cacheMap.get(key).get();
        }

        @Override
        public final synchronized void put(String key, Bitmap bitmap) {
            cacheMap.put(key, new SoftReference<Bitmap>(bitmap));
        }

        @Override
        public final synchronized boolean contains(String key) {
            return cacheMap.containsKey(key);
        }
    }
}
