/*
 * Clips the image's drawing to a rounded rectangle that covers the whole view. The radius comes
 * from the XML attribute when the view is inflated, or from setCornerRadius later. onDraw rebuilds
 * the clip path from the current width and height on every draw, so a size change needs no extra
 * handling.
 */
package com.pritelor.common.widget.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pritelor.common.R;

/**
 * ImageView drawn inside a rounded rectangle (riv_corner_radius in XML or setCornerRadius); a
 * radius of half the side of a square view gives a circle.
 */
public class RoundedImageView extends AppCompatImageView {
    /**
     * Both objects are reused on every draw so onDraw allocates nothing. Each is reset or
     * overwritten before use.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
            a.recycle();
        }
    }

    /**
     * Corner radius in pixels.
     */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius draws as a plain image view with no clip.
        if (cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving before the clip and restoring to that count afterwards keeps the clip from
        // affecting anything else drawn later on this canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
