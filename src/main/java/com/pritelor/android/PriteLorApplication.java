package com.pritelor.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.pritelor.android.activity.ErrorActivity;
import com.pritelor.common.http.OkHttpUtils;
import com.pritelor.common.util.LogUtil;
import com.tencent.bugly.Bugly;

import java.io.PrintWriter;
import java.io.StringWriter;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets up what the rest of the app reads from the start: AppUtil (application, preferences, IM
 * connection and saved location in the main process), the local database, the shared HTTP client,
 * crash report and push. It also tracks the activities for AppUtil.getCurrentActivity and
 * ActivityCollector, and turns an uncaught exception into the error page.
 */
public class PriteLorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        boolean isMainProcess = isMainProcess();
        AppUtil.getInstance().init(this, isMainProcess);
        if (!isMainProcess) {
            // Other processes (push, error page) need none of the app's own set-up.
            return;
        }
        AppUtil.getInstance().initDataBase();
        // Creates the one OkHttpClient that HttpUtils and RequestHelper send every request through.
        OkHttpUtils.getInstance();
        initCrashReport();
        JPushInterface.init(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    /**
     * The process whose name equals the package name is the main one.
     */
    private boolean isMainProcess() {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        }
        // An unknown name counts as the main process.
        return TextUtils.isEmpty(processName) || getPackageName().equals(processName);
    }

    /**
     * Bugly (crash report and the upgrade check that SettingActivity runs) starts only when the
     * manifest carries a BUGLY_APPID meta-data value.
     */
    private void initCrashReport() {
        String appId = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("BUGLY_APPID");
                appId = value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        if (!TextUtils.isEmpty(appId)) {
            Bugly.init(this, appId, BuildConfig.DEBUG);
        } else {
            LogUtil.d("PriteLorApplication", "no BUGLY_APPID, crash report off");
        }
    }

    /**
     * The resumed activity is the current one; every created activity is kept by ActivityCollector
     * until it is destroyed.
     */
    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityCollector.Instance.addActivity(activity);
            AppUtil.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AppUtil.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityCollector.Instance.removeActivity(activity);
        }
    }

    /**
     * Keeps the stack trace for ErrorActivity (which attaches it to the crash report), opens the
     * error page in a new task, finishes the other pages and ends this process; the system starts
     * a fresh process for the error page, which then restarts the app from the welcome page.
     */
    private class CrashHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            ErrorActivity.errorMsg = writer.toString();
            Log.e("PriteLorApplication", "uncaught exception in " + t.getName(), e);
            AppPageDispatch.startError(PriteLorApplication.this);
            // Pages finish on the main thread (their finish() cancels image loads, which must run
            // there); a crash on another thread hands this to the main looper, which still runs.
            Runnable end = new Runnable() {
                @Override
                public void run() {
                    ActivityCollector.Instance.removeAllActivity();
                    Process.killProcess(Process.myPid());
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                end.run();
            } else {
                new Handler(Looper.getMainLooper()).post(end);
            }
        }
    }
}
