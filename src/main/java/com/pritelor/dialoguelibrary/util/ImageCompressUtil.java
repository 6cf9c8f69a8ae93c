/*
 * Shrinks an image file into a JPEG within a size budget chosen by network type. start reads the
 * network type and calls onStart on the caller's thread. It then runs compress on a thread named
 * "image-compress" and posts onSuccess or onError back to the main looper. compress either copies
 * a small input unchanged, or decodes it with power-of-two sampling and then tries smaller scales
 * and lower JPEG qualities until the bytes fit. The result is buffered in memory and written to
 * the output file only at the end.
 */
package com.pritelor.dialoguelibrary.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.pritelor.dialoguelibrary.interfaces.DialogueCompressListener;

/**
 * 图片压缩: writes the input image to the output file as a JPEG of at most maxKb, on a background
 * thread. The four sizes (KB) are minKb, maxKb on Wi-Fi and the same pair on a mobile network: an
 * image already under minKb is copied unchanged, a larger one is scaled down (longest side at most
 * 1280px) and its quality lowered until it fits maxKb.
 */
public class ImageCompressUtil {
    private static final int MAX_SIDE = 1280;
    private final Activity activity;
    private final File input, output;
    private final DialogueCompressListener listener;
    private final long wifiMinKb, wifiMaxKb, mobileMinKb, mobileMaxKb;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageCompressUtil(Activity activity, File input, File output, DialogueCompressListener listener) {
        // Defaults: 200/300 KB on Wi-Fi and 100/150 KB on a mobile network.
        this(activity, input, output, listener, 200L, 300L, 100L, 150L);
    }

    public ImageCompressUtil(Activity activity, File input, File output, DialogueCompressListener listener,
                             long wifiMinKb, long wifiMaxKb, long mobileMinKb, long mobileMaxKb) {
        this.activity = activity;
        this.input = input;
        this.output = output;
        this.listener = listener;
        this.wifiMinKb = wifiMinKb;
        this.wifiMaxKb = wifiMaxKb;
        this.mobileMinKb = mobileMinKb;
        this.mobileMaxKb = mobileMaxKb;
    }

    public void start() {
        listener.onStart();
        // Any value other than TYPE_WIFI, including -1 when nothing is connected, selects the
        // mobile pair.
        final boolean wifi = NetworkUtil.getConnectedType(activity) == ConnectivityManager.TYPE_WIFI;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    compress(wifi ? wifiMinKb : mobileMinKb, wifi ? wifiMaxKb : mobileMaxKb);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } catch (final Throwable e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "image-compress").start();
    }

    private void compress(long minKb, long maxKb) throws IOException {
        // Sizes are compared in bytes, so a 200 KB limit is 204800. A missing input has length 0,
        // so it takes the copy path, which then throws.
        if (input.length() <= minKb * 1024) {
            copy();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the dimensions without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(input.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + input);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits within 2560px. For 6000x4000, 6000 >
        // 2560 gives 2, 3000 > 2560 gives 4, and 1500 stops the loop, decoding about 1500x1000.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE * 2) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(input.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + input);
        }
        // Brings the longest side to 1280px, e.g. 1280/1500 ≈ 0.853. Smaller images keep scale 1.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        while (true) {
            Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true) : bitmap;
            // Tries qualities 90, 75, 60, 45 and 30, stopping at the first that fits. If none
            // fits, the stream keeps the quality-30 bytes.
            for (int quality = 90; quality >= 30; quality -= 15) {
                stream.reset();
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                if (stream.size() <= maxKb * 1024) {
                    break;
                }
            }
            // Only the scaled copy is recycled here, because bitmap is reused on the next round.
            if (scaled != bitmap) {
                scaled.recycle();
            }
            // Each round multiplies the scale by 0.7, so starting from 1 the loop ends after at
            // most ten rounds (0.7^9 ≈ 0.04 < 0.05). The last attempt is written even when it is
            // still over maxKb.
            if (stream.size() <= maxKb * 1024 || scale < 0.05f) {
                break;
            }
            scale *= 0.7f;
        }
        bitmap.recycle();
        // The output file is opened only after compression succeeds, so an earlier failure leaves
        // it untouched.
        OutputStream out = new FileOutputStream(output);
        try {
            stream.writeTo(out);
        } finally {
            out.close();
        }
    }

    /**
     * A byte-for-byte copy, so an input under minKb keeps its original format.
     */
    private void copy() throws IOException {
        InputStream in = new FileInputStream(input);
        try {
            OutputStream out = new FileOutputStream(output);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
