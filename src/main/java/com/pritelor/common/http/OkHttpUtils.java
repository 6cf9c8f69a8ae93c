/*
 * Wraps a single lazily created OkHttpClient, runs each request asynchronously and turns the
 * outcome into either a body string or an exception. The result reaches the StringCallback on the
 * main thread through one Handler. execute's OkHttp callback sorts the response and hands off to
 * sendSuccess or sendError. Both check cancellation again on the main thread, so a call cancelled
 * by cancelTag after it finished still stays silent. The client can be swapped, and each new call
 * uses whichever client is current.
 */
package com.pritelor.common.http;

import android.os.Handler;
import android.os.Looper;

import com.pritelor.common.http.callback.StringCallback;
import com.pritelor.common.http.exception.OtherException;
import com.pritelor.common.http.exception.ServerException;
import com.pritelor.common.http.exception.UnauthorizedException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient every request of the app goes through, runs requests and delivers
 * their results to a StringCallback on the main thread. The client can be replaced (for example
 * by the start or by tests) with setOkHttpClient.
 */
public class OkHttpUtils {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile OkHttpUtils instance;
    /**
     * Volatile so a client set on one thread is seen by requests started on another. Calls already
     * made keep the client that created them.
     */
    private volatile OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        // Connecting may take 15 seconds, and each read or write 30 seconds.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void setOkHttpClient(OkHttpClient client) {
        // Null is ignored, so the field never becomes null.
        if (client != null) {
            okHttpClient = client;
        }
    }

    /**
     * Enqueues the request. A cancelled call reports nothing. A network failure reports the
     * IOException itself (UnknownHostException, ConnectException, SocketTimeoutException...);
     * HTTP 401/403 reports UnauthorizedException, 5xx ServerException, any other non-2xx status
     * OtherException with the status code.
     */
    public void execute(Request request, final StringCallback callback) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelling makes OkHttp fail the call with an IOException. This check keeps that
                // from reaching the callback as an error.
                if (!call.isCanceled()) {
                    sendError(call, e, callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    int code = response.code();
                    if (response.isSuccessful()) {
                        // string() reads the whole body on OkHttp's background thread. A read
                        // failure lands in the IOException catch below.
                        final String body = response.body() == null ? "" : response.body().string();
                        sendSuccess(call, body, callback);
                    } else if (code == 401 || code == 403) {
                        sendError(call, new UnauthorizedException(code + " " + response.message()), callback);
                    } else if (code >= 500) {
                        sendError(call, new ServerException(code + " " + response.message()), callback);
                    } else {
                        // Any other status gives OtherException with the code. For example, 404
                        // gives code 404 and the message "404 Not Found".
                        sendError(call, new OtherException(code, code + " " + response.message()), callback);
                    }
                } catch (IOException e) {
                    sendError(call, e, callback);
                } finally {
                    // Closing in finally frees the connection even when the call was cancelled or
                    // the body failed to read.
                    response.close();
                }
            }
        });
    }

    /**
     * Package-private so HttpUtils can report a request it could not build; call is then null and
     * the cancellation check is skipped. Callbacks get 0 as the last argument.
     */
    void sendError(final Call call, final Exception e, final StringCallback callback) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because cancelTag may run between the post and
                // this runnable.
                if (call == null || !call.isCanceled()) {
                    callback.onError(call, e, 0);
                }
            }
        });
    }

    private void sendSuccess(final Call call, final String body, final StringCallback callback) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onResponse(body, 0);
                }
            }
        });
    }

    /**
     * Cancels every queued or running call whose request tag equals tag.
     */
    public static void cancelTag(Object tag) {
        if (tag == null) return;
        // Only the dispatcher of the client current at this moment is searched.
        Dispatcher dispatcher = getInstance().okHttpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            // Tags are compared with equals, so any equal tag object matches, not only the same
            // instance.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
