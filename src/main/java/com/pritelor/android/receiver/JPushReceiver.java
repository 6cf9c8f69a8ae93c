/*
 * Receives push-service broadcasts and routes each one by its intent action, logging most actions
 * and doing real work for only two of them. When a notification is opened, the extra JSON's "type"
 * field picks a target: the main screen on a given tab, one of two detail screens, or a web page.
 * If the app is not running, the main activity is placed beneath that target. A custom message
 * with type 1 becomes a local notification one second later, but only while the app is not
 * running. The appUtil field is reassigned at the start of every onReceive, and the helpers read
 * it afterwards.
 */
package com.pritelor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.AppUtil;
import com.pritelor.android.activity.DeserveDetailActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.RelaxedDetailActivity;
import com.pritelor.android.activity.WebViewActivity;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;

/**
 *  :极光推送监听接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * May be null after assignment; every check below treats null the same as "not running".
     */
    private AppUtil appUtil;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are dropped before any action is examined, including
        // connection-change broadcasts that would otherwise read their flag straight from the
        // intent.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // Reassigned on each broadcast so that the running checks in the helpers use the current
        // state rather than a value left by an earlier broadcast.
        appUtil = AppUtil.getInstance();
        LogUtil.d(TAG, "appUtil: " + (appUtil != null ? appUtil + ",appIsRunning:" + appUtil.appIsRunning : "null"));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtil.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt yields 0 when the key is absent, so a missing ID logs as 0.
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
            receiveNotification(intent);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知");
            openNotification(context, intent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtil.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtil.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtil.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 收到通知时暂不处理附加数据
    private void receiveNotification(Intent intent) {
        // Returns either way, so a received notification causes no further work beyond the logging
        // in onReceive.
        if (intent.getExtras() == null || intent.getExtras().getString(JPushInterface.EXTRA_EXTRA) == null) {
            return;
        }
    }

    /**
     *  :用户点击通知时，根据附加数据中的 type 拉起应用对应的页面
     *  @param context   上下文
     *  @param intent    附加数据对象
     */
    private void openNotification(Context context, Intent intent) {
        if (intent.getExtras() == null || intent.getExtras().getString(JPushInterface.EXTRA_EXTRA) == null) {
            return;
        }
        JSONObject extraJson = JSON.parseObject(intent.getExtras().getString(JPushInterface.EXTRA_EXTRA));
        // Stays -1 if reading "type" throws, for example on a non-numeric value; the default
        // branch then ignores the notification.
        int type = -1;
        try {
            type = extraJson.getIntValue("type");
        } catch (Exception ignore) {

        }
        switch (type) {
            case 1://type=1：打开主界面并切换到第4个标签页
                // Relaunches the app's own launcher activity. FLAG_ACTIVITY_NEW_TASK is required
                // because a receiver context is not an activity. setFlags replaces any flags the
                // launch intent already had. Tab index 3 is zero-based, so it selects the fourth
                // tab.
                Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LaunchIntent.putExtra("Main_TabIndex", 3);
                context.startActivity(LaunchIntent);
                break;
            case 2://type=2：打开详情页，data 为ID
                // The -1 sentinel and the check below mean that an ID of 0, a negative ID or an
                // unreadable "data" value opens nothing.
                int deserveId = -1;
                try {
                    deserveId = extraJson.getIntValue("data");
                } catch (Exception ignore) {

                }
                if (deserveId > 0) {
                    Intent openIntent = new Intent(context, DeserveDetailActivity.class);
                    // The detail screen receives a bean with only its id set, under
                    // "DeserveDetail_Data"; this differs from type 3, which passes a plain int
                    // under "Id_Params".
                    DeserveDataBean deserveDataBean = new DeserveDataBean();
                    deserveDataBean.setId(deserveId);
                    openIntent.putExtra("DeserveDetail_Data", deserveDataBean);
                    if (appUtil != null && appUtil.appIsRunning) {
                        startActivityByRunning(context, openIntent);
                    } else {
                        startActivityByNoRunning(context, openIntent);
                    }
                }
                break;
            case 3://type=3：打开详情页，data 为ID
                int relaxedId = -1;
                try {
                    relaxedId = extraJson.getIntValue("data");
                } catch (Exception ignore) {

                }
                if (relaxedId > 0) {
                    Intent openIntent = new Intent(context, RelaxedDetailActivity.class);
                    openIntent.putExtra("Id_Params", relaxedId);
                    if (appUtil != null && appUtil.appIsRunning) {
                        startActivityByRunning(context, openIntent);
                    } else {
                        startActivityByNoRunning(context, openIntent);
                    }
                }
                break;

            case 4://内部跳转(填写要跳转的url)
                // getString returns null for a missing key, and TextUtils.isEmpty covers both null
                // and "", so either case falls back to ContextUtil.startApp instead of the web
                // view.
                String url = "";
                try{
                    url = extraJson.getString("data");
                }catch (Exception ignore){

                }
                if(TextUtils.isEmpty(url)){
                    ContextUtil.startApp(context);
                }else{
                    Intent web = new Intent(context,WebViewActivity.class);
                    web.putExtra("Url_Params",url);
                    if(appUtil != null &&appUtil.appIsRunning){
                        startActivityByRunning(context,web);
                    }else {
                        startActivityByNoRunning(context,web);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * addFlags keeps any flags already on the intent and adds NEW_TASK, which is needed to start
     * an activity from a receiver context.
     */
    private void startActivityByRunning(Context context, Intent openIntent) {
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openIntent);
    }

    /**
     * Builds a two-entry back stack with MainActivity at the bottom and the target on top.
     * startActivities shows the last intent, so pressing back from the target lands on the main
     * screen instead of leaving the app. setFlags here replaces any flags already on openIntent.
     */
    private void startActivityByNoRunning(Context context, Intent openIntent) {
        Intent[] startIntent = new Intent[2];
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent[0] = mainIntent;//启动主工程 页面界面
        startIntent[1] = openIntent;
        context.startActivities(startIntent);
    }


    /**
     *  :当应用程序未运行时，为 type=1 的自定义消息创建一个本地通知.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        // While the app is running, custom messages produce nothing here.
        if (appUtil != null && appUtil.appIsRunning) {
            return;
        }
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Empty or null extras skip everything. A parsed object with no fields, such as "{}", also
        // returns early.
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject extraJson = JSON.parseObject(extras);
                if (extraJson == null || extraJson.size() <= 0) {
                    return;
                }
                int type = extraJson.getIntValue("type");
                switch (type) {
                    case 1:
                        JPushLocalNotification localNotification = new JPushLocalNotification();
                        localNotification.setContent(message);
                        // The original extras string is attached unchanged, so the local
                        // notification carries the same type field.
                        localNotification.setExtras(extras);
                        // Scheduled 1000 ms after the current time.
                        localNotification.setBroadcastTime(System.currentTimeMillis() + 1000);
                        JPushInterface.addLocalNotification(context, localNotification);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any parse or scheduling failure is only logged, and no notification is created.
                LogUtil.e("processCustomMessage:" + e.getMessage());
            }
        }
    }
}
