/*
 * Three flags, isLoadingMore, loadMoreFailed and isLoadFinish, are set by the start, success,
 * failed and finish methods so that at most one is true. onScroll reads these flags to decide
 * whether reaching the last row starts a load. The footer row is shown only while canLoadMore is
 * set and the adapter has rows beyond its headers and footers. This is rechecked on scroll, on
 * each state change, and through a DataSetObserver on the current adapter. The list is its own
 * scroll listener, so callers follow scrolling through LMOnScrollListener, while
 * onScrollStateChanged pauses and resumes Picasso loads.
 */
package com.pritelor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritelor.common.R;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.squareup.picasso.Picasso;

/**
 * ListView with a footer row that pages data in (the plain-list twin of the app's
 * LoadMoreExpandableListView, same footer layout and LoadMoreListView attributes). When the footer
 * scrolls into view while more can be loaded and nothing is loading, the LoadMoreListener is
 * called; the caller reports the outcome with setLoadSuccess, setLoadFailed or setLoadFinish. After
 * a failure only a tap on the footer retries.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private boolean canLoadMore = true;
    private boolean autoLoadMore = true;
    private LinearLayout loadMoreFootView;
    private TextView loadMsgTextView;
    private ProgressBar loadProgressBar;
    private ListAdapter baseAdapter;
    private boolean loadMoreFailed = false;
    private boolean isLoadingMore = false;
    private boolean isLoadFinish = false;
    private LoadMoreListener loadMoreListener;
    private LMOnScrollListener onScrollListener;
    /**
     * Default footer texts; each is replaced by its XML attribute when that attribute is present
     * and non-empty.
     */
    private String loadingDataText = "正在加载中……";
    private String loadFaileText = "加载失败，点击重试";
    private String loadSuccessText = "加载完成";
    private String loadFinishText = "没有更多了";
    private String loadClickStartText = "点击开始加载";

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    /**
     * Attributes are read only when attrs is non-null. The footer is built afterwards so its first
     * message uses the configured loading text.
     */
    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadMoreListView);
            canLoadMore = a.getBoolean(R.styleable.LoadMoreListView_canLoadMore, true);
            autoLoadMore = a.getBoolean(R.styleable.LoadMoreListView_autoLoadMore, true);
            loadingDataText = text(a, R.styleable.LoadMoreListView_loadingDataText, loadingDataText);
            loadFaileText = text(a, R.styleable.LoadMoreListView_loadFailText, loadFaileText);
            loadSuccessText = text(a, R.styleable.LoadMoreListView_loadSuccessText, loadSuccessText);
            loadFinishText = text(a, R.styleable.LoadMoreListView_loadFinishText, loadFinishText);
            loadClickStartText = text(a, R.styleable.LoadMoreListView_loadClickStartText, loadClickStartText);
            a.recycle();
        }
        initFootView(context);
    }

    private static String text(TypedArray a, int index, String def) {
        String value = a.getString(index);
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * The footer wrapper stays in the list as a non-selectable footer; only its inner row is shown
     * or hidden.
     */
    private void initFootView(Context context) {
        // Inflated with this list as parent for layout params but not attached; the outer view
        // becomes the footer, and only the inner row is shown or hidden.
        View loadMoreLayout = LayoutInflater.from(context).inflate(R.layout.layout_loadmorelistview_footview, this, false);
        loadMoreFootView = (LinearLayout) loadMoreLayout.findViewById(R.id.loadmorelistview_footview);
        loadMsgTextView = (TextView) loadMoreLayout.findViewById(R.id.loadmorelistview_msg);
        loadProgressBar = (ProgressBar) loadMoreLayout.findViewById(R.id.loadmorelistview_progressbar);
        loadMsgTextView.setText(loadingDataText);
        loadProgressBar.setVisibility(VISIBLE);
        loadMoreFootView.setVisibility(GONE);
        // Not selectable; it counts in getFooterViewsCount, which hasDataRows subtracts.
        addFooterView(loadMoreLayout, null, false);
        // A later setOnScrollListener call would replace this listener and stop paging, because
        // ListView keeps a single scroll listener.
        setOnScrollListener(this);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        setFootViewShow();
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

    /**
     * Image loads tagged with this context pause while the list scrolls and resume when it stops.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Picasso picasso = PicassoImageUtil.init(getContext());
        if (scrollState == SCROLL_STATE_IDLE) {
            // Picasso pauses and resumes by tag, so every request tagged with this context is
            // affected, not only this list's rows.
            picasso.resumeTag(getContext());
        } else {
            picasso.pauseTag(getContext());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (canLoadMore && hasDataRows()) {
            setFootViewShow();
            // The footer is the last item, so for 20 data rows and one footer (total 21) this
            // fires when position 20 becomes visible. The three flags block a second call while
            // scroll events keep arriving, and they also block an automatic retry after a failure
            // or finish.
            if (!isLoadingMore && !isLoadFinish && !loadMoreFailed && loadMoreListener != null
                    && getLastVisiblePosition() == totalItemCount - 1) {
                if (autoLoadMore) {
                    startLoadingMore();
                } else {
                    // In manual mode the footer becomes a tap prompt. This branch runs on every
                    // scroll event while the footer is visible and sets the same text and listener
                    // each time.
                    loadMsgTextView.setText(loadClickStartText);
                    loadProgressBar.setVisibility(GONE);
                    loadMoreFootView.setOnClickListener(startClick);
                }
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes update the footer.
        if (baseAdapter != null) {
            baseAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        baseAdapter = adapter;
        if (baseAdapter != null) {
            baseAdapter.registerDataSetObserver(dataSetObserver);
        }
        setFootViewShow();
    }

    private boolean hasDataRows() {
        // getAdapter returns the ListView's wrapped adapter, whose count includes headers and
        // footers; one header, one footer and a count of 2 means no data rows, so the footer is
        // hidden.
        return getAdapter() != null && getAdapter().getCount() - getFooterViewsCount() - getHeaderViewsCount() > 0;
    }

    private void setFootViewShow() {
        int visibility = canLoadMore && hasDataRows() ? VISIBLE : GONE;
        if (loadMoreFootView != null && loadMoreFootView.getVisibility() != visibility) {
            loadMoreFootView.setVisibility(visibility);
        }
    }

    private void startLoadingMore() {
        isLoadingMore = true;
        loadMoreFailed = false;
        isLoadFinish = false;
        loadMsgTextView.setText(loadingDataText);
        loadProgressBar.setVisibility(VISIBLE);
        // Clearing the click listener makes a tap during a load do nothing.
        loadMoreFootView.setOnClickListener(null);
        // The flags are set before the callback, so a listener that reports success or failure
        // synchronously leaves its own state in place.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadingMore();
        }
        setFootViewShow();
    }

    /**
     * No more data: the footer says so and loading stops until a success or failure is reported.
     */
    public void setLoadFinish() {
        isLoadingMore = false;
        loadMoreFailed = false;
        isLoadFinish = true;
        loadMsgTextView.setText(loadFinishText);
        loadProgressBar.setVisibility(GONE);
        loadMoreFootView.setOnClickListener(null);
        setFootViewShow();
    }

    public void setLoadFailed() {
        isLoadingMore = false;
        loadMoreFailed = true;
        isLoadFinish = false;
        loadMsgTextView.setText(loadFaileText);
        loadProgressBar.setVisibility(GONE);
        // Until a tap calls startLoadingMore, the failed state stays, and only the other setters
        // clear it.
        loadMoreFootView.setOnClickListener(startClick);
        setFootViewShow();
    }

    /**
     * A page arrived and more may follow; after 500 ms the footer shows the tap prompt unless
     * another state was entered meanwhile.
     */
    public void setLoadSuccess() {
        isLoadingMore = false;
        loadMoreFailed = false;
        isLoadFinish = false;
        loadMsgTextView.setText(loadSuccessText);
        loadProgressBar.setVisibility(GONE);
        loadMoreFootView.setOnClickListener(null);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted runnable is never cancelled, so this check keeps it from overwriting
                // a loading, finish or failed state entered within the 500 ms. With autoLoadMore
                // on, all flags are false after a success, so the next scroll with the footer in
                // view starts a new load.
                if (!isLoadingMore && !isLoadFinish && !loadMoreFailed) {
                    loadMsgTextView.setText(loadClickStartText);
                    loadMoreFootView.setOnClickListener(startClick);
                }
            }
        }, 500);
        setFootViewShow();
    }

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Changed and invalidated both recompute visibility; emptying the data, for example,
            // hides the footer.
            setFootViewShow();
        }

        @Override
        public void onInvalidated() {
            setFootViewShow();
        }
    };

    private final OnClickListener startClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startLoadingMore();
        }
    };

    public interface LMOnScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface LoadMoreListener {
        void onLoadingMore();
    }
}
