/*
 * Shows one local special topic as a paged list of entries, under a header row that offers nearby
 * shops of the topic's category. The topic arrives either as a parcelled bean or as a bare id.
 * With a bare id its detail is fetched first, and the title and first load follow from that.
 * Pull-to-refresh resets to page one and requests both the list and the shop count. The load-more
 * listener advances pageIndex before requesting, and getList's callbacks use pageIndex to decide
 * whether to replace or append. isGetData records that a first page has arrived, so later onResume
 * calls do not refresh again.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.RelaxedDataAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.DirectResultBean;
import com.pritelor.android.model.DirectSearchParams;
import com.pritelor.android.model.LocalSpecialBean;
import com.pritelor.android.model.LocalSpecialDetailListBean;
import com.pritelor.android.model.RelaxedDataBean;
import com.pritelor.android.util.PtrLoadMoreHandler;
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class LocalSpecialDetailActivity extends PriteLorBaseActivity {
    private LocalSpecialBean specialBean;
    /**
     * Page to request next. It starts at 1, is incremented before a load-more request and is
     * decremented when that request fails, so the next attempt asks for the same page.
     */
    private int pageIndex = 1;
    /**
     * A page holding this many items means more may follow. A shorter page ends loading.
     */
    private final int pageSize = 10;
    private RelaxedDataAdapter mAdapter;

    @BindView(R.id.listView)
    LoadMoreListView mListView;
    @BindView(R.id.ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    private View shopLayout;
    private TextView shopCount;

    /**
     * Set only when a first-page request succeeds, with or without items. After that getData skips
     * the automatic refresh. Failed first pages leave it false.
     */
    private boolean isGetData = false;

    /**
     * Topic id read from the intent. It is used only when no usable parcelled bean was passed, and
     * -1 means none was given.
     */
    private int id = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_local_special_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A parcelled bean with a negative id is discarded and the bare id extra is used instead.
        // If that is also negative, the screen closes before any view is set up.
        specialBean = getIntent().getParcelableExtra("LocalSpecial_Params");
        if(specialBean == null || specialBean.getId() < 0) {
            specialBean = null;
            id = getIntent().getIntExtra("Id_Params", -1);
            if(id < 0) {
                toast("参数错误！");
                finish();
                return;
            }
        }
        setText();
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(mListView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                // Every refresh restarts at page one and reloads the shop count along with the
                // list.
                pageIndex = 1;
                getList();
                getCount();
            }
        });

        View headView = LayoutInflater.from(this).inflate(R.layout.listitem_local_special_detail_header, mListView, false);
        shopLayout = headView.findViewById(R.id.local_shopLayout);
        shopCount = (TextView) headView.findViewById(R.id.local_title1);
        // Setting a click listener, even a null one, makes the header clickable, so taps on it
        // stay with the header instead of reaching the list's item click listener.
        headView.setOnClickListener(null);
        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShopList();
            }
        });
        mListView.addHeaderView(headView);
        mAdapter = new RelaxedDataAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setLoadMoreListener(new LocalLoadMore());
        mListView.setOnItemClickListener(new LocalItemClick());

        // Without a bean, the title and first load wait for getDetail's response. With one,
        // getData in onResume starts the first refresh.
        if(specialBean != null) {
            setText();
        }else {
            getDetail();
        }
    }

    private void setText() {
        if(specialBean != null) {
            setActionbarTitle(specialBean.getInfo());
        }
    }

    private void getDetail() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("id", id);
        Post(UrlHelper.GetTopicClassifyInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if(response.isSuccess()){
                    JSONObject jsonObject = response.parseInfoToObject();
                    // The classify field is parsed on its own. An id of 0 or less counts as a
                    // failed lookup, so getData only runs once a usable bean is in place.
                    specialBean = JSON.parseObject(jsonObject.getString("classify"), LocalSpecialBean.class);
                    if(specialBean != null && specialBean.getId() > 0) {
                        setText();
                        getData();
                    } else {
                        showGetDataErrorDialog("获取失败");
                    }
                } else {
                    showGetDataErrorDialog(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if(isAlive()) {
                    if(progressIsShow()) {
                        hideProgressDialog();
                    }
                    showGetDataErrorDialog(getErrorMsg(error));
                }
            }
        });
    }

    /**
     * Base-class hook. Here it repeats the detail request.
     */
    @Override
    protected void onGetDataPositive() {
        getDetail();
    }

    /**
     * Runs on every return to the screen, but getData refreshes only until a first page has
     * loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * autoRefresh is posted through the frame's message queue rather than called directly. The
     * refresh then arrives in onRefreshBegin, which loads the list and the count.
     */
    private void getData(){
        if(!isGetData && specialBean != null) {
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }

    private void getCount() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("lat", appUtil.getLocationAddress().getLatitude());
        params.put("lng", appUtil.getLocationAddress().getLongitude());
        params.put("cityCode", appUtil.getLocationAddress().getCityCode());
        // cId is the topic's linked shop category. getShopList sends the same four parameters to
        // the full shop query.
        params.put("cId", specialBean.getLnkShopCategory());
        Post(UrlHelper.FindNearShopByCategoryCount, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if(response.isSuccess()) {
                    int count = 0;
                    try {
                        // A missing or unparsable count falls back to 0, which hides the shop row.
                        // A failed response leaves the row as it was.
                        count = response.parseInfoToObject().getIntValue("count");
                    } catch (Exception e){}
                    if(count <= 0) {
                        shopLayout.setVisibility(View.GONE);
                    } else {
                        shopLayout.setVisibility(View.VISIBLE);
                        shopCount.setText(getCount(count));
                    }
                }
            }
        });
    }

    /**
     * Colours only the number. The fixed text before the number is 10 characters and the text
     * after it is 5, so for count 12 the string has 17 characters and the span covers indices 10
     * to 12, the digits "12".
     */
    private Spannable getCount(int count) {
        SpannableString spanString  = new SpannableString(String.format(Locale.getDefault(),"我们为您挑选了附近的%1$d家，请享用", count));
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange));
        spanString.setSpan(span, 10, spanString.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    private void getList() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("classifyId", specialBean.getId());
        params.put("pageNum", pageIndex);
        params.put("pageSize", pageSize);
        Post(UrlHelper.GetQsyTopicByClassify, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    LocalSpecialDetailListBean listBean = response.parseInfoToObject(LocalSpecialDetailListBean.class);
                    List<RelaxedDataBean> list = null;
                    if(listBean != null)
                    {
                        list = listBean.getList();
                    }
                    // A non-empty first page replaces the adapter contents and ends the refresh
                    // animation. Later pages are appended.
                    if (list != null && list.size() > 0) {
                        if (pageIndex == 1) {
                            ptrFrameLayout.refreshComplete();
                            mAdapter.setDatas(list);
                            isGetData = true;
                        } else {
                            mAdapter.appendDatas(list);
                        }
                        // A full page keeps load-more enabled. For example, 7 items against a page
                        // size of 10 marks the last page and loading stops.
                        if (list.size() >= pageSize) {
                            mListView.setLoadSuccess();
                        } else {
                            mListView.setLoadFinish();
                        }
                    } else {
                        // An empty first page clears the list and still counts as loaded. An empty
                        // later page just ends loading.
                        if (pageIndex == 1) {
                            ptrFrameLayout.refreshComplete();
                            mAdapter.clearData();
                            isGetData = true;
                        } else {
                            mListView.setLoadFinish();
                        }
                    }
                } else {
                    snackShow(response.getMsg());
                    if (pageIndex == 1) {
                        ptrFrameLayout.refreshComplete();
                        mAdapter.clearData();
                    } else {
                        // Undoes the increment from onLoadingMore so the next load-more asks for
                        // the same page again.
                        pageIndex--;
                        mListView.setLoadFailed();
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Responses that arrive after the activity is gone are ignored. The rest follows
                // the same page-one and later-page split as a failed response.
                if(isAlive()) {
                    LocalSpecialDetailActivity.this.onErrorResponse(error);
                    if (pageIndex == 1) {
                        ptrFrameLayout.refreshComplete();
                        mAdapter.clearData();
                    } else {
                        pageIndex--;
                        mListView.setLoadFailed();
                    }
                }
            }
        });
    }



    /**
     * Shows a progress dialog until the response comes back. Only a non-empty shop list opens the
     * result screen, with search type 3 and the fetched list passed along.
     */
    private void getShopList() {
        showProgressDialog();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("lat", appUtil.getLocationAddress().getLatitude());
        params.put("lng", appUtil.getLocationAddress().getLongitude());
        params.put("cityCode", appUtil.getLocationAddress().getCityCode());
        params.put("cId", specialBean.getLnkShopCategory());
        Post(UrlHelper.FindNearShopByCategory, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if(response.isSuccess()) {
                    List<DirectResultBean> list = response.parseInfoToArray(DirectResultBean.class);
                    if(list != null && list.size() > 0) {
                        DirectSearchParams searchParams = new DirectSearchParams();
                        searchParams.setSearchType(3);
                        AppPageDispatch.startDirectResult(LocalSpecialDetailActivity.this, searchParams, list);
                    } else {
                        snackShow("数据为空！");
                    }
                } else {
                    snackShow(response.getMsg());
                }
            }
        });
    }

    /**
     * Increments the page before requesting. getList's failure paths undo the increment.
     */
    private class LocalLoadMore implements LoadMoreListView.LoadMoreListener{
        @Override
        public void onLoadingMore() {
            pageIndex++;
            getList();
        }
    }

    private class LocalItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count the header view but adapter positions do not, so with one
            // header, list position 1 maps to item 0.
            position -= mListView.getHeaderViewsCount();
            RelaxedDataBean bean = mAdapter.getItem(position);
            if(bean != null) {
                AppPageDispatch.startRelaxedDetail(LocalSpecialDetailActivity.this, bean.getId());
            }
        }
    }

}
