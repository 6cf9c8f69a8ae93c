/*
 * Converts dialogue messages to and from one JSON envelope. createMessage serialises a typed body
 * into the envelope. parse, typeOf and body reverse that, and the two public parsers build on
 * them. parseBodyByStr returns only the body, while parseMessageByBody wraps it in a received
 * DialogueBean with a corrected time. parse and typeOf turn unreadable JSON, a missing body
 * object, or an unknown type into null rather than an exception.
 */
package com.pritelor.dialoguelibrary.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.dialoguelibrary.bean.ActivityMessageBody;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.MessageStatus;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.bean.VoiceMessageBody;

/**
 * 消息格式. A message is one JSON object {"type": "...", "time": ms, "body": {...}}, one body shape
 * per type:
 * TEXT {"message"}, IMAGE {"imageId", "width", "height"}, VOICE {"voiceId", "length" (seconds)},
 * ACTIVITY {"type" (int), "data", "message"}.
 */
public class MessageParseUtil {

    /**
     * body must be the class that matches type, or the cast throws ClassCastException. The enum's
     * name() is written so that typeOf can read it back with valueOf. The ACTIVITY body's own
     * "type" is an int, separate from the envelope's type.
     */
    public static String createMessage(MessageType type, Object body, long time) {
        JSONObject json = new JSONObject();
        switch (type) {
            case TEXT:
                json.put("message", ((TextMessageBody) body).getMessage());
                break;
            case IMAGE:
                ImageMessageBody image = (ImageMessageBody) body;
                json.put("imageId", image.getImageId());
                json.put("width", image.getWidth());
                json.put("height", image.getHeight());
                break;
            case VOICE:
                VoiceMessageBody voice = (VoiceMessageBody) body;
                json.put("voiceId", voice.getVoiceId());
                json.put("length", voice.getLength());
                break;
            case ACTIVITY:
                ActivityMessageBody activity = (ActivityMessageBody) body;
                json.put("type", activity.getType());
                json.put("data", activity.getData());
                json.put("message", activity.getMessage());
                break;
        }
        JSONObject message = new JSONObject();
        message.put("type", type.name());
        message.put("time", time);
        message.put("body", json);
        return message.toJSONString();
    }

    private static JSONObject parse(String message) {
        try {
            JSONObject json = TextUtils.isEmpty(message) ? null : JSON.parseObject(message);
            // An envelope without a "body" object is rejected here, so the callers can read that
            // object without a null check.
            return json != null && json.getJSONObject("body") != null ? json : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static MessageType typeOf(JSONObject json) {
        try {
            // valueOf is case-sensitive. A missing name (NullPointerException) and an unknown name
            // (IllegalArgumentException) are both caught and give null.
            return MessageType.valueOf(json.getString("type"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Missing number fields read as 0 through getIntValue. The default branch handles ACTIVITY and
     * any other constant.
     */
    private static Object body(MessageType type, JSONObject body) {
        switch (type) {
            case TEXT:
                return new TextMessageBody(body.getString("message"));
            case IMAGE:
                return new ImageMessageBody(body.getString("imageId"), body.getIntValue("width"), body.getIntValue("height"));
            case VOICE:
                return new VoiceMessageBody(body.getString("voiceId"), body.getIntValue("length"));
            default:
                return new ActivityMessageBody(body.getIntValue("type"), body.getString("data"), body.getString("message"));
        }
    }

    /**
     * The body of a stored message, or null when bodyStr is not a message.
     */
    public static Object parseBodyByStr(String bodyStr) {
        JSONObject json = parse(bodyStr);
        MessageType type = json == null ? null : typeOf(json);
        return type == null ? null : body(type, json.getJSONObject("body"));
    }

    /**
     * A received message (status SUCCESS) from its IM content, or null when the content is not a
     * message. Its time is the sender's, unless missing or later than currentTime.
     */
    public static DialogueBean parseMessageByBody(String dataContent, long currentTime) {
        JSONObject json = parse(dataContent);
        MessageType type = json == null ? null : typeOf(json);
        if (type == null) {
            return null;
        }
        DialogueBean bean = DialogueBean.createReceiveMessage(type);
        bean.setBody(body(type, json.getJSONObject("body")));
        // Keeps the raw content so the body can be rebuilt later with parseBodyByStr.
        bean.setBodyStr(dataContent);
        long time = json.getLongValue("time");
        // A missing time reads as 0 and falls back to currentTime. With currentTime 1000, a sender
        // time of 1500 gives 1000 and 800 stays 800.
        bean.setMsgTime(time > 0 && time <= currentTime ? time : currentTime);
        bean.setStatus(MessageStatus.SUCCESS);
        return bean;
    }
}
