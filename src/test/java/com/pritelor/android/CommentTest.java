/*
 * Robolectric tests drive the comment screens against an in-process backend whose store is read
 * back through `where` queries. One test opens a topic's comment list, toggles a like, reaches the
 * submit screen from the bottom bar, attaches a generated PNG through the album picker and checks
 * the stored comment before reopening the list. The other checks that whitespace-only text is
 * refused and that a guest is sent to login. Each test logs in through AppTestSupport first, and
 * the freshApp rule wraps every test.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.nextStarted;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AppTestSupport.find;
import static com.pritelor.android.AppTestSupport.itemClick;
import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.AppTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.CommentListActivity;
import com.pritelor.android.activity.CommentSubmitActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.android.widget.upload.UploadFileLayout;

import example.service.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The comments of a content (here a home item), a like, and a new comment with an image.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    /**
     * Puts the topic id under "Id_Params" and opens the list directly; both tests use topic 108.
     */
    private static CommentListActivity openList(int topicId) {
        // As AppPageDispatch.startCommentList(context, id) builds it (article and item details).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("Id_Params", topicId);
        return AppTestSupport.open(CommentListActivity.class, intent);
    }

    @Test
    public void listThenSubmitWithImage() throws Exception {
        AppTestSupport.login();
        CommentListActivity list = openList(108);
        waitForText(list, "片儿川汤头鲜美！");
        // A like on the comment is stored (or taken back when the user had liked it).
        final boolean liked = likedByUser1(1080);
        // Walks up from the matching text view to the direct child of the list, so the lookup
        // below searches the whole row for its like layout.
        View row = find(list.getWindow().getDecorView(), "片儿川汤头鲜美！");
        while (!(row.getParent() instanceof android.widget.AbsListView)) row = (View) row.getParent();
        row.findViewById(R.id.comment_likeLayout).performClick();
        // Polls the store until the laud for comment 1080 appears or disappears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return likedByUser1(1080) != liked;
            }
        });

        click(list.findViewById(R.id.comment_bottomLayout));
        // Robolectric only records the started intent, so the test opens the submit screen itself
        // from it.
        Intent submitIntent = nextStarted(list);
        assertEquals(CommentSubmitActivity.class.getName(), submitIntent.getComponent().getClassName());
        final CommentSubmitActivity submit = AppTestSupport.open(CommentSubmitActivity.class, submitIntent);

        // An image from the phone's album, through the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final UploadFileLayout upload = submit.findViewById(R.id.submit_uploadLayout);
        upload.startChooseFile();
        // The chooser is a dialog, so the test waits for its album entry before clicking it as a
        // list item.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择") != null;
            }
        });
        itemClick(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择"));
        Intent picker = nextStarted(submit);
        // A real 40x30 PNG in the cache directory gives the picker result a readable file path.
        File image = new File(submit.getCacheDir(), "dish.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(image.getAbsolutePath());
        // Answers the picker request with a one-path list under the "ImagePickerFigure" key.
        shadowOf(submit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("ImagePickerFigure", chosen));
        // Submitting before the upload finishes would leave no file id to store, so this waits for
        // exactly one id and all uploads done.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upload.getFileIds().size() == 1 && upload.checkAllUpload();
            }
        });

        ((EditText) submit.findViewById(R.id.submit_editText)).setText("片儿川很好吃");
        click(submit.findViewById(R.id.actionbar_right));
        waitForText(submit, "评论提交成功");
        // Exactly one comment with this text must exist; its topicId is stored as the string "108"
        // and its imgs field holds the single uploaded file id.
        List<JSONObject> stored = BackendServer.store().where("comments", "content", "片儿川很好吃");
        assertEquals(1, stored.size());
        assertEquals("108", stored.get(0).getString("topicId"));
        assertEquals(upload.getFileIds().get(0), stored.get(0).getString("imgs"));

        // The list opened again shows the new comment first.
        waitForText(openList(108), "片儿川很好吃");
    }

    /**
     * True if any laud on the comment has userId "1"; with no lauds it returns false.
     */
    private static boolean likedByUser1(int commentId) {
        for (JSONObject l : BackendServer.store().where("lauds", "cId", commentId)) {
            if ("1".equals(l.getString("userId"))) return true;
        }
        return false;
    }

    @Test
    public void emptyCommentAndGuest() throws Exception {
        AppTestSupport.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentSubmitActivity.class).putExtra("Id_Params", 108);
        CommentSubmitActivity submit = AppTestSupport.open(CommentSubmitActivity.class, intent);
        ((EditText) submit.findViewById(R.id.submit_editText)).setText("   ");
        // The text set above is only spaces, so the submit must be refused with the prompt to
        // enter content.
        click(submit.findViewById(R.id.actionbar_right));
        waitForText(submit, "请输入评论内容");

        // With the user info removed the app acts as a guest, so the bottom bar must start
        // LoginActivity instead of the submit screen.
        UserInfoUtil.Instance.deleteUserInfo(RuntimeEnvironment.getApplication());
        CommentListActivity list = openList(108);
        click(list.findViewById(R.id.comment_bottomLayout));
        assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }
}
