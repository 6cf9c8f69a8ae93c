package com.pritelor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pritelor.common.http.OkHttpUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import example.service.LoopbackInterceptor;
import okhttp3.OkHttpClient;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Joins the app to the backend replacement as the launcher does, and waits for the answers that
 * reach the main thread.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the backend replacement and hands OkHttpUtils a client that reaches it. */
    public static int connectBackend() {
        int port = BackendServer.start();
        OkHttpUtils.getInstance().setOkHttpClient(new OkHttpClient.Builder()
                .addInterceptor(new LoopbackInterceptor(port)).build());
        return port;
    }

    /**
     * Runs the main looper, its clock moving on 100 ms a turn (delayed posts, image loads and
     * debounces are delivered as on a phone), until the condition holds, for at most 30 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Answers the activity's last permission request as a user who allows it. */
    public static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("no permission was asked for");
        }
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Through the activity's own dispatch, as the system answers: it also ends the pending
        // request, or the activity answers its next request with nothing.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
    }

    /** The intent of the activity that this one started last, asserting there is one. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
        }
        return intent;
    }
}
