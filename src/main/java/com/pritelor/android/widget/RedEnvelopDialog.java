/*
 * Shows a full-screen red-envelope dialog in one of six modes chosen by the Builder's type,
 * filling the money, title, avatar, tips, share row and history grid from the Builder's beans. The
 * Builder holds all of the data, and the public update methods write into it, then rerun setInfo
 * only after onCreate has bound the views. For lock modes a one-second countdown writes the
 * remaining time into tips and closes the dialog at zero. The share icon checks storage
 * permission, snapshots the share layout, composes it onto a background bitmap on a pool thread,
 * saves a JPEG and passes it to ShareUtil. The bottom image opens a link taken from a matching
 * batch or the activity bean, and each opened link is reported with a post.
 */
package com.pritelor.android.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.Keys;
import com.pritelor.android.R;
import com.pritelor.android.adapter.RedEnvelopLockAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.model.ArticleParam;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.RedEnvelopActivityBean;
import com.pritelor.android.model.RedEnvelopBatchBean;
import com.pritelor.android.model.RedEnvelopDetailBean;
import com.pritelor.android.model.RedLnkBean;
import com.pritelor.android.model.ShopRedActivityBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.android.util.PhotographUtil;
import com.pritelor.android.util.ShareLotteryUtil;
import com.pritelor.android.util.ShareUtil;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.CountDownTimerUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.common.util.ToastUtil;
import com.pritelor.common.widget.roundedimageview.RoundedImageView;
import com.pritelor.dialoguelibrary.util.DialogueUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class RedEnvelopDialog extends Dialog {

    /**
     * Display modes stored in Builder.type. ShopActivity reads only shopActivity, and every other
     * mode reads detailBean, so the matching bean must be set before the dialog is created.
     */
    public final static int MySnatch = 1;             //我抢的
    public final static int MyLocked = 2;             //我的锁定
    public final static int OtherLocked = 3;          //别人的锁定
    public final static int OtherLocked_Snatch = 4;   //别人的已抢
    public final static int OtherLocked_Finish = 5;   //别人抢到最后一个
    public final static int ShopActivity = 6;         //商家红包
    /**
     * Request code sent with the storage check and matched in both permission callbacks; any other
     * code is passed on to ShareUtil.
     */
    public final static int Permissions_Storage_Code = 52;//页面图片分享保存――权限

    /**
     * These views are bound by ButterKnife in onCreate and are null before it runs, which is why
     * every update method tests isCreate before touching a view.
     */
    @BindView(R.id.right_share)
    View rightShare;
    @BindView(R.id.dialog_image)
    RoundedImageView image;
    @BindView(R.id.dialog_title)
    TextView title;
    @BindView(R.id.dialog_money)
    TextView money;
    @BindView(R.id.animation_text)
    TextView animText;
    @BindView(R.id.dialog_tips)
    TextView tips;

    @BindView(R.id.dialog_sharelayout)
    View shareLayout;
    @BindView(R.id.dialog_share)
    TextView share;
    @BindView(R.id.share_layout)
    View shareImgLayout;

    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.dialog_lock_recyclerview)
    RecyclerView lockRecyclerView;

    @BindView(R.id.dialog_bottom)
    RoundedImageView bottom;
    @BindView(R.id.dialog_bg)
    View bgView;

    /**
     * Set in onCreate once the views are bound. While it is false, update methods change only the
     * Builder, and onCreate's setInfo shows those changes later.
     */
    private boolean isCreate = false;

    /**
     * Single source of the dialog's data; changeData, changeType, snatchOtherLock and
     * finishOtherLock modify this same instance.
     */
    private final Builder builder;

    /**
     * Countdown for the current lock; replaced on each startCountDownTime and cancelled in
     * dismiss.
     */
    private LockTimeUtil lockTimeUtil;

    /**
     * Created on the first storage denial while the dialog is showing, then reused for later
     * denials.
     */
    private Dialog permissionStorageDialog;
    /**
     * Link target for the bottom image and lnkGo. It is rebuilt by initRedLnkBean on every
     * non-shop setInfo and left as it was in ShopActivity mode.
     */
    private RedLnkBean redLnkBean = null;         //联动信息

    /**
     * Target of the composed share image; it gets a new random name on each share.
     */
    private File shareFile;


    /**
     * Uses the loading_dialog style for the window.
     */
    public RedEnvelopDialog(Builder builder) {
        this(R.style.loading_dialog, builder);
    }

    public RedEnvelopDialog(int theme, Builder builder) {
        // The Builder's context becomes the dialog's context, and later code casts it to Activity
        // and PriteLorBaseActivity.
        super(builder.context, theme);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches do not close the dialog; the close button, the end of the countdown and
        // hideByData do.
        setCanceledOnTouchOutside(false);
        assert getWindow() != null;
        // The content frame is passed as parent so the layout's root params are resolved, with
        // attachToRoot false because setContentView adds the view itself.
        ViewGroup rootGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View rootView = LayoutInflater.from(builder.context).inflate(R.layout.dialog_redenevelop, rootGroup, false);
        setContentView(rootView);
        // Binding has to come before setInfo, which writes into the bound views.
        ButterKnife.bind(this);
        isCreate = true;
        setInfo();
    }

    /**
     * One handler serves the close button, the share icon, the bottom link image and the share
     * button.
     */
    @OnClick({R.id.dialog_close, R.id.right_share, R.id.dialog_bottom, R.id.dialog_share})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.right_share:
                // startShare runs here only when baseCheckPermission returns true. Otherwise a
                // later grant for this code starts it from onRequestPermissionsResult.
                if (((PriteLorBaseActivity) builder.context).baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Permissions_Storage_Code)) {
                    startShare();
                }
                break;
            case R.id.dialog_bottom:
                lnkGo();
                break;
            case R.id.dialog_share:
                // Hands the current detail bean to the listener. Only OtherLocked mode enables
                // this button.
                if (builder.listener != null) {
                    builder.listener.onFinish(builder.detailBean);
                }
                break;
            default:
                break;
        }
    }

    //分享
    private void startShare() {
        // Nothing happens if the share directory cannot be made.
        if (PhotographUtil.makeDirs(Keys.DIR.Pic_Share_Dir)) {
            // Old share images are cleared first, then a fresh random file name is picked for this
            // share.
            deleteShareFiles();
            initShareFile();
            // Turning the drawing cache on makes getDrawingCache return a bitmap of the layout;
            // onPostExecute turns it off again.
            shareImgLayout.setDrawingCacheEnabled(true);
            ((PriteLorBaseActivity) builder.context).showProgressDialog("生成分享图片中……");
            // The snapshot is taken here on the UI thread; only composing and writing the file run
            // in the background.
            new CreateShareAsync(shareImgLayout, shareImgLayout.getDrawingCache()).execute();
        }
    }

    /**
     * 合成分享图片并保存到shareFile
     */
    private boolean createShareBitmap(Bitmap topImg) {
        // Any exception during decoding, scaling or writing turns the result false, and
        // onPostExecute then shows a failure toast instead of sharing.
        boolean result = true;
        try {
            // Base output size is 1080x1920, the size used at display density 3.
            int width = 1080;//最终显示的宽度
            int height = 1920;//最终显示的高度
            float shareScale = 1;
            int img_width;
            int img_height;
            int margin_top;
            // Above density 3 the whole canvas grows: at density 3.5, shareScale is about 1.1667,
            // the canvas becomes 1260x2240 and the top image grows by the same factor. At density
            // 2, shareScale is 1.5, the canvas stays 1080x1920 and a 600 px wide snapshot becomes
            // 900 px, placed 360 px from the top.
            if (Resources.getSystem().getDisplayMetrics().density > 3) {
                shareScale = Resources.getSystem().getDisplayMetrics().density / 3;
                width = (int) (width * shareScale);
                height = (int) (height * shareScale);
                img_width = (int) (topImg.getWidth() * shareScale);
                img_height = (int) (topImg.getHeight() * shareScale);
                margin_top = DisplayUtil.dp2px(120);
            } else {
                shareScale = (float) 3 / Resources.getSystem().getDisplayMetrics().density;
                img_width = (int) (topImg.getWidth() * shareScale);
                img_height = (int) (topImg.getHeight() * shareScale);
                margin_top = 360;
            }
            Bitmap bgBitmap = BitmapFactory.decodeResource(builder.context.getResources(), R.drawable.ic_share_bg);
            Bitmap resizeBg;

            // Filtered scaling is used only when shareScale is above 1, that is, when enlarging;
            // at density exactly 3 the size is unchanged.
            if (shareScale > 1) {
                resizeBg = Bitmap.createScaledBitmap(bgBitmap, width, height, true);
            } else {
                resizeBg = Bitmap.createScaledBitmap(bgBitmap, width, height, false);
            }
            // createScaledBitmap can return the source itself when the size already matches, so
            // the decoded background is recycled only when a new copy was made.
            if (resizeBg != bgBitmap) {
                bgBitmap.recycle();
            }
            Bitmap scaleTop;
            if (shareScale > 1) {
                scaleTop = Bitmap.createScaledBitmap(topImg, img_width, img_height, true);
            } else {
                scaleTop = Bitmap.createScaledBitmap(topImg, img_width, img_height, false);
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bitmap);
            cv.drawBitmap(resizeBg, 0, 0, null);
            // Centred horizontally: in the density 2 example, (1080 - 900) / 2 puts the image 90
            // px from the left.
            cv.drawBitmap(scaleTop, (width - img_width) / 2, margin_top, null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            // topImg is the view's drawing cache, so only a scaled copy of it is recycled here,
            // never the cache itself.
            resizeBg.recycle();
            if (scaleTop != topImg) {
                scaleTop.recycle();
            }
            // JPEG at quality 85. The stream is closed in finally, and any write error still
            // reaches the outer catch and gives false.
            FileOutputStream out = new FileOutputStream(shareFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Empties the share directory. This runs before each share, after every share outcome and on
     * dismiss.
     */
    private void deleteShareFiles() {
        FileUtil.deleteDir(new File(Keys.DIR.Pic_Share_Dir), false);
    }

    private void initShareFile() {
        shareFile = new File(Keys.DIR.Pic_Share_Dir, DialogueUtil.getRandomImageFileName() + ".jpg");
    }

    /**
     * ShareSDK callbacks for a share. Every outcome deletes the share images, and only completion
     * records the share through ShareLotteryUtil.
     */
    private PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ShareLotteryUtil.Instance.saveShare((PriteLorBaseActivity) builder.context, platform);
            deleteShareFiles();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            deleteShareFiles();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            deleteShareFiles();
        }
    };

    /**
     * For the storage code, shows an explanation dialog whose button asks for storage permission
     * again; every other code goes to ShareUtil.
     */
    public void onNotShowRequestPermission(int requestPermissionCode) {
        switch (requestPermissionCode) {
            case Permissions_Storage_Code:
                if (isShowing()) {//防止在dialog未显示时，直接弹出系统申请
                    if (permissionStorageDialog == null) {
                        permissionStorageDialog = DialogUtil.createPermissionDialog(builder.context, "分享需要存储卡权限", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The explanation dialog is closed before the system request so
                                // the two do not overlap.
                                ContextUtil.safeDismissDialog(permissionStorageDialog, (Activity) builder.context);
                                ActivityCompat.requestPermissions((Activity) builder.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Permissions_Storage_Code);
                            }
                        });
                    }
                    ContextUtil.safeShowDialog(permissionStorageDialog, (Activity) builder.context);
                }
                break;
            default:
                ShareUtil.Instance.onNSRPermission(requestPermissionCode);
                break;
        }
    }

    /**
     * Empty arrays are ignored; Android delivers them when a request is interrupted. Only the
     * first result is read because just one permission is requested for the storage code.
     */
    public void onRequestPermissionsResult(int requestPermissionCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestPermissionCode) {
                case Permissions_Storage_Code:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startShare();
                    } else {
                        ((PriteLorBaseActivity) builder.context).snackShow("分享需要存储卡权限");
                    }
                    break;
                default:
                    ShareUtil.Instance.onRPResult(requestPermissionCode, permissions, grantResults);
                    break;
            }
        }
    }

    /**
     * Rebuilds every view from the Builder. Each mode sets the visibility of the share row, empty
     * view and history grid itself, so a mode change leaves nothing from the previous mode
     * visible.
     */
    private void setInfo() {
        if (builder.type == ShopActivity) {
            // The shop amount is shown as stored, while detailBean's balance is divided by 100
            // first; for example, a balance of 1234 becomes 12.34 before formatting.
            money.setText(String.format(Locale.getDefault(), "%1$s元", StringUtil.getTwoDecimalString(builder.shopActivity.getRealMoney())));
            title.setText(String.format(Locale.getDefault(), "来自%1$s", builder.shopActivity.getShopName()));
            PicassoImageUtil.loadImage(builder.context, FileHttpUtil.getImgUrl(builder.shopActivity.getShopImg()), R.drawable.ic_default_avatar, DisplayUtil.dp2px(30), DisplayUtil.dp2px(30), image);
            tips.setText("领取成功");
            shareLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            lockRecyclerView.setVisibility(View.GONE);
        } else {
            money.setText(String.format(Locale.getDefault(), "%1$s元", StringUtil.getTwoDecimalString(builder.detailBean.getBalance() / 100d)));
            // An unknown type falls to default, which keeps the views as they were but still
            // updates the money and the link.
            switch (builder.type) {
                case MySnatch:
                    setFromName();
                    setFromImg();
                    tips.setText("领取成功");
                    shareLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    share.setVisibility(View.GONE);
                    lockRecyclerView.setVisibility(View.GONE);
                    break;
                // The user's own lock shows the history grid and the countdown instead of the
                // share row.
                case MyLocked: {
                    setFromName();
                    setFromImg();
                    shareLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    RedEnvelopLockAdapter adapter = new RedEnvelopLockAdapter(builder.context, builder.detailBean.getHisList());
                    checkLayout(adapter);

                    // Seven columns when history exists, otherwise one column; a null or empty
                    // list gives one.
                    int spanCount = 1;
                    if (builder.detailBean.getHisList() != null && builder.detailBean.getHisList().size() > 0) {
                        spanCount = 7;
                    }
                    GridLayoutManager manager = new GridLayoutManager(builder.context, spanCount);
                    manager.setSpanSizeLookup(new RedSpanSize(adapter, spanCount));
                    lockRecyclerView.setLayoutManager(manager);
                    lockRecyclerView.setAdapter(adapter);
                    lockRecyclerView.setVisibility(View.VISIBLE);
                    startCountDownTime();
                }
                break;
                // The three modes for other users' locks share one layout and differ only in the
                // share button's text and whether it is enabled.
                case OtherLocked:
                    setLockName();
                    setLockImg();
                    shareLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    share.setVisibility(View.VISIBLE);
                    share.setText("见者有份~");
                    share.setEnabled(true);
                    lockRecyclerView.setVisibility(View.GONE);
                    // The countdown also runs for another user's lock, so its end closes the
                    // dialog the same way.
                    startCountDownTime();
                    break;
                case OtherLocked_Snatch:
                    setLockName();
                    setLockImg();
                    shareLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    share.setVisibility(View.VISIBLE);
                    share.setText("已领取~");
                    share.setEnabled(false);
                    lockRecyclerView.setVisibility(View.GONE);
                    startCountDownTime();
                    break;
                case OtherLocked_Finish:
                    setLockName();
                    setLockImg();
                    shareLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    share.setVisibility(View.VISIBLE);
                    share.setText("已被领光…");
                    share.setEnabled(false);
                    lockRecyclerView.setVisibility(View.GONE);
                    startCountDownTime();
                    break;
                default:
                    break;
            }
            initRedLnkBean();
        }
        // The window is resized to the full screen on every setInfo call.
        assert getWindow() != null;
        WindowManager.LayoutParams wl = getWindow().getAttributes();    //获取属性
        wl.height = DisplayUtil.getScreenHeight();
        wl.width = DisplayUtil.getScreenWidth();
        getWindow().setAttributes(wl);
    }

    /**
     * 初始化联动信息
     */
    private void initRedLnkBean() {
        // Batches are searched for the detail's rpBhId, and the first match wins. The activity
        // link replaces it when there is no match or the batch link has flag 0. For example, a
        // matched batch with flag 0 and no activity bean keeps the disabled batch link, which
        // lnkGo then ignores.
        int rpBhId = builder.detailBean.getRpBhId();
        // Reset so that a link from an earlier call does not survive when nothing matches now.
        redLnkBean = null;
        if (builder.batchBeanList != null) {
            for (RedEnvelopBatchBean redEnvelopBatchBean : builder.batchBeanList) {
                if (rpBhId == redEnvelopBatchBean.getRpBhId()) {
                    redLnkBean = RedLnkBean.createByBatch(redEnvelopBatchBean);
                    break;
                }
            }
        }
        if ((redLnkBean == null || redLnkBean.getLnkFlag() == 0) && builder.activityBean != null) {
            redLnkBean = RedLnkBean.createByActivity(builder.activityBean);
        }
        // The bottom image is replaced only for an enabled link that has an image. Otherwise the
        // layout's own bottom image is shown.
        if (checkRedLnkImg()) {
            PicassoImageUtil.loadImage(builder.context, FileHttpUtil.getImgUrl(redLnkBean.getLnkImg()), R.drawable.bg_redenvelop_dialog_bottom, DisplayUtil.dp2px(240), DisplayUtil.dp2px(170), bottom);
        } else {
            PicassoImageUtil.loadImage(builder.context, R.drawable.bg_redenvelop_dialog_bottom, bottom);
        }
    }

    /**
     * True only for a present, enabled link with a non-empty image.
     */
    private boolean checkRedLnkImg() {
        return redLnkBean != null && redLnkBean.getLnkFlag() != 0 && !TextUtils.isEmpty(redLnkBean.getLnkImg());
    }

    /**
     * Opens the link's page by lnkType: 3, 4 and 20 open directly, while 10, 11 and 12 also need
     * topic type 1 or 2. mustCount turns true only when a page was started, and only then is the
     * click reported.
     */
    private void lnkGo() {
        // A missing link, flag 0 or lnkType 0 makes the tap do nothing, with no report.
        if (redLnkBean == null || redLnkBean.getLnkFlag() == 0 || redLnkBean.getLnkType() == 0) {
            return;
        }
        boolean mustCount = false;

        switch (redLnkBean.getLnkType()) {
            case 3://商家主页
                AppPageDispatch.startBusinessDetail(builder.context, redLnkBean.getLnkInt());
                mustCount = true;
                break;
            case 4://链接网页
                AppPageDispatch.startWebView(builder.context, redLnkBean.getLnkStr());
                mustCount = true;
                break;
            case 10://文章详情
                switch (redLnkBean.getLnkTopicType()) {
                    case 1://公正谈
                        DeserveDataBean deserveDataBean = new DeserveDataBean();
                        deserveDataBean.setId(redLnkBean.getLnkInt());
                        AppPageDispatch.startDeserveDetail(builder.context, deserveDataBean);
                        mustCount = true;
                        break;
                    case 2://好玩乐
                        AppPageDispatch.startRelaxedDetail(builder.context, redLnkBean.getLnkInt());
                        mustCount = true;
                        break;
                    default:
                        break;
                }
                break;
            case 11://文章列表
            // Types 11 and 12 build the same list parameters; the topic type alone picks which
            // list opens.
            case 12://活动列表
                ArticleParam articleParam = new ArticleParam();
                articleParam.setLnkId(redLnkBean.getLnkInt());
                articleParam.setTitle(redLnkBean.getLnkStr());
                switch (redLnkBean.getLnkTopicType()) {
                    case 1://公正谈
                        AppPageDispatch.startDeserveList(builder.context, articleParam);
                        mustCount = true;
                        break;
                    case 2://好玩乐
                        AppPageDispatch.startRelaxedList(builder.context, articleParam);
                        mustCount = true;
                        break;
                }
                break;
            case 20://红包
                AppPageDispatch.startSnatchRedEnvelop(builder.context, redLnkBean.getLnkInt());
                mustCount = true;
                break;
            default:
                break;
        }

        // The report sends the user id, the device uuid, the link bean's type and its id. Null
        // callbacks mean the reply is not handled.
        if (mustCount) {
            PriteLorBaseActivity activity = (PriteLorBaseActivity) builder.context;
            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", activity.getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(activity));
            params.put("lnkType", redLnkBean.getType());
            params.put("fromId", redLnkBean.getId());
            activity.Post("https://service.example/api/mapRpLnkHasClick.action", params, null, null);
        }
    }

    /**
     * Negative remaining time is clamped to 0, so an already passed lock end shows zero instead of
     * a negative time.
     */
    private String getUnLockTime(long time) {
        if (time < 0) {
            time = 0;
        }
        return String.format(Locale.getDefault(), "离解锁还有%1$s", DateFormatUtil.Instance.getRedEnvelopUnLockTime(time));
    }

    /**
     * A source that is null or 0 shows the local default name, other sources show their source
     * name, and with no activity bean the title is blank.
     */
    private void setFromName() {
        if (builder.activityBean != null) {
            String source = builder.activityBean.getSource() == null || builder.activityBean.getSource() == 0 ? "本地约" : builder.activityBean.getSourceName();
            title.setText(String.format(Locale.getDefault(), "来自%1$s", source));
        } else {
            title.setText("");
        }
    }

    private void setLockName() {
        title.setText(String.format(Locale.getDefault(), "%1$s已锁定该红包", builder.detailBean.getNickName()));
    }

    /**
     * Same source rule as setFromName: logo for source null or 0, shop image otherwise, default
     * avatar with no activity bean.
     */
    private void setFromImg() {
        if (builder.activityBean != null) {
            if (builder.activityBean.getSource() == null || builder.activityBean.getSource() == 0) { //本地约
                PicassoImageUtil.loadImage(builder.context, R.drawable.logo, image);
            } else {
                PicassoImageUtil.loadImage(builder.context, FileHttpUtil.getImgUrl(builder.activityBean.getShopImg()), R.drawable.ic_default_avatar, DisplayUtil.dp2px(30), DisplayUtil.dp2px(30), image);
            }
        } else {
            PicassoImageUtil.loadImage(builder.context, R.drawable.ic_default_avatar, image);
        }
    }

    private void setLockImg() {
        PicassoImageUtil.loadImage(builder.context, FileHttpUtil.getImgUrl(builder.detailBean.getHeadImg()), R.drawable.ic_default_avatar, DisplayUtil.dp2px(30), DisplayUtil.dp2px(30), image);
    }

    /**
     * The grid is sized only when history exists. The cell side is (screen width - 80dp) / 7,
     * capped at 50dp. On a 1080 px screen at density 3, (1080 - 240) / 7 = 120 px, below the 150
     * px cap.
     */
    private void checkLayout(RedEnvelopLockAdapter adapter) {
        if (builder.detailBean.getHisList() != null && builder.detailBean.getHisList().size() > 0) {
            int listSize = builder.detailBean.getHisList().size();
            int wh = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(80)) / 7;
            if (wh > DisplayUtil.dp2px(50)) {
                wh = DisplayUtil.dp2px(50);
            }
            adapter.setImgWh(wh);

            // Half of the screen height left after the status bar, the navigation bar and the
            // dialog's 405dp of other content.
            int restHalf = (DisplayUtil.getScreenHeight() - DisplayUtil.getStatusHeight(builder.context) - DisplayUtil.getNavigationBarHeight() - DisplayUtil.dp2px(405)) / 2;//405为RedEnvelopDialog除红包之外的高度

            // Estimated grid height: a header (10dp, one 15sp line, 20dp), one row of avatars, and
            // one 14sp line plus 10dp for each history entry.
            int itemHight = DisplayUtil.dp2px(10) + DisplayUtil.getFontHeight(DisplayUtil.sp2px(15), true) + DisplayUtil.dp2px(20) + wh + (DisplayUtil.getFontHeight(DisplayUtil.sp2px(14), true) + DisplayUtil.dp2px(10)) * listSize;
            ViewGroup.LayoutParams lp = lockRecyclerView.getLayoutParams();
            if (restHalf < itemHight) {
                // The grid height is capped only when the estimate exceeds restHalf; otherwise the
                // layout's own height is kept.
                lp.height = restHalf + DisplayUtil.dp2px(55) + DisplayUtil.getStatusHeight(builder.context) / 2 - 1;
            }
            lp.width = DisplayUtil.getScreenWidth();
            lockRecyclerView.setLayoutParams(lp);
        }
    }

    private void startCountDownTime() {
        // A null lock end counts as 0, which makes leftTime negative; getUnLockTime then shows
        // zero.
        long endTime = builder.detailBean.getLockTimeEnd() == null ? 0 : builder.detailBean.getLockTimeEnd().getTime();
        Calendar now = DateFormatUtil.Instance.getNow((PriteLorBaseActivity) builder.context);
        long leftTime = endTime - now.getTimeInMillis();
        // setInfo can run many times, so the previous timer is cancelled first and only one timer
        // writes to tips.
        if (lockTimeUtil != null) {
            lockTimeUtil.cancel();
        }
        lockTimeUtil = new LockTimeUtil(leftTime, 1000, tips);
        lockTimeUtil.start();
    }

    /**
     * Holds tips weakly and writes the starting time in the constructor, so text appears before
     * the first tick.
     */
    private class LockTimeUtil extends CountDownTimerUtil {
        private WeakReference<TextView> tipsTextView;

        public LockTimeUtil(long countTime, long intervalTime, TextView tips) {
            super(countTime, intervalTime);
            this.tipsTextView = new WeakReference<>(tips);

            if (tipsTextView.get() != null) {
                tipsTextView.get().setText(getUnLockTime(countTime));
            }
        }

        @Override
        public void onFinish() {
            // The end listener is told first, then the dialog closes if it is still showing.
            if (builder.lockEndListener != null)
                builder.lockEndListener.onFinish(true);

            if (isShowing()) {
                dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // If the tips view is gone, the dialog is closed instead of updated.
            if (tipsTextView != null && tipsTextView.get() != null) {
                tipsTextView.get().setText(getUnLockTime(millisUntilFinished));
            } else if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * Records that the user took part of another user's lock: money is in hundredths, subtracted
     * from the balance and shown as a floating amount. For example, 250 against a balance of 1000
     * floats "+2.50" and shows 7.50. Before creation only the type changes and the balance stays.
     */
    public void snatchOtherLock(double money) {
        builder.type = RedEnvelopDialog.OtherLocked_Snatch;
        if (isCreate) {
            share.setText("已领取~");
            share.setEnabled(false);
            animText.setText(String.format(Locale.getDefault(), "+%1$s", StringUtil.getTwoDecimalString(money / 100d)));
            builder.detailBean.setBalance(builder.detailBean.getBalance() - money);
            this.money.setText(String.format(Locale.getDefault(), "%1$s元", StringUtil.getTwoDecimalString(builder.detailBean.getBalance() / 100d)));

            animText.setVisibility(View.VISIBLE);
            Animation continueAnim = AnimationUtils.loadAnimation(builder.context, R.anim.redenvelop_float);
            // The floating text is hidden once its animation ends.
            continueAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animText.startAnimation(continueAnim);
        }
    }

    public void finishOtherLock(RedEnvelopDetailBean data) {
        // Replaces the detail and switches to the finished mode, where the share button is
        // disabled.
        builder.setDetailBean(data);
        builder.type = RedEnvelopDialog.OtherLocked_Finish;
        if (isCreate) {
            setInfo();
        }
    }

    /**
     * 再次进入，刷新数据
     */
    public void changeData(RedEnvelopDetailBean data) {
        builder.setDetailBean(data);
        if (isCreate) {
            setInfo();
        }
    }

    /**
     * 再次进入，刷新数据
     */
    public void changeData(RedEnvelopActivityBean data) {
        builder.setActivityBean(data);
        if (isCreate) {
            setInfo();
        }
    }

    /**
     * 根据实体类查询是否显示并关闭
     */
    public void hideByData(RedEnvelopDetailBean data) {
        // Closes only when the rpIds match; detailBean must already be set.
        if (builder.detailBean.getRpId() == data.getRpId()) {
            dismiss();
        }
    }

    /**
     * Every close, including by countdown or hideByData, clears the share images and stops the
     * countdown.
     */
    @Override
    public void dismiss() {
        deleteShareFiles();
        super.dismiss();
        if (lockTimeUtil != null) {
            lockTimeUtil.cancel();
        }
    }

    /**
     * 修改type
     */
    public void changeType(int type) {
        // Rerunning setInfo restarts the countdown for lock modes and resets the visible sections.
        builder.type = type;
        if (isCreate) {
            setInfo();
        }
    }

    /**
     * Items of view type 2 take one column; every other item fills a whole row. With seven
     * columns, seven type 2 items share a row.
     */
    private class RedSpanSize extends GridLayoutManager.SpanSizeLookup {
        private RedEnvelopLockAdapter adapter;
        private int spanCount;

        public RedSpanSize(RedEnvelopLockAdapter adapter, int spanCount) {
            this.adapter = adapter;
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            return adapter.getItemViewType(position) == 2 ? 1 : spanCount;
        }
    }

    /**
     * The context is cast to Activity and PriteLorBaseActivity throughout the dialog, so it must be
     * one. The dialog keeps this builder, and later updates write into it.
     */
    public static class Builder {
        /**
         * Optional; read only by initRedLnkBean to find the matching batch.
         */
        private List<RedEnvelopBatchBean> batchBeanList;

        private Context context;
        private RedEnvelopDetailBean detailBean;
        /**
         * One of the mode constants; changeType, snatchOtherLock and finishOtherLock change it
         * after creation.
         */
        private int type;
        /**
         * Receives the detail bean when the share button is tapped.
         */
        private EventObjectListener listener;
        private RedEnvelopActivityBean activityBean;
        /**
         * Called with true when the lock countdown finishes.
         */
        private EventObjectListener lockEndListener;
        /**
         * Read only in ShopActivity mode.
         */
        private ShopRedActivityBean.ActivityBean shopActivity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDetailBean(RedEnvelopDetailBean detailBean) {
            this.detailBean = detailBean;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setListener(EventObjectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setActivityBean(RedEnvelopActivityBean activityBean) {
            this.activityBean = activityBean;
            return this;
        }

        public Builder setBatchBeanList(List<RedEnvelopBatchBean> batchBeanList) {
            this.batchBeanList = batchBeanList;
            return this;
        }

        public Builder setLockEndListener(EventObjectListener lockEndListener) {
            this.lockEndListener = lockEndListener;
            return this;
        }

        public Builder setShopActivity(ShopRedActivityBean.ActivityBean shopActivity) {
            this.shopActivity = shopActivity;
            return this;
        }

        /**
         * Nothing is checked here; a missing bean for the chosen mode fails later in setInfo.
         */
        public RedEnvelopDialog build() {
            return new RedEnvelopDialog(this);
        }
    }

    /**
     * Runs createShareBitmap on a pool thread, then shares or reports failure on the main thread.
     */
    private class CreateShareAsync extends ThreadPoolAsyncTask<Object, Object, Boolean> {
        private View sourceView;
        private Bitmap source;

        public CreateShareAsync(View sourceView, Bitmap source) {
            this.sourceView = sourceView;
            this.source = source;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Works only with bitmaps and the file, not with views, so it can run off the main
            // thread.
            return createShareBitmap(source);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the file path and the cleanup listener go to ShareUtil; on failure a
            // toast is shown.
            if (result) {
                ShareUtil.Instance.shareImageByFile((Activity) builder.context, shareFile.getAbsolutePath(), listener);
            } else {
                ToastUtil.show(builder.context, "分享失败");
            }
            // Turning the cache off releases the snapshot that startShare enabled.
            if (sourceView != null) {
                sourceView.setDrawingCacheEnabled(false);
            }
            ((PriteLorBaseActivity) builder.context).hideProgressDialog();
        }
    }
}
