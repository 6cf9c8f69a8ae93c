/*
 * Checks MessageParseUtil's round trip: createMessage(type, body, time) produces content text, and
 * parseMessageByBody(text, now) turns it back into a received DialogueBean. roundTrip asserts what
 * every parsed message here shares: the same type, RECEIVE direction, SUCCESS status and the send
 * time. The tests then check each body type's fields, reparsing of bodyStr through parseBodyByStr,
 * and the handling of times later than now. They also check that content which isn't a well-formed
 * message of a known type gives null. These are plain JUnit tests with no Android runner.
 */
package com.pritelor.dialoguelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pritelor.dialoguelibrary.bean.ActivityMessageBody;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.MessageDirect;
import com.pritelor.dialoguelibrary.bean.MessageStatus;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.bean.VoiceMessageBody;

import org.junit.Test;

/**
 * The message content the chat screen builds for each type and the message the receiving side
 * parses from it.
 */
public class DialogueMessageTest {
    /**
     * Fixed values keep results independent of the clock, and NOW lies 5000 ms after SENT, so the
     * send time is in the past and is kept unchanged.
     */
    private static final long SENT = 1700000000000L, NOW = SENT + 5000;

    private static DialogueBean roundTrip(MessageType type, Object body) {
        // NOW is passed as the current time, so parsing never reads the real clock.
        DialogueBean bean = MessageParseUtil.parseMessageByBody(MessageParseUtil.createMessage(type, body, SENT), NOW);
        assertEquals(type, bean.getType());
        assertEquals(MessageDirect.RECEIVE, bean.getDirect());
        assertEquals(MessageStatus.SUCCESS, bean.getStatus());
        assertEquals(SENT, bean.getMsgTime());
        return bean;
    }

    @Test
    public void eachTypeIsReadAsItWasBuilt() {
        assertEquals("你好[微笑]", ((TextMessageBody) roundTrip(MessageType.TEXT, new TextMessageBody("你好[微笑]")).getBody()).getMessage());
        ImageMessageBody image = (ImageMessageBody) roundTrip(MessageType.IMAGE, new ImageMessageBody("u7.jpg", 640, 480)).getBody();
        assertEquals("u7.jpg", image.getImageId());
        assertEquals(640, image.getWidth());
        assertEquals(480, image.getHeight());
        VoiceMessageBody voice = (VoiceMessageBody) roundTrip(MessageType.VOICE, new VoiceMessageBody("u8.amr", 12)).getBody();
        assertEquals("u8.amr", voice.getVoiceId());
        assertEquals(12, voice.getLength());
        ActivityMessageBody activity = (ActivityMessageBody) roundTrip(MessageType.ACTIVITY, new ActivityMessageBody(3, "15", "你的优惠券")).getBody();
        assertEquals(3, activity.getType());
        assertEquals("15", activity.getData());
        assertEquals("你的优惠券", activity.getMessage());
        // What the database keeps (bodyStr) parses back to the same body.
        DialogueBean stored = roundTrip(MessageType.TEXT, new TextMessageBody("存"));
        // The same body text, once stored as bodyStr, parses back on its own without the envelope.
        assertEquals("存", ((TextMessageBody) MessageParseUtil.parseBodyByStr(stored.getBodyStr())).getMessage());
    }

    @Test
    public void timesAfterNowAreNowAndOtherContentIsNoMessage() {
        String future = MessageParseUtil.createMessage(MessageType.TEXT, new TextMessageBody("a"), NOW + 60000);
        // A send time one minute after NOW (NOW + 60000) is reported as NOW.
        assertEquals(NOW, MessageParseUtil.parseMessageByBody(future, NOW).getMsgTime());
        // Content without a time field also gets NOW.
        assertEquals(NOW, MessageParseUtil.parseMessageByBody("{\"type\":\"TEXT\",\"body\":{\"message\":\"a\"}}", NOW).getMsgTime());
        // Plain text, the unknown type VIDEO and a missing body all give null rather than a
        // partial message.
        assertNull(MessageParseUtil.parseMessageByBody("hello", NOW));
        assertNull(MessageParseUtil.parseMessageByBody("{\"type\":\"VIDEO\",\"body\":{}}", NOW));
        assertNull(MessageParseUtil.parseMessageByBody("{\"type\":\"TEXT\"}", NOW));
        assertNull(MessageParseUtil.parseBodyByStr(null));
    }
}
