/*
 * Extends an expandable list with a footer row that drives paging: scrolling to the footer either
 * calls the LoadMoreListener or, when automatic loading is off, turns the footer into a
 * tap-to-load button. Three flags, isLoadingMore, loadMoreFailed and isLoadFinish, hold the paging
 * state. startLoadingMore sets loading, and the host then reports the outcome through
 * setLoadSuccess, setLoadFailed or setLoadFinish, each of which clears loading and rewrites the
 * footer text and progress bar. setFootViewShow recomputes footer visibility on scrolls, state
 * changes and adapter data changes, hiding the footer when paging is disabled or the adapter has
 * no rows besides headers and footers.
 */
package com.pritelor.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritelor.common.R;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.squareup.picasso.Picasso;

public class LoadMoreExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

        //默认可以自动加载更多
    private boolean canLoadMore = true;
    /**
     * When false, reaching the footer only shows the tap-to-start text and waits for a click
     * instead of calling the listener.
     */
    private boolean autoLoadMore = true;
    private LinearLayout loadMoreLayout;
    private LinearLayout loadMoreFootView;
    private TextView loadMsgTextView;
    private ProgressBar loadProgressBar;
    private ListAdapter baseAdapter;
    /**
     * After any of the state methods at most one of these is true; while isLoadingMore or
     * isLoadFinish is set, onScroll only refreshes visibility and never calls the listener.
     */
    private boolean loadMoreFailed = false;
    private boolean isLoadingMore = false;
    private boolean isLoadFinish = false;
    private LoadMoreListener loadMoreListener;
    private LMOnScrollListener onScrollListener;
    /**
     * Defaults used when no attributes are given; init replaces each with its attribute value and
     * falls back to the same default when that value is empty or absent.
     */
    private String loadingDataText = "正在加载中……";
    private String loadFaileText = "加载失败，点击重试";
    private String loadSuccessText = "加载完成";
    private String loadFinishText = "没有更多了";
    private String loadClickStartText = "点击开始加载";


    public LoadMoreExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLMOnScrollListener(LMOnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public LoadMoreExpandableListView(Context context) {
        this(context, null);
    }

    public LoadMoreExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        if (null != attrs) {
            // Attributes are read by position in the LoadMoreListView styleable: 0 and 1 are the
            // two booleans and 2 to 6 the footer texts, so this order must match the styleable's
            // declaration.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadMoreListView);
            canLoadMore = typedArray.getBoolean(0, true);
            autoLoadMore = typedArray.getBoolean(1, true);
            loadingDataText = typedArray.getString(2);
            if (TextUtils.isEmpty(loadingDataText)) {
                loadingDataText = "正在加载中……";
            }
            loadFaileText = typedArray.getString(3);
            if (TextUtils.isEmpty(loadFaileText)) {
                loadFaileText = "加载失败，点击重试";
            }
            loadFinishText = typedArray.getString(5);
            if (TextUtils.isEmpty(loadFinishText)) {
                loadFinishText = "没有更多了";
            }
            loadSuccessText = typedArray.getString(4);
            if (TextUtils.isEmpty(loadSuccessText)) {
                loadSuccessText = "加载完成";
            }
            loadClickStartText = typedArray.getString(6);
            if (TextUtils.isEmpty(loadClickStartText)) {
                loadClickStartText = "点击开始加载";
            }
            typedArray.recycle();
        }
        // Runs whether or not attrs exist, so the footer and the scroll listener are always set up
        // at construction.
        initFootView(context);

    }




    /**
     * 初始化自定义的底部加载界面
     */
    private void initFootView(Context context) {
        // The list is passed as parent only for layout params with attachToRoot false;
        // addFooterView below is what attaches the row.
        loadMoreLayout = (LinearLayout) LayoutInflater.from(context).inflate(com.pritelor.android.R.layout.layout_loadmorelistview_footview, this, false);
        loadMoreFootView = (LinearLayout) loadMoreLayout.findViewById(com.pritelor.android.R.id.loadmorelistview_footview);
        loadMsgTextView = (TextView) loadMoreLayout.findViewById(com.pritelor.android.R.id.loadmorelistview_msg);
        loadProgressBar = (ProgressBar) loadMoreLayout.findViewById(com.pritelor.android.R.id.loadmorelistview_progressbar);
        loadMsgTextView.setText(loadingDataText);
        loadProgressBar.setVisibility(VISIBLE);
        // The outer layout stays in the list permanently and only this inner view is toggled, so
        // hiding it leaves an empty footer row rather than removing the row.
        loadMoreFootView.setVisibility(GONE);
        // Added as non-selectable with no data, so the footer is the last position and taps reach
        // only the inner view's own click listener.
        addFooterView(loadMoreLayout, null, false);
        // The list listens to itself; callers wanting scroll callbacks use setLMOnScrollListener,
        // because calling setOnScrollListener again would replace this listener and stop paging.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pauses Picasso requests tagged with the context while the list moves and resumes them
        // once it is idle.
        Picasso picasso = PicassoImageUtil.init(getContext());
        if (scrollState== OnScrollListener.SCROLL_STATE_IDLE) {
            picasso.resumeTag(getContext());
        } else {
            picasso.pauseTag(getContext());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The caller's listener is notified on every scroll callback, before any paging checks.
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Counts data rows only: getCount() 11 with one footer and no header gives 10, so paging
        // is considered; an adapter holding only the footer gives 0 and nothing happens.
        if (canLoadMore && null != getAdapter() && getAdapter().getCount() - getFooterViewsCount() - getHeaderViewsCount() > 0) {
            if (!isLoadingMore && !isLoadFinish) {
                setFootViewShow();
                // The footer is the final item, so a last visible position of totalItemCount - 1
                // means the footer is on screen; with 11 items that is position 10. After a failed
                // load, scrolling does not retry until the footer is tapped.
                if (getLastVisiblePosition() == totalItemCount - 1 && null != loadMoreListener && !loadMoreFailed) {
                    if (autoLoadMore) {
                        startLoadingMore();
                    } else {
                        // Manual mode: no load starts here; the footer becomes a button whose
                        // click calls startLoadingMore.
                        loadMsgTextView.setText(loadClickStartText);
                        loadProgressBar.setVisibility(GONE);
                        loadMoreFootView.setOnClickListener(new onClickStartLoadMoreListener());
                    }
                }
            } else {
                // While loading or finished, only visibility is refreshed, so the loading or
                // finish text stays.
                setFootViewShow();
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Moves the observer off the previous adapter before registering it on the new one, so
        // data changes from a replaced adapter no longer toggle the footer.
        if (null != baseAdapter && null != dataSetObserver) {
            baseAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        baseAdapter = adapter;
        if (null != baseAdapter) {
            baseAdapter.registerDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Shows the footer only when paging is enabled and the adapter holds at least one non-header,
     * non-footer row; visibility is written only when it differs.
     */
    private void setFootViewShow() {
        if (null != getAdapter() && getAdapter().getCount() - getFooterViewsCount() - getHeaderViewsCount() > 0 && canLoadMore) {
            if (loadMoreFootView.getVisibility() != VISIBLE) {
                loadMoreFootView.setVisibility(VISIBLE);
            }
        } else {
            if (loadMoreFootView.getVisibility() != GONE) {
                loadMoreFootView.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置为加载完成
     */
    public void setLoadFinish() {
        // After this call onScroll only refreshes visibility and the click listener is removed, so
        // paging resumes only when the host calls setLoadFailed or setLoadSuccess.
        isLoadingMore = false;
        loadMoreFailed = false;
        isLoadFinish = true;
        loadMsgTextView.setText(loadFinishText);
        loadProgressBar.setVisibility(GONE);
        loadMoreFootView.setOnClickListener(null);
        setFootViewShow();
    }

    /**
     * 开始加载更多数据
     */
    private void startLoadingMore() {
        // The flag is set before the listener runs, so a scroll event during onLoadingMore cannot
        // start a second load; the host must later call one of the three outcome methods to clear
        // it.
        isLoadingMore = true;
        loadMoreFailed = false;
        isLoadFinish = false;
        loadMsgTextView.setText(loadingDataText);
        loadProgressBar.setVisibility(VISIBLE);
        loadMoreFootView.setOnClickListener(null);
        if (null != loadMoreListener) {
            loadMoreListener.onLoadingMore();
        }
        setFootViewShow();
    }


    /**
     * 设置加载更多失败
     */
    public void setLoadFailed() {
        isLoadingMore = false;
        // Stops scrolling from retrying on its own; the retry click listener below is the way back
        // into startLoadingMore.
        loadMoreFailed = true;
        isLoadFinish = false;
        loadMsgTextView.setText(loadFaileText);
        loadProgressBar.setVisibility(GONE);
        loadMoreFootView.setOnClickListener(new onClickStartLoadMoreListener());
        setFootViewShow();
    }



    /**
     * 设置加载更多数据成功
     */
    public void setLoadSuccess() {
        isLoadingMore = false;
        loadMoreFailed = false;
        isLoadFinish = false;
        loadMsgTextView.setText(loadSuccessText);
        loadProgressBar.setVisibility(GONE);
        loadMoreFootView.setOnClickListener(null);
        // After 500 ms the success text becomes the tap-to-start text, but only if no other state
        // method has run in between; in auto mode the next scroll to the footer starts the
        // following page.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoadingMore && !isLoadFinish && !loadMoreFailed) {
                    loadMsgTextView.setText(loadClickStartText);
                }
            }
        }, 500);
        setFootViewShow();
    }

    //监听数据更改，数据更改后，重置相关布局展示
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        // Any change or invalidation of the data re-evaluates footer visibility, for example
        // hiding it when the data becomes empty.
        @Override
        public void onChanged() {
            super.onChanged();
            setFootViewShow();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            setFootViewShow();
        }
    };


    @Override
    public void setSelectionFromTop(int position, int y) {
        super.setSelectionFromTop(position, y);
    }

    /**
     * 设置底部加载布局的背景色
     */
    public void setLoadMoreViewBgColor(int color) {
        if(loadMoreLayout!=null){
            loadMoreLayout.setBackgroundColor(color);
        }
    }


    /**
     * Receives the same scroll callbacks as the list, since the list keeps its own
     * OnScrollListener slot for paging.
     */
    public interface LMOnScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                      int totalItemCount);
    }

    /**
     * Called once per load start, from a scroll or footer tap on the UI thread; the implementation
     * loads the next page and reports back with setLoadSuccess, setLoadFailed or setLoadFinish.
     */
    public interface LoadMoreListener {
        void onLoadingMore();
    }

    /**
     * 界面重新加载更多的监听器
     */
    private class onClickStartLoadMoreListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Serves both the retry after failure and the manual start; startLoadingMore then
            // removes this listener, so repeated taps do not start parallel loads.
            startLoadingMore();
        }
    }


}
