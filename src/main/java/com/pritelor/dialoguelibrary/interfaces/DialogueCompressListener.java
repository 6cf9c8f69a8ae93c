package com.pritelor.dialoguelibrary.interfaces;

/**
 * 图片压缩回调, called on the main thread.
 */
public abstract class DialogueCompressListener {
    public abstract void onStart();

    public abstract void onSuccess();

    public abstract void onError(Throwable error);
}
