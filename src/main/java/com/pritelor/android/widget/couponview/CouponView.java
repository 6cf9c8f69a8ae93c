package com.pritelor.android.widget.couponview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One part of a ticket card. With setSemicircleBottom(true) a half circle is cut out of each
 * bottom corner (radius 8dp, the size of the circle views beside the dashed line below it), so
 * that the card looks torn off along that line.
 */
public class CouponView extends FrameLayout {

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean semicircleBottom = false;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
    }

    public void setSemicircleBottom(boolean semicircleBottom) {
        if (this.semicircleBottom != semicircleBottom) {
            this.semicircleBottom = semicircleBottom;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!semicircleBottom || getWidth() == 0 || getHeight() == 0) {
            super.draw(canvas);
            return;
        }
        // Drawn into a layer so that the cleared circles become transparent, not black.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.draw(canvas);
        canvas.drawCircle(0, getHeight(), radius, clearPaint);
        canvas.drawCircle(getWidth(), getHeight(), radius, clearPaint);
        canvas.restoreToCount(count);
    }
}
