/*
 * Shows a paged, pull-to-refresh list of comments for one topic or, in reply mode, the replies
 * under one comment with an inline editor for posting a reply. init reads the intent extras, picks
 * the mode, builds the adapter and starts the first refresh. getList then fetches pages whose
 * results replace or extend the adapter data depending on pageIndex. Like, unlike and reply taps
 * from the adapter go through listeners that call the server and patch one row through
 * updateItemData. Two EventBus tags keep the topic list and an open reply screen in step: one
 * carries changed comment state, the other a refreshed copy of the comment being replied to.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.CommentListAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.CommentBean;
import com.pritelor.android.model.CommentListBean;
import com.pritelor.android.model.LocalSpecialBean;
import com.pritelor.android.util.PtrLoadMoreHandler;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 评论列表
 */
public class CommentListActivity extends PriteLorBaseActivity {

    @BindView(R.id.comment_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.comment_listView)
    LoadMoreListView mListView;
    @BindView(R.id.comment_writingLayout)
    View writingLayout;
    @BindView(R.id.comment_text)
    TextView text;
    @BindView(R.id.comment_editlayout)
    View editLayout;
    @BindView(R.id.comment_edit)
    EditText editText;
    @BindView(R.id.comment_send)
    TextView commentSend;

    private CommentListAdapter mAdapter;
    /**
     * 1-based. Pull-to-refresh sets it to 1 and load-more raises it before the request. A failed
     * load-more lowers it again, so a retry asks for the same page.
     */
    private int pageIndex;              //列表页码
    /**
     * Also the threshold for deciding whether more pages may exist.
     */
    private int pageSize = 10;          //每页数量
    /**
     * Starts as -1 when the intent has no id, and then comes from the LocalSpecial extra's linked
     * topic.
     */
    private int topicId;                //话题id
    /**
     * Mirrored from the edit box on every text change and sent as the reply content.
     */
    private String commentStr;          //评论内容
    /**
     * Only set in reply mode; its id is sent as replyId and its reply count is kept in step with
     * the server.
     */
    private CommentBean replyBean;      //回复的评论对象
    /**
     * Chooses between the topic list and the reply list for the whole life of the screen.
     */
    private boolean isReply = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_commentlist;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // An id of -1 or lower means the caller passed none; without a LocalSpecial extra as well,
        // the screen closes.
        topicId = getIntent().getIntExtra("Id_Params", -1);

        LocalSpecialBean localSpecialBean = getIntent().getParcelableExtra("LocalSpecial_Params");
        if (topicId <= -1) {
            if (localSpecialBean == null) {
                finish();
                toast("参数错误");
                return;
            }
            topicId = localSpecialBean.getLnkTopicId();
        }

        // Reply mode needs a CommentBean with a positive id; otherwise the screen closes.
        isReply = getIntent().getBooleanExtra("Boolean_Params", false);
        if (isReply) {
            replyBean = getIntent().getParcelableExtra("Data_Params");
            if (replyBean == null || replyBean.getId() <= 0) {
                finish();
                toast("参数错误");
                return;
            }
            // When the caller asks for the editor open, a bottom-bar click is simulated 100 ms
            // later so OnClick shows the editor and keyboard.
            boolean isOpen = getIntent().getBooleanExtra("Comment_Open_Params", false);
            if (isOpen) {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.comment_bottomLayout).performClick();
                    }
                }, 100);
            }
            text.setText("写评论…");
        } else {
            if (localSpecialBean == null) {
                setActionbarTitle("评论");
                text.setText("写评论…");
            } else {
                // Only the part after the first bar is used as the title, e.g. "A|B" becomes "B".
                if (localSpecialBean.getQuTitle().contains("|")) {
                    setActionbarTitle(localSpecialBean.getQuTitle().substring(localSpecialBean.getQuTitle().indexOf("|") + 1));
                } else {
                    setActionbarTitle(localSpecialBean.getQuTitle());
                }
                text.setText(localSpecialBean.getAnswerStr());
                // The emoji filter is added to the edit box only in this topic case.
                EmoJiFilter.AddEmoJiFilter(editText);
            }
        }

        // Each pull-to-refresh restarts from page 1 and reloads through getList.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(mListView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                pageIndex = 1;
                getList();
            }
        });
        // Touching the list collapses the inline editor.
        mListView.setOnTouchListener(new CommentTouchListener());
        mListView.setLoadMoreListener(new CommentLoadMore());

        // Reply mode builds the adapter around the replied comment and has no item clicks; topic
        // mode opens a reply screen on item click.
        if (isReply) {
            mListView.setSelector(R.color.transparent);
            mAdapter = new CommentListAdapter(this, replyBean);
            mListView.setLoadFinish();
        } else {
            mListView.setSelector(R.drawable.bg_item_ripple_transparent);
            mListView.setOnItemClickListener(new CommentItem());
            mAdapter = new CommentListAdapter(this);
        }

        mAdapter.setLikeListener(likeListener);
        mAdapter.setReplyListener(replyListener);

        mListView.setAdapter(mAdapter);
        // Posted to the view's queue, so it runs after init returns; the refresh handler then
        // loads page 1.
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        });
    }

    /**
     * The bottom bar opens the inline editor in reply mode, but the separate submit screen (or
     * login) in topic mode. Send only acts in reply mode, after login, and with non-empty text.
     */
    @OnClick({R.id.comment_bottomLayout, R.id.comment_send})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.comment_bottomLayout:
                if (isReply) {
                    if (editLayout.getVisibility() != View.VISIBLE)
                        editLayout.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    ContextUtil.showKeyboard(this);
                } else {
                    if (!isLoggedIn()) {
                        AppPageDispatch.startLogin(this);
                    } else {
                        AppPageDispatch.startCommentSubmit(this, topicId);
                    }
                }
                break;
            case R.id.comment_send:
                if (isReply) {
                    if (!isLoggedIn()) {
                        AppPageDispatch.startLogin(this);
                    } else {
                        if (TextUtils.isEmpty(commentStr)) {
                            snackShow("请输入评论内容！");
                        } else {
                            sendComment();
                        }
                    }
                }
                break;
        }
    }

    @OnTextChanged(R.id.comment_edit)
    public void EditTextChanged(Editable s) {
        // Keeps commentStr current and enables send only for non-blank text, e.g. "   " leaves it
        // disabled.
        if (editText != null && editText.getText() != null) commentStr = editText.getText().toString();
        if (TextUtils.isEmpty(commentStr.trim())) {
            commentSend.setEnabled(false);
        } else {
            commentSend.setEnabled(true);
        }
    }

    /**
     * Asks for the next page when the list reaches its end.
     */
    private class CommentLoadMore implements LoadMoreListView.LoadMoreListener {

        @Override
        public void onLoadingMore() {
            pageIndex++;
            getList();
        }
    }

    /**
     * Requests page pageIndex. userId and token are sent only when logged in, and replyId only in
     * reply mode. The callbacks read pageIndex to decide between replacing and appending.
     */
    private void getList() {
        Map<String, Object> params = new WeakHashMap<>();
        if (isLoggedIn()) {
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
        }
        params.put("topicId", topicId);
        params.put("pageNum", pageIndex);
        params.put("pageSize", pageSize);
        if (isReply) {
            params.put("replyId", replyBean.getId());
        }
        Post(UrlHelper.GetCommentAndImgByTopicId, params,
                new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.isSuccess()) {
                            CommentListBean listBean = response.parseInfoToObject(CommentListBean.class);
                            // A changed reply count on the server is copied into replyBean and
                            // broadcast, so the topic list can update that row.
                            if (isReply && listBean != null && replyBean.getCNum() != listBean.getCount()) {
                                replyBean.setCNum(listBean.getCount());
                                EventBus.getDefault().post(replyBean, "Event_Update_Comment");
                            }
                            List<CommentBean> list = listBean == null ? null : listBean.getList();
                            if (list != null) {
                                // Page 1 replaces the data and ends the refresh animation; later
                                // pages append.
                                if (pageIndex == 1) {
                                    ptrFrameLayout.refreshComplete();
                                    mAdapter.setDatas(list);
                                } else {
                                    mAdapter.appendDatas(list);
                                }

                                // A full page means more may exist, e.g. with pageSize 10, 10
                                // items keep load-more on while 7 mark the end.
                                if (list.size() >= pageSize)
                                    mListView.setLoadSuccess();
                                else
                                    mListView.setLoadFinish();
                            } else {
                                // No list: on page 1 the list is emptied; on later pages loading
                                // is marked finished.
                                if (pageIndex == 1) {
                                    ptrFrameLayout.refreshComplete();
                                    mAdapter.clearData();
                                } else {
                                    mListView.setLoadFinish();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Failure on page 1 shows the server message and empties the list. On
                            // later pages pageIndex steps back and the footer shows the failure.
                            if (pageIndex == 1) {
                                ptrFrameLayout.refreshComplete();
                                snackShow(response.getMsg());
                                mAdapter.clearData();
                            } else {
                                pageIndex--;
                                mListView.setLoadFailed();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                },
                new HttpResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        // Same rules as a failed response: page 1 clears, later pages step
                        // pageIndex back.
                        if (pageIndex == 1) {
                            ptrFrameLayout.refreshComplete();
                            CommentListActivity.this.onErrorResponse(error);
                            mAdapter.clearData();
                        } else {
                            pageIndex--;
                            mListView.setLoadFailed();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Posts the reply to replyBean. Input stays disabled until either callback runs. On success
     * the box is cleared, the list jumps to the top and a refresh reloads page 1 so the new reply
     * appears.
     */
    private void sendComment() {
        setIsEnable(false);
        showProgressDialog("操作中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("topicId", topicId);
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("content", commentStr);
        params.put("replyId", replyBean.getId());
        Post(UrlHelper.DoCommentForTopic, params,
                new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        hideProgressDialog();
                        setIsEnable(true);
                        if (response.isSuccess()) {
                            editText.setText("");
                            if (mAdapter.getCount() > 0)
                                mListView.setSelection(0);
                            snackShow("评论提交成功");
                            ptrFrameLayout.autoRefresh();
                        } else {
                            snackShow(response.getMsg());
                        }
                    }
                },
                new HttpResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        CommentListActivity.this.onErrorResponse(error);
                        setIsEnable(true);
                    }
                });
    }

    /**
     * Toggles the like: laudFlag 1 means already liked, so it unlikes; any other value likes.
     * Login comes first.
     */
    private EventObjectListener likeListener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            if (!isLoggedIn()) {
                AppPageDispatch.startLogin(CommentListActivity.this);
            } else {
                if (object != null) {
                    CommentBean bean = (CommentBean) object;
                    if (bean.getLaudFlag() == 1) {
                        unLikeComment(bean);
                    } else {
                        likeComment(bean);
                    }
                }
            }
        }
    };

    /**
     * 点赞
     *
     * @param commentBean 评论对象
     */
    private void likeComment(final CommentBean commentBean) {
        // On success the local bean is marked liked and its count raised by one without reloading,
        // then its row is redrawn.
        showProgressDialog("操作中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("cId", commentBean.getId());
        Post(UrlHelper.LaudComment, params,
                new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        hideProgressDialog();
                        if (response.isSuccess()) {
                            commentBean.setLaudFlag(1);
                            commentBean.setLaudNum(commentBean.getLaudNum() + 1);
                            updateItemData(commentBean);
                        } else {
                            snackShow(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 取消点赞
     *
     * @param commentBean 评论对象
     */
    private void unLikeComment(final CommentBean commentBean) {
        // Mirror of likeComment: on success the flag is cleared, the count lowered by one, and the
        // row redrawn.
        showProgressDialog("操作中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("cId", commentBean.getId());
        Post(UrlHelper.UnLaudComment, params,
                new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        hideProgressDialog();
                        if (response.isSuccess()) {
                            commentBean.setLaudFlag(0);
                            commentBean.setLaudNum(commentBean.getLaudNum() - 1);
                            updateItemData(commentBean);
                        } else {
                            snackShow(response.getMsg());
                        }
                    }
                });
    }

    /**
     * The adapter returns the matching item's position, or a negative value if none. Only rows on
     * screen are redrawn: the child index is position minus first visible position, e.g. 12 - 9 =
     * child 3. In reply mode, a change to the replied comment is broadcast.
     */
    public void updateItemData(CommentBean commentBean) {
        int position = mAdapter.updateData(commentBean);
        if (position >= 0) {
            int visiblePosition = mListView.getFirstVisiblePosition();
            if (position - visiblePosition >= 0) {
                View view = mListView.getChildAt(position - visiblePosition);
                mAdapter.updateView(view, position);
            }
            if (isReply && commentBean.getId() == replyBean.getId()) {
                EventBus.getDefault().post(replyBean, "Event_Update_Comment");
            }
        }
    }

    /**
     * The topic screen applies comment changes broadcast by a reply screen; a reply screen ignores
     * them.
     */
    @Subscriber(tag = "Event_Update_Comment")
    public void onUpdateReplay(CommentBean commentBean) {
        if (!isReply) {
            updateItemData(commentBean);
        }
    }

    /**
     * Any touch on the list hides the open editor and keyboard. Returning false lets the list
     * still scroll and handle clicks.
     */
    private class CommentTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (editLayout.getVisibility() == View.VISIBLE) {
                editText.clearFocus();
                writingLayout.requestFocus();
                editLayout.setVisibility(View.GONE);
                ContextUtil.hideKeyboard(CommentListActivity.this);
            }
            return false;
        }
    }

    /**
     * Locks the edit box and send button together while a reply is being sent.
     */
    private void setIsEnable(boolean isSubmit) {
        editText.setEnabled(isSubmit);
        commentSend.setEnabled(isSubmit);
    }

    /**
     * After login, everything loaded so far is fetched again in one request with the user's id and
     * token. It asks for page 1 sized to all pages seen, e.g. pageIndex 3 with pageSize 10 asks
     * for 30 items.
     */
    @Override
    protected void onLoginSuccess(boolean isLogin) {
        showProgressDialog();
        Map<String, Object> params = new WeakHashMap<>();
        if (isLoggedIn()) {
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
        }
        params.put("topicId", topicId);
        params.put("pageNum", 1);
        params.put("pageSize", pageIndex == 1 ? pageSize : (pageIndex * pageSize));
        if (isReply) {
            params.put("replyId", replyBean.getId());
        }
        Post(UrlHelper.GetCommentAndImgByTopicId, params,
                new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        hideProgressDialog();
                        if (response.isSuccess()) {
                            CommentListBean listBean = response.parseInfoToObject(CommentListBean.class);
                            // Same reply-count sync as in getList.
                            if (isReply && listBean != null && replyBean.getCNum() != listBean.getCount()) {
                                replyBean.setCNum(listBean.getCount());
                                EventBus.getDefault().post(replyBean, "Event_Update_Comment");
                            }
                            List<CommentBean> list = listBean == null ? null : listBean.getList();
                            if (list != null) {
                                // When a reply screen was opened from this list, the refreshed
                                // copy of that comment (or null if it is no longer listed) is sent
                                // to that screen.
                                if (!isReply && goReplayBean != null)
                                    EventBus.getDefault().post(findGoReplayBean(list), "Event_Update_ReplayBean");
                                mAdapter.setDatas(list);
                            } else {
                                mAdapter.clearData();
                            }
                        } else {
                            mAdapter.clearData();
                        }
                    }
                },
                new HttpResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        // The error is only shown while the activity is still alive.
                        if (isAlive()) {
                            CommentListActivity.this.onErrorResponse(error);
                            mAdapter.clearData();
                        }
                    }
                });
    }

    /**
     * Finds the refreshed comment with goReplayBean's id, scanning from the end; returns null for
     * an empty list or no match.
     */
    private CommentBean findGoReplayBean(List<CommentBean> list) {
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                CommentBean bean = list.get(i);
                if (bean.getId() == goReplayBean.getId()) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * The comment whose reply screen was last opened from this list; used to find its refreshed
     * copy after login.
     */
    private CommentBean goReplayBean;

    /**
     * A tapped comment opens its reply list.
     */
    private class CommentItem implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            goReplayBean = mAdapter.getItem(position);
            if (goReplayBean != null) {
                AppPageDispatch.startCommentReplyList(CommentListActivity.this, topicId, goReplayBean);
            }
        }
    }

    /**
     * A reply tap opens the inline editor in reply mode. In topic mode it opens the reply screen
     * with the editor already open.
     */
    private EventObjectListener replyListener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            if (object != null) {
                if (isReply) {
                    findViewById(R.id.comment_bottomLayout).performClick();
                } else {
                    goReplayBean = (CommentBean) object;
                    AppPageDispatch.startCommentReplyListOpen(CommentListActivity.this, topicId, goReplayBean);
                }
            }
        }
    };

    /**
     * A reply screen takes the refreshed copy of its header comment when the ids match; the topic
     * screen ignores it.
     */
    @Subscriber(tag = "Event_Update_ReplayBean")
    public void onUpdateReplayBean(CommentBean commentBean) {
        if (commentBean != null && isReply && replyBean.getId() == commentBean.getId()) {
            replyBean = commentBean;
            mAdapter.setReplyBean(commentBean);
        }
    }
}
