/*
 * Shows a message dialog configured through its nested Builder. The dialog keeps the Builder
 * itself, not a copy. onCreate inflates the layout, binds the views and calls updateInfo, which
 * reads the title, message, button label and button mode from the Builder. setMsg writes into the
 * Builder and repeats updateInfo once the views exist, and a confirm press passes the Builder's
 * object, or true when none is set, to its listener before dismissing.
 */
package com.pritelor.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritelor.android.R;
import com.pritelor.common.interfaces.EventObjectListener;

/**
 * <p>
 * 提示消息Dialog
 */
public class TipsDialog extends Dialog {
    @BindView(R.id.message)
    TextView msg;
    @BindView(R.id.btn_layout)
    View btnLayout;

    @BindView(R.id.confirm1)
    TextView confirm1;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.title)
    TextView title;
    private Builder builder;
    /**
     * False until onCreate has bound the views; updateInfo must not run before that, because the
     * bound fields are still null.
     */
    private boolean isCreate = false;

    public TipsDialog(final Builder builder) {
        this(builder, R.style.loading_dialog);
    }

    public TipsDialog(final Builder builder, int style) {
        super(builder.context, style);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the window do not dismiss it.
        setCanceledOnTouchOutside(false);

        //获取窗口的内容根布局
        assert getWindow() != null;
        ViewGroup contentContainer = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);


        // The content container is passed as parent only so the root's layout params resolve;
        // attachToRoot is false and setContentView attaches the view.
        View view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_tips, contentContainer, false);
        setContentView(view);
        // Binding must follow setContentView, since it looks the views up in this dialog's
        // content.
        ButterKnife.bind(this);
        isCreate = true;
        updateInfo();
    }


    private void updateInfo() {

        // A null or empty title hides the title view entirely.
        if (TextUtils.isEmpty(builder.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(builder.title);
        }

        msg.setText(builder.message);


        // With a cancel option, the two-button row is shown and the single confirm is hidden;
        // otherwise the reverse. In both cases an empty label falls back to a fixed default text.
        if (builder.isShowCancel) {
            confirm.setVisibility(View.GONE);
            btnLayout.setVisibility(View.VISIBLE);
            confirm1.setText(TextUtils.isEmpty(builder.confirmStr) ? "好的~" : builder.confirmStr);
        } else {
            confirm.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.GONE);
            confirm.setText(TextUtils.isEmpty(builder.confirmStr) ? "好的~" : builder.confirmStr);
        }
    }

    @OnClick({R.id.confirm, R.id.confirm1, R.id.cancel1})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
            case R.id.confirm1://确定按钮的实现
                // After dismissal has started, isShowing is false, so a later press does not
                // notify the listener again.
                if (isShowing()) {
                    if (builder.listener != null) {
                        // The listener always gets a non-null value: the set object, or Boolean
                        // true.
                        if (builder.object != null) {
                            builder.listener.onFinish(builder.object);
                        } else {
                            builder.listener.onFinish(true);
                        }
                    }
                    this.dismiss();
                }
                break;
            case R.id.cancel1://取消按钮的实现
                if (isShowing()) {
                    this.dismiss();
                }
                break;
        }
    }

    /**
     * Before the dialog is created this only stores the text, which onCreate then shows.
     */
    public void setMsg(String msg) {
        builder.message = msg;
        if (isCreate) {
            updateInfo();
        }
    }

    /**
     * Setters return the builder for chaining; each build() call creates a new dialog, and all
     * such dialogs share this builder's fields.
     */
    public static class Builder {

        private Context context;
        private String message;
        private String title;
        /**
         * Defaults to false, which shows the single confirm button.
         */
        private boolean isShowCancel = false;
        private String confirmStr;
        private EventObjectListener listener;
        private Object object;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmStr(String btnTitle) {
            this.confirmStr = btnTitle;
            return this;
        }

        public Builder setListener(EventObjectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setObject(Object object) {
            this.object = object;
            return this;
        }

        /**
         * 设置是否有取消按钮
         */
        public Builder setShowCancel(boolean isShowCancel) {
            this.isShowCancel = isShowCancel;
            return this;
        }

        public TipsDialog build() {
            return new TipsDialog(this);
        }
    }
}
