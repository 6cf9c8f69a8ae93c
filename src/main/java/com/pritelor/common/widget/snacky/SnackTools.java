/*
 * Collects an activity, a text and optional colours in a fluent builder, then turns them into a
 * short Snackbar attached to the activity's content view. Colours stay null until they are set, so
 * warning() can tell an unset colour from a chosen one and use its defaults only for the unset
 * ones. The builder only creates and styles the Snackbar; showing it is left to the caller.
 */
package com.pritelor.common.widget.snacky;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.TextView;

import com.pritelor.common.util.DisplayUtil;

/**
 * Builds styled Snackbars over an activity's content: SnackTools.builder()...warning().
 */
public class SnackTools {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private CharSequence text = "";
        /**
         * Boxed so that null means not set. A plain int could not tell an unset colour from the
         * value 0, which is fully transparent.
         */
        private Integer backgroundColor;
        private Integer textColor;
        private Integer iconColor;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(CharSequence text) {
            // Null becomes empty, so text is never null when it reaches Snackbar.make.
            this.text = text == null ? "" : text;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setIconColor(int color) {
            this.iconColor = color;
            return this;
        }

        /**
         * A short Snackbar with a warning icon before the text; colours not set default to white
         * text and icon on amber.
         */
        public Snackbar warning() {
            // Requires setActivity to have been called first. The Snackbar is anchored to the
            // activity's android.R.id.content view.
            View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(content, text, Snackbar.LENGTH_SHORT);
            View view = snackbar.getView();
            view.setBackgroundColor(backgroundColor != null ? backgroundColor : Color.parseColor("#FFFFA900"));
            TextView textView = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
            if (textView != null) {
                textView.setTextColor(textColor != null ? textColor : Color.WHITE);
                Drawable icon = ContextCompat.getDrawable(activity, android.R.drawable.ic_dialog_alert);
                if (icon != null) {
                    // mutate gives this drawable its own state, so the tint does not spread to
                    // other places that use the shared alert icon.
                    icon = DrawableCompat.wrap(icon.mutate());
                    DrawableCompat.setTint(icon, iconColor != null ? iconColor : Color.WHITE);
                    int size = DisplayUtil.dp2px(20);
                    // Explicit bounds are needed because setCompoundDrawables, unlike its
                    // WithIntrinsicBounds variant, draws the drawable at the bounds it already
                    // has.
                    icon.setBounds(0, 0, size, size);
                    textView.setCompoundDrawables(icon, null, null, null);
                    textView.setCompoundDrawablePadding(DisplayUtil.dp2px(8));
                }
            }
            return snackbar;
        }
    }
}
