/*
 * SEND for sent messages, RECEIVE for incoming ones.
 */
package com.pritelor.dialoguelibrary.bean;

/**
 * 消息方向
 */
public enum MessageDirect {
    SEND, RECEIVE
}
