package com.pritelor.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads local image files into ImageViews (scaled to the view) through its own Picasso instance,
 * with its own memory cache and a pool of threadCount threads taking queued loads in the order
 * type gives (FIFO: oldest first, LIFO: newest first). The first getInstance call fixes the
 * thread count and order.
 */
public class ImageLoaderUtil {
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoaderUtil instance;
    private final Picasso picasso;
    private final LruCache cache;

    private ImageLoaderUtil(Context context, int threadCount, final Type type) {
        cache = new LruCache(context);
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable runnable) {
                return type == Type.LIFO ? offerFirst(runnable) : offerLast(runnable);
            }
        };
        int threads = Math.max(1, threadCount);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 0, TimeUnit.MILLISECONDS, queue);
        picasso = new Picasso.Builder(context.getApplicationContext()).memoryCache(cache).executor(executor).build();
    }

    public static ImageLoaderUtil getInstance(Context context) {
        return getInstance(context, 3, Type.FIFO);
    }

    public static synchronized ImageLoaderUtil getInstance(Context context, int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoaderUtil(context, threadCount, type);
        }
        return instance;
    }

    public void loadImage(String path, ImageView imageView) {
        picasso.load(new File(path)).fit().centerCrop().into(imageView);
    }

    /**
     * Empties the memory cache.
     */
    public void clearAll() {
        cache.clear();
    }
}
