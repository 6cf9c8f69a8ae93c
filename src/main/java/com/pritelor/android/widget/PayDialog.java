/*
 * Shows a modal payment prompt with the amount and a pay-time text, and reports a confirm tap
 * through the builder's listener. Builder collects context, amount and listener, and the dialog
 * reads them from that same Builder instance. Views exist only after onCreate binds them, so
 * isCreate decides whether setMoney refreshes the texts at once or leaves it to onCreate.
 */
package com.pritelor.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritelor.android.R;
import com.pritelor.android.util.TimeLimitUtil;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.StringUtil;

import java.util.Locale;

public class PayDialog extends Dialog {
    private Builder builder;
    @BindView(R.id.subTitle)
    TextView subTitle;

    @BindView(R.id.payTime)
    TextView payTime;

    @BindView(R.id.cancel)
    TextView cancel;

    @BindView(R.id.confirm)
    TextView confirm;

    private boolean isCreate = false;

    public PayDialog(Builder builder, int theme) {
        super(builder.context, theme);
        this.builder = builder;
    }

    public PayDialog(Builder builder) {
        // Uses the loading_dialog style as the theme.
        this(builder, R.style.loading_dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        assert getWindow() != null;
        ViewGroup rootGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // The content frame is passed only to supply layout params; attachToRoot is false, and
        // setContentView attaches the view.
        View view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_pay, rootGroup, false);
        setContentView(view);
        // Binding must follow setContentView, since the ids are looked up in the dialog's window.
        ButterKnife.bind(this);
        isCreate = true;
        updateInfo();
    }

    private void updateInfo() {
        subTitle.setText(String.format(Locale.getDefault(), "支付金额:%1$s元", StringUtil.getDecimalString(builder.money)));
        payTime.setText(TimeLimitUtil.Instance.getPayOutTime());
    }

    @OnClick({R.id.cancel, R.id.confirm})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Cancel only dismisses; the listener is not told.
                if (isShowing()) dismiss();
                break;
            case R.id.confirm:
                if (isShowing()) {
                    // The listener is notified before dismissing, always with true.
                    if (builder.listener != null) {
                        builder.listener.onFinish(true);
                    }
                    dismiss();
                }
        }
    }


    public void setMoney(double money) {
        builder.money = money;
        // Before onCreate the bound TextViews are still null, so the value is only stored and
        // onCreate shows it.
        if (isCreate) {
            updateInfo();
        }
    }

    public static class Builder {
        private Context context;
        private double money;
        private EventObjectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMoney(double money) {
            this.money = money;
            return this;
        }

        public Builder setListener(EventObjectListener listener) {
            this.listener = listener;
            return this;
        }

        public PayDialog build() {
            // Each build creates a dialog that shares this builder, so setMoney on one dialog also
            // changes the amount stored for any other dialog built from it.
            return new PayDialog(this);
        }


    }
}
