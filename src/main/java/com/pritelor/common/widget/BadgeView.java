/*
 * Styles a TextView as a badge and, when given a target, puts that target and the badge together
 * in a new FrameLayout that takes the target's place in its parent. The constructor styles first,
 * then attach swaps the views, then applyLayout turns badgePosition and the two margins into
 * FrameLayout gravity and margins. setBadgePosition and setBadgeMargin run applyLayout again,
 * which does nothing until the badge has FrameLayout layout params. show and hide only change
 * visibility.
 */
package com.pritelor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritelor.common.util.DisplayUtil;

/**
 * Small red count badge pinned to a corner of a target view. The target is wrapped in a
 * FrameLayout that takes its place (and layout params) in its parent; the badge sits in that
 * frame, hidden until show().
 */
public class BadgeView extends TextView {
    /**
     * Values for badgePosition; POSITION_TOP_RIGHT and any value outside 1..5 both reach the
     * default branch of applyLayout.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * With a null target the badge is styled but has no parent, so later position or margin calls
     * only store their values.
     */
    public BadgeView(Context context, android.view.View target) {
        super(context);
        init();
        if (target != null) {
            attach(context, target);
        }
    }

    private void init() {
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // With 4 dp side padding, a 16 dp minimum size and an 8 dp radius, a one-digit count draws
        // as a 16 dp circle and longer text stretches it into a pill.
        int pad = DisplayUtil.dp2px(4);
        setPadding(pad, 0, pad, 0);
        setMinWidth(DisplayUtil.dp2px(16));
        setMinHeight(DisplayUtil.dp2px(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FFF44336"));
        bg.setCornerRadius(DisplayUtil.dp2px(8));
        setBackground(bg);
        horizontalMargin = verticalMargin = DisplayUtil.dp2px(5);
        // Starts GONE, so attaching changes nothing visible until show is called.
        setVisibility(GONE);
    }

    private void attach(Context context, android.view.View target) {
        FrameLayout container = new FrameLayout(context);
        ViewParent parent = target.getParent();
        // If the target has no ViewGroup parent, the container is built but placed nowhere.
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // The index is read before removal and the target's own layout params are reused, so
            // the container keeps the target's slot and size among its siblings.
            int index = group.indexOfChild(target);
            group.removeView(target);
            group.addView(container, index, target.getLayoutParams());
        }
        // The target is added first so the badge, added after it, draws on top.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Must come after addView, because before that getLayoutParams is not
        // FrameLayout.LayoutParams and applyLayout would return at once.
        applyLayout();
    }

    /**
     * One of the POSITION_ constants.
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyLayout();
    }

    /**
     * Distance in pixels from the corner's two edges.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        this.horizontalMargin = horizontal;
        this.verticalMargin = vertical;
        applyLayout();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void applyLayout() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Clears the old offsets, so switching from a corner to POSITION_CENTER leaves no stale
        // margin.
        lp.setMargins(0, 0, 0, 0);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                // With the default 5 dp margins the badge sits 5 dp below the top edge and 5 dp in
                // from the right edge.
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;
        }
        setLayoutParams(lp);
    }
}
