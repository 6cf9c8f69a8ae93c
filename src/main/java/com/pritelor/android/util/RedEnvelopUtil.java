/*
 * Holds red-envelope settings and activity details in static fields shared by all callers, filled
 * by server posts made through a base activity or fragment. Getters return the cached value at
 * once and start a request when it is missing. Because the value only arrives when the response
 * listener runs, an early call returns 0 or null, and a later call sees the filled value.
 */
package com.pritelor.android.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.RedEnvelopActivityBean;
import com.pritelor.android.model.RedEnvelopSetBean;
import com.pritelor.common.interfaces.EventObjectListener;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RedEnvelopUtil {
    /**
     * 0 means not loaded yet; the getters use it as the trigger to request again.
     */
    private static int lockDis = 0;

    private static int receiveDis = 0;

    private static int maxLockNum = 0;

    /**
     * Activity details keyed by the rpActId found in each response.
     */
    private static SparseArray<RedEnvelopActivityBean> actArray = new SparseArray<>();

    public static <T extends PriteLorBaseActivity> void requestDis(T activity) {
        // Posts GetRpSet with no parameters. A failed or empty response leaves all three values
        // unchanged.
        activity.Post(UrlHelper.GetRpSet, null, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean responseBean) {
                if (responseBean.isSuccess()) {
                    List<RedEnvelopSetBean> list = responseBean.parseInfoToArray(RedEnvelopSetBean.class);
                    if (list != null && list.size() > 0) {
                        for (RedEnvelopSetBean data : list) {
                            // Entries are matched by rKey; keys other than the three known ones
                            // are ignored, and a repeated key leaves the last value.
                            if (TextUtils.equals(data.getRKey(), "lockDis")) {
                                lockDis = data.getRValue();
                            } else if (TextUtils.equals(data.getRKey(), "receiveDis")) {
                                receiveDis = data.getRValue();
                            } else if (TextUtils.equals(data.getRKey(), "maxLockNum")) {
                                maxLockNum = data.getRValue();
                            }
                        }
                    }
                }
            }
        });

    }

    public static <T extends PriteLorBaseActivity> int getLockDis(T activity) {
        // Returns the current field even when a request was just started. If the server sends 0,
        // every call requests again.
        if (lockDis == 0) {   //尝试获取
            requestDis(activity);
        }
        return lockDis;
    }

    public static <T extends PriteLorBaseActivity> int getReceiveDis(T activity) {
        if (receiveDis == 0) {   //尝试获取
            requestDis(activity);
        }
        return receiveDis;
    }

    public static <T extends PriteLorBaseActivity> int getMaxLockNum(T activity) {
        if (maxLockNum == 0) {   //尝试获取
            requestDis(activity);
        }
        return maxLockNum;
    }

    /**
     * Posts actId. On success the parsed details are cached under the id the response carries, and
     * only then is the listener called; on failure the listener is never called.
     */
    public static <T extends PriteLorBaseActivity> void requestActInfo(T activity, int actId, EventObjectListener listener) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("actId", actId);
        activity.Post(UrlHelper.GetRpActInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean responseBean) {
                if (responseBean.isSuccess()) {
                    RedEnvelopActivityBean rb = responseBean.parseInfoToObject(RedEnvelopActivityBean.class);
                    actArray.put(rb.getRpActId(), rb);
                    if (listener != null) {
                        listener.onFinish(rb);
                    }
                }
            }
        });

    }

    /**
     * Fragment form of requestActInfo; it writes to the same shared cache.
     */
    public static <T extends PriteLorBaseFragment> void requestActInfo(T fragment, int actId, EventObjectListener listener) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("actId", actId);
        fragment.Post(UrlHelper.GetRpActInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean responseBean) {
                if (responseBean.isSuccess()) {
                    RedEnvelopActivityBean rb = responseBean.parseInfoToObject(RedEnvelopActivityBean.class);
                    actArray.put(rb.getRpActId(), rb);
                    if (listener != null) {
                        listener.onFinish(rb);
                    }
                }
            }
        });
    }

    public static <T extends PriteLorBaseActivity> RedEnvelopActivityBean getActInfo(T activity, int actId) {
        // Returns the cached entry, or null while a request is still pending.
        if (actArray.get(actId) == null) {   //尝试获取
            requestActInfo(activity, actId, null);
        }
        return actArray.get(actId);
    }

    public static <T extends PriteLorBaseActivity> RedEnvelopActivityBean getActInfo(T activity, int actId, EventObjectListener listener) {
        // The listener is passed on only when a request is made. If the entry is already cached,
        // the listener is not called, and the caller uses the returned value instead.
        if (actArray.get(actId) == null) {   //尝试获取
            requestActInfo(activity, actId, listener);
        }
        return actArray.get(actId);
    }

}
