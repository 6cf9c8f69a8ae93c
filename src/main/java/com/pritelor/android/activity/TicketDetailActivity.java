/*
 * Shows one ticket in one of two modes fixed at start. In browse mode it offers the ticket for
 * free claiming or for buying through Alipay; in own-order mode it shows the user's own order with
 * its use state and a QR code. init reads the id and mode, and getData posts to the endpoint for
 * that mode. The response callback stores the bean, then calls updateTicketLayout for the shared
 * fields and showDetailStatus or showMyStatus for the mode's status. Claim and payment results
 * appear in TipsDialogs that share one listener, which posts EventBus refresh events and then
 * either opens the new order in own-order mode or reloads this page. Sharing needs the storage
 * permission first.
 */
package com.pritelor.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import com.pritelor.android.model.AliPayResult;
import com.pritelor.android.model.DetailImageBean;
import com.pritelor.android.model.ImageInfoBean;
import com.pritelor.android.model.MyTicketListBean;
import com.pritelor.android.model.TicketDetailBean;
import com.pritelor.android.model.TicketListBean;
import com.pritelor.android.util.AliPayUtil;
import com.pritelor.android.util.CheckPayUtil;
import com.pritelor.android.util.CommonDataFormat;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.android.util.PhotographUtil;
import com.pritelor.android.util.QrCodeUtil;
import com.pritelor.android.util.ShareUtil;
import com.pritelor.android.util.TicketUtil;
import com.pritelor.android.util.UrlUtil;
import com.pritelor.android.widget.PayDialog;
import com.pritelor.android.widget.ShowQrCodeDialog;
import com.pritelor.android.widget.TipsDialog;
import com.pritelor.android.widget.couponview.CouponView;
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

/**
 * Views are bound by ButterKnife. The overridden hooks (layout id, init, retry, login, user error
 * and permission callbacks) are how the base activity drives this page.
 */
public class TicketDetailActivity extends PriteLorBaseActivity {

    /**
     * Starts hidden and is made visible by updateTicketLayout only in browse mode, so sharing is
     * offered only after ticket data has arrived.
     */
    @BindView(R.id.actionbar_right)
    TextView actionbarRight;
    @BindView(R.id.business_distance)
    TextView businessDistance;
    @BindView(R.id.item_date)
    TextView detailDate;
    @BindView(R.id.ticketItem_title)
    TextView title;
    @BindView(R.id.ticketItem_topPrice)
    TextView topPrice;
    @BindView(R.id.ticketItem_fullOrder)
    TextView fullOrder;
    @BindView(R.id.ticketItem_useDate)
    TextView useDate;
    @BindView(R.id.ticketItem_topUsed)
    ImageView topUsedView;
    @BindView(R.id.ticketItem_bottomUsed)
    ImageView bottomUsedView;

    /**
     * Holds the claim deadline and the remaining count. showDetailStatus shows it in browse mode
     * and showMyStatus hides it in own-order mode.
     */
    @BindView(R.id.ticket_apply_infoLayout)
    LinearLayout applyInfoLayout;
    @BindView(R.id.ticket_status)
    TextView status;
    @BindView(R.id.ticket_apply_date)
    TextView applyDate;
    @BindView(R.id.ticket_apply_count)
    TextView applyCount;
    /**
     * One button serves as show-QR, claim and buy. Its text, enabled state and background are set
     * by the status methods and reset in getData.
     */
    @BindView(R.id.ticket_apply)
    TextView apply;
    /**
     * Link to the user's own tickets. It is shown only when a logged-in user's signAble is 0, and
     * hidden again on every reload.
     */
    @BindView(R.id.ticket_check)
    View check;

    @BindView(R.id.ticket_tips)
    TextView tips;
    @BindView(R.id.ticketItem_choose)
    TextView choose;

    @BindView(R.id.ticket_info)
    TextView info;
    @BindView(R.id.ticket_imgLayout)
    LinearLayout imgLayout;
    @BindView(R.id.business_name)
    TextView businessName;
    /**
     * The top panel carries the face-value part and the bottom panel the paid price part. In
     * own-order mode the top panel is stamped by discountUseState and the bottom one by
     * priceUseTime. The bottom panel shows only when signType is not 0.
     */
    @BindView(R.id.ticketItem_topLayout)
    CouponView topLayout;
    @BindView(R.id.ticketItem_bottomLayout)
    CouponView bottomLayout;
    @BindView(R.id.ticketItem_bottomPrice)
    TextView bottomPrice;

    @BindView(R.id.businesslayout)
    View businessLayout;
    @BindView(R.id.ticketItem_left_circle)
    View leftCircle;
    @BindView(R.id.ticketItem_right_circle)
    View rightCircle;
    @BindView(R.id.ticketItem_line_space)
    View lineSpace;
    @BindView(R.id.item_shopImage)
    ImageView shopImage;
    @BindView(R.id.item_shopName)
    TextView shopName;
    @BindView(R.id.item_distance)
    TextView distance;

    /**
     * Must be positive or init finishes the page. In own-order mode it is sent as "orderId"; in
     * browse mode it is sent as "id" and "actId".
     */
    private int id = 0;
    /**
     * Read once in init. It picks the endpoint, the status method and the click behaviour for the
     * whole life of the page.
     */
    private boolean isMy = false;
    /**
     * Filled only in browse mode, while myDetailBean is filled only in own-order mode. Both stay
     * null until a response arrives, which is why every click path checks them for null.
     */
    private TicketDetailBean detailBean;
    private MyTicketListBean.TicketBean myDetailBean;

    /**
     * Built on first need in onNotShowRequestPermission and reused after that.
     */
    private Dialog permissionStorageDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ticket_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra gives the default -1, which the check below rejects just like 0.
        id = getIntent().getIntExtra("Id_Params", -1);
        if (id <= 0) {
            toast("参数错误");
            finish();
            return;
        }
        isMy = getIntent().getBooleanExtra("Boolean_Params", false);
        // Hidden in both modes until data loads; updateTicketLayout reveals it only in browse
        // mode.
        actionbarRight.setVisibility(View.GONE);
        if (isMy) {
            setActionbarTitle("使用");
        } else {
            actionbarRight.setText("分享···");
            setActionbarTitle("领取");
        }
        distance.setVisibility(View.GONE);

        // The inherited placeholder views are set to the data-error image and text. They are
        // null-checked so a layout without them still works.
        if (null != contentImage) {
            contentImage.setImageResource(R.drawable.ic_data_error);
        }
        if (null != contentMsg) {
            contentMsg.setText(R.string.data_error);
        }
        getData();
    }

    /**
     * One handler serves five views, routed by view id.
     */
    @OnClick({R.id.actionbar_right, R.id.ticket_apply, R.id.business_kf, R.id.business_go, R.id.ticket_check})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_right:
                // Shares at once only when the check passes. Otherwise startShare runs later only
                // from onRequestPermissionsResult, after the permission is granted.
                if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Permissions_Storage_Code)) {
                    startShare();
                }
                break;
            case R.id.ticket_apply:
                if (isMy) {
                    if (null != myDetailBean) {
                        // The QR dialog is built once from the order id and then cached in
                        // showDialog. Later taps reshow the same dialog, even after a reload.
                        if (null == showDialog) {
                            showProgressDialog("生成中……");
                            QrCodeUtil.createTicketQrCode(myDetailBean.getOId(), new EventObjectListener() {
                                @Override
                                public <T> void onFinish(T object) {
                                    hideProgressDialog();
                                    // A null result means the QR code could not be made. Otherwise
                                    // the object is cast to the Bitmap shown in the dialog.
                                    if (null == object) {
                                        snackShow("生成二维码失败");
                                    } else {
                                        showDialog = new ShowQrCodeDialog.Builder(TicketDetailActivity.this)
                                                .setBitmap((Bitmap) object)
                                                .setListener(listener)
                                                .build();
                                        ContextUtil.safeShowDialog(showDialog, TicketDetailActivity.this);
                                    }
                                }
                            });
                        } else {
                            ContextUtil.safeShowDialog(showDialog, TicketDetailActivity.this);
                        }
                    }
                } else {
                    // A logged-out user is sent to login. onLoginSuccess then reloads so that
                    // signAble is fetched with the user's identity.
                    if (isLoggedIn()) {
                        applySign();
                    } else {
                        AppPageDispatch.startLogin(TicketDetailActivity.this);
                    }
                }
                break;
            case R.id.ticket_check:
                if (isLoggedIn()) {
                    AppPageDispatch.startMyTicket(TicketDetailActivity.this);
                } else {
                    AppPageDispatch.startLogin(TicketDetailActivity.this);
                }
                break;
            case R.id.business_kf:
                if (isMy) {
                    if (null != myDetailBean) {
                        AppPageDispatch.startBusinessDetailKf(TicketDetailActivity.this, myDetailBean.getShopId());
                    }
                } else {
                    // Both the bean and its act are checked, because the parsed detail may lack
                    // the act.
                    if (!(null == detailBean || null == detailBean.getAct())) {
                        AppPageDispatch.startBusinessDetailKf(TicketDetailActivity.this, detailBean.getAct().getShopId());
                    }
                }
                break;
            case R.id.business_go:
                if (isMy) {
                    if (null != myDetailBean) {
                        AppPageDispatch.startBusinessDetail(TicketDetailActivity.this, myDetailBean.getShopId());
                    }
                } else {
                    if (!(null == detailBean || null == detailBean.getAct())) {
                        AppPageDispatch.startBusinessDetail(TicketDetailActivity.this, detailBean.getAct().getShopId());
                    }
                }
                break;
        }
    }

    private void startShare() {
        if (!(null == detailBean || null == detailBean.getAct())) {
            // Writes the share picture to a fixed path and then passes that same path to ShareUtil
            // as the image. The title reads "本地神券：<title> | 面值¥<price>".
            PhotographUtil.saveDrawable(TicketDetailActivity.this, R.drawable.ic_share_ticket, new File(Keys.DIR.Pic_Share_Ticket));
            ShareUtil.Instance.share(
                    TicketDetailActivity.this,
                    String.format(Locale.getDefault(), "本地神券：%1$s | 面值¥%2$s", detailBean.getAct().getTitle(),
                            StringUtil.getDecimalString(detailBean.getAct().getTicketPrice())),
                    UrlUtil.Instance.buildTicketShareUrl(String.valueOf(detailBean.getAct().getId())),
                    detailBean.getAct().getShopName(),
                    new File(Keys.DIR.Pic_Share_Ticket));
        }
    }

    /**
     * 获取服务器数据
     */
    private void getData() {
        // Undoes what an earlier status pass may have changed: the check link and the disabled
        // background set for curState 11. Without this a reload would keep stale state.
        check.setVisibility(View.GONE);
        apply.setBackgroundResource(R.drawable.bg_item_ripple_orange_apply);
        if (isMy) {
            getMyTicket();
        } else {
            getTicketData();
        }
    }

    /**
     * 获取服务器数据
     */
    private void getMyTicket() {
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("orderId", id);
        params.put("lat", appUtil.getCurrentLocation().latitude);
        params.put("lng", appUtil.getCurrentLocation().longitude);

        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));


        Post(UrlHelper.GetBdTicketOrderActInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.parseInfoToObject();
                    // The order sits under the "actInfo" key and is parsed on its own. Its type is
                    // passed where TicketListBean.TicketBean is expected, so it is a subtype of
                    // that.
                    myDetailBean = JSON.parseObject(jsonObject.getString("actInfo"), MyTicketListBean.TicketBean.class);
                    if (null != myDetailBean) {
                        // The layout is filled first. In own-order mode updateTicketLayout skips
                        // the panel section, so showMyStatus alone decides panels, circles, tips
                        // and stamps.
                        updateTicketLayout(myDetailBean);
                        showMyStatus(myDetailBean);
                    } else {
                        showContentView();
                    }
                } else {
                    snackShow(response.getMsg());
                    showContentView();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // View work is skipped once the page is gone. The progress dialog is hidden only
                // if it is still showing.
                if (isAlive()) {
                    if (progressIsShow()) {
                        hideProgressDialog();
                    }
                    showGetDataErrorDialog(getErrorMsg(error));
                }

            }
        });

    }

    /**
     * Derives four flags from signType, useState, expireFlag and discountUseState, then applies
     * them to the panels, backgrounds and used stamps. It starts by resetting status to visible
     * gray text and the button to "点击使用" enabled.
     */
    private void showMyStatus(MyTicketListBean.TicketBean bean) {
        if (null != bean) {
            applyInfoLayout.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            status.setTextColor(ContextCompat.getColor(TicketDetailActivity.this, R.color.gray_dark));
            apply.setEnabled(true);
            apply.setText("点击使用");
            //如果是付过款的，显示
            boolean bottomShow = true;
            switch (bean.getSignType()) {
                case 0:
                    bottomShow = false;
                    break;
                case 1:
                default:
                    // A null price gives the text "¥" with no amount.
                    bottomPrice.setText(String.format(Locale.getDefault(), "¥%1$s", null == bean.getPrice() ?
                            "" : StringUtil.getDecimalString(bean.getPrice())));
                    break;
            }

            // Defaults: both halves enabled and no used stamp. These hold for an unused ticket
            // that has not expired.
            boolean topEnable = true;
            boolean bottomEnable = true;
            boolean topUsedShow = false;
            boolean bottomUsedShow = false;

            switch (bean.getUseState()) {
                case 0:
                    // An expireFlag of 2 greys the top half. A free ticket then shows "未使用" in
                    // black with a disabled "已过期" button; a paid one hides the status line
                    // instead.
                    switch (bean.getExpireFlag()) {
                        case 2:
                            topEnable = false;
                            switch (bean.getSignType()) {
                                case 0:
                                    status.setText("未使用");
                                    status.setTextColor(ContextCompat.getColor(TicketDetailActivity.this, R.color.black));
                                    apply.setEnabled(false);
                                    apply.setText("已过期");
                                    break;
                                case 1:
                                default:
                                    status.setVisibility(View.GONE);
                                    break;
                            }
                            break;
                        default:
                            status.setVisibility(View.GONE);
                            break;
                    }
                    break;
                // A used ticket disables the button. If discountUseState is 1, the top gets the
                // used stamp and the bottom is greyed, with the time taken from discountUseTime.
                // If it is 0, the top is greyed and the bottom gets the stamp, with the time taken
                // from priceUseTime.
                case 1:
                    apply.setEnabled(false);
                    apply.setText("已使用");
                    switch (bean.getDiscountUseState()) {
                        case 1:
                            bottomEnable = false;
                            topUsedShow = true;

                            status.setText(String.format(Locale.getDefault(), "使用时间：%1$s", null == bean.getDiscountUseTime() ? "" :
                                    DateFormatUtil.Instance.getChinaYearTimeMinute(bean.getDiscountUseTime().getTime())));

                            break;
                        case 0:
                            topEnable = false;
                            bottomUsedShow = true;

                            status.setText(String.format(Locale.getDefault(), "使用时间：%1$s", null == bean.getPriceUseTime() ? "" :
                                    DateFormatUtil.Instance.getChinaYearTimeMinute(bean.getPriceUseTime().getTime())));

                            break;
                    }
                    break;
                // For other useState values the status line stays visible with whatever text it
                // had before.
                default:
                    break;
            }
            //底部布局是否可见
            topLayout.setSemicircleBottom(bottomShow);
            bottomLayout.setVisibility(bottomShow ? View.VISIBLE : View.GONE);

            // A single-panel ticket uses the plain data backgrounds and a reset line spacing. A
            // two-panel ticket uses the top and bottom pair.
            if (!bottomShow) {
                leftCircle.setVisibility(View.GONE);
                rightCircle.setVisibility(View.GONE);
                choose.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                topLayout.setBackgroundResource(topEnable ?
                        R.drawable.bg_ticket_data : R.drawable.bg_couponview_data_disable);
                bottomLayout.setBackgroundResource(bottomEnable ?
                        R.drawable.bg_ticket_data : R.drawable.bg_couponview_data_disable);
                TicketUtil.resetLineSpaceWeight(lineSpace);
            } else {
                leftCircle.setVisibility(View.VISIBLE);
                rightCircle.setVisibility(View.VISIBLE);
                // Example: used with discountUseState 0 gives topEnable false and bottomUsedShow
                // true, so choose is visible. An expired paid ticket has both false, so choose is
                // hidden.
                if (topEnable || bottomUsedShow) {
                    choose.setVisibility(View.VISIBLE);
                } else {
                    choose.setVisibility(View.GONE);
                }
                tips.setVisibility(View.VISIBLE);
                topLayout.setBackgroundResource(topEnable ?
                        R.drawable.bg_ticket_top_data : R.drawable.bg_ticket_top_data_disable);
                bottomLayout.setBackgroundResource(bottomEnable ?
                        R.drawable.bg_ticket_bottom_data : R.drawable.bg_ticket_bottom_data_disable);
                TicketUtil.setLineSpaceWeight(lineSpace);
            }

            topUsedView.setVisibility(topUsedShow ? View.VISIBLE : View.GONE);
            bottomUsedView.setVisibility(bottomUsedShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取服务器数据
     */
    private void getTicketData() {
        showProgressDialog("加载中……");
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("id", id);
        params.put("lat", appUtil.getCurrentLocation().latitude);
        params.put("lng", appUtil.getCurrentLocation().longitude);
        // Only a logged-in request carries the identity and checkSignAble. showDetailStatus reads
        // getSignAble only when logged in.
        if (isLoggedIn()) {
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
            params.put("checkSignAble", true);
        }


        Post(UrlHelper.BdTicketInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    // The whole info object is parsed here. The ticket itself is in getAct, which
                    // may be null; both callees do nothing when it is.
                    detailBean = response.parseInfoToObject(TicketDetailBean.class);
                    if (null != detailBean) {
                        updateTicketLayout(detailBean.getAct());
                        showDetailStatus(detailBean.getAct());
                    } else {
                        showContentView();
                    }
                } else {
                    snackShow(response.getMsg());
                    showContentView();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (isAlive()) {
                    if (progressIsShow()) {
                        hideProgressDialog();
                    }
                    showGetDataErrorDialog(getErrorMsg(error));
                }

            }
        });

    }


    /**
     * 更新界面
     */
    private void updateTicketLayout(TicketListBean.TicketBean actInfo) {
        // Shared by both modes. Fills the shop, title, prices, limits and dates. In browse mode it
        // also sets up the one- or two-panel look from signType.
        if (null != actInfo) {
            if (!isMy) {
                actionbarRight.setVisibility(View.VISIBLE);
            }
            businessLayout.setVisibility(View.VISIBLE);

            PicassoImageUtil.loadImage(TicketDetailActivity.this, FileHttpUtil.getImgUrl(actInfo.getShopImg()),
                    shopImage, DisplayUtil.dp2px(50), DisplayUtil.dp2px(50));
            shopName.setText(actInfo.getShopName());
            businessName.setText(actInfo.getShopName());
            businessDistance.setText(CommonDataFormat.Instance.getDis(actInfo.getDis()));

            // Cleared first so that a reload whose time is missing does not keep the old date.
            detailDate.setText("");
            if (isMy) {
                // The cast holds because in own-order mode the caller passes a
                // MyTicketListBean.TicketBean.
                if (null != ((MyTicketListBean.TicketBean) actInfo).getOrderCreateTime()) {
                    detailDate.setText(DateFormatUtil.Instance.getDataItemTime(((MyTicketListBean.TicketBean) actInfo).getOrderCreateTime()));
                    detailDate.append(" 领取");
                }
            } else {
                if (null != actInfo.getSignTimeStart()) {
                    detailDate.setText(DateFormatUtil.Instance.getDataItemTime(
                            actInfo.getSignTimeStart()));
                }
            }

            title.setText(actInfo.getTitle());
            topPrice.setText(String.format(Locale.getDefault(), "¥%1$s", StringUtil.getDecimalString(actInfo.getTicketPrice())));
            // Other useLimitType values leave fullOrder with its previous text.
            switch (actInfo.getUseLimitType()) {
                case 0:
                    fullOrder.setText("无消费限制");
                    break;
                case 1:
                    fullOrder.setText(String.format(Locale.getDefault(), "满%1$s元使用",
                            null == actInfo.getUseLimitPrice() ? "" : StringUtil.getDecimalString(actInfo.getUseLimitPrice())));
                    break;
            }
            // If both dates are null, the text becomes "使用日期：-".
            useDate.setText(String.format(Locale.getDefault(), "使用日期：%1$s-%2$s",
                    null == actInfo.getUseTimeStart() ? "" :
                            DateFormatUtil.Instance.getChinaYearTime(actInfo.getUseTimeStart().getTime()),
                    null == actInfo.getUseTimeEnd() ? "" :
                            DateFormatUtil.Instance.getChinaYearTime(actInfo.getUseTimeEnd().getTime())));

            // In own-order mode these panel settings come from showMyStatus instead.
            if (!isMy) {
                switch (actInfo.getSignType()) {
                    case 0:
                        leftCircle.setVisibility(View.GONE);
                        rightCircle.setVisibility(View.GONE);
                        choose.setVisibility(View.GONE);
                        tips.setVisibility(View.GONE);
                        topLayout.setBackgroundResource(R.drawable.bg_ticket_data);
                        bottomLayout.setVisibility(View.GONE);
                        topLayout.setSemicircleBottom(false);
                        TicketUtil.resetLineSpaceWeight(lineSpace);
                        break;
                    case 1:
                        leftCircle.setVisibility(View.VISIBLE);
                        rightCircle.setVisibility(View.VISIBLE);
                        choose.setVisibility(View.VISIBLE);
                        tips.setVisibility(View.VISIBLE);
                        topLayout.setBackgroundResource(R.drawable.bg_ticket_top_data);
                        bottomLayout.setBackgroundResource(R.drawable.bg_ticket_bottom_data);
                        topLayout.setSemicircleBottom(true);
                        bottomLayout.setVisibility(View.VISIBLE);
                        TicketUtil.setLineSpaceWeight(lineSpace);
                        bottomPrice.setText(String.format(Locale.getDefault(), "¥%1$s", null == actInfo.getPrice() ?
                                "" : StringUtil.getDecimalString(actInfo.getPrice())));
                        break;
                    default:
                        break;
                }
            }
            info.setText(actInfo.getActComment());
            addImage(actInfo.getImgList());
        }
    }

    /**
     * 显示详情中的状态
     */
    private void showDetailStatus(TicketListBean.TicketBean bean) {
        // Fills the deadline and the remaining count, then sets the apply button from curState,
        // the login state, signAble and signType.
        if (null != bean) {
            applyInfoLayout.setVisibility(View.VISIBLE);
            status.setVisibility(View.GONE);
            applyDate.setText(getApplyDate(null == bean.getSignTimeEnd() ? "" :
                    DateFormatUtil.Instance.getChinaYearTime(bean.getSignTimeEnd().getTime())));
            // Remaining = ticketSum − signSucNum; for example 100 − 37 gives "数量：63". A negative
            // difference is shown as it is.
            applyCount.setText(getApplyCount(bean.getTicketSum() - bean.getSignSucNum()));

            switch (bean.getCurState()) {
                case 11://报名未开始
                    if (null != bean.getSignTimeStart()) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(bean.getSignTimeStart().getTime());
                        SimpleDateFormat simpleDateFormat;
                        // A start within this year drops the year, giving text like "3月5日
                        // 09:30开始". Otherwise the year is included.
                        if (DateFormatUtil.Instance.isThisYear(TicketDetailActivity.this, c)) {
                            simpleDateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
                        } else {
                            simpleDateFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());
                        }

                        apply.setText(String.format(Locale.getDefault(), "%1$s开始",
                                simpleDateFormat.format(c.getTime())));
                    }
                    // Always disabled here. If the start time is null, the button keeps its
                    // previous text.
                    apply.setEnabled(false);
                    apply.setBackgroundResource(R.drawable.bg_item_disable_dark_apply);
                    break;
                case 12:
                    if (isLoggedIn()) {
                        // The break inside this if leaves the curState switch, so an
                        // already-claimed ticket skips the price and free-claim text below.
                        if (detailBean.getSignAble() == 0) {
                            apply.setText("已领取");
                            apply.setEnabled(false);
                            check.setVisibility(View.VISIBLE);
                            break;
                        }
                        // Stock is checked here only for logged-in users. A logged-out user still
                        // sees the claim text, and applyFree handles code 2335 with its own
                        // dialog.
                        if (bean.getTicketSum() - bean.getSignSucNum() <= 0) {
                            apply.setText("已领光");
                            apply.setEnabled(false);
                            break;
                        }
                    }
                    // Other signType values leave the button text and enabled state as they were.
                    switch (bean.getSignType()) {
                        case 0:
                            apply.setText("免费领取");
                            apply.setEnabled(true);
                            break;
                        case 1:
                            apply.setText(String.format(Locale.getDefault(), "¥%1$s  立即购买", StringUtil.getDecimalString(bean.getPrice())));
                            apply.setEnabled(true);
                            break;
                    }
                    break;
                case 13:
                // Ended states still show the check link to users who have already claimed.
                case 20:
                    if (isLoggedIn()) {
                        if (detailBean.getSignAble() == 0) {
                            check.setVisibility(View.VISIBLE);
                        }
                    }
                    apply.setText("已结束");
                    apply.setEnabled(false);
                    break;
            }
        }
    }

    private Spannable getApplyDate(String date) {
        // The span covers chars 0–7, exactly the label "领取截止时间：". The label turns black and the
        // date keeps the TextView's color.
        SpannableString spannableString = new SpannableString(String.format(Locale.getDefault(), "领取截止时间：%1$s", date));
        spannableString.setSpan(
                new ForegroundColorSpan(0xFF000000),
                0,
                7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private Spannable getApplyCount(int count) {
        // The span covers the 3-char label "数量：" only.
        SpannableString spannableString = new SpannableString(String.format(Locale.getDefault(), "数量：%1$d", count));
        spannableString.setSpan(
                new ForegroundColorSpan(0xFF000000),
                0,
                3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * 添加详情图片
     */
    private void addImage(List<DetailImageBean> list) {
        // Cleared first so that reloads do not stack duplicate images.
        imgLayout.removeAllViews();

        if (null != list) {

            // Copies the beans into one ImageInfoBean list. Every click listener shares that list,
            // so the viewer can page through all the images.
            ArrayList<ImageInfoBean> imageInfoList = new ArrayList<>();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                DetailImageBean infoBean = list.get(i);
                ImageInfoBean imageInfoBean = new ImageInfoBean(infoBean.getImgUrl());
                imageInfoBean.setWidth(infoBean.getWidth());
                imageInfoBean.setHeight(infoBean.getHeight());
                imageInfoList.add(imageInfoBean);
            }
            int margin = DisplayUtil.dp2px(15f);
            int imgWidth;
            int imgHeight;
            size = imageInfoList.size();
            for (int i = 0; i < size; i++) {
                ImageInfoBean bean = imageInfoList.get(i);
                imgWidth = bean.getWidth();
                imgHeight = bean.getHeight();
                ImageView imageView = new ImageView(TicketDetailActivity.this);
                // The width is the screen minus 30dp, and the height defaults to a square.
                int parentWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(30f);
                int parentHeight = parentWidth;
                // Caps the height at the max texture size, so a very tall image is not taller than
                // the device can draw.
                imageView.setMaxHeight(DisplayUtil.getMaxTextureSize());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The height follows the aspect ratio only when both sizes are positive. For
                // example, 800×600 with parentWidth 1000 gives 600*1000/800 = 750.
                if (!(imgWidth <= 0 || imgHeight <= 0)) {
                    parentHeight = imgHeight * parentWidth / imgWidth;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        parentHeight);

                layoutParams.setMargins(0, 0, 0, margin);
                imgLayout.addView(imageView, layoutParams);

                PicassoImageUtil.loadImage(TicketDetailActivity.this, bean.getImgUrl(), imageView, parentWidth, parentHeight);

                // The index i lets the viewer open on the image that was tapped.
                imageView.setOnClickListener(new ImageClick(i, imageInfoList));
            }
        }
    }


    private class ImageClick implements View.OnClickListener {
        private int index;
        private ArrayList<ImageInfoBean> list;

        public ImageClick(int index, ArrayList<ImageInfoBean> list) {
            this.index = index;
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            if (null != list)
                AppPageDispatch.startScaleImageList(TicketDetailActivity.this, index, list);
        }
    }


    //检查失败后
    @Override
    protected void onGetDataPositive() {
        // A retry from the error dialog reloads in the same mode.
        getData();
    }

    // 我要报名
    private void applySign() {
        // Browse mode only. signType 0 claims free and 1 pays; any other value does nothing.
        if (!isMy) {
            if ((null != detailBean && null != detailBean.getAct())) {
                switch (detailBean.getAct().getSignType()) {
                    case 0:
                        //免费领取
                        applyFree();
                        break;
                    case 1:
                        //收费领取
                        applyPay();
                        break;
                }
            }
        }
    }

    /**
     * 领取免费券
     */
    private void applyFree() {
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("actId", id);
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));

        // Disabled to block repeat taps while the request runs. Failure paths re-enable it. On
        // success it stays disabled until the dialog listener navigates away or reloads.
        apply.setEnabled(false);

        Post(UrlHelper.OrderBdTicketActFree, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.parseInfoToObject();
                    // The new order under "bdTicketOrder" is attached to the dialog. Confirming it
                    // then opens that order in own-order mode and finishes this page.
                    MyTicketListBean.TicketBean bean = JSON.parseObject(jsonObject.getString("bdTicketOrder"),
                            MyTicketListBean.TicketBean.class);
                    payDialog = new TipsDialog.Builder(TicketDetailActivity.this)
                            .setMessage("恭喜您！\n领取成功！")
                            .setObject(bean)
                            .setListener(listener)
                            .build();
                    payDialog.setCancelable(false);
                    ContextUtil.safeShowDialog(payDialog, TicketDetailActivity.this);

                    //发Event，更新领取
                    EventBus.getDefault().post(true, "Event_Update_MyAllCount");
                    EventBus.getDefault().post(true, "Event_Refresh_TicketList");
                } else if (TextUtils.equals(response.getCode(), "2335")) {
                    // This dialog carries no object, so confirming it makes the shared listener
                    // reload the page.
                    payDialog = new TipsDialog.Builder(TicketDetailActivity.this)
                            .setMessage("啊噢~\n只差一点点，领光了:(")
                            .setListener(listener)
                            .build();
                    payDialog.setCancelable(false);
                    ContextUtil.safeShowDialog(payDialog, TicketDetailActivity.this);
                } else {
                    snackShow(response.getMsg());
                    apply.setEnabled(true);
                    // Other failures re-enable the button and reload to bring the status up to
                    // date.
                    getTicketData();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // The base handler reports the error; the button is touched only if the page is
                // still alive.
                TicketDetailActivity.this.onErrorResponse(error);
                if (isAlive()) {
                    apply.setEnabled(true);
                }
            }
        });
    }

    //支付
    private void applyPay() {
        // This local variable shadows the TipsDialog field of the same name, which stays
        // untouched. Its callback ignores the object and goes straight to placing the Alipay
        // order.
        PayDialog payDialog = new PayDialog.Builder(this)
                .setMoney(detailBean.getAct().getPrice())
                .setListener(new EventObjectListener() {
                    @Override
                    public <T> void onFinish(T object) {
                        payByAliPay();
                    }
                })
                .build();
        ContextUtil.safeShowDialog(payDialog, this);
    }


    /**
     * 支付宝下单并发起支付
     */
    private void payByAliPay() {
        // The progress dialog is not hidden on the path that starts payment. aliPayHandler's
        // branches take it over from there.
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("actId", id);
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));


        apply.setEnabled(false);

        Post(UrlHelper.OrderBdTicketActByAliPay, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.parseInfoToObject();
                    String orderInfo = jsonObject.getString("aliPayInfo");
                    // An empty order string cannot start payment, so the dialog is dropped and the
                    // button re-enabled.
                    if (TextUtils.isEmpty(orderInfo)) {
                        hideProgressDialog();
                        snackShow("获取支付宝信息失败");
                        apply.setEnabled(true);
                    } else {
                        // The trade number is stored before payment starts, because aliPayHandler
                        // reads payOrderNo both to check the SDK result and to query the server.
                        payOrderNo = AliPayUtil.getOutTradeNo(orderInfo);
                        AliPayUtil.startPay(TicketDetailActivity.this, orderInfo, aliPayHandler);
                    }
                } else {
                    hideProgressDialog();
                    snackShow(response.getMsg());
                    apply.setEnabled(true);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                TicketDetailActivity.this.onErrorResponse(error);
                apply.setEnabled(true);
            }
        });
    }


    /**
     * 支付成功
     */
    private void paySuccess(MyTicketListBean.TicketBean bean) {
        // The bought ticket is attached to the dialog, so confirming it opens that order in
        // own-order mode.
        payDialog = new TipsDialog.Builder(TicketDetailActivity.this)
                .setConfirmStr("好的~")
                .setMessage("恭喜您！\n购买成功！")
                .setObject(bean)
                .setListener(listener)
                .build();
        payDialog.setCancelable(false);
        ContextUtil.safeShowDialog(payDialog, TicketDetailActivity.this);

        //发Event，更新购买
        EventBus.getDefault().post(true, "Event_Update_MyAllCount");
        EventBus.getDefault().post(true, "Event_Refresh_TicketList");
    }

    /**
     * 支付待确认
     */
    private void payConfirm() {
        // No object is attached, so confirming this dialog reloads the page. The same refresh
        // events as on success are posted.
        payDialog = new TipsDialog.Builder(TicketDetailActivity.this)
                .setConfirmStr("好的~")
                .setMessage("支付结果待确认")
                .setListener(listener)
                .build();
        payDialog.setCancelable(false);
        ContextUtil.safeShowDialog(payDialog, TicketDetailActivity.this);

        //发Event，更新购买
        EventBus.getDefault().post(true, "Event_Update_MyAllCount");
        EventBus.getDefault().post(true, "Event_Refresh_TicketList");
    }


    /**
     * 支付失败
     */
    private void showPayError() {
        // Without an object, confirming this dialog reloads the page.
        payDialog = new TipsDialog.Builder(TicketDetailActivity.this)
                .setConfirmStr("好的~")
                .setMessage("付款失败！\n重新再来一次？")
                .setListener(listener)
                .build();
        payDialog.setCancelable(false);
        ContextUtil.safeShowDialog(payDialog, TicketDetailActivity.this);
    }

    /**
     * 支付超时
     */
    private void showPayOutTime() {
        // Shown when the server reports payStatus 110 with a nonzero refundState.
        payDialog = new TipsDialog.Builder(TicketDetailActivity.this)
                .setConfirmStr("好的~")
                .setMessage("啊噢〜超时已关闭:(\n已支付成功的货款将在3个工作日内自动退回到您的原支付账户。")
                .setListener(listener)
                .build();
        payDialog.setCancelable(false);
        ContextUtil.safeShowDialog(payDialog, TicketDetailActivity.this);
    }


    private String payOrderNo;

    /**
     * Receives the SDK result. For status "9000" or "8000" it runs the local check: a true result
     * shows the error dialog, a false one asks the server about payOrderNo. Any other status, or a
     * null result, shows the error dialog.
     */
    private AliPayUtil.AliPayHandler aliPayHandler = new AliPayUtil.AliPayHandler(TicketDetailActivity.this, new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            if (null != object) {
                AliPayResult aliPayResult = (AliPayResult) object;
                String resultStatus = aliPayResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000") ||
                        TextUtils.equals(resultStatus, "8000")) {
                    if (AliPayUtil.checkPayResult(aliPayResult, payOrderNo)) {
                        showPayError();
                        apply.setEnabled(true);
                    } else {
                        CheckPayUtil.checkAliPay(TicketDetailActivity.this, payOrderNo, true, new EventObjectListener() {
                            @Override
                            public <T> void onFinish(T object) {
                                hideProgressDialog();
                                if (null != object) {
                                    ResponseBean responseBean = (ResponseBean) object;
                                    if (responseBean.isSuccess()) {
                                        try {
                                            JSONObject jsonObject = responseBean.parseInfoToObject();
                                            // fastjson's getIntValue gives 0 for a missing key. 0,
                                            // or any value not handled below, shows no dialog and
                                            // leaves apply disabled.
                                            int state = jsonObject.getIntValue("payStatus");
                                            MyTicketListBean.TicketBean bean;
                                            switch (state) {
                                                case 100:
                                                    showPayError();
                                                    apply.setEnabled(true);
                                                    break;
                                                case 110:
                                                    // If "bdTicket" is missing, bean is null and the
                                                    // call below throws. The catch then shows the
                                                    // pending-result dialog.
                                                    bean = JSON.parseObject(jsonObject.getString("bdTicket"),
                                                            MyTicketListBean.TicketBean.class);
                                                    if (bean.getRefundState() == 0) {
                                                        paySuccess(bean);
                                                    } else {
                                                        showPayOutTime();
                                                        apply.setEnabled(true);
                                                    }
                                                    break;
                                                case 200:
                                                    showPayError();
                                                    apply.setEnabled(true);
                                                    break;
                                            }
                                        } catch (Exception e) {
                                            payConfirm();
                                        }
                                    } else {
                                        // An unsuccessful server reply or a null reply also gives
                                        // the pending-result dialog, not an error.
                                        payConfirm();
                                    }
                                } else {
                                    payConfirm();
                                }
                            }
                        });
                    }
                } else {
                    hideProgressDialog();
                    showPayError();
                    apply.setEnabled(true);
                }
            } else {
                hideProgressDialog();
                showPayError();
                apply.setEnabled(true);
            }
        }
    });

    /**
     * Holds whichever TipsDialog was shown last. Each new result replaces the reference.
     */
    private TipsDialog payDialog;
    private ShowQrCodeDialog showDialog;
    /**
     * Confirm callback shared by every TipsDialog and the QR dialog. It always posts both refresh
     * events. A TicketBean object opens that order in own-order mode and finishes this page;
     * anything else reloads.
     */
    private EventObjectListener listener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            EventBus.getDefault().post(true, "Event_Update_MyAllCount");
            EventBus.getDefault().post(true, "Event_Refresh_TicketList");
            if (null != object && object instanceof MyTicketListBean.TicketBean) {
                MyTicketListBean.TicketBean bean = (MyTicketListBean.TicketBean) object;
                AppPageDispatch.startTicketDetail(TicketDetailActivity.this, bean.getOId(), true);
                finish();
            } else {
                getData();
            }
        }
    };


    @Override
    protected void onLoginSuccess(boolean success) {
        getData();
    }

    @Override
    protected boolean userErrorFinish() {
        // Own-order pages return true here. Browse pages return false and reload in onUserError.
        return isMy;
    }

    @Override
    protected void onUserError(boolean justFinish) {
        if (!isMy) {
            getData();
        }
    }

    /**
     * For the storage code, builds a dialog once whose button dismisses it and asks for the
     * permission again. Other codes go to ShareUtil.
     */
    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case Permissions_Storage_Code:
                if (null == permissionStorageDialog) {
                    permissionStorageDialog = DialogUtil.createPermissionDialog(
                            TicketDetailActivity.this,
                            "分享需要存储卡权限",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //打开权限
                                    ContextUtil.safeDismissDialog(permissionStorageDialog, TicketDetailActivity.this);
                                    ActivityCompat.requestPermissions(
                                            TicketDetailActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            Permissions_Storage_Code);
                                }
                            });
                }
                ContextUtil.safeShowDialog(permissionStorageDialog, TicketDetailActivity.this);
                break;
            default:
                ShareUtil.Instance.onNSRPermission(requestCode);
                break;
        }
    }

    /**
     * One request code shared by baseCheckPermission, requestPermissions and both result
     * callbacks.
     */
    public static final int Permissions_Storage_Code = 11;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays, as when the request is interrupted, are ignored.
        if (permissions.length <= 0 || grantResults.length <= 0) {
            return;
        }
        switch (requestCode) {
            case Permissions_Storage_Code:
                // Only the first result is read, since just one permission is requested under this
                // code.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startShare();
                } else {
                    snackShow("分享需要存储卡权限");
                }

                break;
            default:
                ShareUtil.Instance.onRPResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
