/*
 * Loads the business category tree once from the server, caches its top-level children and maps
 * category ids to free-test icons. getCategory answers from the cache when it has one, or else
 * posts a signed request and caches the parsed children before calling the listener.
 * getFreeTestRes depends on the id list built during that load and falls back to the first icon
 * until it exists. colorIds and resIds are public, index-matched arrays of five resources.
 */
package com.pritelor.android.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritelor.android.R;
import com.pritelor.android.model.BusinessTypeBean;
import com.pritelor.common.http.HttpRequestParams;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.http.callback.StringCallback;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.util.EncryptUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import com.pritelor.android.http.UrlHelper;

public enum CategoryUtil {
    Instance;
    /**
     * Null until a response is parsed; after that it is never null, so failed loads are not cached
     * and the next call retries.
     */
    private List<BusinessTypeBean> typeBeanList;
    /**
     * Stays null when the response has no children, which makes getFreeTestRes return the first
     * icon.
     */
    private List<Integer> categoryIdList;
    public final int[] colorIds = new int[]{R.color.direct_green,
            R.color.direct_red,
            R.color.direct_orange,
            R.color.direct_cyan,
            R.color.direct_blue};
    public final int[] resIds = new int[]{R.drawable.ic_freetest_eat,
            R.drawable.ic_freetest_play,
            R.drawable.ic_freetest_shopping,
            R.drawable.ic_freetest_life,
            R.drawable.ic_freetest_educate};

    /**
     * The cached path calls the listener at once without checking the activity; the network paths
     * call it only while ContextUtil.isAlive(activity) holds, passing null on any failure.
     */
    public void getCategory(final Activity activity, Object httpTag, final EventObjectListener listener) {
        if (typeBeanList != null) {
            if (listener != null) {
                listener.onFinish(buildResult(typeBeanList));
            }
        } else {
            HttpRequestParams reqParams = new HttpRequestParams();
            reqParams.addParameter("type", "1");
            Map<String, String> headers = new WeakHashMap<>();
            try {
                // If encryption throws, the error is logged and the request still goes out without
                // this header.
                headers.put("BdyAuthCode", EncryptUtils.paramsEncrypt(new String[]{"1"}));
            } catch (Exception ex) {
                LogUtil.e("getCategory error:" + ex.getMessage());
            }
            HttpUtils.postData(UrlHelper.GetTotalCategory, headers, reqParams, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (ContextUtil.isAlive(activity)) {
                        if (listener != null) {
                            listener.onFinish(null);
                        }
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (TextUtils.isEmpty(response)) {
                        if (ContextUtil.isAlive(activity)) {
                            if (listener != null) {
                                listener.onFinish(null);
                            }
                        }
                    } else {
                        try {
                            BusinessTypeBean rootType = JSON.parseObject(response, BusinessTypeBean.class);
                            // The cache is set before the listener is called, so later calls skip
                            // the request even if this activity has gone.
                            typeBeanList = rootType.getChildren();
                            if (typeBeanList == null) {
                                typeBeanList = new ArrayList<>();
                            } else {
                                categoryIdList = new ArrayList<>();
                                for (int i = 0; i < typeBeanList.size(); i++) {
                                    categoryIdList.add(typeBeanList.get(i).getId());
                                }
                            }

                            if (ContextUtil.isAlive(activity)) {
                                if (listener != null) {
                                    listener.onFinish(buildResult(typeBeanList));
                                }
                            }
                        } catch (Exception e) {
                            if (ContextUtil.isAlive(activity)) {
                                if (listener != null) {
                                    listener.onFinish(null);
                                }
                            }
                        }
                    }
                }
            }, httpTag);
        }
    }

    /**
     * Returns a new list so callers can change their copy without touching the cache; the beans
     * inside are shared.
     */
    private List<BusinessTypeBean> buildResult(List<BusinessTypeBean> typeBeanList) {
        List<BusinessTypeBean> result = new ArrayList<>();
        result.addAll(typeBeanList);
        return result;
    }

    /**
     * Uses the position of the first category id equal to either argument; when nothing matches,
     * index stays 0.
     */
    public int getFreeTestRes(int categoryId, int parentTypeId) {
        if (categoryIdList != null) {
            int index = 0;
            for (int i = 0; i < categoryIdList.size(); i++) {
                if (categoryId == categoryIdList.get(i) || parentTypeId == categoryIdList.get(i)) {
                    index = i;
                    break;
                }
            }
            // Positions wrap around the five icons: a match at position 6 gives 6 % 5 = 1, so
            // resIds[1].
            return resIds[index % resIds.length];
        }
        return resIds[0];
    }
}
