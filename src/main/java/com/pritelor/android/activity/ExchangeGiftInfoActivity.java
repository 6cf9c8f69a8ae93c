/*
 * Shows one gift's details and lets the user apply to exchange it. init reads the gift id from the
 * intent; if the id is not positive, it toasts and finishes. Otherwise getData loads the gift
 * under a progress dialog, and showDetail fills the image, name, HTML description, price and
 * stock. The exchange button calls getGift. On success it reloads the details quietly through
 * refreshData, shows a tips dialog built from the held giftInfoBean, and posts a count-update
 * event. giftInfoBean is the state shared by showDetail and getGift.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.GiftInfoBean;
import com.pritelor.android.util.UrlUtil;
import com.pritelor.android.widget.CustomWebView;
import com.pritelor.android.widget.TipsDialog;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class ExchangeGiftInfoActivity extends PriteLorBaseActivity {

    @BindView(R.id.gift_image)
    ImageView image;
    @BindView(R.id.gift_title)
    TextView title;
    @BindView(R.id.gift_price)
    TextView price;
    @BindView(R.id.gift_num)
    TextView num;
    @BindView(R.id.gift_content)
    CustomWebView content;

    /**
     * Gift id from the "Id_Params" extra; a missing extra gives 0, and any value of 0 or below
     * ends the activity.
     */
    private int gid = 0;
    /**
     * Last parsed reply; stays null until a success reply arrives and is replaced by each later
     * one.
     */
    private GiftInfoBean giftInfoBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redenvelop_exchangegiftinfo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("礼品兑换");

        gid = getIntent().getIntExtra("Id_Params", 0);
        if (gid <= 0) {
            toast("参数错误");
            finish();
            // Returning keeps getData from sending a request for an activity that is already
            // finishing.
            return;
        }

        getData();
    }

    @OnClick({R.id.gift_exchange})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.gift_exchange:
                getGift();
                break;
            default:
                break;
        }
    }

    private void showDetail() {
        // Nothing is drawn until a reply parses into a bean with a gift, which also covers a null
        // parse result.
        if (giftInfoBean == null || giftInfoBean.getGift() == null) {
            return;
        }

        GiftInfoBean.GiftBean giftBean = giftInfoBean.getGift();
        // The image is requested at 150 by 100 dp, converted to pixels for the device density.
        PicassoImageUtil.loadImage(this, FileHttpUtil.getImgUrl(giftBean.getImg()), image,
                DisplayUtil.dp2px(150.0F), DisplayUtil.dp2px(100.0F));
        title.setText(giftBean.getName());
        // The description is wrapped by getHtmlData with a white color argument and loaded as
        // UTF-8 HTML with no base URL.
        content.loadDataWithBaseURL(null, UrlUtil.Instance.getHtmlData("#ffffff", giftBean.getContent()), "text/html", "UTF-8", null);

        // The gift type picks the price unit: 1 uses the yuan_price string resource, 2 and 3 each
        // format the price with their own unit suffix. Any other type leaves the price text as it
        // was.
        switch (giftBean.getType()) {
            case 1:
                price.setText(getString(R.string.yuan_price, StringUtil.getDecimalString(giftBean.getPrice())));
                break;
            case 2:
                price.setText(String.format(Locale.getDefault(), "%1$s积分", StringUtil.getDecimalString(giftBean.getPrice())));
                break;
            case 3:
                price.setText(String.format(Locale.getDefault(), "%1$s本地币", StringUtil.getDecimalString(giftBean.getPrice())));
                break;
        }

        num.setText(String.valueOf(giftBean.getStock()));
    }

    /**
     * Base-class hook; here its positive action reloads the gift with the progress dialog.
     */
    @Override
    protected void onGetDataPositive() {
        getData();
    }

    /**
     * Both reply paths hide the progress dialog; a non-success reply or a network error shows the
     * get-data error dialog.
     */
    private void getData() {
        showProgressDialog();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("gId", gid);

        Post(UrlHelper.GetGiftInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    giftInfoBean = response.parseInfoToObject(GiftInfoBean.class);
                    showDetail();
                } else {
                    showGetDataErrorDialog(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                hideProgressDialog();
                showGetDataErrorDialog(getErrorMsg(error));
            }
        });
    }

    /**
     * Sends the same GetGiftInfo request as getData but shows no progress dialog; used after an
     * exchange to refresh the shown stock.
     */
    private void refreshData() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("gId", gid);

        Post(UrlHelper.GetGiftInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    giftInfoBean = response.parseInfoToObject(GiftInfoBean.class);
                    showDetail();
                } else {
                    showGetDataErrorDialog(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                hideProgressDialog();
                showGetDataErrorDialog(getErrorMsg(error));
            }
        });
    }

    /**
     * Posts ApplyBuyGift for the current gid under a progress dialog; only a success listener is
     * registered.
     */
    private void getGift() {
        showProgressDialog();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("gId", gid);

        Post(UrlHelper.ApplyBuyGift, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {

                    // refreshData is asynchronous, so the dialog below is built from giftInfoBean
                    // as it was before this reload.
                    refreshData();

                    if (giftInfoBean != null && giftInfoBean.getGift() != null) {
                        // The number of working days comes from getNeedTakeDay of the currently
                        // held gift.
                        String msg = String.format(Locale.getDefault(), "您的兑换申请已成功提交！\n接下来我们将会在%1$d个工作日内，\n为您处理并完成兑换哦~", giftInfoBean.getGift().getNeedTakeDay());
                        TipsDialog tipsDialog = new TipsDialog.Builder(ExchangeGiftInfoActivity.this)
                                .setMessage(msg)
                                .setConfirmStr("好的~")
                                .build();
                        ContextUtil.safeShowDialog(tipsDialog, ExchangeGiftInfoActivity.this);
                    }

                    // Posts true under the "Event_RedEnvelop_CountUpdate" tag for any subscriber
                    // of that tag.
                    EventBus.getDefault().post(true, "Event_RedEnvelop_CountUpdate");
                } else {
                    snackShow(response.getMsg());
                }
            }
        });
    }
}
