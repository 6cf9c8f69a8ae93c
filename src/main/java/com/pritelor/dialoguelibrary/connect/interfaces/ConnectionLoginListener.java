package com.pritelor.dialoguelibrary.connect.interfaces;

/**
 * IM 登录状态
 */
public interface ConnectionLoginListener {
    /**
     * userId is the IM id logged in as; code 0 is success.
     */
    void onLoginMessage(String userId, int code);

    void onLinkCloseMessage(int errorCode);
}
