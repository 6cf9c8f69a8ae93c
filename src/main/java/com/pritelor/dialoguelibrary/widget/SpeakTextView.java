package com.pritelor.dialoguelibrary.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 按住说话: hands its touches to the SpeakListener when one is set.
 */
public class SpeakTextView extends AppCompatTextView {

    public static abstract class SpeakListener {
        public abstract boolean onTouchEvent(MotionEvent event);

        public abstract boolean dispatchTouchEvent(MotionEvent event);
    }

    private SpeakListener speakListener;

    public SpeakTextView(Context context) {
        super(context);
    }

    public SpeakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeakListener(SpeakListener listener) {
        speakListener = listener;
    }

    /**
     * Delivers a made-up event as if it were touched (e.g. an ACTION_UP at the time limit).
     */
    public void setDispatchTouch(MotionEvent event) {
        dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return speakListener != null ? speakListener.dispatchTouchEvent(event) : super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return speakListener != null ? speakListener.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
