/*
 * Slides its own content vertically between two rest positions, and shares the drag with one
 * registered child view. The rest positions are scrollY 0, called top, and scrollY
 * -(maxScrollHeight - minScrollHeight), called bottom. dispatchTouchEvent sees each event first,
 * turns it into a whole-pixel deltaY and sets canMove, which decides whether onInterceptTouchEvent
 * takes the gesture from the children. onTouchEvent then moves the content within the range, and
 * on release snaps it to one end with the Scroller, which computeScroll plays back, while isBottom
 * records the end last rested at and chooses the snap rule. When maxScrollHeight is not greater
 * than minScrollHeight, all touch handling is plain LinearLayout.
 */
package com.pritelor.android.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pritelor.common.util.LogUtil;

/**
 * <p>
 * 直接惯性事件分发,可以拿到上下滑动事件
 */
public class VerticalSlipLinearLayout extends LinearLayout {

    private Scroller scroller;
    /**
     * Only the difference of the two heights is used, as the length of the slide range; it is 100
     * px with these defaults.
     */
    private int minScrollHeight = 100;
    private int maxScrollHeight = 200;
    /**
     * Records which end the content rests at or was last moved to; it chooses the release rule in
     * onTouchEvent and is corrected from the real position when an animation ends.
     */
    private boolean isBottom = true;
    /**
     * Y of the last event that produced a nonzero whole-pixel step; deltaY is measured from it.
     */
    private float mDownY;
    /**
     * Recomputed by initState whenever either height changes.
     */
    private boolean canSlip = false;
    /**
     * Set on each move in dispatchTouchEvent, read by onInterceptTouchEvent and onTouchEvent, and
     * cleared on release.
     */
    private boolean canMove = false;
    private int animDuration = 200;
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * Whole-pixel step of the latest move, negative when the finger moves up; onTouchEvent reuses
     * the value computed during dispatch.
     */
    private int deltaY;
    /**
     * Without a child view, both scroll checks report false and no touch counts as on the child.
     */
    private View childView;
    private OnViewScroll onViewScroll;
    private OnChildViewScroll onChildViewScroll;
    /**
     * Whether the child could scroll up after the previous move; it is compared with the current
     * state when the finger moves down.
     */
    private boolean childCanScrollUp = false;
    /**
     * Whether the current gesture began inside childView; set only on down.
     */
    private boolean mIsChildTouch=false;

    public VerticalSlipLinearLayout(Context context) {
        this(context, null);
    }

    public VerticalSlipLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlipLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        initState();
    }

    /**
     * Changing either height re-evaluates canSlip; the current scroll position is not adjusted.
     */
    public void setMaxScrollHeight(int maxScrollHeight) {
        this.maxScrollHeight = maxScrollHeight;
        initState();
    }

    public void setMinScrollHeight(int minScrollHeight) {
        this.minScrollHeight = minScrollHeight;
        initState();
    }

    private void initState() {
        canSlip = maxScrollHeight > minScrollHeight;
    }


    public void setChildView(View childView) {
        this.childView = childView;
    }

    public OnViewScroll getOnViewScroll() {
        return onViewScroll;
    }

    public void setOnViewScroll(OnViewScroll onViewScroll) {
        this.onViewScroll = onViewScroll;
    }

    public OnChildViewScroll getOnChildViewScroll() {
        return onChildViewScroll;
    }

    public void setOnChildViewScroll(OnChildViewScroll onChildViewScroll) {
        this.onChildViewScroll = onChildViewScroll;
    }

    /**
     * Checks if the child view can scroll upwards.
     */
    public boolean canChildScrollUp() {
        // From API 14, canScrollVertically(-1) decides. Before that, a list counts as scrolled
        // when its first visible item is not the first or that row's top sits above the top
        // padding. Other views count as scrolled when they report it or have a positive scrollY.
        boolean ret = false;
        if (this.childView != null) {
            if (Build.VERSION.SDK_INT < 14) {
                if (this.childView instanceof AbsListView) {
                    AbsListView absListView = (AbsListView) this.childView;
                    ret =   absListView.getChildCount() > 0 && ((absListView.getFirstVisiblePosition() > 0) || (absListView.getChildAt(0).getTop() < absListView.getPaddingTop()));
                } else if (this.childView.canScrollVertically(-1) || this.childView.getScrollY() > 0) {
                    ret = true;
                }
            } else {
                ret = this.childView.canScrollVertically(-1);
            }
        }
        return ret;
    }


    /**
     * Checks if the child view can scroll downwards.
     */

    public boolean canChildScrollDown() {
        // From API 14, canScrollVertically(1) decides. On older platforms a list reports false
        // only when its last item is visible and that row's bottom differs from the bottom
        // padding, and an exception is printed and leaves the result true.
        boolean ret = true;
        if (this.childView == null) {
            ret = false;
        } else if (Build.VERSION.SDK_INT < 14) {
            if (this.childView instanceof AbsListView) {
                AbsListView absListView = (AbsListView) this.childView;
                try {
                    if (absListView.getCount() > 0
                            && absListView.getLastVisiblePosition() + 1 == absListView.getCount()) {
                        int visibleLastViewIndex = absListView.getLastVisiblePosition()
                                - absListView.getFirstVisiblePosition();
                        if (absListView.getChildAt(visibleLastViewIndex).getBottom() != absListView
                                .getPaddingBottom()) {
                            ret = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ret = this.childView.canScrollVertically(1);
            }
        } else {
            ret = this.childView.canScrollVertically(1);
        }
        return ret;
    }


    /**
     * 判断是否是子控件的区域
     */

    private boolean isViewUnder(int x, int y) {
        // Touch coordinates are local to this layout, so its screen origin is added before
        // comparing with the child's screen rectangle, which includes the left and top edges but
        // not the right and bottom. A layout at screen y 200 with a touch at y 30 gives 230, which
        // is inside a child spanning 220 to 620.
        boolean result = false;
        if (childView != null) {
            int[] vCoords = new int[2];
            childView.getLocationOnScreen(vCoords);
            int[] pCoords = new int[2];
            getLocationOnScreen(pCoords);
            int absX = pCoords[0] + x;
            int absY = pCoords[1] + y;
            result = (absX >= vCoords[0] && absX < vCoords[0] + childView.getWidth()
                    && absY >= vCoords[1] && absY < vCoords[1] + childView.getHeight());
        }
        return result;
    }

    @Override//有这个函数才有主导权,因为是第一个执行的函数
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean result = true;
        if (canSlip) {
            final int action = e.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    float tmp = e.getY() - mDownY;
                    // The step is truncated toward zero, and mDownY advances only when the step is
                    // nonzero, so sub-pixel moves accumulate. From 100.0, a move to 100.6 gives 0,
                    // and a later 101.3 then gives 1.
                    deltaY = (int) ((tmp) > 0 ? Math.floor(tmp) : Math.ceil(tmp));
                    if (deltaY != 0) {
                        mDownY = e.getY();
                    } else {
                        //没有垂直位移时直接消费,不再分发
                        return result;
                    }
                    // Reported to onChildViewScroll after every nonzero move; it is set in the
                    // branches below where the child is found able to scroll up.
                    boolean lastCanScrollUp = false;
                    if (deltaY < 0) {//拉去这个View
                        if (canMove) {//如果可以移动了,优先移动
                            if (isAtTop()) {//如果已经拉动到顶部
                                //取消子控件的一切坚挺事件,这样onTouch只拿到了操作本身
                                MotionEvent cancelEvent = MotionEvent.obtain(e);
                                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                super.dispatchTouchEvent(cancelEvent);
                                cancelEvent.recycle();
                                //如果手指起点点在子控件上面,且子控件能下拉,本view也能滑动,那就变成了子控件的滑动事件,让子控件接受下面事件
                                if (mIsChildTouch&&canChildScrollDown()) {
                                    // Rewriting this move as a down starts a new gesture for the
                                    // children, so a drag that began on the child continues as the
                                    // child's own scroll.
                                    e.setAction(MotionEvent.ACTION_DOWN);
                                    if (canChildScrollUp()){
                                        lastCanScrollUp=true;
                                    }
                                }
                            }
                        } else {
                            //子控件是可以顶部的,且已经在这个控件的顶部了
                            if (isAtTop()&&canChildScrollUp()) {
                                lastCanScrollUp=true;
                            }
                        }
                        // Further upward moves are taken by this layout only while the content is
                        // below top.
                        canMove = !isAtTop();
                    } else if (deltaY > 0) {//想拉下子View
                        // Finger moving down: the layout takes the drag only when the child cannot
                        // scroll up and the content has not reached bottom.
                        canMove = !(canChildScrollUp()||isAtBottom());
                        if (childCanScrollUp){
                            lastCanScrollUp=true;
                            if (!canChildScrollUp()){
                                // Once the child has just reached its own top during a downward
                                // drag, ancestors may intercept again.
                                requestDisallowInterceptTouchEvent(false);
                            }
                        }

                    }
                    // Kept for the comparison on the next downward move.
                    childCanScrollUp=canChildScrollUp();
                    if (onChildViewScroll != null) {
                        onChildViewScroll.onCanScroll(lastCanScrollUp);
                    }

                    LogUtil.d("dispatchTouchEvent realY:" + tmp + ",deltaY:" + deltaY + ",mDownY:" + mDownY+",canMove:"+canMove);
                    break;
                case MotionEvent.ACTION_DOWN:
                    mDownY = e.getY();
                    if (scroller != null) {
                        scroller.abortAnimation();//结束动画让手指接管
                    }
                    mIsChildTouch= isViewUnder((int) e.getX(), (int) e.getY());//只有在首次按下的时候,去判断下是否在这个控件之后,不能每次都判断,或者判断可能出错
                    break;
            }
            // Events, including a move rewritten as a down, still reach the children through the
            // normal dispatch.
            result= super.dispatchTouchEvent(e);
        }else {
            result= super.dispatchTouchEvent(e);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a move sets canMove, the layout takes the gesture and the framework sends the
        // current child target a cancel.
        return canSlip ? canMove : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (canSlip) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Claiming the down keeps the rest of the gesture coming here when no child takes
                // it.
                result = true;
            }
            if (canMove) {//如果允许事件往下传
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE://手指滑动,移动view
                        if (deltaY < 0) {
                            // At scrollY -30, a step of -50 is cut to 30, which brings the content
                            // to top at scrollY 0 and marks it as not at bottom.
                            int lastTopY = laveTop();
                            if (lastTopY > 0) {//如果屏幕上方有可移动的区域
                                if (-deltaY < lastTopY) {//小于可移动的距离,直接移动
                                    scrollBy(0, -deltaY);
                                } else {
                                    scrollBy(0, lastTopY);//否则移动可移动的距离
                                    isBottom = false;
                                }
                                if (onViewScroll != null) {
                                    onViewScroll.onScroll();
                                }
                            }
                        } else if (deltaY > 0) {
                            // With a 100 px range at scrollY -80, laveBottom is 20, so a step of
                            // 35 moves only 20, to scrollY -100, and marks the content at bottom.
                            int laveBottomY = laveBottom();
                            if (laveBottomY > 0) {//如果屏幕下面有可移动的区域
                                if (deltaY < laveBottomY) {//小于可移动的距离,直接移动
                                    scrollBy(0, -deltaY);
                                } else {
                                    scrollBy(0, -laveBottomY);//否则移动可移动的距离
                                    isBottom = true;
                                }
                                if (onViewScroll != null) {
                                    onViewScroll.onScroll();
                                }
                            }
                        }
                        result = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL://手指抬起,动画复位
                        if (isBottom) {
                            // With a 100 px range the threshold is 25. Resting at bottom, a
                            // release more than 25 px above bottom snaps to top and otherwise
                            // returns to bottom; from top the rule is mirrored.
                            if (laveBottom() > (maxScrollHeight - minScrollHeight) / 4) {//如果已经移动了可移动区域的1/4
                                scrollToTop();
                            } else {
                                scrollToBottom();
                            }
                        } else {
                            if (laveTop() > (maxScrollHeight - minScrollHeight) / 4) {//如果已经移动了可移动区域的1/4
                                scrollToBottom();
                            } else {
                                scrollToTop();
                            }
                        }
                        // Cleared so the next gesture is not intercepted until a move sets it
                        // again.
                        canMove = false;
                        result = true;
                        break;
                    default:
                        result = true;
                        break;
                }
            }
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Each frame applies the Scroller's position and notifies onViewScroll. computeScrollOffset
     * still returns true on the frame where the animation completes, so the isFinished check
     * corrects isBottom from the final position on that last frame.
     */
    @Override
    public void computeScroll() {
        //当还在计算中时,必须为true,否则就是动画结束了,如果是刷新界面了
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (onViewScroll != null) {
                onViewScroll.onScroll();
            }
            //每次只有复位的时候,才是正确的状态,其他时候不算状态
            if (scroller.isFinished()) {
                if (isAtBottom()) {
                    isBottom = true;
                } else if (isAtTop()) {
                    isBottom = false;
                }
            }
        }
    }


    /**
     * 复位到顶部
     */
    public void scrollToTop() {
        // Duration is the share of the range still to travel times animDuration; with a 100 px
        // range at scrollY -60, 60 / 100 x 200 gives 120 ms to reach scrollY 0.
        float tmpFloat = Math.abs((float) laveTop()) / (float) (maxScrollHeight - minScrollHeight);
        float duration = tmpFloat * animDuration;
        int delta = laveTop();
        // isBottom changes at once, even when no animation is needed.
        isBottom = false;
        if (delta != 0) {
            scroller.startScroll(0, getScrollY(), 0, delta, (int) Math.abs(duration));
            postInvalidate();
        }
    }

    /**
     * 显示全部
     */
    public void scrollToBottom() {
        // Moves by -laveBottom, which ends at minus the range; with a 100 px range at scrollY -60,
        // it moves 40 px in 80 ms to scrollY -100.
        float tmpFloat = Math.abs((float) laveBottom()) / (float) (maxScrollHeight - minScrollHeight);
        float duration = tmpFloat * animDuration;
        int delta = laveBottom();
        isBottom = true;
        if (delta != 0) {
            scroller.startScroll(0, getScrollY(), 0, -delta, (int) Math.abs(duration));
            postInvalidate();
        }
    }

    /**
     * 距离顶部余量
     */
    private int laveTop() {
        // Distance still to travel up to top: 0 at top, and the full range at bottom.
        return -getScrollY();
    }

    /**
     * 距离底部余量
     */
    private int laveBottom() {
        // Distance still to travel down to bottom: 0 at bottom, and the full range at top.
        return (maxScrollHeight - minScrollHeight) + getScrollY();
    }

    /**
     * 如果滑到顶部,不能有1像素偏差
     */
    public boolean isAtTop() {
        // Also true when the content sits past top at a positive scrollY.
        return laveTop() <= 0;
    }

    /**
     * 如果滑到底部,不能有1像素偏差
     */
    public boolean isAtBottom() {
        return laveBottom() <= 0;
    }

    /**
     * Called after every manual scroll step and on every animation frame.
     */
    public interface OnViewScroll {
        void onScroll();
    }

    /**
     * Receives, on each nonzero move, the value gathered in dispatchTouchEvent.
     */
    public interface OnChildViewScroll {
        void onCanScroll(boolean value);
    }
}
