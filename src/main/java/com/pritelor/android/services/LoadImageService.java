/*
 * Fetches splash-image metadata over HTTP, stores it in the default SharedPreferences under
 * "Welcome_Image", and downloads the referenced image into the welcome directory. Each start first
 * resumes an unfinished download from the stored metadata, then sends message 0 to a handler that
 * issues the request. Responses pass through RequestStringCallBack to onRequestSuccess or
 * onRequestError. The flag "Welcome_Image_Cache_Complete" records whether the stored image has
 * finished downloading. The service stops itself once that flag is committed as true on a path
 * that allows stopping, or when the server reports failure.
 */
package com.pritelor.android.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.WelcomeImageBean;
import com.pritelor.android.util.WelcomeImageUtil;
import com.pritelor.common.http.HttpRequestParams;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.http.OkHttpUtils;
import com.pritelor.common.http.callback.StringCallback;
import com.pritelor.common.util.FileUtil;
import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.Call;

/**
 *  :请求图片服务：闪屏图片
 */
public class LoadImageService extends Service {
    private String requestTag;
    private SharedPreferences sp;
    private LoadImgHandler loadImgHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // A tag unique per service instance, so that onDestroy cancels only this service's
        // requests.
        requestTag = String.valueOf(SystemClock.elapsedRealtime());
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        loadImgHandler = new LoadImgHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag defaults to false, so a first run also takes the resume path.
        boolean complete= sp.getBoolean("Welcome_Image_Cache_Complete",false);
        if(!complete){
            // With no stored metadata, the default "{}" is parsed, and the null checks then skip
            // the download when no image entry results.
            String preValue= sp.getString("Welcome_Image", "{}");
            WelcomeImageBean imageBean= JSON.parseObject(preValue,WelcomeImageBean.class);
            if(imageBean != null && imageBean.getImg() != null){
                String imgId=imageBean.getImg().getLnkImg();
                // lnkImg serves as both the download URL and the local file name. A zero lnkFlag
                // or an empty lnkImg skips the download.
                if(imageBean.getImg().getLnkFlag() != 0 && !TextUtils.isEmpty(imgId)){
                    File directory= WelcomeImageUtil.Instance.getWelcomeDirectory(this);
                    if((directory.exists() || directory.mkdirs()) && !new File(directory,imgId).exists()){
                        // The false argument means that finishing this download marks the cache
                        // complete without stopping the service, because the request sent below is
                        // still pending.
                        FileHttpUtil.downloadFile(imgId,directory.getAbsolutePath(),imgId,new DownLoadCallback(false));
                    }
                }
            }
        }
        // The metadata request is sent on every start, even when the cache is already complete.
        loadImgHandler.sendEmptyMessage(0);
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Counts consecutive request failures. It is reset only when it reaches 3, not on success.
     */
    private int errorTime=0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps a delayed retry from firing after destruction, and
        // cancelTag drops any in-flight request.
        loadImgHandler.removeCallbacksAndMessages(null);
        OkHttpUtils.cancelTag(requestTag);
    }


    /**
     * Static, and holding only a weak reference, so that a retry delayed by up to ten minutes does
     * not keep the destroyed service reachable.
     */
    private static class LoadImgHandler extends Handler{
        WeakReference<LoadImageService> weakReference;
        public LoadImgHandler(LoadImageService loadImageService){
            this.weakReference=new WeakReference<LoadImageService>(loadImageService);
        }
        @Override
        public void handleMessage(Message msg) {
            if(weakReference != null && weakReference.get() != null){
                switch (msg.what){
                    case 0:
                        LoadImageService loadImageService=weakReference.get();
                        if(loadImageService != null){
                            loadImageService.getData();
                        }else{
                            return;
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
    /**
     * 获取闪屏图片数据
     */
    private void getData() {
        HttpUtils.postData(UrlHelper.GetLoadImg,(HttpRequestParams) null,new RequestStringCallBack(UrlHelper.GetLoadImg),requestTag);
    }
    /**
     * 获取闪屏图片数据 请求处理
     */
    private class RequestStringCallBack extends StringCallback {
        private String requestUrl;
        public RequestStringCallBack(String requestUrl){
            this.requestUrl=requestUrl;
        }
        @Override
        public void onError(Call call, Exception e, int id) {
            onRequestError();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                // A parse exception, or a null result failing at setUrl, is treated as a request
                // error and retried.
                ResponseBean res = JSON.parseObject(response, ResponseBean.class);
                res.setUrl(requestUrl);
                onRequestSuccess(res);
            } catch (Exception e) {
                onRequestError();
            }
        }
    }
    /**
     *  :闪屏图片 请求成功
     *  @param response 响应数据
     */
    public void onRequestSuccess(ResponseBean response) {
        if (response.isSuccess()) {
            // The raw info string is saved before parsing so that a later start can resume the
            // download from it.
            boolean result=sp.edit().putString("Welcome_Image",response.getInfo()).commit();

            WelcomeImageBean imageBean= response.parseInfoToObject(WelcomeImageBean.class);
            if(imageBean != null && imageBean.getImg() != null ){
                WelcomeImageBean.ImageBean newImage=imageBean.getImg();
                String imgId = newImage.getLnkImg();
                File directory =WelcomeImageUtil.Instance.getWelcomeDirectory(this);
                // A new image is needed. The complete flag is cleared first, FileUtil.deleteDir is
                // applied to the directory, and then the download starts with a callback that
                // stops the service on finish. If a commit fails or the directory cannot be
                // created, the method returns without downloading and without stopping.
                if(newImage.getLnkFlag() != 0 && !TextUtils.isEmpty(imgId) && !new File(directory,imgId).exists()){
                    result=result & sp.edit().putBoolean("Welcome_Image_Cache_Complete",false).commit();
                    if(result && (directory.exists() || directory.mkdirs())){
                        FileUtil.deleteDir(directory,false);
                        FileHttpUtil.downloadFile(imgId,directory.getAbsolutePath(),imgId,new DownLoadCallback(true));
                    }
                    return;
                }
            }
            // Reached when no image is required or it is already on disk. The non-short-circuit &
            // makes this commit run even when the earlier commit failed, but the service stops
            // only if both succeeded.
            result=result & sp.edit().putBoolean("Welcome_Image_Cache_Complete",true).commit();
            if(result){
                stopSelf();
            }
        } else {
            // A server-side failure stops the service with no retry.
            stopSelf();
        }
    }
    /**
     *  :闪屏图片 数据请求失败，连续失败3次后延迟10分钟再请求
     */
    public void onRequestError() {
        // Example: the first and second failures retry at once; the third resets the count to 0
        // and waits 600000 ms before the next request.
        errorTime++;
        if(errorTime >= 3){
            errorTime=0;
            loadImgHandler.sendEmptyMessageDelayed(0,10*60*1000);
        }else{
            loadImgHandler.sendEmptyMessage(0);
        }
    }

    private class DownLoadCallback extends EventDownLoadListener{
        private boolean isStop=false;

        public DownLoadCallback(boolean isStop){
            this.isStop=isStop;
        }

        @Override
        public void onFinish(File file) {
           // The && short-circuits, so a null file leaves the flag unchanged and the service keeps
           // running.
           boolean result= file != null && sp.edit().putBoolean("Welcome_Image_Cache_Complete",true).commit();
            if(result && isStop){
               final LoadImageService loadImageService=LoadImageService.this;
               loadImageService.stopSelf();
            }
        }
    }
}
