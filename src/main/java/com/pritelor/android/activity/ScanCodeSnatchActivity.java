/*
 * Loads one shop red-packet activity by the id passed in the launching intent and shows its reward
 * text. init checks the id and starts getData, which posts it to the server and hands the parsed
 * actInfo bean to initData, or shows an error dialog whose retry runs getData again. initData
 * fills three bound TextViews from three builders that enlarge the number inside each sentence
 * with a 40dp span. The scan button opens the scanner, or the login page when the user is not
 * logged in.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.ShopRpDetailBean;
import com.pritelor.common.util.StringUtil;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 扫码领红包界面
 */

public class ScanCodeSnatchActivity extends PriteLorBaseActivity {

    @BindView(R.id.red_money)
    TextView money;

    @BindView(R.id.red_orderMultiple)
    TextView orderMul;

    @BindView(R.id.red_randomMultiple)
    TextView randomMul;

    /**
     * Stays -1 until init reads the intent extra; only values above zero lead to a request.
     */
    private int actId = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scancode_snatch;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("扫码领红包");

        actId = getIntent().getIntExtra("Id_Params", -1);

        // A missing extra yields the default -1, so absent and non-positive ids both close the
        // screen; the return keeps getData from running on a finishing activity.
        if (actId <= 0) {
            toast("参数错误");
            finish();
            return;
        }

        getData();
    }

    private void getData() {
        showProgressDialog("加载中……");

        Map<String, Object> params = new WeakHashMap<>();
        params.put("actId", actId);
        Post(UrlHelper.UserGetShopRpActInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {

                hideProgressDialog();

                if (response.isSuccess()) {
                    JSONObject object = response.parseInfoToObject();
                    // Stays null when actInfo fails to parse, because the exception is swallowed;
                    // the null check below turns that into the "获取失败" dialog.
                    ShopRpDetailBean detailBean = null;
                    try {
                        detailBean = JSON.parseObject(object.getString("actInfo"), ShopRpDetailBean.class);
                    } catch (Exception ignore) {}
                    if (detailBean != null) {
                        initData(detailBean);
                    } else {
                        showGetDataErrorDialog("获取失败");
                    }
                } else {
                    showGetDataErrorDialog(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Skips the dialog once the activity is no longer alive, and hides the progress
                // dialog only if it is still showing.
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
     * Retry hook: repeats the whole request with the same actId.
     */
    @Override
    protected void onGetDataPositive() {
        getData();
    }

    private void initData(ShopRpDetailBean bean) {
        // Type 1 shows the fixed amount and type 2 the maximum; any other type leaves the amount
        // view untouched.
        switch (bean.getRpType()) {
            case 1:
                money.setText(getRedMoney(bean.getFixedMoney()));
                break;
            case 2:
                money.setText(getRedMoney(bean.getMaxMoney()));
                break;
        }

        // An empty string from the builder means there is no real multiplier, so the line is
        // hidden rather than left blank.
        if (getOrderMul(bean.getOrderMultiple()).length() == 0) {
            orderMul.setVisibility(View.GONE);
        } else {
            orderMul.setText(getOrderMul(bean.getOrderMultiple()));
            orderMul.setVisibility(View.VISIBLE);
        }

        if (getRandomMul(bean.getOrderFullMoney(), bean.getOrderFullMultiple()).length() == 0) {
            randomMul.setVisibility(View.GONE);
        } else {
            randomMul.setText(getRandomMul(bean.getOrderFullMoney(), bean.getOrderFullMultiple()));
            randomMul.setVisibility(View.VISIBLE);
        }

    }

    private SpannableString getRedMoney(double money) {
        SpannableString result = new SpannableString(String.format(Locale.getDefault(), "扫码领 %1$s 元红包", StringUtil.getDecimalString(money)));
        // The span runs from after the 3-character prefix to before the 3-character suffix,
        // covering the amount and its spaces. If the amount formats as "5", the text has 9
        // characters and the span covers indexes 3 to 6, that is " 5 ".
        result.setSpan(new AbsoluteSizeSpan(40, true), 3, result.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    private SpannableString getOrderMul(Integer mul) {
        SpannableString result;
        // A multiplier of null, 0 or 1 changes nothing, so it yields empty text and initData hides
        // the view.
        if (mul == null || mul == 0 || mul == 1) {
            result = new SpannableString("");
        } else {
            result = new SpannableString(String.format(Locale.getDefault(), "下单红包翻 %1$d 倍", mul));
            // Starts after the 5-character prefix and stops before the final character. For mul 3
            // the text has 9 characters and the span covers indexes 5 to 8, that is " 3 ".
            result.setSpan(new AbsoluteSizeSpan(40, true), 5, result.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    private SpannableString getRandomMul(Double money, Integer mul) {
        SpannableString result;
        if (money == null || money == 0 || mul == null || mul == 1 || mul == 0) {
            result = new SpannableString("");
        } else {
            String moneyStr = StringUtil.getDecimalString(money);
            result = new SpannableString(String.format(Locale.getDefault(), "消费满%1$s元红包金额翻 %2$d 倍", moneyStr, mul));
            // The start index is the 3-character prefix plus the amount plus the 6 characters
            // before the multiplier. For amount "100" and mul 2 the text has 16 characters and the
            // span covers indexes 12 to 15, that is " 2 ".
            result.setSpan(new AbsoluteSizeSpan(40, true), 9 + moneyStr.length(), result.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    @OnClick({R.id.start_scancode})
    public void OnClick(View view){
        switch (view.getId()) {
            case R.id.start_scancode: // 开始扫描二维码
                // Logged-out users go to login instead of the scanner.
                if (!isLoggedIn()) AppPageDispatch.startLogin(this);
                else AppPageDispatch.startScanCode(this);
                break;
        }
    }

}
