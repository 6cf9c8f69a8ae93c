package com.pritelor.common.widget.loopviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that loops its adapter's pages: after the last page comes the first again, and before
 * the first the last. The adapter is wrapped with one extra page at each end (copies of the last
 * and the first page); when paging settles on an extra page the pager jumps without animation to
 * the real page it copies. Outside the pager every position is a real one: getAdapter,
 * getCurrentItem, setCurrentItem and page change listeners all see the caller's adapter and its
 * positions. An adapter of one page does not loop.
 * <p>
 * Subclasses may switch on autoScroll: every updateTime ms the pager then moves one page
 * (backwards when isRightScroll), pausing while a finger is down and while detached.
 */
public class LoopViewPager extends ViewPager {
    protected boolean autoScroll = false;
    protected boolean isRightScroll = false;
    protected long updateTime = 5000;

    private LoopAdapterWrapper wrapper;
    private boolean boundaryCaching = true;
    private boolean touching;
    private boolean innerPaging;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener singleListener;
    private final List<LoopTouchListener> touchListeners = new ArrayList<>();

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(innerListener);
    }

    /**
     * With caching (the default) the pages at the two real ends are kept when they leave, so the
     * adapter never builds them twice for the real page and its copy (needed by fragment
     * adapters); without it the adapter builds and destroys each copy like any page.
     */
    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    public void addLoopTouchListener(LoopTouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = adapter == null ? null : new LoopAdapterWrapper(adapter);
        super.setAdapter(wrapper);
        setCurrentItem(0, false);
        startAutoScroll();
    }

    @Override
    public PagerAdapter getAdapter() {
        return wrapper == null ? null : wrapper.adapter;
    }

    @Override
    public int getCurrentItem() {
        return wrapper == null ? 0 : wrapper.toRealPosition(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(wrapper == null ? item : wrapper.toInnerPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        boolean inner = innerPaging;
        innerPaging = false;
        super.setCurrentItem(wrapper == null || inner ? item : wrapper.toInnerPosition(item), smoothScroll);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        innerPaging = true;
        try {
            return super.executeKeyEvent(event);
        } finally {
            innerPaging = false;
        }
    }

    @Override
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        singleListener = listener;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    private List<OnPageChangeListener> outerListeners() {
        List<OnPageChangeListener> all = new ArrayList<>(listeners);
        if (singleListener != null) all.add(0, singleListener);
        return all;
    }

    private final OnPageChangeListener innerListener = new OnPageChangeListener() {
        private float previousOffset = -1;
        private int previousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            if (wrapper == null) return;
            int realPosition = wrapper.toRealPosition(position);
            if (previousPosition != realPosition) {
                previousPosition = realPosition;
                for (OnPageChangeListener l : outerListeners()) l.onPageSelected(realPosition);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (wrapper == null) return;
            int realPosition = wrapper.toRealPosition(position);
            if (positionOffset == 0 && previousOffset == 0 && wrapper.isCopy(position)) {
                setCurrentItem(realPosition, false);
            }
            previousOffset = positionOffset;
            for (OnPageChangeListener l : outerListeners()) {
                if (realPosition != wrapper.getRealCount() - 1) {
                    l.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                } else if (positionOffset > .5f) {
                    // Scrolling from the last page towards the copy of the first.
                    l.onPageScrolled(0, 0, 0);
                } else {
                    l.onPageScrolled(realPosition, 0, 0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (wrapper != null && state == SCROLL_STATE_IDLE) {
                int position = LoopViewPager.super.getCurrentItem();
                if (wrapper.isCopy(position)) {
                    setCurrentItem(wrapper.toRealPosition(position), false);
                }
            }
            for (OnPageChangeListener l : outerListeners()) l.onPageScrollStateChanged(state);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (LoopTouchListener listener : touchListeners) {
            listener.dispatchTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            removeCallbacks(scrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private void startAutoScroll() {
        removeCallbacks(scrollTask);
        if (autoScroll && !touching && ViewCompat.isAttachedToWindow(this)) {
            postDelayed(scrollTask, updateTime);
        }
    }

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (wrapper != null && wrapper.loops()) {
                LoopViewPager.super.setCurrentItem(LoopViewPager.super.getCurrentItem() + (isRightScroll ? -1 : 1), true);
            }
            startAutoScroll();
        }
    };

    /**
     * Sees every touch event of the pager before the pager handles it.
     */
    public abstract static class LoopTouchListener {
        public abstract void dispatchTouchEvent(MotionEvent event);
    }

    private class LoopAdapterWrapper extends PagerAdapter {
        final PagerAdapter adapter;
        private final SparseArray<Object[]> cache = new SparseArray<>();
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapterWrapper(PagerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
            // Kept end pages are no longer shown: hand them back to the adapter.
            adapter.startUpdate(LoopViewPager.this);
            for (int i = 0; i < cache.size(); i++) {
                Object[] kept = cache.valueAt(i);
                adapter.destroyItem(LoopViewPager.this, (Integer) kept[0], kept[1]);
            }
            cache.clear();
            adapter.finishUpdate(LoopViewPager.this);
        }

        int getRealCount() {
            return adapter.getCount();
        }

        boolean loops() {
            return getRealCount() > 1;
        }

        boolean isCopy(int position) {
            return loops() && (position == 0 || position == getCount() - 1);
        }

        int toRealPosition(int position) {
            int count = getRealCount();
            if (!loops()) return position;
            int real = (position - 1) % count;
            return real < 0 ? real + count : real;
        }

        int toInnerPosition(int realPosition) {
            return loops() ? realPosition + 1 : realPosition;
        }

        private boolean isRealEnd(int position) {
            return loops() && (position == 1 || position == getRealCount());
        }

        @Override
        public void notifyDataSetChanged() {
            // Kept end pages belong to the old data: hand them back to the adapter.
            for (int i = 0; i < cache.size(); i++) {
                Object[] kept = cache.valueAt(i);
                adapter.destroyItem(LoopViewPager.this, (Integer) kept[0], kept[1]);
            }
            cache.clear();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return loops() ? getRealCount() + 2 : getRealCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object[] kept = boundaryCaching ? cache.get(position) : null;
            if (kept != null) {
                cache.remove(position);
                return kept[1];
            }
            return adapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A wrapper that is being replaced hands its pages straight back to the adapter.
            if (boundaryCaching && wrapper == this && isRealEnd(position)) {
                cache.put(position, new Object[]{toRealPosition(position), object});
            } else {
                adapter.destroyItem(container, toRealPosition(position), object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(toRealPosition(position));
        }
    }
}
