package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.AboutUsActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.util.AllowCityUtil;
import com.pritelor.common.util.ContextUtil;

import java.lang.reflect.Field;

import example.service.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's start: the allowed cities come from the backend's store (seed data and what
 * is added to it) and are kept for the next start; leaving the main screen closes every page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRequestsTest {

    private static void fresh(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @Test
    public void allowedCitiesFromTheStoreAndLeavingMainFinishesAllPages() throws Exception {
        AppTestSupport.connectBackend();
        // As the welcome screen does once the phone-state permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppUtil.getInstance().initDataBase();
        // Statics outlive a test: a main screen an earlier test left open makes a new one finish at
        // once, and a request whose answer it never got leaves AllowCityUtil's in-flight flag set.
        // A fresh process has neither.
        fresh(MainActivity.class, null, "sFirstInstance", null);
        fresh(AllowCityUtil.class, AllowCityUtil.Instance, "isRequest", false);
        JSONObject added = new JSONObject();
        added.put("id", 99);
        added.put("cityCode", "0999");
        added.put("cityName", "测试市");
        BackendServer.store().insert("allowCities", added);
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> AllowCityUtil.Instance.existCity("0999"));
            assertTrue(AllowCityUtil.Instance.existCity("0574"));
            assertFalse(AllowCityUtil.Instance.existCity("010"));
            assertTrue(ContextUtil.getDefaultSp(RuntimeEnvironment.getApplication())
                    .getString("LastAllowCityList", "").contains("0999"));

            AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            main.pause().stop().destroy();
            assertTrue(page.isFinishing());
        } finally {
            BackendServer.store().delete("allowCities", added);
        }
    }
}
