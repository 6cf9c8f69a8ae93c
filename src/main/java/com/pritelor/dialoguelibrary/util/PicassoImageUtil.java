package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pritelor.common.http.OkHttpUtils;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;

/**
 * 图片加载: one Picasso with its own memory cache, fetching through the app's OkHttp client.
 * Requests are tagged with the context, so clearImageCache can cancel a screen's requests.
 */
public class PicassoImageUtil {
    private static Picasso picasso;
    private static LruCache cache;

    public static synchronized Picasso init(Context context) {
        if (picasso == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            cache = new LruCache(app);
            // Each fetch asks OkHttpUtils for its current client, which may be replaced after start.
            picasso = new Picasso.Builder(app).memoryCache(cache).downloader(new Downloader() {
                @Override
                public okhttp3.Response load(Request request) throws IOException {
                    return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
                }

                @Override
                public void shutdown() {
                }
            }).build();
        }
        return picasso;
    }

    /**
     * Cancels the context's requests and empties the memory cache.
     */
    public static void clearImageCache(Context context) {
        if (picasso != null) {
            picasso.cancelTag(context);
            cache.clear();
        }
    }

    private static void into(Context context, RequestCreator request, int width, int height, ImageView view) {
        if (width > 0 && height > 0) {
            request.resize(width, height).centerCrop();
        }
        request.tag(context).into(view);
    }

    private static RequestCreator load(Context context, String url) {
        return init(context).load(TextUtils.isEmpty(url) ? null : url);
    }

    public static void loadImage(Context context, String url, ImageView view, int width, int height) {
        into(context, load(context, url), width, height, view);
    }

    public static void loadImage(Context context, String url, int placeholderRes, int width, int height, ImageView view) {
        into(context, load(context, url).placeholder(placeholderRes).error(placeholderRes), width, height, view);
    }

    public static void loadImage(Context context, String url, Drawable placeholder, int width, int height, ImageView view) {
        into(context, load(context, url).placeholder(placeholder).error(placeholder), width, height, view);
    }

    /**
     * Loads into a target (e.g. a map marker) instead of a view.
     */
    public static void loadImage(Context context, String url, int placeholderRes, int width, int height, Target target) {
        RequestCreator request = load(context, url).placeholder(placeholderRes).error(placeholderRes);
        if (width > 0 && height > 0) {
            request.resize(width, height).centerCrop();
        }
        request.tag(context).into(target);
    }

    /**
     * A resource id of 0 leaves the view as it is.
     */
    public static void loadImage(Context context, int resId, ImageView view) {
        if (resId != 0) {
            init(context).load(resId).tag(context).into(view);
        }
    }

    public static void loadImage(Context context, File file, ImageView view) {
        init(context).load(file).tag(context).into(view);
    }
}
