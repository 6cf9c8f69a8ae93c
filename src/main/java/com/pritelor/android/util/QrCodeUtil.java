/*
 * Builds a Base64-encoded deep-link string for a free-test or ticket id, encodes it as a QR bitmap
 * on a thread pool, and passes the bitmap to the listener.
 */
package com.pritelor.android.util;

import android.graphics.Bitmap;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.zxing.support.library.qrcode.QRCodeEncode;

import java.util.Locale;

public class QrCodeUtil {
    /**
     * Computed once when the class loads: 200 dp in pixels, the width and height of every code.
     */
    private static int wh = DisplayUtil.dp2px(200);

    public static final String qrCodeScheme = "bdyueqrcode";
    public static final String qrCodeFreeTest = "freetest";
    public static final String qrCodeId = "id";
    public static final String qrCodeTicket = "ticket";

    public static void createFreeTestQrCode(int id, EventObjectListener listener) {
        String base64Str = EncryptUtils.Base64EncodeToString(String.format(Locale.getDefault(), "%1$s?%2$s=%3$d", qrCodeFreeTest, qrCodeId, id).getBytes());
        String content = String.format(Locale.getDefault(), "%1$s://%2$s", qrCodeScheme, base64Str);
        new CreateQrCode(content, listener).executeThreadPool();
    }

    public static void createTicketQrCode(int id, EventObjectListener listener) {
        // The same as the free-test form, but with "ticket" as the path, for example
        // "ticket?id=5".
        String base64Str = EncryptUtils.Base64EncodeToString(String.format(Locale.getDefault(), "%1$s?%2$s=%3$d", qrCodeTicket, qrCodeId, id).getBytes());
        String content = String.format(Locale.getDefault(), "%1$s://%2$s", qrCodeScheme, base64Str);
        new CreateQrCode(content, listener).executeThreadPool();
    }

    /**
     * Holds the content and listener given at construction; the encoding runs in doInBackground
     * and the result goes to onPostExecute.
     */
    public static class CreateQrCode extends ThreadPoolAsyncTask<Object, Object, Bitmap> {
        private String content;
        private EventObjectListener listener;

        public CreateQrCode(String content, EventObjectListener listener) {
            this.content = content;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {

            // A square wh by wh bitmap with padding 1 around the code.
            QRCodeEncode qrCodeEncode = new QRCodeEncode.Builder()
                    .setOutputBitmapWidth(wh)
                    .setOutputBitmapHeight(wh)
                    .setOutputBitmapPadding(1)
                    .build();
            return qrCodeEncode.encode(content);

        }

        @Override
        protected void onPostExecute(Bitmap resultQrcode) {
            // A null listener drops the bitmap; otherwise onFinish receives whatever encode
            // returned.
            if (listener != null) {
                listener.onFinish(resultQrcode);
            }
        }
    }
}
