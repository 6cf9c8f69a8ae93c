package com.pritelor.dialoguelibrary.interfaces;

/**
 * 文件上传回调, called on the main thread. onFinish gets the uploaded file's id (a String), or
 * null on failure.
 */
public abstract class EventUploadListener {
    public abstract <T> void onFinish(T object);

    public void onLoading(long total, long progress) {
    }
}
