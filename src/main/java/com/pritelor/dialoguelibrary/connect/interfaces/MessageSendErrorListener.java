package com.pritelor.dialoguelibrary.connect.interfaces;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * A message that could not be handed to the IM connection at all (e.g. not logged in).
 */
public interface MessageSendErrorListener {
    void onMessageSendError(Protocal message, Integer errorCode);
}
