package com.pritelor.common.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.pritelor.common.util.DisplayUtil;

/**
 * Base of the app's activities: back handling and swipe back (a swipe to the right that starts at
 * the left edge finishes the screen).
 */
public abstract class BaseActivity extends AppCompatActivity {

    private float swipeStartX = -1;

    /**
     * True while the activity is about to finish by itself (e.g. after a closing message); back
     * then finishes at once instead of running the screen's own back handling.
     */
    protected boolean isAutoFinish() {
        return false;
    }

    /**
     * Whether the edge swipe finishes this screen.
     */
    protected boolean isEnableSwipeBack() {
        return true;
    }

    /**
     * Whether a swipe-back screen's window is made opaque once it is created.
     */
    protected boolean needConvertNoTranslucent() {
        return true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isEnableSwipeBack() && needConvertNoTranslucent() && Build.VERSION.SDK_INT >= 30) {
            setTranslucent(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isEnableSwipeBack()) {
            int edge = DisplayUtil.dp2px(20);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    swipeStartX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    if (swipeStartX >= 0 && ev.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3f) {
                        swipeStartX = -1;
                        onBackPressed();
                        return true;
                    }
                    swipeStartX = -1;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (isAutoFinish()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
