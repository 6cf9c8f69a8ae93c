/*
 * Gives the subsampling image view a decoder that loads through Picasso. get() loads
 * synchronously, decodes to RGB_565, skips Picasso's memory cache, and tags the request with the
 * context.
 */
package com.pritelor.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;
import com.squareup.picasso.MemoryPolicy;

/**
 * 自定义 Picasso解析器，可选择使用
 */
public class PicassoDecoder implements ImageDecoder {

    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        return PicassoImageUtil.init(context)
                .load(uri)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .tag(context)
                .get();
    }
}
