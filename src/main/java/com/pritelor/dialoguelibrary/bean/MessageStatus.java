package com.pritelor.dialoguelibrary.bean;

/**
 * 消息状态: CREATE waits for its file upload (send) or is new; INPROGRESS is sent and waits for the server's ack
 */
public enum MessageStatus {
    CREATE, INPROGRESS, SUCCESS, FAIL
}
