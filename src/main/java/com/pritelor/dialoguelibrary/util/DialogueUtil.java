package com.pritelor.dialoguelibrary.util;

import java.io.File;
import java.util.UUID;

/**
 * 聊天文件路径与文件名
 */
public class DialogueUtil {

    /**
     * dir/userId/sub, the user's own voice folder.
     */
    public static String getVoiceFilePathByUser(String dir, String userId, String sub) {
        return dir + File.separator + userId + File.separator + sub;
    }

    /**
     * dir/userId/sub, the user's own image folder.
     */
    public static String getImageFilePathByUser(String dir, String userId, String sub) {
        return dir + File.separator + userId + File.separator + sub;
    }

    /**
     * A new unique name without extension.
     */
    public static String getRandomImageFileName() {
        return "IMG_" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The name an image with this file id is downloaded to, the same for every call, so an earlier
     * download is found again.
     */
    public static String getRandomImageFileName(String imageId) {
        return "IMG_" + imageId;
    }

    public static String getRandomVoiceFileName() {
        return "VOICE_" + UUID.randomUUID().toString().replace("-", "") + ".amr";
    }
}
