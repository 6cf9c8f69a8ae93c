package com.pritelor.android;

/**
 * @desc 应用自定义权限
 */
public final class Manifest {
    /**
     * The permission value begins with the APPLICATION_ID, com.pritelor.android.
     */
    public static final class permission {
        /**
         * @desc JPush消息推送权限
         */
        public static final String JPUSH_MESSAGE = "com.pritelor.android.permission.JPUSH_MESSAGE";
    }
}
