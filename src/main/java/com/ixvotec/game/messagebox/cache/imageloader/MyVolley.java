/*
 * Builds one Volley request queue and an ImageLoader that keeps bitmaps in an in-memory LRU cache
 * with a byte limit, all created on the first getInstance. The queue takes MessageSdk's context,
 * so MessageSdk.init has to run before that first call.
 */
package com.ixvotec.game.messagebox.cache.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixvotec.game.messagebox.MessageSdk;

/**
 * The message cards' image loader: one request queue and a small memory cache.
 */
public class MyVolley {
    /**
     * 4 MiB budget counted in bitmap bytes: a 512x512 ARGB_8888 bitmap takes 1 MiB, so four of
     * them fill it.
     */
    private static final int CACHE_BYTES = 4 * 1024 * 1024;
    private static MyVolley sInstance;

    private final ImageLoader mImageLoader;

    private MyVolley() {
        RequestQueue queue = Volley.newRequestQueue(MessageSdk.getInstance().getContext());
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_BYTES) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measuring entries in bytes makes CACHE_BYTES a byte limit, not an entry count.
                return value.getByteCount();
            }
        };
        mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                // On a null miss ImageLoader fetches the image through the queue, then stores the
                // result with putBitmap.
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized MyVolley getInstance() {
        if (sInstance == null) {
            sInstance = new MyVolley();
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
