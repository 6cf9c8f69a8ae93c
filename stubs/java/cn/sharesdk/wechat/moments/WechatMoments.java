// Stand-in for ShareSDK's WechatMoments platform (WeChat Moments); nothing is sent anywhere.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME, 23);
    }
}
