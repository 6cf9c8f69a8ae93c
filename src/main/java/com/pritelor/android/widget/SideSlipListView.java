/*
 * Lets each data row of the list slide left to reveal an action area, while vertical scrolling and
 * an outer pull handler keep working. dispatchTouchEvent sees every event first. It records the
 * touched row, closes a row already open elsewhere and swallows that gesture, and on the first
 * move past the slop decides once whether the gesture is sideways or vertical.
 * onInterceptTouchEvent then takes sideways gestures from the row, and onTouchEvent scrolls the
 * row's content within 0 to mSideWidth. On release it opens or closes the row through the shared
 * Scroller, which computeScroll plays back, and only one row, mPointChild, is tracked at a time.
 */
package com.pritelor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.widget.LoadMoreListView;

import java.lang.ref.WeakReference;

public class SideSlipListView extends LoadMoreListView {

    /**
     * Used only by the release check in onInterceptTouchEvent that tells taps on the revealed area
     * from taps beside it.
     */
    private int mScreenWidth = DisplayUtil.getScreenWidth();
    /**
     * Animation time in ms for a travel of half the side width; longer or shorter travels scale it
     * linearly.
     */
    private int animDuration = 200;
    private float mDownX;
    private float mDownY;
    /**
     * Row being slid or left open; it is kept after the finger lifts, so turnNormal and
     * computeScroll keep acting on it.
     */
    private ViewGroup mPointChild;
    /**
     * Adapter position under the last down, or INVALID_POSITION when the down hit no row;
     * positionIsItem reads it for every later event of the gesture.
     */
    private int mPointPosition;
    private Scroller scroller;
    /**
     * Taken from the layout params of the row's second child, so it is a real pixel width only
     * when that child declares one.
     */
    private int mSideWidth;
    /**
     * While true, every event up to and including the next up or cancel is consumed without
     * reaching the list.
     */
    private boolean isCancelTouch = false;
    /**
     * Set once the gesture's direction is decided, so later moves do not decide it again.
     */
    private boolean isLockStatus = false;
    /**
     * True while the current gesture is a sideways slide of mPointChild.
     */
    private boolean isSide = false;
    private final float mTouchSlop;
    /**
     * True from the start of an open animation until a close starts.
     */
    private boolean isSideShow;
    /**
     * Held weakly; once the handler has been collected, the calls to it are skipped.
     */
    private WeakReference<TouchPtrHandler> ptrHandlerWeakReference;

    public SideSlipListView(Context context) {
        this(context, null);
    }


    public SideSlipListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideSlipListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Distance a finger must travel on either axis before the gesture's direction is chosen.
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        // One Scroller drives both opening and closing; starting a new animation replaces a
        // running one.
        this.scroller = new Scroller(context);
    }

    public void setPtrHandlerWeakReference(TouchPtrHandler ptrHandlerWeakReference) {
        this.ptrHandlerWeakReference = new WeakReference<>(ptrHandlerWeakReference);
    }

    @Override//有这个函数才有主导权,因为是第一个执行的函数
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        int action = ev.getAction();
        // A gesture swallowed on its down stays swallowed until it ends, and this returns true
        // without calling super.
        if (isCancelTouch) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isCancelTouch = false;
            }
        } else {
            TouchPtrHandler ptrHandler = null;
            if (ptrHandlerWeakReference != null) {
                ptrHandler = ptrHandlerWeakReference.get();
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mPointPosition = pointToPosition((int) ev.getX(), (int) ev.getY()); // 获得当前的position
                    if (mPointPosition != INVALID_POSITION) {//是item
                        if (isSideShow) {//如果有侧滑显示
                            // getChildAt counts only attached rows, so the index is the adapter
                            // position minus the first visible position; position 7 with first
                            // visible 5 is child 2.
                            ViewGroup tmpViewGroup = (ViewGroup) getChildAt(mPointPosition - getFirstVisiblePosition());
                            if (!mPointChild.equals(tmpViewGroup)) {//如果已经侧滑的不是当前的,把当前的归位,并拦截

                                // A down on a different row closes the open one, and the rest of
                                // this gesture is dropped, so it neither clicks nor slides.
                                turnNormal();
                                isCancelTouch = true;
                                return result;
                            }
                        }
                        if (positionIsItem()) {//如果不是头和尾的item就初始化要侧滑的元素
                            mPointChild = (ViewGroup) getChildAt(mPointPosition - getFirstVisiblePosition());//侧滑区域的宽度取item的第2个子控件
                            mSideWidth = mPointChild.getChildAt(1).getLayoutParams().width;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (positionIsItem()) {
                        if (!isLockStatus) {
                            float xGap = Math.abs(ev.getX() - mDownX);
                            float yGap = Math.abs(ev.getY() - mDownY);
                            // The larger axis wins once it passes the slop; a diagonal move of 10
                            // by 10 px picks neither and is tested again on the next move.
                            if (xGap > yGap && xGap > mTouchSlop && positionIsItem()) {//如果是侧滑
                                isSide = true;
                                isLockStatus = true;
                            } else if (yGap > xGap && yGap > mTouchSlop) {//如果是orc刷新
                                // A vertical gesture also starts closing a row left open.
                                isSide = false;
                                isLockStatus = true;
                                if (isSideShow) {//如果是正常的意外情况,比如打断操作啥的
                                    turnNormal();
                                }
                            }
                        }
                        // The handler gets false while the gesture is sideways and true otherwise,
                        // on every move of a data-row gesture.
                        if (ptrHandler!=null){
                            ptrHandler.setCanScrollUp(!isSide);
                        }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only the lock is cleared here; isSide is still needed by onTouchEvent for
                    // this up and is reset there.
                    isLockStatus = false;
                    break;
                // Cancel and every other action reset the gesture state and re-enable the handler;
                // this includes secondary-pointer events, because the action is not masked.
                default:
                    isLockStatus = false;
                    isSide = false;
                    if (ptrHandler!=null) {
                        ptrHandler.setCanScrollUp(true);
                    }
                    break;

            }
            // Every event not swallowed above still goes through the normal ListView dispatch.
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        if (!isCancelTouch) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (isSide) {//如果是侧滑就拦截事件
                        //去执行onTouchEvent
                        result = true;
                        break;
                    }
                    result = super.onInterceptTouchEvent(ev);
                    break;
                case MotionEvent.ACTION_UP:
                    // Only while a row is open: a tap whose x equals the down x and lies left of
                    // the side area closes the row instead of clicking. With a 1080 px screen and
                    // a 240 px side area, a tap at x 500 closes the row, while one at x 900 falls
                    // through to the revealed buttons.
                    if (positionIsItem() && isSideShow) {
                        //如果点击事件超出了mSideWidth,点击到右边页面了
                        boolean isExceed = ev.getX() > ((float) mScreenWidth - mSideWidth);
                        if ((ev.getX() == mDownX) && !isExceed) {//如果点击事件不超过mSideWidth,或者点击到了右边页面
                            turnNormal();
                            //就取消这个事件,别执行onTouch英式的点击事件了
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            // The pointer index is packed into the action bits as MotionEvent
                            // does; for the first pointer this is a plain ACTION_CANCEL.
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                            // Sent through this class's onTouchEvent, where a cancel falls through
                            // to the ListView handling.
                            onTouchEvent(cancelEvent);
                            cancelEvent.recycle();

                            result = true;
                            break;
                        }
                    }
                // The up case also falls through here when the tap does not close a row.
                default:
                    result = super.onInterceptTouchEvent(ev);
                    break;
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (!isCancelTouch) {
            // Only a sideways gesture on a data row is handled here; everything else, including
            // the cancel sent below, goes to the ListView handling at the end.
            if (isSide && positionIsItem()) {
                requestDisallowInterceptTouchEvent(true);//保持事件分发接受(防止父类操作)
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:

                        //发送cancel,防止orc复位
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        // The recursive call reaches the ListView handling with a cancel, so the
                        // list stops treating this gesture as its own scroll or press.
                        onTouchEvent(cancelEvent);
                        cancelEvent.recycle();

                        // mDownX advances on every move, so deltaX is the step since the previous
                        // move, not since the down.
                        int deltaX = (int) (event.getX() - mDownX);
                        mDownX = event.getX();
                        // scrollX is kept within 0 to mSideWidth. With mSideWidth 120 and scrollX
                        // 100, a step of -40 scrolls only 20 to reach 120; a step of +50 at
                        // scrollX 30 scrolls back only 30 to reach 0.
                        int scrollX = mPointChild.getScrollX();
                        if (deltaX > 0) {// 如果是正值说明是复位
                            if (scrollX > 0) {
                                if (deltaX < scrollX) {
                                    mPointChild.scrollBy(-deltaX, 0);
                                } else {
                                    mPointChild.scrollBy(-scrollX, 0);
                                }
                            }
                        } else if (deltaX < 0) {// 如果是负值说明是滑动
                            if (scrollX < mSideWidth) {
                                int endWidth = mSideWidth - scrollX;
                                if (-deltaX < endWidth) {
                                    mPointChild.scrollBy(-deltaX, 0);
                                } else {
                                    mPointChild.scrollBy(mSideWidth - scrollX, 0);
                                }
                            }
                        }
                        // Returning here keeps the move from the ListView, so the list does not
                        // scroll vertically during a slide.
                        return result;
                    case MotionEvent.ACTION_UP://下面都是手松开
                        int upScrollX = mPointChild.getScrollX();
                        // With mSideWidth 120, a release at scrollX 60 or more opens the row, and
                        // 59 or less closes it.
                        if (upScrollX >= (mSideWidth / 2)) {// 滑出一半距离时，显示菜单
                            scrollShowSide();
                        } else {// 没有达到，复位
                            turnNormal();
                        }
                        isSide = false;//防止进入第一个if,置为false
                        break;

                }
            }
            // After a slide, the up still reaches the ListView handling.
            result = super.onTouchEvent(event);
        }
        return result;
    }


    /**
     * 点击的是不是item
     */
    private boolean positionIsItem() {
        boolean result = false;
        if (getAdapter() != null) {
            // Header and footer rows are excluded. With one header, one footer and an adapter
            // count of 12, positions 1 to 10 are items, while 0, 11 and INVALID_POSITION are not.
            int position = mPointPosition - getHeaderViewsCount();
            int itemCount = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
            if (position >= 0 && position < itemCount) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Called during drawing; each frame moves mPointChild to the Scroller's current x and asks for
     * another frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        /**判断Scroller是否执行完毕：*/
        if (scroller.computeScrollOffset()) {
            /**通知View重绘-invalidate()->onDraw()->computeScroll()*/
            mPointChild.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 打开side
     */
    public void scrollShowSide() {
        if (mPointChild != null) {
            isSideShow = true;
            //复位速度动画
            float tmpFloat = Math.abs((float) (mSideWidth - mPointChild.getScrollX())) / (mSideWidth / 2);
            float duration = tmpFloat * animDuration;
            int delta = mSideWidth - mPointChild.getScrollX();
            // When the row is already fully open nothing animates, but isSideShow is still set.
            if (delta != 0) {
                scroller.startScroll(mPointChild.getScrollX(), 0, delta, 0, (int) Math.abs(duration));
                postInvalidate();
            }
        }
    }

    /**
     * 关闭side
     */
    public void turnNormal() {
        if (mPointChild != null) {
            isSideShow = false;
            //复位速度动画
            float tmpFloat = (float) mPointChild.getScrollX() / (mSideWidth / 2);
            float duration = tmpFloat * animDuration;
            int delta = -mPointChild.getScrollX();

            if (delta != 0) {
                scroller.startScroll(mPointChild.getScrollX(), 0, delta, 0, (int) Math.abs(duration));
                postInvalidate();
            }
        }
    }

    /**
     * 外部关闭调用
     */
    public void changeToNormal() {
        // Skips the close when no row is marked open.
        if (isSideShow) {
            turnNormal();
        }
    }
}
