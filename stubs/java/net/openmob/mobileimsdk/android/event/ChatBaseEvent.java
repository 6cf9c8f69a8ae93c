// Replacement for MobileIMSDK (not served): login result and loss of the server link.
package net.openmob.mobileimsdk.android.event;

public interface ChatBaseEvent {
    /**
     * userId is the IM id the server logged the account in as; errorCode 0 is success.
     */
    void onLoginMessage(String userId, int errorCode);

    void onLinkCloseMessage(int errorCode);
}
