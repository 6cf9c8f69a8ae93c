/*
 * Moves files to and from a file server. uploadFile posts the file through HttpUtils and gives the
 * listener the id parsed from the reply. downloadFile resolves an id with getImgUrl and fetches it
 * with the shared OkHttp client. It streams the body into a ".part" file beside the target, then
 * renames that file to the target name. The download callbacks run off the main thread, so each
 * listener call there is posted through mainHandler to the main looper. In downloadFile, the
 * listener hears onFinish exactly once, with the file or with null.
 */
package com.pritelor.dialoguelibrary.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.common.http.HttpRequestParams;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.http.OkHttpUtils;
import com.pritelor.common.http.callback.StringCallback;
import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件服务器: a file is uploaded as the multipart part "file" of a POST to File_Domain + "upload"
 * and answered like an API call, {"code": "0000", "info": fileId}; a file is read by GET
 * File_Domain + fileId.
 */
public class FileHttpUtil {
    private static final String File_Domain = "https://service.example/file/";
    /**
     * Shared by all downloads to run listener calls on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The address of a stored file, or null for an empty id.
     */
    public static String getImgUrl(String fileId) {
        // The null result is what lets downloadFile fail early on an empty id.
        return TextUtils.isEmpty(fileId) ? null : File_Domain + fileId;
    }

    /**
     * On success, onLoading is called once with the file length as both total and progress, then
     * onFinish with the id. Any failure gives only onFinish(null).
     */
    public static void uploadFile(String filePath, final EventUploadListener listener) {
        final File file = new File(filePath);
        HttpRequestParams params = new HttpRequestParams();
        params.addParameter("file", file);
        HttpUtils.postData(File_Domain + "upload", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onFinish(null);
            }

            @Override
            public void onResponse(String response, int id) {
                String fileId = null;
                // A reply that is not JSON, an empty reply, or a code other than "0000" all leave
                // fileId null. Parse exceptions are swallowed here.
                try {
                    JSONObject json = JSON.parseObject(response);
                    if ("0000".equals(json.getString("code"))) {
                        fileId = json.getString("info");
                    }
                } catch (Exception ignored) {
                }
                if (!TextUtils.isEmpty(fileId)) {
                    listener.onLoading(file.length(), file.length());
                }
                // This also turns an empty "info" into null.
                listener.onFinish(TextUtils.isEmpty(fileId) ? null : fileId);
            }
        }, null);
    }

    /**
     * Saves the file fileId as saveDir/fileName (the folder is made when missing).
     */
    public static void downloadFile(String fileId, final String saveDir, final String fileName, final EventDownLoadListener listener) {
        String url = getImgUrl(fileId);
        if (url == null) {
            // Even without a request, the null result is posted, so the listener still hears back
            // on the main thread.
            finish(listener, null);
            return;
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(listener, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File target = new File(saveDir, fileName);
                // Writing to a sibling ".part" file and renaming it only at the end means a failed
                // transfer never leaves a partial file under the target name.
                File part = new File(saveDir, fileName + ".part");
                try {
                    // A non-2xx status takes the same path as an I/O failure: the part file is
                    // deleted and onFinish gets null.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The header may be absent, giving null. The type is posted before any bytes
                    // are written.
                    final String type = response.header("Content-Type");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGetFileType(fileName, type);
                        }
                    });
                    // contentLength is -1 when the server sends no length, and that value reaches
                    // onLoading as is.
                    final long total = response.body().contentLength();
                    // The exists check comes first because mkdirs returns false for a folder that
                    // already exists.
                    if (!new File(saveDir).exists() && !new File(saveDir).mkdirs()) {
                        throw new IOException("cannot make " + saveDir);
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int read;
                    try {
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            // One progress message is posted per buffer read. The running count is
                            // copied into a final local so the Runnable captures this read's
                            // value.
                            final long progress = current;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoading(total, progress);
                                }
                            });
                        }
                    } finally {
                        // The file stream is closed even when reading fails. The body stream is
                        // released by response.close below.
                        out.close();
                    }
                    // A failed rename counts as a failed download.
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot write " + target);
                    }
                    finish(listener, target);
                } catch (IOException e) {
                    // The delete result is ignored, since the part file may never have been
                    // created.
                    part.delete();
                    finish(listener, null);
                } finally {
                    // Runs on every path, releasing the response and its connection.
                    response.close();
                }
            }
        });
    }

    /**
     * Every finish goes through the main looper, so onFinish never runs on the network thread.
     */
    private static void finish(final EventDownLoadListener listener, final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(file);
            }
        });
    }
}
