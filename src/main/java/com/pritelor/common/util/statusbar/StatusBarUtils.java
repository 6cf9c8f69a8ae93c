package com.pritelor.common.util.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar setup of one activity, built with Builder and applied by init(). The dark-font part
 * is the app's own com.pritelor.android.util.StatusBarUtils.setStatusTextBlack (MIUI, Android M,
 * Flyme); this class adds the colour and translucency.
 */
public class StatusBarUtils {
    private final Builder builder;

    private StatusBarUtils(Builder builder) {
        this.builder = builder;
    }

    /**
     * Translucent: the content is laid out under a transparent status bar. Otherwise the status
     * bar takes the colour (from API 21 on the window itself and the status-bar view is hidden;
     * on API 19/20 the window is translucent and the status-bar view shows the colour). When dark
     * icons are asked for but the system can't draw them, the colour is darkened by statusAlpha
     * so that the light icons stay readable.
     */
    public void init() {
        Activity activity = builder.activity;
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        int color = builder.isTranslucentStatus || builder.statusBarColor == null
                ? Color.TRANSPARENT : builder.statusBarColor;
        if (builder.darkFont && !com.pritelor.android.util.StatusBarUtils.setStatusTextBlack(window, true)) {
            color = blendBlack(color, builder.statusAlpha);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (builder.isTranslucentStatus) {
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(color);
            } else if (builder.statusBarColor != null || builder.darkFont) {
                window.setStatusBarColor(color);
            }
            if (builder.statusBarView != null) {
                builder.statusBarView.setVisibility(View.GONE);
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (builder.statusBarView != null) {
                builder.statusBarView.setBackgroundColor(color);
            }
        }
    }

    private static int blendBlack(int color, float alpha) {
        float keep = 1 - alpha;
        int a = Math.max(Color.alpha(color), (int) (alpha * 255));
        return Color.argb(a, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }

    public static class Builder {
        private final Activity activity;
        private boolean darkFont;
        private float statusAlpha;
        private Integer statusBarColor;
        private View statusBarView;
        private boolean isTranslucentStatus;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Dark status bar icons; statusAlpha (0..1) darkens the bar where they aren't supported.
         */
        public Builder statusBarDarkFont(boolean darkFont, float statusAlpha) {
            this.darkFont = darkFont;
            this.statusAlpha = statusAlpha;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            this.statusBarColor = color;
            return this;
        }

        /**
         * The status-bar-high view the activity placed at the top of its window.
         */
        public Builder setStatusBarView(View view) {
            this.statusBarView = view;
            return this;
        }

        public Builder isTranslucentStatus(boolean translucent) {
            this.isTranslucentStatus = translucent;
            return this;
        }

        public StatusBarUtils builder() {
            return new StatusBarUtils(this);
        }
    }
}
