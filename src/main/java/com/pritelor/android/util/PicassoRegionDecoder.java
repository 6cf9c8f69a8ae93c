/*
 * Opens the image once in init, keeps a single BitmapRegionDecoder for it and serves every tile
 * from that decoder until recycle frees it.
 */
package com.pritelor.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;
import com.pritelor.common.http.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Tile decoder beside PicassoDecoder for SubsamplingScaleImageView: it decodes regions of network
 * images, which the view's own decoder cannot open. An http(s) image is fetched once through the
 * app's shared OkHttpClient; any other uri (file, content) is opened through the content
 * resolver. Tiles are decoded in RGB_565, as PicassoDecoder does for the whole image.
 */
public class PicassoRegionDecoder implements ImageRegionDecoder {

    /**
     * decodeRegion and recycle both lock on this, so a tile decode never runs while the decoder is
     * being recycled.
     */
    private final Object decoderLock = new Object();
    private BitmapRegionDecoder decoder;

    @Override
    public Point init(Context context, Uri uri) throws Exception {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Request request = new Request.Builder().url(uri.toString()).build();
            // A blocking call that runs on whatever thread calls init.
            Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
            try {
                // A failed status or a missing body throws, so init fails instead of handing an
                // empty stream to the decoder.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("image request failed: " + response.code());
                }
                decoder = BitmapRegionDecoder.newInstance(response.body().byteStream(), false);
            } finally {
                // Closing the response only frees the connection; newInstance has already read the
                // stream, so the decoder stays usable.
                response.close();
            }
        } else {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            try {
                decoder = BitmapRegionDecoder.newInstance(in, false);
            } finally {
                in.close();
            }
        }
        // The full image size in pixels, read from the decoder before any tile is decoded.
        return new Point(decoder.getWidth(), decoder.getHeight());
    }

    @Override
    public Bitmap decodeRegion(Rect rect, int sampleSize) {
        synchronized (decoderLock) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4, for example, gives a bitmap a quarter of the rect's width and
            // height.
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = decoder.decodeRegion(rect, options);
            // A null result throws, so the view gets an error rather than an empty tile.
            if (bitmap == null) {
                throw new RuntimeException("Region decoder returned null bitmap - image format may not be supported");
            }
            return bitmap;
        }
    }

    @Override
    public boolean isReady() {
        // False before init has finished and after recycle.
        return decoder != null && !decoder.isRecycled();
    }

    @Override
    public void recycle() {
        synchronized (decoderLock) {
            if (decoder != null) {
                decoder.recycle();
            }
        }
    }
}
