package com.pritelor.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pritelor.android.R;
import com.pritelor.common.interfaces.EventObjectListener;

/**
 * Shows the QR code of a user's ticket or free test for the business to scan. When it is closed
 * the listener gets onFinish(null), so the page reloads and shows whether the code has been used.
 */
public class ShowQrCodeDialog extends Dialog {

    private ShowQrCodeDialog(final Builder builder) {
        super(builder.context, R.style.loading_dialog);
        setContentView(R.layout.own_dialog_show_qrcode);
        ((ImageView) findViewById(R.id.own_qrcode_image)).setImageBitmap(builder.bitmap);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.own_qrcode_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (builder.listener != null) {
                    builder.listener.onFinish(null);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private Bitmap bitmap;
        private EventObjectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setListener(EventObjectListener listener) {
            this.listener = listener;
            return this;
        }

        public ShowQrCodeDialog build() {
            return new ShowQrCodeDialog(this);
        }
    }
}
