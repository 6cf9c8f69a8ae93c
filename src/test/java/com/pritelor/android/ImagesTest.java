/*
 * Robolectric tests cover the image picker and the two scale image viewers. GalleryProvider serves
 * an in-memory SQLite images table under the media authority. setUp registers it, photo inserts
 * real PNG files into it, and tearDown closes it. The first test picks images into the comment
 * page and checks the picker's folder filter and its limits. The second opens a content's images
 * in the image list and checks how it handles an out-of-range index and an empty list. The third
 * downloads, saves and closes a chat image, closes a viewer during a held download, and covers a
 * missing image and a missing message.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.open;
import static com.pritelor.android.AppTestSupport.startApp;
import static com.pritelor.android.AppTestSupport.nextStarted;
import static com.pritelor.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritelor.android.activity.CommentSubmitActivity;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pritelor.android.activity.DeserveDetailActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.ScaleImageActivity;
import com.pritelor.android.activity.ScaleImageListActivity;
import com.pritelor.android.model.HomeDataBean;
import com.pritelor.android.model.ImageInfoBean;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.util.DialogueUtil;
import com.pritelor.android.activity.ImagePickerActivity;
import com.pritelor.android.widget.upload.UploadFileLayout;
import com.pritelor.imagepicker.model.PickerFolder;
import com.pritelor.imagepicker.util.ImagePickerUtil;
import com.pritelor.common.http.OkHttpUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The image picker, and the scale image viewers.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    private Application app;
    /**
     * Built fresh for each test in setUp and closed in tearDown.
     */
    private GalleryProvider gallery;

    /** The phone's gallery as the media provider holds it: one row per image file. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes a database that lives only in memory, so each provider
         * starts empty.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns use the same keys that photo fills through the MediaStore constants:
            // _data, mime_type and date_modified.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, so every query reads the images table with the caller's
            // projection, filter and order, without grouping.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri; if the insert fails, the id is -1 and
            // the uri is still non-null.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public void shutdown() {
            db.close();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // MediaStore URIs use the media authority, so resolver calls on EXTERNAL_CONTENT_URI reach
        // this provider.
        gallery = Robolectric.buildContentProvider(GalleryProvider.class).create("media").get();
    }

    @After
    public void tearDown() {
        gallery.shutdown();
    }

    /** A small real image saved in a gallery folder and added to the media provider, as a camera app does. */
    private String photo(String folder, String name) throws Exception {
        // The folder's last path segment is the folder name the picker lists, for example Camera
        // for DCIM/Camera.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        // The image is 40 by 30 pixels with one red pixel, and ImageIO encodes it as PNG under
        // whatever name is given.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xff0000);
        ImageIO.write(image, "png", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // lastModified is in milliseconds, and the date_modified column is in seconds, hence the
        // division by 1000.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        assertNotNull(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        return file.getAbsolutePath();
    }

    private static void idle() {
        // Runs every main-looper task due within the next 500 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The picker's grid once its scan has filled it. */
    private static GridView scanned(final ImagePickerActivity picker) throws Exception {
        final GridView grid = picker.findViewById(R.id.picker_gridView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits both for the scanned data in the adapter and for laid-out child views,
                // since tapImage needs the children.
                return grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0;
            }
        });
        return grid;
    }

    private static void tapImage(GridView grid, int position) {
        // Grid children are indexed from the first visible position; with position 1 and first
        // visible 0, child 1 is tapped.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.id_item_image).performClick();
    }

    @Test
    public void imagesPickedFromGalleryGoToTheComment() throws Exception {
        String a = photo("DCIM/Camera", "a.png");
        String b = photo("DCIM/Camera", "b.jpg");
        String c = photo("Pictures/Screenshots", "c.png");

        // The comment page of shop 1: the empty upload slot asks for storage, then offers the album.
        CommentSubmitActivity comment = open(CommentSubmitActivity.class, new Intent(app, CommentSubmitActivity.class).putExtra("Id_Params", 1));
        ViewGroup upload = comment.findViewById(R.id.submit_uploadLayout);
        ((ViewGroup) upload.getChildAt(0)).getChildAt(0).performClick();
        // The storage permission requested by the slot tap is granted, and only then does the
        // chooser dialog appear.
        AppTestSupport.allowRequestedPermissions(comment);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        // Item 1 of the chooser is the album option.
        choose.getListView().performItemClick(null, 1, 1);
        Intent pick = nextStarted(comment);
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());

        // All three images show first; the folder list offers all, Camera and Screenshots.
        ImagePickerActivity picker = open(ImagePickerActivity.class, pick);
        GridView grid = scanned(picker);
        TextView done = picker.findViewById(R.id.actionbar_right);
        TextView folder = picker.findViewById(R.id.picker_dir_text);
        // The all-images entry holds the three photos from both folders, and the done button stays
        // disabled until an image is chosen.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("所有图片", folder.getText().toString());
        assertEquals("3张", ((TextView) picker.findViewById(R.id.bottom_total_count)).getText().toString());
        assertFalse(done.isEnabled());
        picker.findViewById(R.id.picker_dir).performClick();
        PopupWindow folders = shadowOf(app).getLatestPopupWindow();
        assertTrue(folders.isShowing());
        ListView dirs = folders.getContentView().findViewById(R.id.list_dir);
        assertEquals(3, dirs.getAdapter().getCount());
        // Entry 0 is the all-images folder, and the order of Camera and Screenshots after it is
        // not fixed, so the Camera index is checked.
        int camera = "Camera".equals(((PickerFolder) dirs.getAdapter().getItem(1)).getName()) ? 1 : 2;
        dirs.performItemClick(null, camera, camera);
        // The popup's dismissal and the grid's reload run on the looper.
        idle();
        assertFalse(folders.isShowing());
        assertEquals("Camera", folder.getText().toString());
        assertEquals("2张", ((TextView) picker.findViewById(R.id.bottom_total_count)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        // Two images chosen and sent back; the comment page shows them.
        idle();
        tapImage(grid, 0);
        tapImage(grid, 1);
        assertTrue(done.isEnabled());
        done.performClick();
        // Done finishes the picker with RESULT_OK and puts the chosen paths under
        // ImagePickerFigure.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        List<String> chosen = result.getStringArrayListExtra(ImagePickerUtil.ImagePickerFigure);
        assertEquals(2, chosen.size());
        assertTrue(chosen.containsAll(Arrays.asList(a, b)));
        // The picker's result is handed to the comment page by hand, as the system would do.
        shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, result);
        idle();
        assertEquals(chosen, pickedOf(comment));

        // A picker for one image refuses a second; one for none closes.
        ArrayList<String> preset = new ArrayList<>(Arrays.asList(c));
        AppPageDispatch.startChooseImage(comment, preset, 1, 1);
        ImagePickerActivity single = open(ImagePickerActivity.class, nextStarted(comment));
        GridView singleGrid = scanned(single);
        // The preset image already counts as chosen, so done is enabled before any tap.
        assertTrue(((TextView) single.findViewById(R.id.actionbar_right)).isEnabled());
        tapImage(singleGrid, 0);
        idle();
        // A tap beyond the one allowed image brings up the limit dialog instead of a selection.
        AlertDialog max = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(max.isShowing());
        assertEquals("最多可选择1张图片", ((TextView) max.findViewById(android.R.id.message)).getText().toString());
        // With a null list and 0 as the third argument, the picker finishes at once and shows the
        // 不可选择图片 toast.
        AppPageDispatch.startChooseImage(comment, null, 0, 1);
        ImagePickerActivity none = open(ImagePickerActivity.class, nextStarted(comment));
        assertTrue(none.isFinishing());
        assertEquals("不可选择图片", ShadowToast.getTextOfLatestToast());
    }

    /** The image paths the comment page's upload layout holds. */
    private static List<String> pickedOf(CommentSubmitActivity comment) {
        return ((UploadFileLayout) comment.findViewById(R.id.submit_uploadLayout)).getFileList();
    }

    /**
     * A depth-first search returns the view itself if it has a click listener, otherwise the first
     * such descendant, and null when there is none.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void contentImagesOpenInTheImageList() throws Exception {
        // Home tab: the content with two images opens its detail; a tap on its image opens the viewer.
        MainActivity main = startApp();
        final ListView home = main.findViewById(R.id.deserve_listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the home data loads, so it is checked on every pass.
                for (int i = 0; home.getAdapter() != null && i < home.getAdapter().getCount(); i++) {
                    if (home.getAdapter().getItem(i) instanceof HomeDataBean && ((HomeDataBean) home.getAdapter().getItem(i)).getId() == 151) return true;
                }
                return false;
            }
        });
        int row = 0;
        while (!(home.getAdapter().getItem(row) instanceof HomeDataBean) || ((HomeDataBean) home.getAdapter().getItem(row)).getId() != 151) row++;
        // The adapter builds a fresh row view, and its click listener opens the detail.
        clickable(home.getAdapter().getView(row, null, home)).performClick();
        Intent detailIntent = nextStarted(main);
        assertEquals(DeserveDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        final DeserveDetailActivity detail = open(DeserveDetailActivity.class, detailIntent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail's image pager gets children only after the content has loaded.
                ViewGroup pager = detail.findViewById(R.id.detail_viewpager);
                return pager != null && pager.getChildCount() > 0;
            }
        });
        ((ViewGroup) detail.findViewById(R.id.detail_viewpager)).getChildAt(0).performClick();
        Intent listIntent = nextStarted(detail);
        assertEquals(ScaleImageListActivity.class.getName(), listIntent.getComponent().getClassName());

        ScaleImageListActivity viewer = open(ScaleImageListActivity.class, listIntent);
        TextView title = viewer.findViewById(R.id.actionbar_title);
        final ViewPager pages = viewer.findViewById(R.id.viewPager);
        // The title reads the current index plus one, over the count; here it is 1/2 for the first
        // of two images.
        assertEquals("1/2", title.getText().toString());
        assertEquals(2, pages.getAdapter().getCount());
        // The image is fetched from the file server through the tile decoder: its size becomes known.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getSWidth stays 0 until the downloaded image has been decoded.
                return ((SubsamplingScaleImageView) pages.getChildAt(0)).getSWidth() > 0;
            }
        });
        pages.setCurrentItem(1);
        assertEquals("2/2", title.getText().toString());

        // An index past the list opens the first image; an empty list closes the viewer.
        ArrayList<ImageInfoBean> list = listIntent.getParcelableArrayListExtra("ImageInfoList_Params");
        // Index 5 lies past the two images, so the viewer falls back to the first and shows 1/2.
        AppPageDispatch.startScaleImageList(detail, 5, list);
        assertEquals("1/2", ((TextView) open(ScaleImageListActivity.class, nextStarted(detail)).findViewById(R.id.actionbar_title)).getText().toString());
        // An empty list makes the viewer finish at once and show the 参数错误 toast.
        AppPageDispatch.startScaleImageList(detail, 0, new ArrayList<ImageInfoBean>());
        assertTrue(open(ScaleImageListActivity.class, nextStarted(detail)).isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    /** Whether the activity's window shows a text (e.g. its snack bar message). */
    private static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.shows(activity, text);
            }
        };
    }

    /** A finger held on the middle of the view (as drawn on the screen once its image is ready). */
    private static void longPress(final View view) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is drawn onto a bitmap canvas on each poll until isReady reports that
                // the image can be shown.
                view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
                return ((SubsamplingScaleImageView) view).isReady();
            }
        });
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the press for one second of simulated time lets the long-press timeout fire
        // before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogueBean chatImage(String imageId) {
        DialogueBean bean = DialogueBean.createReceiveMessage(MessageType.IMAGE);
        // The JSON body and the ImageMessageBody carry the same id and the same 40 by 30 size.
        bean.setBodyStr("{\"type\":\"IMAGE\",\"body\":{\"imageId\":\"" + imageId + "\",\"width\":40,\"height\":30}}");
        bean.setBody(new ImageMessageBody(imageId, 40, 30));
        return bean;
    }

    @Test
    public void chatImageIsDownloadedShownAndSaved() throws Exception {
        MainActivity main = startApp();
        // A consultant's image message tapped in the chat: not on the phone yet, so it is downloaded.
        AppPageDispatch.startScaleImage(main, chatImage("cover2.png"));
        final ScaleImageActivity viewer = open(ScaleImageActivity.class, nextStarted(main));
        final SubsamplingScaleImageView image = viewer.findViewById(R.id.scaleimage);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The image view becomes enabled once the downloaded image is shown, which the
                // long press below depends on.
                return image.isEnabled();
            }
        });
        // A long press offers saving to the phone; the copy lands in the save folder.
        longPress(image);
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(save.isShowing());
        final File saved = new File(Keys.DIR.Pic_Save_Dir);
        // list() returns null while the save folder does not exist, and that case counts as 0
        // files.
        final int before = saved.list() == null ? 0 : saved.list().length;
        // Item 0 of the long-press dialog is the save option.
        save.getListView().performItemClick(null, 0, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one new file must appear in the save folder.
                return saved.list() != null && saved.list().length == before + 1;
            }
        });
        assertFalse(viewer.isFinishing());
        // A tap on the shown image closes the viewer.
        image.performClick();
        assertTrue(viewer.isFinishing());

        // A viewer left with Back while its image still downloads: the download ends with it closed.
        final CountDownLatch back = new CountDownLatch(1);
        // The interceptor holds every request of the shared client until the latch is counted down
        // or 10 seconds pass. The download is therefore still pending when the viewer finishes.
        OkHttpUtils.getInstance().setOkHttpClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                try {
                    back.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return chain.proceed(chain.request());
            }
        }).build());
        AppPageDispatch.startScaleImage(main, chatImage("cover1.png"));
        ScaleImageActivity left = open(ScaleImageActivity.class, nextStarted(main));
        // Back ends the screen through finish() on a phone (Robolectric's Back on SDK 35 skips it)
        left.finish();
        back.countDown();
        // The downloaded chat image is stored under the user's image folder in the dialogue
        // directory, named IMG_ followed by the image id.
        final File downloaded = new File(DialogueUtil.getImageFilePathByUser(Keys.DIR.Dialogue_Dir, String.valueOf(main.getUserInfoId()), "image"), "IMG_cover1.png");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return downloaded.exists();
            }
        });
        // The download's completion is let run, and the viewer must still be finishing afterwards
        // rather than shown again.
        idle();
        assertTrue(left.isFinishing());

        // An image the file server doesn't hold stays a placeholder without the save option;
        // a page opened without a message closes.
        AppPageDispatch.startScaleImage(main, chatImage("missing.png"));
        ScaleImageActivity missing = open(ScaleImageActivity.class, nextStarted(main));
        // An image the file server lacks ends with the 图片下载失败 text, and the view stays disabled,
        // which leaves no long press for saving.
        waitFor(shows(missing, "图片下载失败"));
        assertFalse(missing.findViewById(R.id.scaleimage).isEnabled());
        // An intent without a message makes the viewer finish and show the 参数错误 toast.
        assertTrue(open(ScaleImageActivity.class, new Intent(app, ScaleImageActivity.class)).isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
