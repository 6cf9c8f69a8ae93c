/*
 * Runs the share-to-draw flow as a singleton. saveShare maps the SDK platform to a share way and
 * posts the share record. On success it stores the returned record and calls checkShare, which
 * asks whether a draw is open and, if so, shows a FlipLotteryDialog. When the dialog reports its
 * flip is done, shareFlip asks the server for the prize and passes it back to that same dialog.
 * hisBean and lotteryDialog live on the single enum instance, so each new share overwrites the
 * values of the one before.
 */
package com.pritelor.android.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.ShareCheckBean;
import com.pritelor.android.model.ShareHisBean;
import com.pritelor.android.model.SharePrizeBean;
import com.pritelor.android.widget.FlipLotteryDialog;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * 分享抽奖管理
 */

public enum ShareLotteryUtil {
    Instance;

    private FlipLotteryDialog lotteryDialog;
    private ShareHisBean.HisBean hisBean;

    /**
     * 向服务器保存分享记录
     *
     * @param activity
     * @param platform
     * @param <T>
     */
    public <T extends PriteLorBaseActivity> void saveShare(final T activity, Platform platform) {
        // -1 marks a platform that is not handled. Any platform name outside the cases below skips
        // the request entirely.
        int shareWay = -1;
        switch (platform.getName()) {
            case "SinaWeibo":
                // SinaWeibo sends the fixed value 1, while the other platforms send the SDK
                // platform id.
                shareWay = 1;
                break;
            case "QQ":
                shareWay = ((QQ) platform).getPlatformId();
                break;
            case "QZone":
                shareWay = ((QZone) platform).getPlatformId();
                break;
            case "Wechat":
                shareWay = ((Wechat) platform).getPlatformId();
                break;
            case "WechatMoments":
                shareWay = ((WechatMoments) platform).getPlatformId();
                break;
        }

        if (shareWay != -1) {
            // This progress dialog stays up through checkShare and is hidden in whichever response
            // ends the chain.
            activity.showProgressDialog("加载中……");
            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", activity.getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(activity));
            params.put("shareWay", shareWay);
            activity.Post(UrlHelper.SaveShareHis, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    if (response.isSuccess()) {
                        ShareHisBean bean = response.parseInfoToObject(ShareHisBean.class);
                        if (bean != null && bean.getHis() != null) {
                            // Kept so shareFlip can send this record's id as shareHisId.
                            hisBean = bean.getHis();
                            checkShare(activity);
                        } else {
                            activity.hideProgressDialog();
                        }
                    } else {
                        activity.hideProgressDialog();
                        activity.snackShow(response.getMsg());
                    }
                }
            });
        }
    }

    /**
     * 向服务器检测抽奖是否存在
     *
     * @param activity
     * @param <T>
     */
    private <T extends PriteLorBaseActivity> void checkShare(final T activity) {
        // Replaces the text of the progress dialog left open by saveShare.
        activity.showProgressDialog("检测中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", activity.getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(activity));
        activity.Post(UrlHelper.DrawSharePrizeIsAble, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                // Hidden first, so both the success path and the failure path close the dialog
                // opened in saveShare.
                activity.hideProgressDialog();
                if (response.isSuccess()) {
                    final ShareCheckBean checkBean = response.parseInfoToObject(ShareCheckBean.class);
                    // The lottery dialog is shown only when the server flag is true. Otherwise the
                    // flow ends quietly.
                    if (checkBean.isFlag()) {
                        // Held in a field because shareFlip's response later delivers the prize to
                        // this instance.
                        lotteryDialog = new FlipLotteryDialog.Builder(activity)
                                .setType(FlipLotteryDialog.Share_Type)
                                .setListener(new EventObjectListener() {
                                    @Override
                                    public <T> void onFinish(T object) {
                                        // The object passed to onFinish is ignored. Finishing the
                                        // flip only triggers the draw request.
                                        shareFlip(activity);
                                    }
                                })
                                .setShareTitle(checkBean.getActName())
                                .build();
                        ContextUtil.safeShowDialog(lotteryDialog, activity);
                    }
                } else {
                    activity.snackShow(response.getMsg());
                }
            }
        });
    }

    /**
     * 向服务器获取分享抽奖结果
     *
     * @param activity
     * @param <T>
     */
    private <T extends PriteLorBaseActivity> void shareFlip(final T activity) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", activity.getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(activity));
        // With no stored share record, shareHisId is left out of the request.
        if (hisBean != null) {
            params.put("shareHisId", hisBean.getId());
        }
        activity.Post(UrlHelper.DrawSharePrize, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    SharePrizeBean sharePrize = response.parseInfoToObject(SharePrizeBean.class);
                    // A prize type other than 0 posts true on the tag
                    // "Event_RedEnvelop_CountUpdate" for any subscriber on the default EventBus.
                    if (sharePrize.getPrize().getPrizeType() != 0) {
                        EventBus.getDefault().post(true, "Event_RedEnvelop_CountUpdate");
                    }
                    // The prize and the prize list go to the dialog last built by checkShare, if
                    // it exists.
                    if (lotteryDialog != null) {
                        lotteryDialog.shareFlipSuccess(sharePrize.getPrize(), sharePrize.getPrizeList());
                    }
                } else {
                    activity.snackShow(response.getMsg());
                }
            }
        });
    }
}
