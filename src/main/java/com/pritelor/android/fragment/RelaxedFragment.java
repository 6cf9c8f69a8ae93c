/*
 * Shows a pull-to-refresh list with a header grid of circular category icons, a title and a
 * divider. Two independent POST requests feed it: one fills the header grid and one fills the list
 * adapter. Each successful result is also cached as JSON in sp and reloaded on the next init. Each
 * request keeps an in-flight flag and a success flag, and setComplete waits until neither request
 * is in flight before it ends the refresh. A refresh starts on its own only when the page is
 * visible after init and some part has not loaded yet.
 */
package com.pritelor.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.RelaxedDataAdapter;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.LocalSpecialBean;
import com.pritelor.android.model.LocalSpecialListBean;
import com.pritelor.android.model.RelaxedDataBean;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.common.widget.roundedimageview.RoundedImageView;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class RelaxedFragment extends PriteLorBaseFragment {

    @BindView(R.id.relaxed_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.relaxed_listView)
    LoadMoreListView mListView;
    private RelaxedDataAdapter mAdapter;

    /**
     * The success flags stay true once set, so later refreshes skip the parts that have already
     * loaded.
     */
    private boolean isGetListSuccess = false;
    private boolean isGetSpecialSuccess = false;
    /**
     * These flags are true while a request is in flight, from its start until its response or
     * error callback runs.
     */
    private boolean isGetList = false;
    private boolean isGetSpecial = false;
    /**
     * Holds the message of the most recent failure. When both requests fail, the one that finishes
     * last wins.
     */
    private CharSequence toastMsg;
    private boolean isShow = false;
    /**
     * Guards against refreshing before the views are bound, because setUserVisibleHint can run
     * before init.
     */
    private boolean isInit = false;
    private LinearLayout headerLayout;
    private TextView headerTitle;
    private View headerLine;
    /**
     * Number of icons per header row. Both the row count and the icon size are derived from it.
     */
    private int lineNum = 3;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_relaxed;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only while at least one request has not yet succeeded and the
                // list is scrolled to the top. After both succeed, the list can no longer be
                // pulled.
                return (!isGetListSuccess || !isGetSpecialSuccess) && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });

        headerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listitem_relaxed_header, mListView, false);
        headerTitle = (TextView) headerLayout.findViewById(R.id.header_title);
        headerLine = headerLayout.findViewById(R.id.header_line);
        // In Android's View, setting a listener, even null, makes the header clickable, so taps on
        // the header area are handled there.
        headerLayout.setOnClickListener(null);
        mListView.addHeaderView(headerLayout);
        mAdapter = new RelaxedDataAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setCanLoadMore(false);
        mListView.setOnItemClickListener(new RelaxedItemClick());

        // Cached data is shown first, so the page is not empty while the network refresh runs.
        initLocalData();

        isInit = true;
        // If the page became visible before init, onPageStart skipped its refresh because isInit
        // was false, so the refresh starts here. post delays it until the layout has run.
        if (isShow) {
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }

    private void initLocalData() {
        // The default "[]" parses to an empty list, so nothing is drawn when no cache exists yet.
        List<LocalSpecialBean> specialData = JSON.parseArray(sp.getString("RelaxedPage_SpecialData", "[]"), LocalSpecialBean.class);
        if (specialData != null && specialData.size() > 0) {
            setGetSpecialData(specialData);
        }
        List<RelaxedDataBean> dataList = JSON.parseArray(sp.getString("RelaxedPage_ListData", "[]"), RelaxedDataBean.class);
        if (dataList != null && dataList.size() > 0) {
            mAdapter.setDatas(dataList);
        }
    }

    /**
     * Requests only the parts that have not succeeded. If one part is already loaded, just the
     * other request runs, and setComplete ends the refresh after that request alone.
     */
    private void getData() {
        if (!isGetSpecialSuccess) {
            getLabelList();
        }
        if (!isGetListSuccess) {
            getList();
        }
    }

    private void getLabelList() {
        isGetSpecial = true;
        Post(UrlHelper.GetTopicClassifyList, null,
                new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        isGetSpecial = false;
                        if (response.isSuccess()) {
                            isGetSpecialSuccess = true;
                            LocalSpecialListBean listBean = response.parseInfoToObject(LocalSpecialListBean.class);
                            List<LocalSpecialBean> list = listBean.getList();
                            if (list != null) {
                                setGetSpecialData(list);
                                // Only a non-null list is cached, and initLocalData reads it back
                                // on the next init.
                                sp.edit().putString("RelaxedPage_SpecialData", JSON.toJSONString(list)).apply();
                            } else {
                                setGetSpecialData(new ArrayList<LocalSpecialBean>());
                            }
                        } else {
                            isGetSpecialSuccess = false;
                            setToastMsg(response.getMsg());
                        }
                        setComplete();
                    }
                }, new HttpResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        isGetSpecial = false;
                        isGetSpecialSuccess = false;
                        setToastMsg(getErrorMsg(error));
                        setComplete();
                    }
                });
    }

    private void setGetSpecialData(List<LocalSpecialBean> list) {
        // Removes everything between the first and the last child of the header, which is where
        // earlier calls inserted rows. This makes repeated calls replace the grid rather than add
        // to it.
        while (headerLayout.getChildCount() > 2) {
            headerLayout.removeViewAt(1);
        }
        headerTitle.setText("生活如此多焦(lv)，不如试试本地神器~");
        if (list != null && list.size() > 0) {
            int size = list.size();
            // Ceiling division. For example, 7 items with lineNum 3 give 7/3 = 2 plus 1 for the
            // remainder, so 3 rows.
            int rows = size / lineNum + (size % lineNum > 0 ? 1 : 0);
            // Subtracts 30dp per column and 15dp for each inner column's margins. For example, if
            // dp2px(30) is 90 and dp2px(15) is 45 on a 1080px screen, then (1080 - 270 - 45) / 3 =
            // 255px per icon.
            int imgWH = (DisplayUtil.getScreenWidth() - (DisplayUtil.dp2px(30) * lineNum) - ((lineNum > 2) ? (DisplayUtil.dp2px(15) * (lineNum - 2)) : 0)) / lineNum;
            for (int i = 0; i < rows; i++) {
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(params);
                for (int j = 0; j < lineNum; j++) {
                    int index = i * lineNum + j;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.weight = 1;
                    // Only inner columns get 7.5dp on each side. With 3 columns the middle one
                    // gets 15dp in total, which matches the lineNum - 2 term above.
                    if (j != 0 && j != lineNum - 1) {
                        lp.leftMargin = DisplayUtil.dp2px(7.5f);
                        lp.rightMargin = DisplayUtil.dp2px(7.5f);
                    }
                    View view;
                    // Empty cells in the last row get a Space, so each real icon keeps the same
                    // weight and width as in full rows.
                    if (index >= size) {
                        view = new Space(getActivity());
                    } else {
                        view = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_relaxed_header_data, layout, false);
                        SpecialViewHolder holder = new SpecialViewHolder(view, imgWH);
                        holder.onBind(list.get(index));
                    }
                    view.setLayoutParams(lp);
                    layout.addView(view);
                }
                // Inserted before the last child, so rows stay in order and the header's last view
                // remains at the bottom.
                headerLayout.addView(layout, headerLayout.getChildCount() - 1);
            }
        }

    }


    private void getList() {
        isGetList = true;
        Post(UrlHelper.GetQsyTopicByLabel, null,
                new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        isGetList = false;
                        if (response.isSuccess()) {
                            isGetListSuccess = true;
                            List<RelaxedDataBean> list = response.parseInfoToArray(RelaxedDataBean.class);
                            if (list != null) {
                                mAdapter.setDatas(list);
                                sp.edit().putString("RelaxedPage_ListData", JSON.toJSONString(list)).apply();
                            } else {
                                mAdapter.setDatas(new ArrayList<RelaxedDataBean>());
                            }
                        } else {
                            isGetListSuccess = false;
                            setToastMsg(response.getMsg());
                        }
                        setComplete();
                    }
                }, new HttpResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        isGetListSuccess = false;
                        isGetList = false;
                        setToastMsg(getErrorMsg(error));
                        setComplete();
                    }
                });
    }

    /**
     * Called by all four callbacks. It acts only once neither request is in flight, so the refresh
     * indicator stops once, after the last response.
     */
    private void setComplete() {
        if (!isGetList && !isGetSpecial) {
            ptrFrameLayout.refreshComplete();
            if (isGetListSuccess && isGetSpecialSuccess) {
                // The divider is shown only when both parts loaded and the list has items. If
                // either failed, the stored failure message is shown instead.
                headerLine.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
            } else {
                snackShow(toastMsg);
            }
        }
    }

    private void setToastMsg(CharSequence msg) {
        this.toastMsg = msg;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onPageEnd runs only on a change from visible to hidden, and not on repeated hidden
        // hints.
        if (isShow && !isVisibleToUser) {
            onPageEnd();
        }
        isShow = isVisibleToUser;
        if (isShow && isInit) {
            onPageStart();
        }
    }

    @Override
    public void onPageEnd() {

    }

    @Override
    public void onPageStart() {
        //只有当页面获取数据失败时调用
        if (isShow && isInit && (!isGetListSuccess || !isGetSpecialSuccess)) {
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }

    private class RelaxedItemClick implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list's positions include its header rows, so the header count is subtracted to
            // get the adapter index.
            RelaxedDataBean dataBean = mAdapter.getItem(position - mListView.getHeaderViewsCount());
            if (dataBean != null) {
                AppPageDispatch.startRelaxedDetail(getActivity(), dataBean.getId());
            }
        }
    }

    /**
     * One holder is created for each filled header cell. Its click listener keeps it attached to
     * its item view.
     */
    public class SpecialViewHolder {
        @BindView(R.id.data_image)
        RoundedImageView imageView;
        @BindView(R.id.data_title)
        TextView title;
        LocalSpecialBean dataBean;
        private int imgWH;

        public SpecialViewHolder(View view, int imgWH) {
            ButterKnife.bind(this, view);
            this.imgWH = imgWH;
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = imgWH;
            lp.height = imgWH;
            imageView.setLayoutParams(lp);
            // A radius of half the side turns the square image into a circle.
            imageView.setCornerRadius(imgWH / 2.0f);
        }

        @OnClick({R.id.data_view})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.data_view:
                    // dataBean is null until onBind has run, or after onBind was given null. In
                    // those cases the click does nothing.
                    if (dataBean != null)
                        AppPageDispatch.startLocalSpecialList(getActivity(), dataBean);
                    break;
            }
        }

        public void onBind(LocalSpecialBean dataBean) {
            this.dataBean = dataBean;
            if (dataBean != null) {
                PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(dataBean.getImg()), imageView, imgWH, imgWH);
                title.setText(dataBean.getTitle());
            }
        }

    }
}
