/*
 * Robolectric tests for editing a user's profile: each test logs in a seeded phone number, acts on
 * a screen, then checks both the views and the backend "users" row for that account. Name edits go
 * through editName, which opens the name editor, tries a rejected and an accepted value, and feeds
 * the editor's result back into the user info screen by hand. Avatar changes from the settings
 * path and from the My tab share pickAndCrop, which plays the gallery and crop apps by answering
 * their intents with a PNG that save copies from test resources. The freshApp rule gives each test
 * a fresh app.
 */
package com.pritelor.android;

import static com.pritelor.android.AccountFlows.alert;
import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AccountFlows.enabled;
import static com.pritelor.android.AccountFlows.finishing;
import static com.pritelor.android.AppTestSupport.next;
import static com.pritelor.android.AccountFlows.row;
import static com.pritelor.android.AccountFlows.snackIs;
import static com.pritelor.android.AppTestSupport.text;
import static com.pritelor.android.AccountFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.pritelor.android.activity.EditNameActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.SettingActivity;
import com.pritelor.android.activity.UserInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The user info screen from the settings: avatar (gallery, crop, upload to /file/),
 * nickname, real name and gender; and the same avatar change from the My tab.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Gets a logged-in settings screen for the phone, taps the edit-info entry and returns the
     * UserInfoActivity that tap started.
     */
    private static UserInfoActivity userInfoEntry(String phone) throws Exception {
        SettingActivity setting = AccountFlows.loggedInSettings(phone);
        click(setting, R.id.setting_editinfo);
        return next(setting, UserInfoActivity.class);
    }

    /** Picks item of the list dialog showing. */
    private static void pick(int item) {
        // Clicks that position in the showing dialog's list, then idles the main looper so the
        // click handler and any posted work run before the caller asserts.
        alert().getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Edits a name on the EditName screen and hands its result back to the user info screen. */
    private static void editName(UserInfoActivity info, int entry, String bad, String name) throws Exception {
        click(info, entry);
        EditNameActivity edit = next(info, EditNameActivity.class);
        // Submit stays disabled both on open and for the bad value; only the accepted name enables
        // it.
        assertFalse(enabled(edit, R.id.edit_submit));
        type(edit, R.id.edit_edittext, bad);
        assertFalse(enabled(edit, R.id.edit_submit));
        type(edit, R.id.edit_edittext, name);
        click(edit, R.id.edit_submit);
        waitFor(finishing(edit));
        // The editor must finish with RESULT_OK; its result intent is handed to info with
        // receiveResult, matched to the intent that started the editor, so info can update its
        // row.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(info).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
    }

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Test
    public void namesAndGenderAreEdited() throws Exception {
        // Phone 13900000106 is the seeded user with row id 1006, whose stored nickname, real name
        // and gender are read back here.
        final UserInfoActivity info = userInfoEntry("13900000106");
        assertEquals("东篱", text(info, R.id.userinfo_nickname));
        assertEquals("郑东", text(info, R.id.userinfo_realname));
        assertEquals("女", text(info, R.id.userinfo_gender));
        editName(info, R.id.userinfo_nicknamelayout, "东", "东篱下");
        assertEquals("东篱下", text(info, R.id.userinfo_nickname));
        // Nine characters (18 by display length, within the real name's 20) are offered whole again.
        editName(info, R.id.userinfo_realnamelayout, "Zheng", "郑东篱郑东篱郑东篱");
        assertEquals("郑东篱郑东篱郑东篱", text(info, R.id.userinfo_realname));
        // Reopening the real-name editor must show the stored nine characters in the field, not a
        // shortened form.
        click(info, R.id.userinfo_realnamelayout);
        assertEquals("郑东篱郑东篱郑东篱", text(next(info, EditNameActivity.class), R.id.edit_edittext));
        click(info, R.id.userinfo_genderlayout);
        // Item 0 of the gender dialog is male; no submit step follows, so the success snackbar
        // proves it was saved, and the row's sex becomes 1.
        pick(0);
        waitFor(snackIs(info, "信息更新成功"));
        assertEquals("男", text(info, R.id.userinfo_gender));
        assertEquals("东篱下", row("users", "id", 1006).getString("nickName"));
        assertEquals("郑东篱郑东篱郑东篱", row("users", "id", 1006).getString("fullName"));
        assertEquals(1, row("users", "id", 1006).getIntValue("sex"));
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        UserInfoActivity info = userInfoEntry("13900000101");
        pickAndCrop(info, R.id.userinfo_avatar);
        // The uploaded avatar's stored name in headImg starts with "u".
        assertTrue(row("users", "id", 1001).getString("headImg").startsWith("u"));
    }

    @Test
    public void myTabAvatarIsPickedCroppedAndUploaded() throws Exception {
        // The My-tab path logs in 13900000102, which is row 1002, from the login screen opened on
        // that tab.
        MainActivity main = AppTestSupport.startApp();
        AppTestSupport.login(AppTestSupport.openLoginFromMyTab(main), "13900000102", "123456");
        pickAndCrop(main, R.id.my_avatar);
        assertTrue(row("users", "id", 1002).getString("headImg").startsWith("u"));
    }

    /** Taps the avatar, allows the storage, takes a photo from the album and the crop app's answer. */
    private static void pickAndCrop(Activity host, int avatar) throws Exception {
        // External storage is marked mounted so the app can use it and the test can write the
        // photo under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots in a static cache that would still name an earlier test's storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        click(host, avatar);
        AppTestSupport.allowRequestedPermissions(host);
        shadowOf(host).getNextStartedActivity(); // the permission request
        pick(1); // 从手机相册选择
        Intent gallery = AppTestSupport.nextStarted(host);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery's answer is a file Uri for a PNG written under DCIM on that storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        save(photo);
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = AppTestSupport.nextStarted(host);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app writes its result where it was asked to.
        save(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The empty result intent is enough because the app reads the cropped image from the
        // output path it chose; the success snackbar then shows the upload finished.
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(snackIs(host, "头像更新成功"));
    }

    private static void save(File file) throws Exception {
        // Creates missing parent folders, then copies the test resource in 8192-byte chunks until
        // read reports no more bytes.
        file.getParentFile().mkdirs();
        try (InputStream in = UserInfoTest.class.getClassLoader().getResourceAsStream("backend/files/shop.png");
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }
}
