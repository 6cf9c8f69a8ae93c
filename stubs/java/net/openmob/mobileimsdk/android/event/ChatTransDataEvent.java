// Replacement for MobileIMSDK (not served): received messages and server error packets.
package net.openmob.mobileimsdk.android.event;

public interface ChatTransDataEvent {
    void onTransBuffer(String fingerPrintOfProtocal, String userid, String dataContent);

    /**
     * errorCode 301: the server got a message from a connection that is not logged in.
     */
    void onErrorResponse(int errorCode, String errorMsg);
}
