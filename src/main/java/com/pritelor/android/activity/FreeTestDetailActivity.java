/*
 * Shows the detail page for a free-trial activity in one of two modes chosen by an intent flag: a
 * public activity the user can apply for, or the user's own application record, which is redeemed
 * through a QR code. init validates the id and mode, then getData resets the apply area and sends
 * one of two POST requests. On success the parsed bean is stored in detailBean or myDetailBean. It
 * then goes to updateFreeTestLayout for the fields both modes share, and to showDetailStatus or
 * showMyStatus for the button and status texts. Applying, closing the QR dialog, logging in and
 * user errors all lead back to getData or getFreeTestData, so the page is always redrawn from the
 * server, while EventBus posts ask other screens to refresh the trial count and list.
 */
package com.pritelor.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.Keys;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.DetailImageBean;
import com.pritelor.android.model.FreeTestDetailBean;
import com.pritelor.android.model.FreeTestListBean;
import com.pritelor.android.model.ImageInfoBean;
import com.pritelor.android.model.MyFreeTestListBean;
import com.pritelor.android.util.CategoryUtil;
import com.pritelor.android.util.CommonDataFormat;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.android.util.PhotographUtil;
import com.pritelor.android.util.QrCodeUtil;
import com.pritelor.android.util.ShareUtil;
import com.pritelor.android.util.UrlUtil;
import com.pritelor.android.widget.ShowQrCodeDialog;
import com.pritelor.android.widget.TipsDialog;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class FreeTestDetailActivity extends PriteLorBaseActivity {

    /**
     * Request code for the storage permission that sharing needs; both permission callbacks route
     * this code to the share flow and forward any other code to ShareUtil.
     */
    public static final int Permissions_Storage_Code = 11;

    /**
     * Root of the activity card; showMyStatus switches its background to the disabled style when a
     * won trial has expired.
     */
    @BindView(R.id.testItem_layout)
    View layout;
    @BindView(R.id.freeTest_info)
    TextView info;

    //图片区域的view
    @BindView(R.id.freeTest_imgLayout)
    LinearLayout imgLayout;

    //申请区域的view
    @BindView(R.id.freeTest_check)
    View check;
    @BindView(R.id.freeTest_apply)
    TextView apply;
    @BindView(R.id.freeTest_apply_info)
    TextView applyInfo;
    @BindView(R.id.freeTest_apply_status)
    TextView applyStatus;

    //店家信息的view
    @BindView(R.id.businesslayout)
    View businessLayout;
    @BindView(R.id.business_name)
    TextView businessName;
    @BindView(R.id.business_distance)
    TextView businessDistance;
    @BindView(R.id.item_shopImage)
    ImageView shopImage;
    @BindView(R.id.item_shopName)
    TextView shopName;
    @BindView(R.id.item_date)
    TextView date;
    @BindView(R.id.item_distance)
    TextView distance;

    //店家图标icon
    @BindView(R.id.testItem_icon)
    AppCompatImageView icon;
    @BindView(R.id.testItem_price)
    TextView price;
    @BindView(R.id.testItem_title)
    TextView title;
    @BindView(R.id.testItem_useEndTime)
    TextView useEndTime;
    /**
     * Card image that showMyStatus swaps for its disabled variant together with the card
     * background.
     */
    @BindView(R.id.testItem_image)
    ImageView image;
    /**
     * "Used" stamp, made visible by showMyStatus only for a won trial that has been redeemed.
     */
    @BindView(R.id.testItem_used)
    ImageView used;

    /**
     * Share button, hidden in init and made visible by updateFreeTestLayout only in public mode
     * once data has loaded.
     */
    @BindView(R.id.actionbar_right)
    TextView actionbarRight;

    /**
     * QR dialog built on the first tap of the use button and cached here, so later taps reshow the
     * same code instead of generating it again; it is not reset anywhere in this class.
     */
    private ShowQrCodeDialog showDialog;
    /**
     * Mode flag from the intent: when true, id is the sign id of the user's own application and
     * data comes from GetFreeTrySignActInfo; when false, id is an activity id.
     */
    private boolean isMy = false;
    private int id;
    /**
     * Set only by getFreeTestData; startShare, the shop buttons and the signAble checks in
     * showDetailStatus read it, so in my-mode it stays null and those paths do nothing.
     */
    private FreeTestDetailBean detailBean;
    /**
     * Set only by getMyFreeTest; the use button and the shop buttons in my-mode need it non-null.
     */
    private MyFreeTestListBean.FreeTestBean myDetailBean;

    /**
     * Listener handed to the QR dialog; when it fires the page reloads and two events ask other
     * screens to refresh the user's trial count and the trial list, since a scan may have changed
     * the record.
     */
    private EventObjectListener listener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            getData();
            EventBus.getDefault().post(true, "Event_Update_MyAllCount");//更新个人的免费试数量
            EventBus.getDefault().post(true, "Event_Refresh_FreeTestList");//刷新免费试列表
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_freetest_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra yields -1, so any id that is not positive, including 0, ends the page
        // with an error toast before any request is made.
        id = getIntent().getIntExtra("Id_Params", -1);
        if (id <= 0) {
            toast("参数错误");
            finish();
        } else {
            isMy = getIntent().getBooleanExtra("Boolean_Params", false);
            // The share button starts hidden in both modes; only a successful public-mode load
            // reveals it.
            actionbarRight.setVisibility(View.GONE);
            if (isMy)
                setActionbarTitle("使用");
            else {
                actionbarRight.setText("分享···");
                setActionbarTitle("领取");
            }
            // The card's distance field is always hidden; the shop section shows the distance
            // through businessDistance instead.
            distance.setVisibility(View.GONE);//不显示距离
            // The base class's placeholder image and text may be null, so each is guarded before
            // it is preset to the data-error image and message.
            if (contentImage != null)
                contentImage.setImageResource(R.drawable.ic_data_error);
            if (contentMsg != null)
                contentMsg.setText(R.string.data_error);
            getData();
        }
    }

    /**
     * Reset before every load because showDetailStatus shows the "check my applications" link and
     * sets the dark background only in some branches; without this, a reload after a state change
     * would keep those stale values.
     */
    private void getData() {
        check.setVisibility(View.GONE);
        apply.setBackgroundResource(R.drawable.bg_item_ripple_orange_apply);
        if (isMy)
            getMyFreeTest();
        else
            getFreeTestData();
    }

    /**
     * One handler for five views: share, apply or use, view my applications, contact shop service
     * and open the shop page.
     */
    @OnClick({R.id.actionbar_right, R.id.freeTest_apply, R.id.freeTest_check, R.id.business_kf, R.id.business_go})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_right:
                // startShare runs at once only when the check returns true; otherwise the outcome
                // arrives later in onRequestPermissionsResult or onNotShowRequestPermission with
                // the same request code.
                if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Permissions_Storage_Code))
                    startShare();
                break;
            case R.id.freeTest_apply:
                // In my-mode the button means "use": it shows a QR code for the sign id, and does
                // nothing until myDetailBean has loaded.
                if (isMy) {
                    if (myDetailBean != null) {
                        if (showDialog == null) {
                            // QR generation is asynchronous, so a progress dialog covers it and
                            // the callback hides it; a null result means generation failed.
                            showProgressDialog("生成中……");
                            QrCodeUtil.createFreeTestQrCode(myDetailBean.getsId(), new EventObjectListener() {
                                @Override
                                public <T> void onFinish(T object) {
                                    hideProgressDialog();
                                    if (object == null)
                                        snackShow("生成二维码失败");
                                    else {
                                        // The dialog gets the shared reload listener and is cached
                                        // in showDialog.
                                        showDialog = new ShowQrCodeDialog.Builder(FreeTestDetailActivity.this)
                                                .setBitmap((Bitmap) object)
                                                .setListener(listener)
                                                .build();
                                        ContextUtil.safeShowDialog(showDialog, FreeTestDetailActivity.this);
                                    }
                                }
                            });
                        } else
                            ContextUtil.safeShowDialog(showDialog, this);
                    }
                } else {
                    // Public mode: a guest is sent to log in, and onLoginSuccess reloads the page
                    // afterwards; a logged-in user submits the application.
                    if (!isLoggedIn())
                        AppPageDispatch.startLogin(this);
                    else
                        applySign();
                }
                break;
            case R.id.freeTest_check:
                //跳转到我的申请页面
                if (isLoggedIn())
                    AppPageDispatch.startMyFreeTestList(this);
                else
                    AppPageDispatch.startLogin(this);
                break;
            case R.id.business_kf:
                //联系客服
                if (isMy) {
                    // The shop id comes from the bean that matches the mode, and nothing happens
                    // if that bean has not loaded yet.
                    if (myDetailBean != null)
                        AppPageDispatch.startBusinessDetailKf(this, myDetailBean.getShopId());
                } else {
                    if ((detailBean != null) && (detailBean.getAct() != null))
                        AppPageDispatch.startBusinessDetailKf(this, detailBean.getAct().getShopId());
                }
                break;
            case R.id.business_go:
                if (isMy) {
                    if (myDetailBean != null)
                        AppPageDispatch.startBusinessDetail(this, myDetailBean.getShopId());
                } else {
                    if ((detailBean != null) && (detailBean.getAct() != null))
                        AppPageDispatch.startBusinessDetail(this, detailBean.getAct().getShopId());
                }
                break;
        }
    }

    private void startShare() {
        // Runs only in public mode after the detail has loaded, because every share field comes
        // from detailBean's activity.
        if ((detailBean != null) && (detailBean.getAct() != null)) {
            // The share picture is saved from a drawable to a fixed path, and the same File is
            // passed to the share call. The share call also gets a "Free trial: title | worth
            // ¥price" text, a link built from the activity id and the shop name.
            PhotographUtil.saveDrawable(this, R.drawable.ic_share_freetest, new File(Keys.DIR.Pic_Share_FreeTest));
            ShareUtil.Instance.share(this, String.format(Locale.getDefault(), "免费试：%1$s | 价值¥%2$s", detailBean.getAct().getTitle(), StringUtil.getDecimalString(detailBean.getAct().getPrice())), UrlUtil.Instance.buildFreeTestShareUrl(String.valueOf(detailBean.getAct().getId())), detailBean.getAct().getShopName(), new File(Keys.DIR.Pic_Share_FreeTest));
        }
    }

    private void getFreeTestData() {
        showProgressDialog("加载中……");
        // Sends the activity id and the current location. For a logged-in user it also sends the
        // user id, the device uuid as token and checkSignAble; showDetailStatus reads getSignAble
        // only for logged-in users, which matches when this flag is sent.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("id", id);
        params.put("lat", appUtil.getCurrentLocation().latitude);
        params.put("lng", appUtil.getCurrentLocation().longitude);
        if (isLoggedIn()) {
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
            params.put("checkSignAble", true);
        }
        Post(UrlHelper.FreeTryInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    // If parsing yields null, the progress dialog is hidden but no layout or
                    // status is drawn.
                    detailBean = response.parseInfoToObject(FreeTestDetailBean.class);
                    if (detailBean != null) {
                        updateFreeTestLayout(detailBean.getAct());
                        showDetailStatus(detailBean.getAct());
                    }
                } else {
                    snackShow(response.getMsg());
                    showContentView();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // The error may arrive after the page has closed, so dialogs are touched only
                // while the activity is alive.
                if (isAlive()) {
                    if (progressIsShow())
                        hideProgressDialog();
                    // The error dialog's confirm button leads to onGetDataPositive, which retries
                    // through getData.
                    showGetDataErrorDialog(getErrorMsg(error));
                }
            }
        });
    }

    private void applySign() {
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("actId", id);
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        // Disabled before sending so the application cannot be submitted twice. It is re-enabled
        // only after an ordinary failure or a network error; the other outcomes end in a dialog
        // that finishes the page or reloads it.
        apply.setEnabled(false);
        Post(UrlHelper.SignFreeTryAct, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    // The response's "sign" field is parsed as a sign record. Its signState picks
                    // the message: 0 submitted, 1 sold out, 2 approved. Only 2 posts the refresh
                    // events, and any other state leaves the message empty.
                    MyFreeTestListBean.FreeTestBean freeTestBean = JSON.parseObject(response.parseInfoToObject().getString("sign"), MyFreeTestListBean.FreeTestBean.class);
                    if (freeTestBean != null) {
                        String tips = "";
                        switch (freeTestBean.getSignState()) {
                            case 0:
                                tips = "恭喜您！\n您的申请已提交~";
                                break;
                            case 1:
                                tips = "啊噢~\n只差一点点，领光了:(";
                                break;
                            case 2:
                                tips = "恭喜您！\n申请成功";
                                EventBus.getDefault().post(true, "Event_Update_MyAllCount");//更新个人的免费试数量
                                EventBus.getDefault().post(true, "Event_Refresh_FreeTestList");//刷新免费试列表
                                break;
                        }
                        // The dialog carries the record back through setObject and its listener
                        // checks signState again. States 0 and 2 reopen this page in my-mode with
                        // the sign id and finish this one, while state 1 reloads the public
                        // detail. Setting it non-cancelable stops the back key from dismissing it.
                        TipsDialog tipsDialog = new TipsDialog.Builder(FreeTestDetailActivity.this)
                                .setMessage(tips)
                                .setObject(freeTestBean)
                                .setListener(new EventObjectListener() {
                                    @Override
                                    public <T> void onFinish(T object) {
                                        MyFreeTestListBean.FreeTestBean freeTestBean = (MyFreeTestListBean.FreeTestBean) object;
                                        switch (freeTestBean.getSignState()) {
                                            case 0:
                                            case 2://跳转到我的申请详情
                                                AppPageDispatch.startFreeTestDetail(FreeTestDetailActivity.this, freeTestBean.getsId(), true);
                                                FreeTestDetailActivity.this.finish();
                                                break;
                                            case 1://重新刷新详情
                                                getFreeTestData();
                                                break;
                                        }
                                    }
                                }).build();
                        tipsDialog.setCancelable(false);
                        ContextUtil.safeShowDialog(tipsDialog, FreeTestDetailActivity.this);
                    }
                } else {//排除申请失败 再次申请（活动报错领光的话 刷新详情）
                    // Response code "2335" is handled like sign state 1: the same sold-out
                    // message, then a reload. The button stays disabled until the reload redraws
                    // it.
                    if (TextUtils.equals("2335", response.getCode())) {
                        TipsDialog tipsDialog = new TipsDialog.Builder(FreeTestDetailActivity.this)
                                .setMessage("啊噢~\n只差一点点，领光了:(")
                                .setListener(new EventObjectListener() {
                                    @Override
                                    public <T> void onFinish(T object) {
                                        getFreeTestData();
                                    }
                                }).build();
                        tipsDialog.setCancelable(false);
                        ContextUtil.safeShowDialog(tipsDialog, FreeTestDetailActivity.this);
                    } else {
                        // Any other failure shows the server message and lets the user try again.
                        snackShow(response.getMsg());
                        apply.setEnabled(true);
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Base-class error handling runs first; the button is re-enabled only if the page
                // is still alive.
                FreeTestDetailActivity.this.onErrorResponse(error);
                if (isAlive())
                    apply.setEnabled(true);
            }
        });
    }

    //Getdata确定按钮方法
    @Override
    protected void onGetDataPositive() {
        // Retry from the load-error dialog in whichever mode the page is in.
        getData();
    }

    /**
     * 更新活动基本信息
     *
     * @param freeTestBean
     */
    private void updateFreeTestLayout(FreeTestListBean.FreeTestBean freeTestBean) {
        // Used by both modes. In my-mode the caller passes myDetailBean, and the casts below rely
        // on isMy matching that bean type.
        if (freeTestBean != null) {
            if (!isMy)
                actionbarRight.setVisibility(View.VISIBLE);
            // The use-end text is filled in below but hidden here; only showMyStatus reveals it,
            // for a won trial that has not expired.
            useEndTime.setVisibility(View.GONE);
            businessLayout.setVisibility(View.VISIBLE);

            // The shop image is loaded at 50dp square.
            PicassoImageUtil.loadImage(this, FileHttpUtil.getImgUrl(freeTestBean.getShopImg()), shopImage, DisplayUtil.dp2px(50), DisplayUtil.dp2px(50));
            shopName.setText(freeTestBean.getShopName());
            businessName.setText(freeTestBean.getShopName());
            businessDistance.setText(CommonDataFormat.Instance.getDis(freeTestBean.getDis()));

            // Cleared first so a missing time leaves the field empty rather than stale. In my-mode
            // it shows the application time followed by " 申请" (applied); in public mode it shows
            // the application start time.
            date.setText("");
            if (isMy) {
                if (((MyFreeTestListBean.FreeTestBean) freeTestBean).getSignTime() != null) {
                    date.setText(DateFormatUtil.Instance.getDataItemTime(((MyFreeTestListBean.FreeTestBean) freeTestBean).getSignTime()));
                    date.append(" 申请");
                }
            } else {
                if (freeTestBean.getSignTimeStart() != null)
                    date.setText(DateFormatUtil.Instance.getDataItemTime(freeTestBean.getSignTimeStart()));
            }
            title.setText(freeTestBean.getTitle());
            price.setText(getString(R.string.rmb_price, StringUtil.getDecimalString(freeTestBean.getPrice())));
            if (freeTestBean.getActEndTime() != null)
                useEndTime.setText(DateFormatUtil.Instance.getUseEnd(freeTestBean.getActEndTime().getTime()));
            // The card icon is picked from the shop's category and parent category.
            icon.setImageResource(CategoryUtil.Instance.getFreeTestRes(freeTestBean.getShopCategory(), freeTestBean.getShopParentCategory()));
            info.setText(freeTestBean.getActComment());
            addImage(freeTestBean.getImgList());
        }
    }

    /**
     * 显示活动的状态，用于进入该界面后获取数据进行显示
     *
     * @param freeTestBean
     */
    private void showDetailStatus(FreeTestListBean.FreeTestBean freeTestBean) {
        if (freeTestBean != null) {
            // Each end of the application period is left blank when its time is null, e.g. a
            // missing end gives "申请日期：<start>-".
            applyInfo.setText(String.format(Locale.getDefault(), "申请日期：%1$s-%2$s", freeTestBean.getSignTimeStart() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(freeTestBean.getSignTimeStart().getTime()), freeTestBean.getSignTimeEnd() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(freeTestBean.getSignTimeEnd().getTime())));
            // Remaining quantity is freeSum minus signSucNum, e.g. 10 and 7 show "数量：3".
            applyStatus.setText(String.format(Locale.getDefault(), "数量：%1$d", freeTestBean.getFreeSum() - freeTestBean.getSignSucNum()));
            // A curState not listed below leaves the button text and enabled flag as they were.
            switch (freeTestBean.getCurState()) {
                case 11://活动未开始
                    // The start date drops the year when it falls in the current year, e.g. "3月5日
                    // 09:30开始", and otherwise includes it. The dark background set below is one
                    // reason getData resets the background before each load.
                    if (freeTestBean.getSignTimeStart() != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(freeTestBean.getSignTimeStart().getTime());
                        SimpleDateFormat dateFormat;
                        if (DateFormatUtil.Instance.isThisYear(this, calendar))
                            dateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
                        else
                            dateFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());
                        apply.setText(String.format(Locale.getDefault(), "%1$s开始", dateFormat.format(calendar.getTime())));
                    }
                    apply.setEnabled(false);
                    apply.setBackgroundResource(R.drawable.bg_item_disable_dark_apply);
                    break;
                case 12://活动进行中
                    // If a logged-in user has signAble 0, they have already applied and get the
                    // link to their applications. Otherwise a remaining count of 0 or less means
                    // sold out. Guests always get an enabled button, so their tap leads to login.
                    if (isLoggedIn()) {
                        // detailBean is read directly, so this branch relies on being reached from
                        // getFreeTestData after detailBean was set.
                        if (detailBean.getSignAble() == 0) {
                            apply.setText("已申请");
                            apply.setEnabled(false);
                            check.setVisibility(View.VISIBLE);
                        } else {
                            if ((freeTestBean.getFreeSum() - freeTestBean.getSignSucNum()) <= 0) {
                                apply.setText("已领光");
                                apply.setEnabled(false);
                            } else {
                                apply.setText("免费申请");
                                apply.setEnabled(true);
                            }
                        }
                    } else {
                        apply.setText("免费申请");
                        apply.setEnabled(true);
                    }
                    break;
                case 13://报名结束
                case 20://活动已结束
                    // Both the application-closed and the activity-ended states disable the
                    // button, and they still show the link if the user applied.
                    if (isLoggedIn() && (detailBean.getSignAble() == 0))
                        check.setVisibility(View.VISIBLE);
                    apply.setText("已结束");
                    apply.setEnabled(false);
                    break;
            }
        }
    }

    private void getMyFreeTest() {
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        // This request uses the sign id and always sends the user id and token, since a sign
        // record belongs to the logged-in user.
        params.put("signId", id);
        params.put("lat", appUtil.getCurrentLocation().latitude);
        params.put("lng", appUtil.getCurrentLocation().longitude);
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        Post(UrlHelper.GetFreeTrySignActInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.parseInfoToObject();
                    // The record sits in the "signInfo" field; if it parses to null, the content
                    // view is shown without any status.
                    myDetailBean = JSON.parseObject(jsonObject.getString("signInfo"), MyFreeTestListBean.FreeTestBean.class);
                    if (myDetailBean != null) {
                        updateFreeTestLayout(myDetailBean);
                        showMyStatus(myDetailBean);
                    } else
                        showContentView();
                } else {
                    snackShow(response.getMsg());
                    showContentView();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (isAlive()) {
                    if (progressIsShow())
                        hideProgressDialog();
                    showGetDataErrorDialog(getErrorMsg(error));
                }
            }
        });
    }

    /**
     * 显示我的免费试的活动状态
     *
     * @param freeTestBean
     */
    private void showMyStatus(MyFreeTestListBean.FreeTestBean freeTestBean) {
        // enabled drives the card styling and becomes false only for an expired win; isUsed drives
        // the used stamp. Their defaults apply to states 0 and 1 and to any unlisted state.
        boolean enabled, isUsed;
        enabled = true;
        isUsed = false;
        switch (freeTestBean.getSignState()) {
            case 0://待抽奖
                String singTime = "申请日期：";
                if (freeTestBean.getSignTime() != null)
                    singTime += DateFormatUtil.Instance.getChinaYearTimeMinute(freeTestBean.getSignTime().getTime());
                applyInfo.setText(singTime);
                setTextColor(applyInfo, R.color.gray_dark);
                String resultTime = "系统抽奖名单公布：";
                if (freeTestBean.getSignTimeEnd() != null)
                    resultTime += DateFormatUtil.Instance.getChinaYearTime(freeTestBean.getSignTimeEnd().getTime() + 86400000L);
                applyStatus.setText(resultTime);
                setTextColor(applyStatus, R.color.gray_dark);
                apply.setEnabled(false);
                apply.setText("申请中……");
                break;
            case 1://未抽中
                applyInfo.setVisibility(View.GONE);
                applyStatus.setText("啊哦〜可惜不是你，竟然没抽中……");
                setTextColor(applyStatus, R.color.black);
                apply.setEnabled(false);
                apply.setText("未抽中");
                break;
            case 2://中奖
                // useState 0 means not yet used. expireFlag is a Boolean that may be null, and
                // null counts as not expired.
                if (freeTestBean.getUseState() == 0) {
                    if ((freeTestBean.getExpireFlag() != null) && freeTestBean.getExpireFlag()) {//已过期
                        applyInfo.setVisibility(View.GONE);
                        applyStatus.setText("超出使用截止时间");
                        setTextColor(applyStatus, R.color.black);
                        apply.setEnabled(false);
                        apply.setText("已过期");
                        enabled = false;
                    } else {
                        applyInfo.setText("恭喜您！被系统抽中！");
                        setTextColor(applyInfo, R.color.orange);
                        applyStatus.setText("Tips:需提前联系商家客服,预约时间,祝试用愉快！");
                        setTextColor(applyStatus, R.color.gray_dark);
                        apply.setEnabled(true);
                        apply.setText("点击使用");
                        // This is the only place that reveals the use-end time.
                        useEndTime.setVisibility(View.VISIBLE);
                    }
                } else {//已使用
                    applyInfo.setVisibility(View.GONE);
                    String useTime = "使用时间：";
                    if (freeTestBean.getUseTime() != null)
                        useTime += DateFormatUtil.Instance.getChinaYearTime(freeTestBean.getUseTime().getTime());
                    applyStatus.setText(useTime);
                    setTextColor(applyStatus, R.color.gray_dark);
                    apply.setEnabled(false);
                    apply.setText("已使用");
                    isUsed = true;
                }
                break;
        }
        // Applied after the switch, so every state sets the stamp and the card style, including a
        // reload that moves a record from usable to used.
        used.setVisibility(isUsed ? View.VISIBLE : View.GONE);
        layout.setBackgroundResource(enabled ? R.drawable.bg_freetest_data : R.drawable.bg_couponview_data_disable);
        image.setImageResource(enabled ? R.drawable.ic_free_test_text : R.drawable.ic_free_test_text_disable);
    }

    private void setTextColor(TextView text, @ColorRes int color) {
        text.setTextColor(ContextCompat.getColor(this, color));
    }

    /**
     * Existing images are removed first, so a reload does not add duplicates. The first loop
     * copies the URLs and sizes into one list that every click listener shares for the full-screen
     * viewer.
     */
    private void addImage(List<DetailImageBean> list) {
        imgLayout.removeAllViews();
        if (list != null) {
            ArrayList<ImageInfoBean> imgInfoList = new ArrayList<>();
            for (int i = 0, size = list.size(); i < size; i++) {
                DetailImageBean imageBean = list.get(i);
                ImageInfoBean infoBean = new ImageInfoBean(imageBean.getImgUrl());
                infoBean.setWidth(imageBean.getWidth());
                infoBean.setHeight(imageBean.getHeight());
                imgInfoList.add(infoBean);
            }
            int margin = DisplayUtil.dp2px(15);
            for (int i = 0, size = imgInfoList.size(); i < size; i++) {
                ImageInfoBean infoBean = imgInfoList.get(i);
                int width = infoBean.getWidth();
                int height = infoBean.getHeight();
                ImageView imageView = new ImageView(this);
                // Each image fills the screen width minus 30dp and keeps its aspect ratio. For
                // example, realWidth 1050 and an 800x600 image give 1050*600/800 = 787; a missing
                // or zero size gives a square.
                int realWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(30);
                int realHeight;
                // Height is capped at the maximum texture size reported by DisplayUtil.
                imageView.setMaxHeight(DisplayUtil.getMaxTextureSize());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if ((width > 0) && (height > 0))
                    realHeight = realWidth * height / width;
                else
                    realHeight = realWidth;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realHeight);
                lp.setMargins(0, 0, 0, margin);
                imgLayout.addView(imageView, lp);
                PicassoImageUtil.loadImage(this, infoBean.getImgUrl(), imageView, realWidth, realHeight);
                // Each listener gets its own position, so the viewer opens on the tapped image.
                imageView.setOnClickListener(new ImageClick(i, imgInfoList));
            }
        }
    }

    /*
     * 根据不同的状态刷新页面
     * */
    @Override
    protected void onLoginSuccess(boolean isLogin) {
        // After login the page reloads in its current mode, so the apply state reflects the user.
        getData();
    }

    @Override
    protected boolean userErrorFinish() {
        // The base class uses this to decide whether a user error closes the page. My-mode data
        // belongs to the user and closes; public mode stays open and reloads in onUserError.
        return isMy;
    }

    @Override
    protected void onUserError(boolean error) {
        if (!isMy)
            getData();
    }

    /**
     * Created once, on first need, and reused for every later prompt.
     */
    private Dialog permissionStorageDialog;

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case Permissions_Storage_Code:
                if (permissionStorageDialog == null)
                    permissionStorageDialog = DialogUtil.createPermissionDialog(this, "分享需要存储卡权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionStorageDialog, FreeTestDetailActivity.this);
                            ActivityCompat.requestPermissions(FreeTestDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Permissions_Storage_Code);
                        }
                    });
                ContextUtil.safeShowDialog(permissionStorageDialog, this);
                break;
            default:
                ShareUtil.Instance.onNSRPermission(requestCode);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays, which Android delivers when a request is interrupted, are ignored. Only
        // the first result is read because the storage request asks for one permission.
        if ((permissions.length > 0) && (grantResults.length > 0))
            switch (requestCode) {
                case Permissions_Storage_Code:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        startShare();
                    else
                        snackShow("分享需要存储卡权限");
                    break;
                default:
                    ShareUtil.Instance.onRPResult(requestCode, permissions, grantResults);
                    break;
            }
    }

    /**
     * Holds one image's position and the shared image list, and opens the scalable image viewer at
     * that position.
     */
    private class ImageClick implements View.OnClickListener {

        private ArrayList<ImageInfoBean> list;

        private int index;

        public ImageClick(int index, ArrayList<ImageInfoBean> list) {
            this.index = index;
            this.list = list;
        }

        @Override
        public void onClick(View view) {
            // The viewer is opened only when the list is present.
            if (list != null)
                AppPageDispatch.startScaleImageList(FreeTestDetailActivity.this, index, list);
        }
    }
}
