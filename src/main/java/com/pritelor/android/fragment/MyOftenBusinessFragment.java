/*
 * Shows a paged pull-to-refresh list of shops for the signed-in user and lets each row be opened
 * or deleted. A pull refresh sets pageNum to 1 and calls getOftenData. The list's load-more
 * callback increments pageNum first, and the response handler reads pageNum to decide whether to
 * replace or append rows, rolling it back when a later page fails. The first automatic load waits
 * until init has run and the page is visible. Each load and each confirmed delete posts the shop
 * count on the "Event_Update_MyTabNum" event-bus tag.
 */
package com.pritelor.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.MyOftenAdapter;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.model.MyOftenBean;
import com.pritelor.android.model.MyTabNumBean;
import com.pritelor.android.widget.SideSlipListView;
import com.pritelor.android.widget.TouchPtrHandler;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * <p/>
 * 常使用的商家
 */
public class MyOftenBusinessFragment extends PriteLorBaseFragment {
	@BindView(R.id.my_ptrFrameLayout)
	PtrClassicFrameLayout ptrFrameLayout;

	@BindView(R.id.my_listView)
	SideSlipListView mListView;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_my_ptrlist;
	}

	private MyOftenAdapter oftenAdapter;

	/**
	 * pageNum is 1-based: page 1 replaces the adapter contents, and any higher page appends to
	 * them.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Last totalCount from the server, kept so deleteData can lower the badge without reloading.
	 */
	private int oftenTotalCount = 0;

	/**
	 * isShow mirrors setUserVisibleHint and isInit is set at the end of init; the first
	 * auto-refresh needs both because the visibility hint can arrive before or after init.
	 * loadData then stops onPageStart from repeating it.
	 */
	private boolean isShow = false;
	private boolean isInit = false;//是否已进行初始化
	//加载过数据
	private boolean loadData = false;

	@Override
	protected void init(Bundle savedInstanceState) {
		// Keeps the refresh header showing for at least 1000 ms even when the response comes back
		// sooner.
		ptrFrameLayout.setLoadingMinTime(1000);
		TouchPtrHandler ptrHandler = new TouchPtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// When signed out, no request is sent and the refresh is ended at once so the
				// header does not keep spinning.
				if (isLoggedIn()) {
					pageNum = 1;
					getOftenData();
				} else {
					ptrFrameLayout.refreshComplete();
				}
			}
		};
		ptrFrameLayout.setPtrHandler(ptrHandler);

		mListView.setLoadMoreListener(new MyLoadMoreListener());
		mListView.setPtrHandlerWeakReference(ptrHandler);

		// Starts empty; rows arrive only through setDatas or appendDatas in getOftenData.
		oftenAdapter = new MyOftenAdapter(getActivity(), new ArrayList<MyOftenBean>(), mListView);
		oftenAdapter.setDeleteListener(new MyDelete());
		mListView.setAdapter(oftenAdapter);
		mListView.setOnItemClickListener(new OftenItemClick());

		// contentImage and contentMsg are inherited and may be null, so the empty-state view is
		// customised only when they exist.
		if (contentImage != null) {
			contentImage.setImageResource(R.drawable.ic_empty_myoften);
		}
		if (contentMsg != null) {
			contentMsg.setText(R.string.empty_myoften);
		}

		isInit = true;

		// If the page became visible before init finished, onPageStart skipped the load, so it is
		// started here; posting runs autoRefresh from the UI thread's queue after init returns.
		if (isShow) {
			ptrFrameLayout.post(new Runnable() {
				@Override
				public void run() {
					if (isLoggedIn()) {
						ptrFrameLayout.autoRefresh();
					}
				}
			});
		}
	}

	/**
	 * 获取常使用商家的数据
	 */
	private void getOftenData() {
		// Hides the empty view before the request; each outcome below decides whether to show it
		// again.
		hideContentView();
		Map<String, Object> params = new WeakHashMap<>();
		params.put("userId", getUserInfoId());
		params.put("token", PhoneInfoUtil.getUuid(getActivity()));
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		Post("https://service.example/api/getShopFavorite.action", params, new HttpResponse.Listener() {
			@Override
			public void onResponse(ResponseBean response) {
				if (response.isSuccess()) {
					JSONObject jsonObject =  response.parseInfoToObject();

					// Rows come from the "list" string inside the response info; a null parse
					// result is handled below as an empty result.
					List<MyOftenBean> list = JSON.parseArray(jsonObject.getString("list"), MyOftenBean.class);
					if (list != null) {
						if (pageNum == 1) {
							ptrFrameLayout.refreshComplete();
							oftenAdapter.setDatas(list);
							if (list.size() <= 0) {
								//显示空视图
								showContentView();
							}
						} else {
							oftenAdapter.appendDatas(list);
						}
						// A full page of 10 rows means more may exist, so load-more stays enabled;
						// a short page, e.g. 4 rows, marks the list finished.
						if (list.size() >= pageSize) {
							mListView.setLoadSuccess();
						} else {
							mListView.setLoadFinish();
						}
					} else {
						if (pageNum == 1) {
							ptrFrameLayout.refreshComplete();
							oftenAdapter.clearData();
							//显示空视图
							showContentView();
						}
						mListView.setLoadFinish();
					}

					// The badge uses the server's totalCount rather than the rows shown, so it
					// counts every shop even when only page 1 is loaded.
					int count = jsonObject.getIntValue("totalCount");
					oftenTotalCount = count;
					EventBus.getDefault().post(MyTabNumBean.oftenTab(count), "Event_Update_MyTabNum");

					// Set only on a successful response, so a failed first load is tried again the
					// next time the page becomes visible.
					loadData = true;
				} else {
					// A failed first page empties the list and resets the badge to 0. A failed
					// later page undoes the increment from onLoadingMore, so loading page 3 that
					// fails puts pageNum back to 2 and the next scroll asks for 3 again.
					if (pageNum == 1) {
						oftenAdapter.clearData();
						snackShow(response.getMsg());
						ptrFrameLayout.refreshComplete();
						EventBus.getDefault().post(MyTabNumBean.oftenTab(0), "Event_Update_MyTabNum");
					} else {
						pageNum--;
						mListView.setLoadFailed();
					}
				}
			}
		}, new HttpResponse.ErrorListener() {
			@Override
			public void onErrorResponse(Exception error) {
				// Network errors follow the same split between page 1 and later pages as a
				// server-side failure.
				if (pageNum == 1) {
					ptrFrameLayout.refreshComplete();
					oftenAdapter.clearData();
					MyOftenBusinessFragment.this.onErrorResponse(error);
					EventBus.getDefault().post(MyTabNumBean.oftenTab(0), "Event_Update_MyTabNum");
				} else {
					pageNum--;
					mListView.setLoadFailed();
				}
			}
		});
	}

	/**
	 * Any event on this tag reloads from page 1 through the refresh handler; the boolean payload
	 * is not read.
	 */
	@Subscriber(tag = "Event_Update_MyOftenList")
	private void updateList(boolean isUpdate) {
		ptrFrameLayout.autoRefresh();
	}

	private class MyLoadMoreListener implements LoadMoreListView.LoadMoreListener {
		@Override
		public void onLoadingMore() {
			// Incremented before the request; the failure paths in getOftenData decrement it
			// again.
			pageNum++;
			getOftenData();
		}
	}

	private class OftenItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the detail page by the tapped row's shop id; a null item is ignored.
			MyOftenBean dataBean = oftenAdapter.getItem(position);
			if (dataBean != null) {
				AppPageDispatch.startBusinessDetail(getActivity(), dataBean.getShopId());
			}
		}
	}

	private class MyDelete implements EventObjectListener {
		@Override
		public <T> void onFinish(T object) {
			// The adapter's delete callback hands back the row as a MyOftenBean; null is ignored.
			if (object != null) {
				deleteData((MyOftenBean) object);
			}
		}
	}

	/**
	 * The row is removed locally only after the server confirms. The badge then shows the last
	 * totalCount reduced by the removed row.
	 */
	private void deleteData(final MyOftenBean dataBean) {
		// The progress dialog is closed on both the response path and the error path.
		showProgressDialog("操作中……");
		Map<String, Object> params = new WeakHashMap<>();
		params.put("userId", getUserInfoId());
		params.put("favoriteId", dataBean.getId());
		params.put("token", PhoneInfoUtil.getUuid(getActivity()));
		Post("https://service.example/api/deleteShopFavorite.action", params, new HttpResponse.Listener() {
			@Override
			public void onResponse(ResponseBean response) {
				hideProgressDialog();
				if (response.isSuccess()) {
					oftenAdapter.deleteItem(dataBean);
					int count = oftenAdapter.getCount();
					if(count<=0){
						showContentView();
					}
					snackShow("删除成功");
					// Clamped at zero, so with a totalCount of 5 a delete posts 4, and at 0 it
					// stays 0.
					oftenTotalCount = Math.max(0, oftenTotalCount - 1);
					EventBus.getDefault().post(MyTabNumBean.oftenTab(oftenTotalCount), "Event_Update_MyTabNum");
				} else {
					snackShow(response.getMsg());
				}
			}
		}, new HttpResponse.ErrorListener() {
			@Override
			public void onErrorResponse(Exception error) {
				MyOftenBusinessFragment.this.onErrorResponse(error);
				hideProgressDialog();
			}
		});
	}

	@Override
	protected void onLogOutSuccess(boolean isLogout) {
		// Logging out clears the rows; logging in reloads from page 1 through the refresh handler.
		oftenAdapter.clearData();
	}

	@Override
	protected void onLoginSuccess(boolean isLogin) {
		ptrFrameLayout.autoRefresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager's visibility hint drives isShow, and only becoming visible calls onPageStart.
		isShow = isVisibleToUser;
		if (isShow) {
			onPageStart();
		}
	}

	@Override
	public void onPageStart() {
		// Before init the views are not ready, and after a successful load loadData blocks
		// repeats; pull-to-refresh and the update event still reload.
		if (isInit && !loadData) {
			ptrFrameLayout.post(new Runnable() {
				@Override
				public void run() {
					if (isLoggedIn()) {
						ptrFrameLayout.autoRefresh();
					}
				}
			});
		}
	}
}
