/*
 * Keeps an in-memory lookup of allowed cities keyed by city code, filled from a cached JSON list
 * in default SharedPreferences and refreshed from the server. init loads the cached list and
 * requestAllowCity fetches a new one, stores it back in preferences and rebuilds the lookup. Both
 * paths build the map on a thread pool through BuildArray, which swaps it into the shared volatile
 * field in one assignment. hasGetData and existCity read that field and treat a missing map as "no
 * data".
 */
package com.pritelor.android.util;

import android.support.v4.util.SimpleArrayMap;

import com.alibaba.fastjson.JSON;
import com.pritelor.android.AppUtil;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.AllowCity;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;

import java.util.List;

public enum AllowCityUtil {
    Instance;
    /**
     * Replaced as a whole and never edited in place, so readers see either the old complete map or
     * the new one.
     */
    private volatile SimpleArrayMap<String, AllowCity> allowCitySparseArray;
    /**
     * Stops overlapping requests; it is cleared on success, on server failure and on network
     * error, so a later call can retry.
     */
    private boolean isRequest = false;

    /**
     * The "[]" default means a first launch with no cache still yields an empty list, so the map
     * becomes non-null but empty and hasGetData returns true.
     */
    public void init() {
        List<AllowCity> list = JSON.parseArray(ContextUtil.getDefaultSp(AppUtil.getInstance().getApplication())
                .getString("LastAllowCityList", "[]"), AllowCity.class);
        new BuildArray(list, null).executeThreadPool();
    }

    public <T extends PriteLorBaseFragment> void requestAllowCity(T fragment) {
        if (!isRequest) {
            isRequest = true;
            fragment.Post(UrlHelper.GetAllowCity, null, new HttpResponse.Listener() {

                @Override
                public void onResponse(ResponseBean response) {
                    // A server failure keeps the current map; only isRequest is reset.
                    if (response.isSuccess()) {
                        List<AllowCity> list = response.parseInfoToArray(AllowCity.class);
                        // A null parse result is not written to preferences, and BuildArray then
                        // leaves the current map untouched.
                        if (list != null) {
                            ContextUtil.getDefaultSp(AppUtil.getInstance().getApplication()).edit()
                                    .putString("LastAllowCityList", JSON.toJSONString(list)).apply();
                        }
                        new BuildArray(list, null).executeThreadPool();
                    }
                    isRequest = false;
                }
            }, new HttpResponse.ErrorListener() {

                @Override
                public void onErrorResponse(Exception error) {
                    isRequest = false;
                }
            });
        }
    }

    /**
     * True once any build has finished, even if the list was empty.
     */
    public boolean hasGetData() {
        return allowCitySparseArray != null;
    }

    /**
     * False when no map has been built yet or the code is absent; errors from the lookup are
     * logged and also give false.
     */
    public boolean existCity(String cityCode) {
        try {
            if (allowCitySparseArray != null && allowCitySparseArray.containsKey(cityCode)) {
                return true;
            }
        } catch (Exception ex) {
            LogUtil.e("error:" + ex.getMessage());
        }
        return false;
    }


    /**
     * Always returns true, so onPostExecute notifies the listener whenever one was supplied.
     */
    private class BuildArray extends ThreadPoolAsyncTask<String, String, Boolean> {
        private List<AllowCity> list;
        private EventObjectListener listener;

        public BuildArray(List<AllowCity> list, EventObjectListener listener) {
            this.list = list;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            if (list != null) {
                SimpleArrayMap<String, AllowCity> map = new SimpleArrayMap<>();
                for (int i = 0; i < list.size(); i++) {
                    // Entries with the same city code overwrite earlier ones; the last in the list
                    // wins.
                    map.put(list.get(i).getCityCode(), list.get(i));
                }
                // The map is filled completely before this single assignment publishes it.
                allowCitySparseArray = map;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result && listener != null) {
                listener.onFinish(true);
            }
        }
    }
}
