package com.pritelor.dialoguelibrary.interfaces;

import java.io.File;

/**
 * 文件下载回调, called on the main thread. onFinish gets the saved file, or null on failure.
 */
public abstract class EventDownLoadListener {
    public abstract void onFinish(File file);

    /**
     * The file's name and its content type, once the response arrives.
     */
    public void onGetFileType(String fileName, String fileType) {
    }

    public void onLoading(long total, long current) {
    }
}
