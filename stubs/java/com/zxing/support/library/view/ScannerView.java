// Stand-in for the zxing support library's camera scanner view. The camera is a device: this view
// never opens one; it draws the viewfinder (dimmed border, framed square) only. What the camera
// would have framed is handed in through scan(Bitmap) (decoded with zxing core) or scan(String)
// (a code already read); while scanning (between startScan and stopScan) the first code found is
// reported to the ResultCallback on the main thread, and scanning then stops until startScan.
package com.zxing.support.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public class ScannerView extends View {

    public interface ResultCallback {
        void onScanResult(String text);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ResultCallback callback;
    private volatile boolean scanning;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /** Starts scanning (the real view opens the camera here). */
    public void startScan() {
        scanning = true;
    }

    /** Stops scanning (the real view releases the camera here). */
    public void stopScan() {
        scanning = false;
    }

    /** Decodes a QR code in the picture; false when there is none. */
    public boolean scan(Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            scan(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A code read from the camera's picture. */
    public void scan(final String text) {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (scanning && callback != null) {
                    scanning = false;
                    callback.onScanResult(text);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            new Handler(Looper.getMainLooper()).post(report);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), size = Math.min(w, h) * 3 / 5;
        Rect frame = new Rect((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }
}
