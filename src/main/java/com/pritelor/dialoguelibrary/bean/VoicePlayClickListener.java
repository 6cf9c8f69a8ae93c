/*
 * Each voice bubble gets its own listener that owns its MediaPlayer. All listeners share the
 * static fields, so starting one first stops whichever is playing. Playback ends in stopPlayVoice:
 * on a tap, on completion, on a start error, or on OnActivityPause.
 */
package com.pritelor.dialoguelibrary.bean;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pritelor.dialoguelibrary.adapter.DialogueAdapter;

import java.io.File;

/**
 * 语音播放: a tap on a voice message plays its file (a second tap, or another message, stops it).
 * One message plays at a time: currentPlayListener is the playing one. Playing a received
 * message marks it as read.
 */
public class VoicePlayClickListener implements View.OnClickListener {
    public static VoicePlayClickListener currentPlayListener;
    public static boolean isPlaying;

    private final DialogueBean bean;
    private final ImageView voiceIcon;
    private final DialogueAdapter.DialogueFileListener fileListener;
    private MediaPlayer player;

    public VoicePlayClickListener(DialogueBean bean, ImageView voiceIcon, DialogueAdapter.DialogueFileListener fileListener) {
        this.bean = bean;
        this.voiceIcon = voiceIcon;
        this.fileListener = fileListener;
    }

    @Override
    public void onClick(View view) {
        // Computed before stopping, because stopPlayVoice clears the shared fields. Messages match
        // by msgServerId, so tapping the playing message only stops it.
        boolean samePlaying = isPlaying && currentPlayListener != null
                && TextUtils.equals(currentPlayListener.bean.getMsgServerId(), bean.getMsgServerId());
        if (isPlaying && currentPlayListener != null) {
            currentPlayListener.stopPlayVoice();
        }
        if (!samePlaying) {
            play();
        }
    }

    private void play() {
        String path = bean.getLocalFileUri();
        // An empty path or a missing file does nothing; anything stopped above stays stopped.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A failure in setDataSource, prepare or start releases the half-built player and
            // returns before any shared state is set.
            stopPlayVoice();
            return;
        }
        isPlaying = true;
        currentPlayListener = this;
        voiceIcon.setAlpha(0.5f);
        // Only a received message that is not yet acked gets marked, and only once. fileListener
        // is told so it can record the read.
        if (bean.getDirect() == MessageDirect.RECEIVE && !bean.isAcked()) {
            bean.setAcked(true);
            if (fileListener != null) fileListener.OnMessageRead(bean);
        }
    }

    public void stopPlayVoice() {
        if (player != null) {
            try {
                // stop can throw IllegalStateException in some player states, for example after a
                // failed prepare. release still runs afterwards.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        voiceIcon.setAlpha(1f);
        // Only the current owner clears the shared state, so stopping another listener leaves a
        // running playback's flags intact.
        if (currentPlayListener == this) {
            currentPlayListener = null;
            isPlaying = false;
        }
    }

    public void OnActivityPause() {
        stopPlayVoice();
    }
}
