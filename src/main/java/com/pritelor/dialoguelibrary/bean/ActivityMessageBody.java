package com.pritelor.dialoguelibrary.bean;

/**
 * 活动消息: a notice with a text; type says what a tap opens (1 red envelope achievement, 3 ticket,
 * 4 free test) and data holds that page's id.
 */
public class ActivityMessageBody {
    private int type;
    private String data;
    private String message;

    public ActivityMessageBody(int type, String data, String message) {
        this.type = type;
        this.data = data;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
