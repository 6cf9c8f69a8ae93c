/*
 * Kinds of message content. TEXT, IMAGE and VOICE match the body classes in this package.
 */
package com.pritelor.dialoguelibrary.bean;

/**
 * 消息类型
 */
public enum MessageType {
    TEXT, IMAGE, VOICE, ACTIVITY
}
