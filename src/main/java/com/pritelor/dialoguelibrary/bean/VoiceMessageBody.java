package com.pritelor.dialoguelibrary.bean;

/**
 * voiceId is the uploaded file's id (empty until the upload succeeds); length is in seconds.
 */
public class VoiceMessageBody {
    private String voiceId;
    private int length;

    public VoiceMessageBody(String voiceId, int length) {
        this.voiceId = voiceId;
        this.length = length;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public int getLength() {
        return length;
    }
}
