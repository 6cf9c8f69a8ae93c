package com.pritelor.android.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Turns a card view (the lottery cards of FlipLotteryDialog) around its X and/or Y axis and shows
 * its front or back side depending on which one faces the viewer. Direction 1 turns around X, 2
 * around Y, 3 around both. Only animated turns through rotate are supported, not turning by
 * touch.
 */
public class Rotatable {

    public static final int ROTATE_X = 1;
    public static final int ROTATE_Y = 2;

    private final View rootView;
    private final View frontView;
    private final View backView;

    private Rotatable(Builder builder) {
        rootView = builder.rootView;
        frontView = builder.frontId != 0 ? rootView.findViewById(builder.frontId) : null;
        backView = builder.backId != 0 ? rootView.findViewById(builder.backId) : null;
    }

    /**
     * Touch turning is not supported, so there is nothing to switch on or off.
     */
    public void setTouchEnable(boolean touchEnable) {
    }

    public void rotate(int direction, float degree, int duration) {
        rotate(direction, degree, duration, null);
    }

    /**
     * Animates the root view to the given angle (degrees) around the axis of direction over
     * duration ms; the sides are switched as the card passes 90 degrees.
     */
    public void rotate(int direction, float degree, int duration, Animator.AnimatorListener listener) {
        PropertyValuesHolder[] values;
        if (direction == ROTATE_X) {
            values = new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ROTATION_X, degree)};
        } else if (direction == ROTATE_Y) {
            values = new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ROTATION_Y, degree)};
        } else {
            values = new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ROTATION_X, degree),
                    PropertyValuesHolder.ofFloat(View.ROTATION_Y, degree)};
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(rootView, values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateSides();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * The back faces the viewer when the card is turned between 90 and 270 degrees on exactly one
     * axis.
     */
    private void updateSides() {
        if (frontView == null || backView == null) {
            return;
        }
        boolean back = isTurned(rootView.getRotationX()) != isTurned(rootView.getRotationY());
        frontView.setVisibility(back ? View.GONE : View.VISIBLE);
        backView.setVisibility(back ? View.VISIBLE : View.GONE);
    }

    private static boolean isTurned(float angle) {
        float a = ((angle % 360) + 360) % 360;
        return a > 90 && a < 270;
    }

    public static class Builder {
        private final View rootView;
        private int frontId;
        private int backId;

        public Builder(View rootView) {
            this.rootView = rootView;
        }

        public Builder sides(int frontId, int backId) {
            this.frontId = frontId;
            this.backId = backId;
            return this;
        }

        /**
         * The axis is given to each rotate call, so the builder's direction is not kept.
         */
        public Builder direction(int direction) {
            return this;
        }

        /**
         * Only limits touch turning, which is not supported.
         */
        public Builder rotationCount(int rotationCount) {
            return this;
        }

        public Rotatable build() {
            return new Rotatable(this);
        }
    }
}
