package com.pritelor.common.http.callback;

import okhttp3.Call;

/**
 * Result of a request made through HttpUtils, delivered on the main thread. id is the request id
 * (always 0 here).
 */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
