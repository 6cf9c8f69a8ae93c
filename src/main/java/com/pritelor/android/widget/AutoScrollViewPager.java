/*
 * A looping pager that turns on auto-scroll with boundary caching off. It can also attach a touch
 * listener that sorts each drag as horizontal or vertical. Once a move passes 20 px on one axis
 * and outruns the other, the direction stays locked until the gesture ends. The result is passed
 * to a TouchPtrHandler, and vertical drags also stop the parent from intercepting.
 */
package com.pritelor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pritelor.common.widget.loopviewpager.LoopViewPager;

import java.lang.ref.WeakReference;

public class AutoScrollViewPager extends LoopViewPager {

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // These flags belong to LoopViewPager, which decides what they do.
        super.setBoundaryCaching(false);
        autoScroll = true;
        isRightScroll=false;
    }

    public void setUpdateTime(long time) {
        updateTime=time;
    }

    public void setCheckRefreshOnTouchListener(TouchPtrHandler touchPtrHandler){
        addLoopTouchListener(new CheckRefreshOnTouchListener(touchPtrHandler));
    }

    private class CheckRefreshOnTouchListener extends LoopTouchListener{

        private float startX;
        private float startY;
        private boolean isLockStatus=false;
        private boolean disableScroll=false;
        private final static float minXlength=20F;
        /**
         * A weak reference, so this listener does not keep the handler alive. If it has been
         * collected, the handler calls below are skipped.
         */
        private final WeakReference<TouchPtrHandler> touchPtrFrameLayout;

        public CheckRefreshOnTouchListener(TouchPtrHandler touchPtrHandler){
            touchPtrFrameLayout=new WeakReference<TouchPtrHandler>(touchPtrHandler);
        }

        @Override
        public void dispatchTouchEvent(android.view.MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN: {
                    startX = event.getX();
                    startY = event.getY();
                }
                break;
                case MotionEvent.ACTION_MOVE:{
                    // Until a lock happens, disableScroll keeps its reset value of false.
                    if(!isLockStatus){
                        float xGap=Math.abs(event.getX()-startX);
                        float yGap=Math.abs(event.getY()-startY);
                        // Example: going from (100,100) to (130,110) gives xGap 30 and yGap 10, so
                        // it locks horizontal. Going to (105,125) gives yGap 25, so it locks
                        // vertical. Going to (110,112) stays unlocked.
                        if(xGap>yGap && xGap>minXlength){
                            disableScroll=false;
                            isLockStatus=true;
                        }else if(yGap>xGap && yGap>minXlength){
                            disableScroll=true;
                            isLockStatus=true;
                        }
                    }
                    TouchPtrHandler refreshLayout=touchPtrFrameLayout.get();
                    if(refreshLayout!=null){
                        // This runs on every move, not just at the lock. Horizontal or
                        // not-yet-locked drags send false; vertical drags send true.
                        refreshLayout.setCanScrollUp(disableScroll);
                    }
                    if(disableScroll && getParent()!=null){
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
                default:{
                    // Up, cancel and any other action clear the lock and give the handler its
                    // default of true, ready for the next gesture.
                    isLockStatus=false;
                    disableScroll=false;
                    TouchPtrHandler cancelRefreshLayout=touchPtrFrameLayout.get();
                    if(cancelRefreshLayout!=null){
                        cancelRefreshLayout.setCanScrollUp(true);
                    }
                }
                break;
            }
        }
    }
}
