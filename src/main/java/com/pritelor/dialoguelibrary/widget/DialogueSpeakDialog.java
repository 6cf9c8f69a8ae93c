/*
 * Shows a dialog that follows a press-to-record gesture and cannot be closed by a touch outside
 * it. onCreate binds the image, volume bar and hint, and onStart resets them to the send state
 * with zero volume. The caller then drives changeRecording and updateVolume while the gesture
 * moves.
 */
package com.pritelor.dialoguelibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritelor.dialoguelibrary.R;

/**
 * 录音提示框: the volume while recording, and whether releasing now sends or cancels.
 */
public class DialogueSpeakDialog extends Dialog {
    private ImageView image;
    private ProgressBar volume;
    private TextView hint;

    public DialogueSpeakDialog(Context context) {
        super(context, R.style.dialogue_speak_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogue_speak_dialog);
        setCanceledOnTouchOutside(false);
        image = (ImageView) findViewById(R.id.dialogue_speak_image);
        volume = (ProgressBar) findViewById(R.id.dialogue_speak_volume);
        hint = (TextView) findViewById(R.id.dialogue_speak_hint);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each show starts in the send state with an empty volume bar, whatever the previous
        // recording left.
        changeRecording(true);
        updateVolume(0);
    }

    /**
     * canUp: releasing sends (slide up to cancel); otherwise releasing cancels.
     */
    public void changeRecording(boolean canUp) {
        // Views are bound only in onCreate, so a call before the dialog is first shown does
        // nothing.
        if (image == null) return;
        image.setImageResource(canUp ? R.drawable.dialogue_ic_record : R.drawable.dialogue_ic_record_cancel);
        hint.setText(canUp ? R.string.dialogue_speak_up_cancel : R.string.dialogue_speak_release_cancel);
        // INVISIBLE keeps the bar's space in the layout while the cancel state hides it.
        volume.setVisibility(canUp ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }

    /**
     * level 0..5
     */
    public void updateVolume(int level) {
        // Null-checked like changeRecording, so a level sent before onCreate is dropped.
        if (volume != null) volume.setProgress(level);
    }
}
