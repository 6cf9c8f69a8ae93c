/*
 * Holds a text message's content, fixed at construction.
 */
package com.pritelor.dialoguelibrary.bean;

public class TextMessageBody {
    private String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
