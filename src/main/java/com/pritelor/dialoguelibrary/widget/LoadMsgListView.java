/*
 * Keeps a chat list anchored at its bottom and asks a listener for older messages when a user's
 * scroll reaches the top. The constructor adds a progress header once. onScroll sets loadingMsg
 * and shows the progress bar, and the caller must end each load with setLoadSuccess or
 * setLoadFinish, which clear the flag and hide the bar. Scroll callbacks are also passed on to an
 * optional second listener.
 */
package com.pritelor.dialoguelibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pritelor.common.util.DisplayUtil;

/**
 * 聊天列表, anchored at the bottom: scrolling by hand to the top loads older messages (LoadingMsgListener), with a progress
 * header shown meanwhile. Loading is possible only after setLoadSuccess (a full page came) and
 * stops for good with setLoadFinish.
 */
public class LoadMsgListView extends ListView implements AbsListView.OnScrollListener {

    public interface LoadingMsgListener {
        void onLoadingMsg();
    }

    public interface LoadingMsgOnScrollListener {
        void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    private final FrameLayout header;
    private final ProgressBar progressBar;
    private LoadingMsgListener loadingMsgListener;
    private LoadingMsgOnScrollListener scrollListener;
    /**
     * loadingMsg blocks a second request until the caller reports the outcome; canLoad starts
     * false, so nothing loads before the first setLoadSuccess.
     */
    private boolean loadingMsg, canLoad;
    /**
     * Remembered so onScroll can tell a user's scroll from layout passes, which report
     * SCROLL_STATE_IDLE.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public LoadMsgListView(Context context) {
        this(context, null);
    }

    public LoadMsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new FrameLayout(context);
        progressBar = new ProgressBar(context);
        int size = DisplayUtil.dp2px(30);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        params.topMargin = params.bottomMargin = DisplayUtil.dp2px(8);
        header.addView(progressBar, params);
        // Only the bar is hidden; the header itself stays in the list as position 0.
        progressBar.setVisibility(GONE);
        // Not selectable, so the header is never treated as a clickable item.
        addHeaderView(header, null, false);
        // New messages keep the list at its bottom, as a chat is read.
        setStackFromBottom(true);
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
        // Registered through super so the view receives its own scroll events; another
        // setOnScrollListener call would replace it and stop loading, so outside code uses
        // setLoadingMsgOnScrollListener.
        super.setOnScrollListener(this);
    }

    public void setLoadingMsgListener(LoadingMsgListener listener) {
        loadingMsgListener = listener;
    }

    public void setLoadingMsgOnScrollListener(LoadingMsgOnScrollListener listener) {
        scrollListener = listener;
    }

    public boolean isLoadingMsg() {
        return loadingMsg;
    }

    /**
     * A full page came: more may be loaded.
     */
    public void setLoadSuccess() {
        loadingMsg = false;
        canLoad = true;
        progressBar.setVisibility(GONE);
    }

    /**
     * No older messages are left.
     */
    public void setLoadFinish() {
        loadingMsg = false;
        canLoad = false;
        progressBar.setVisibility(GONE);
    }

    public int getHeaderHeight() {
        return header.getHeight();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, state);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passed on before the load check, so the outer listener sees every callback, even one
        // that starts a load.
        if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Example: with canLoad true and no load running, a fling that brings position 0 into view
        // fires one request. Later onScroll calls at the top are ignored until setLoadSuccess or
        // setLoadFinish.
        if (firstVisibleItem == 0 && scrollState != SCROLL_STATE_IDLE && canLoad && !loadingMsg && loadingMsgListener != null) {
            // Set before the listener runs, so a setLoadSuccess called synchronously inside
            // onLoadingMsg is not overwritten.
            loadingMsg = true;
            progressBar.setVisibility(View.VISIBLE);
            loadingMsgListener.onLoadingMsg();
        }
    }
}
