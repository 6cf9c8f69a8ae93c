// Stand-in for JPush's JPushInterface: no push service or network. The ACTION_*/EXTRA_* names
// are the broadcast actions and extras a push arrives with (the manifest's JPushReceiver filter
// lists the actions); a test delivers a push by sending such an Intent. addLocalNotification
// posts a system notification at the broadcast time whose tap sends ACTION_NOTIFICATION_OPENED
// with the notification's extras to the app, as a tapped push would.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String CHANNEL = "jpush_local";
    private static int nextId = 1;

    /** Starts the push service; the stand-in has none to start. */
    public static void init(Context context) {
    }

    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postAtTime(new Runnable() {
            @Override
            public void run() {
                show(app, notification);
            }
        }, SystemClock.uptimeMillis() + delay);
    }

    private static synchronized void show(Context context, JPushLocalNotification notification) {
        // Ids come from this counter, starting at 1 for each process, unlike JPush, where the
        // local notification's own id is used; the id is both the PendingIntent request code and
        // the notification id, so each notification gets its own tap intent.
        int id = nextId++;
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
        opened.addCategory(context.getPackageName());
        opened.setPackage(context.getPackageName());
        opened.putExtra(EXTRA_NOTIFICATION_ID, id);
        opened.putExtra(EXTRA_EXTRA, notification.getExtras());
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        // The title is always the app's label here, unlike JPush, which shows a title set on the
        // local notification.
        builder.setSmallIcon(icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(notification.getContent())
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
