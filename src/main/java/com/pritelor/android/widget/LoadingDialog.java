package com.pritelor.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritelor.android.R;

/**
 * The progress dialog of the base activity and fragment: a spinner with an optional message
 * ("加载中……"). The base classes choose whether it can be cancelled.
 */
public class LoadingDialog extends Dialog {

    private final TextView msgView;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.own_loading_dialog);
        msgView = (TextView) findViewById(R.id.own_loading_msg);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Changes the message, also while the dialog is showing; an empty message hides the text.
     */
    public void setMsg(String msg) {
        msgView.setText(msg);
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    public void show(String msg) {
        setMsg(msg);
        show();
    }
}
