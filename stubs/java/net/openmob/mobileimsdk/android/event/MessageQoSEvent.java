// Replacement for MobileIMSDK (not served): delivery results of messages sent with QoS.
package net.openmob.mobileimsdk.android.event;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import java.util.ArrayList;

public interface MessageQoSEvent {
    /**
     * Messages the server did not acknowledge within the QoS timeout.
     */
    void messagesLost(ArrayList<Protocal> lostMessages);

    void messagesBeReceived(String theFingerPrint);
}
