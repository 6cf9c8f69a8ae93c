// Stand-in for ShareSDK's OnekeyShare: no platform dialog and no network. show() shares to the
// platform named by the system property "sharesdk.platform" (QQ, QZone, Wechat or
// WechatMoments; default Wechat) and reports success to the callback on the main thread, as a
// completed share does.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public String getImageUrl() {
        return (String) params.get("imageUrl");
    }

    public void deleteImageUrl() {
        params.remove("imageUrl");
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener listener = callback;
        // Without a callback this stub does nothing, whereas ShareSDK's OnekeyShare still opens
        // its share panel.
        if (listener == null) {
            return;
        }
        final Platform platform = platform(System.getProperty("sharesdk.platform", Wechat.NAME));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    private static Platform platform(String name) {
        switch (name) {
            case QQ.NAME:
                return new QQ();
            case QZone.NAME:
                return new QZone();
            case WechatMoments.NAME:
                return new WechatMoments();
            default:
                return new Wechat();
        }
    }
}
