/*
 * Shows the signed-in user's waiting list as a paged pull-to-refresh list fetched with the current
 * location, and lets a row be opened, deleted, or moved to the processed list. A pull refresh sets
 * pageNum to 1 and calls getWaitData. Load-more increments pageNum first, and the response handler
 * reads it to replace or append rows and to roll it back after a failed later page. deleteData and
 * moveData remove a row only after the server succeeds, through deleteItem, which also lowers the
 * count posted on "Event_Update_MyTabNum". The first automatic load waits for both init and
 * visibility.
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
import com.pritelor.android.adapter.MyListAdapter;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.MyDataBean;
import com.pritelor.android.model.MyTabNumBean;
import com.pritelor.android.model.RelaxedDataBean;
import com.pritelor.android.widget.SideSlipListView;
import com.pritelor.android.widget.TouchPtrHandler;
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
 * 我等待享的列表
 */
public class MyWaitListFragment extends PriteLorBaseFragment {
	@BindView(R.id.my_ptrFrameLayout)
	PtrClassicFrameLayout ptrFrameLayout;

	@BindView(R.id.my_listView)
	SideSlipListView mListView;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_my_ptrlist;
	}

	private MyListAdapter waitAdapter;

	/**
	 * pageNum is 1-based: page 1 replaces the adapter contents, and higher pages append.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Last totalCount from the server; deleteItem decrements it so the badge stays current after a
	 * delete or a move.
	 */
	private int waitTotalCount = 0;

	/**
	 * isShow mirrors the visibility hint and isInit is set at the end of init; the first
	 * auto-refresh needs both, and loadData then stops onPageStart from repeating it.
	 */
	private boolean isShow = false;
	private boolean isInit = false;//是否已进行初始化
	//加载过数据
	private boolean loadData = false;

	@Override
	protected void init(Bundle savedInstanceState) {
		// Holds the refresh header for at least 1000 ms even on a quick response.
		ptrFrameLayout.setLoadingMinTime(1000);
		TouchPtrHandler ptrHandler = new TouchPtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (isLoggedIn()) {
					pageNum = 1;
					getWaitData();
				} else {
					// When signed out, the refresh ends at once and no request is sent.
					frame.refreshComplete();
				}
			}
		};
		ptrFrameLayout.setPtrHandler(ptrHandler);

		mListView.setLoadMoreListener(new MyLoadMoreListener());
		mListView.setPtrHandlerWeakReference(ptrHandler);

		waitAdapter = new MyListAdapter(getActivity(), new ArrayList<MyDataBean>(), true, mListView);
		// The move and delete buttons on a row report through EventClick, separately from the
		// whole-row click.
		waitAdapter.setEventClickListener(new EventClick());
		mListView.setAdapter(waitAdapter);
		mListView.setOnItemClickListener(new WaitItemClick());

		if (contentImage != null) {
			contentImage.setImageResource(R.drawable.ic_empty_mywait);
		}
		if (contentMsg != null) {
			contentMsg.setText(R.string.empty_mywait);
		}

		isInit = true;

		// Covers a visibility hint that arrived before init; the post runs autoRefresh from the UI
		// thread's queue after init returns.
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
	 * 获取等待享的列表
	 */
	private void getWaitData() {
		// Hides the empty view before the request; the outcomes below decide whether to show it
		// again.
		hideContentView();
		Map<String, Object> params = new WeakHashMap<>();
		params.put("userId", getUserInfoId());
		params.put("token", PhoneInfoUtil.getUuid(getActivity()));
		// Latitude and longitude of the current location are sent alongside the paging fields.
		params.put("lat", appUtil.getCurrentLocation().latitude);
		params.put("lng", appUtil.getCurrentLocation().longitude);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		Post("https://service.example/api/getMyFavorite.action", params, new HttpResponse.Listener() {
			@Override
			public void onResponse(ResponseBean response) {
				if (response.isSuccess()) {
					JSONObject jsonObject = response.parseInfoToObject();

					List<MyDataBean> list = JSON.parseArray(jsonObject.getString("list"), MyDataBean.class);
					if (list != null) {
						if (pageNum == 1) {
							ptrFrameLayout.refreshComplete();
							waitAdapter.setDatas(list);
							if (list.size() <= 0) {
								//显示空视图
								showContentView();
							}
						} else {
							waitAdapter.appendDatas(list);
						}
						// A full page of 10 rows keeps load-more enabled; a short page, e.g. 7
						// rows, marks the list finished.
						if (list.size() >= pageSize) {
							mListView.setLoadSuccess();
						} else {
							mListView.setLoadFinish();
						}
					} else {
						if (pageNum == 1) {
							ptrFrameLayout.refreshComplete();
							waitAdapter.clearData();
							//显示空视图
							showContentView();
						}
						mListView.setLoadFinish();
					}

					// The badge takes the server's totalCount, not the number of rows loaded so
					// far.
					int count = jsonObject.getIntValue("totalCount");
					waitTotalCount = count;
					EventBus.getDefault().post(MyTabNumBean.waitTab(count), "Event_Update_MyTabNum");

					// Set only on success, so a failed first load is tried again when the page
					// next becomes visible.
					loadData = true;
				} else {
					// A failed first page clears the rows and resets the badge to 0. A failed
					// later page undoes the increment from onLoadingMore, so the next scroll asks
					// for the same page again.
					if (pageNum == 1) {
						ptrFrameLayout.refreshComplete();
						waitAdapter.clearData();
						snackShow(response.getMsg());
						EventBus.getDefault().post(MyTabNumBean.waitTab(0), "Event_Update_MyTabNum");
					} else {
						pageNum--;
						mListView.setLoadFailed();
					}
				}
			}
		}, new HttpResponse.ErrorListener() {
			// Network errors take the same split between page 1 and later pages as a server-side
			// failure.
			@Override
			public void onErrorResponse(Exception error) {
				if (pageNum == 1) {
					ptrFrameLayout.refreshComplete();
					waitAdapter.clearData();
					MyWaitListFragment.this.onErrorResponse(error);
					EventBus.getDefault().post(MyTabNumBean.waitTab(0), "Event_Update_MyTabNum");
				} else {
					pageNum--;
					mListView.setLoadFailed();
				}
			}
		});

	}

	/**
	 * Any event on this tag reloads from page 1; the boolean payload is not read.
	 */
	@Subscriber(tag = "Event_Update_MyWaitList")
	private void updateList(boolean isUpdate) {
		ptrFrameLayout.autoRefresh();
	}

	private class MyLoadMoreListener implements LoadMoreListView.LoadMoreListener {
		@Override
		public void onLoadingMore() {
			// Incremented before the request; the failure paths in getWaitData decrement it again.
			pageNum++;
			getWaitData();
		}
	}

	private class WaitItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MyDataBean dataBean = waitAdapter.getItem(position);
			if (dataBean != null) {
				// Type 1 opens a detail page built from the whole row as a DeserveDataBean. Type 2
				// opens one using only the id of the RelaxedDataBean built from it. Any other type
				// does nothing.
				switch (dataBean.getType()) {
					case 1:
						AppPageDispatch.startDeserveDetail(getActivity(), DeserveDataBean.createByMyData(dataBean));
						break;
					case 2:
						AppPageDispatch.startRelaxedDetail(getActivity(), RelaxedDataBean.createByMyData(dataBean).getId());
						break;
				}
			}
		}
	}

	private class EventClick implements MyListAdapter.EventClickListener {
		@Override
		public void onMoveClick(MyDataBean dataBean) {
			// changeToNormal is called on the list before the request starts, both for a move and
			// for a delete.
			mListView.changeToNormal();
			moveData(dataBean);
		}

		@Override
		public void onDeleteClick(MyDataBean dataBean) {
			mListView.changeToNormal();
			deleteData(dataBean);
		}
	}

	private void deleteData(final MyDataBean dataBean) {
		showProgressDialog("操作中……");
		Map<String, Object> params = new WeakHashMap<>();
		params.put("userId", getUserInfoId());
		// Deletion identifies the row by getFid as favoriteId, while moveData sends getId as
		// topicId.
		params.put("favoriteId", dataBean.getFid());
		params.put("token", PhoneInfoUtil.getUuid(getActivity()));
		Post("https://service.example/api/deleteMyFavorite.action", params, new HttpResponse.Listener() {
			@Override
			public void onResponse(ResponseBean response) {
				hideProgressDialog();
				if (response.isSuccess()) {
					snackShow("删除成功");
					// The row is removed locally only after the server confirms, through the same
					// deleteItem path a move uses.
					deleteItem(dataBean);
				} else {
					snackShow(response.getMsg());
				}
			}
		}, new HttpResponse.ErrorListener() {
			@Override
			public void onErrorResponse(Exception error) {
				MyWaitListFragment.this.onErrorResponse(error);
				hideProgressDialog();
			}
		});
	}

	/**
	 * 移入已约单
	 */
	private void moveData(final MyDataBean dataBean) {
		showProgressDialog("操作中……");
		Map<String, Object> params = new WeakHashMap<>();
		params.put("userId", getUserInfoId());
		params.put("topicId", dataBean.getId());
		params.put("token", PhoneInfoUtil.getUuid(getActivity()));
		Post("https://service.example/api/addToProcessedFavorite.action", params, new HttpResponse.Listener() {
			@Override
			public void onResponse(ResponseBean response) {
				hideProgressDialog();
				if (response.isSuccess()) {
					snackShow("移入已约单成功");
					deleteItem(dataBean);
					// The other list is notified on "Event_Update_MyHasList" with the payload true
					// after the row leaves this one.
					EventBus.getDefault().post(true, "Event_Update_MyHasList");
				} else {
					snackShow(response.getMsg());
				}
			}
		}, new HttpResponse.ErrorListener() {
			@Override
			public void onErrorResponse(Exception error) {
				MyWaitListFragment.this.onErrorResponse(error);
				hideProgressDialog();
			}
		});
	}

	/**
	 * 删除item
	 */
	private void deleteItem(MyDataBean dataBean) {
		// Shared by delete and move: the empty view appears once no loaded rows remain. The count
		// is clamped at zero, so a count of 3 posts 2 and a count of 0 stays 0.
		waitAdapter.deleteItem(dataBean);
		int count = waitAdapter.getCount();
		if (count <= 0) {
			showContentView();
		}
		waitTotalCount = Math.max(0, waitTotalCount - 1);
		EventBus.getDefault().post(MyTabNumBean.waitTab(waitTotalCount), "Event_Update_MyTabNum");
	}

	@Override
	protected void onLogOutSuccess(boolean isLogout) {
		// Logging out clears the rows; logging in reloads from page 1 through the refresh handler.
		waitAdapter.clearData();
	}

	@Override
	protected void onLoginSuccess(boolean isLogin) {
		ptrFrameLayout.autoRefresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isShow = isVisibleToUser;
		if (isShow) {
			onPageStart();
		}
	}

	@Override
	public void onPageStart() {
		// Runs only after init and until a load has succeeded; pull-to-refresh and the update
		// event still reload afterwards.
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
