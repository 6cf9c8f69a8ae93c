package com.pritelor.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.pritelor.common.interfaces.EventObjectListener;

/**
 * Action lists shown on a long press (copy a message, save an image).
 */
public class DialogueActionUtil {

    /**
     * A list dialog of the given actions. A tap passes the action's index (an Integer) to the
     * listener, which dismisses the dialog itself; the dialog can be built once and shown again.
     */
    public static Dialog createActionDialog(Context context, String[] actions, final EventObjectListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onFinish(Integer.valueOf(which));
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
