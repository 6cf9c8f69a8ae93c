/*
 * Builds POST requests from form parameters, from multipart parameters with files, or from raw
 * text, and hands them to the shared OkHttpUtils client. That client reports the result to the
 * StringCallback on the main thread. Every postData overload funnels into post, which adds
 * optional headers and the tag that cancelTag later matches. A URL that OkHttp rejects never
 * reaches the network and is reported through the callback instead.
 */
package com.pritelor.common.http;

import com.pritelor.common.http.callback.StringCallback;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST helpers over OkHttpUtils' client. Every request carries requestTag so that cancelTag can
 * drop all requests of one screen at once.
 */
public class HttpUtils {
    /**
     * The charset makes the raw-text body encode as UTF-8.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");

    /**
     * Posts params as a form, or as multipart when they hold files. Null params post an empty
     * form.
     */
    public static void postData(String url, HttpRequestParams params, StringCallback callback, Object requestTag) {
        postData(url, null, params, callback, requestTag);
    }

    public static void postData(String url, Map<String, String> headers, HttpRequestParams params,
                                StringCallback callback, Object requestTag) {
        RequestBody body;
        // Multipart is chosen only when at least one File was added. Text values then travel as
        // form-data parts ahead of the files.
        if (params != null && params.hasFiles()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : params.getFiles().entrySet()) {
                File file = entry.getValue();
                // The MIME type comes from the file extension, so photo.png gives image/png. An
                // unrecognised extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                builder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            // Null params still produce an empty form body, so a POST always carries a body.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            body = builder.build();
        }
        post(url, headers, body, callback, requestTag);
    }

    /**
     * Posts content as a plain-text body (an empty body when null).
     */
    public static void postData(String url, String content, StringCallback callback, Object requestTag) {
        post(url, null, RequestBody.create(TEXT, content == null ? "" : content), callback, requestTag);
    }

    private static void post(String url, Map<String, String> headers, RequestBody body,
                             StringCallback callback, Object requestTag) {
        Request request;
        try {
            // url throws IllegalArgumentException for an unparseable address or a non-http scheme,
            // and the catch below turns that into a callback error.
            Request.Builder builder = new Request.Builder().url(url).post(body).tag(requestTag);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Entries with a null name or value are skipped. header replaces any earlier
                    // value of the same name.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            // A malformed URL is reported like any other failure.
            OkHttpUtils.getInstance().sendError(null, e, callback);
            return;
        }
        OkHttpUtils.getInstance().execute(request, callback);
    }

    public static void cancelTag(Object requestTag) {
        // Cancels both queued and running calls with this tag. OkHttpUtils then suppresses their
        // callbacks.
        OkHttpUtils.cancelTag(requestTag);
    }
}
