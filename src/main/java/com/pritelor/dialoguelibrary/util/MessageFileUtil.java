package com.pritelor.dialoguelibrary.util;

import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.VoiceMessageBody;
import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;

/**
 * 消息文件: the file of an image or voice message.
 */
public class MessageFileUtil {

    /**
     * Downloads the message's image or voice file to savePath/fileName.
     */
    public static void downloadFile(DialogueBean bean, String savePath, String fileName, EventDownLoadListener listener) {
        Object body = bean.getBody();
        String fileId = body instanceof ImageMessageBody ? ((ImageMessageBody) body).getImageId()
                : body instanceof VoiceMessageBody ? ((VoiceMessageBody) body).getVoiceId() : null;
        FileHttpUtil.downloadFile(fileId, savePath, fileName, listener);
    }
}
