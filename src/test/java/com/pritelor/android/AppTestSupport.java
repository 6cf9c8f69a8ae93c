package com.pritelor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pritelor.common.http.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import example.service.LoopbackInterceptor;
import okhttp3.OkHttpClient;
import org.robolectric.shadows.ShadowActivity;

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
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The intent of the activity that this one started last, asserting there is one. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
        }
        return intent;
    }

    /**
     * Draws the view (a screen's decor view) onto a bitmap as the screen draws it, so a screen that
     * throws when drawn fails the test, and saves it as target/screens/name.png (it shows the
     * screen in graphics mode NATIVE: -Drobolectric.graphicsMode=NATIVE).
     */
    public static void draw(View root, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (OutputStream out = new FileOutputStream(new File("target/screens", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
