/*
 * Covers the settings screen, reached from the My tab after logging in, along with the register
 * screen's agreement and WebViewActivity, under Robolectric. The first test writes a 4 KB file
 * into the cache directory so the settings screen has a size to show. It then clears the cache,
 * checks the answer a second clear gives, checks that the update check leaves the screen open, and
 * opens About us. The second test checks that the agreement loads from the app's assets and that
 * startWebView rejects a tel: link with a toast but loads an https link.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AppTestSupport.next;
import static com.pritelor.android.AccountFlows.snackIs;
import static com.pritelor.android.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pritelor.android.activity.AboutUsActivity;
import com.pritelor.android.activity.AgreementActivity;
import com.pritelor.android.activity.CheckPhoneNumberActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.SettingActivity;
import com.pritelor.android.activity.WebViewActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings (version, cache, about us), the service agreement of the register screen
 * and the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The web view a screen added to its frame. */
    private static WebView webView(android.app.Activity a, int frame) {
        // Takes the frame's first child as the web view, so this holds only while the screen adds
        // its WebView at index 0 of that frame.
        return (WebView) ((android.view.ViewGroup) a.findViewById(frame)).getChildAt(0);
    }

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Test
    public void settingsShowVersionClearTheCacheAndOpenAboutUs() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        AppTestSupport.login(AppTestSupport.openLoginFromMyTab(main), "13900000101", "123456");
        final File cached = new File(main.getCacheDir(), "page.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 zero bytes give the cache a nonzero size, which the screen reports in KB.
            out.write(new byte[4096]);
        }
        click(main, R.id.my_setting);
        final SettingActivity setting = next(main, SettingActivity.class);
        assertEquals("版本：2.6.2", text(setting, R.id.setting_version));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cache size appears some time after the screen opens, so the test polls until
                // it ends in KB.
                return text(setting, R.id.setting_cachesize).endsWith("KB");
            }
        });
        click(setting, R.id.setting_clearcache);
        waitFor(snackIs(setting, "已清除所有缓存"));
        // After clearing, the size reads 0B and the written file no longer exists.
        assertEquals("0B", text(setting, R.id.setting_cachesize));
        assertFalse(cached.exists());
        click(setting, R.id.setting_clearcache);
        // A second clear with nothing cached answers at once with the no-cache snack.
        assertEquals("暂时没有缓存", AppTestSupport.snack(setting));

        // 检查更新 runs on the Bugly that the app initialised with the manifest's app id.
        click(setting, R.id.setting_checkversion);
        assertEquals("bugly-appid-placeholder", CrashReport.getAppID());
        // The update check leaves the settings screen open.
        assertFalse(setting.isFinishing());

        click(setting, R.id.setting_aboutus);
        assertEquals("关于我们", text(next(setting, AboutUsActivity.class), R.id.actionbar_title));
    }

    @Test
    public void agreementFromRegisterAndWebPagesOfNetworkLinksOnly() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        LoginActivity login = AppTestSupport.openLoginFromMyTab(main);
        click(login, R.id.login_register);
        CheckPhoneNumberActivity check = next(login, CheckPhoneNumberActivity.class);
        click(check, R.id.check_agreement);
        AgreementActivity agreement = next(check, AgreementActivity.class);
        // Robolectric's WebView shadow records the last URL loaded, which shows where the
        // agreement came from.
        String url = shadowOf(webView(agreement, R.id.agreement_layout)).getLastLoadedUrl();
        assertEquals("file:///android_asset/agreement/service.html", url);

        // A tel: link is not a network link: WebViewActivity still starts, but it shows the
        // link-error toast and finishes.
        AppPageDispatch.startWebView(main, "tel:10086");
        WebViewActivity bad = next(main, WebViewActivity.class);
        assertEquals("链接错误", ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());
        // An https link is loaded unchanged; the back button reads 关闭, and tapping it finishes the
        // screen.
        AppPageDispatch.startWebView(main, "https://service.example/qr/shop?id=1");
        WebViewActivity web = next(main, WebViewActivity.class);
        assertEquals("https://service.example/qr/shop?id=1", shadowOf(webView(web, R.id.webview_layout)).getLastLoadedUrl());
        assertEquals("关闭", text(web, R.id.actionbar_back));
        click(web, R.id.actionbar_back);
        assertTrue(web.isFinishing());
    }
}
