package com.pritelor.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import java.io.ByteArrayOutputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Sizes in pixels, from the system display metrics.
 */
public class DisplayUtil {
    private static int maxTextureSize;

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar, 0 when the system defines none.
     */
    public static int getStatusHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of the navigation bar, 0 when the device shows none.
     */
    public static int getNavigationBarHeight() {
        Resources res = Resources.getSystem();
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId > 0 && !res.getBoolean(showId)) {
            return 0;
        }
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Line height (descent - ascent) of text drawn at textSize pixels.
     */
    public static int getFontHeight(float textSize) {
        return getFontHeight(textSize, false);
    }

    /**
     * With includePadding the line height a TextView with font padding takes (bottom - top),
     * otherwise descent - ascent.
     */
    public static int getFontHeight(float textSize, boolean includePadding) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(includePadding ? fm.bottom - fm.top : fm.descent - fm.ascent);
    }

    /**
     * {width, height} of the image file, read from its bounds only; {-1, -1} when unreadable.
     */
    public static int[] getImageWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Writes bitmap as JPEG into stream, lowering the quality in steps of 10 (down to 10) until
     * the result is at most maxKb kilobytes.
     */
    public static void compressBitmap(Bitmap bitmap, float maxKb, ByteArrayOutputStream stream) {
        int quality = 100;
        stream.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        while (stream.size() / 1024f > maxKb && quality > 10) {
            quality -= 10;
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    /**
     * Returns a tinted copy of drawable; drawable itself is mutated, not shared state.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Largest texture side OpenGL accepts, read once from the EGL configs; 2048 (the least every
     * device supports) when it cannot be read.
     */
    public static synchronized int getMaxTextureSize() {
        if (maxTextureSize > 0) {
            return maxTextureSize;
        }
        int max = 0;
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] count = new int[1];
            egl.eglGetConfigs(display, null, 0, count);
            EGLConfig[] configs = new EGLConfig[count[0]];
            egl.eglGetConfigs(display, configs, count[0], count);
            int[] size = new int[1];
            for (EGLConfig config : configs) {
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_WIDTH, size);
                max = Math.max(max, size[0]);
            }
            egl.eglTerminate(display);
        } catch (Throwable ignore) {
            // No EGL here.
        }
        maxTextureSize = Math.max(max, 2048);
        return maxTextureSize;
    }
}
