/*
 * Builds share and detail URLs by appending an id query parameter to server paths from UrlHelper.
 * It also wraps HTML fragments in a fixed page head with styling, and splits a URL's query string
 * into a map.
 */
package com.pritelor.android.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import com.pritelor.android.http.UrlHelper;

/**
 * URL TOOL
 */

public enum  UrlUtil {
    Instance;

    /**
     * HTML页面头部及样式
     */
    private final static String urlStyle = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML Basic 1.1//EN\" \"http://www.w3.org/TR/xhtml-basic/xhtml-basic11.dtd\">" +
                    "<html>" +
                    "<head>" +
                    "<style type=\"text/css\">" +
                    "body{padding: 0px;height: auto;margin: 0px auto;width: 100%;float: none;clear: none;position: relative;}" +
                    "img {float: left;width: auto;max-width: 100%;" +
                    "height: auto;margin-left: 0%;margin-top: 0px;clear: both;margin-bottom: 0px;}" +
                    "div{float: left;font-size: 1em;width: auto;height: auto;text-align: left;color:#404040;" +
                    "font-weight: normal;line-height: 1.5em;margin: 15px 18px;" +
                    "clear: both;min-height: 0px;display: block;}" +
                    "</style>" +
                    "<meta charset=\"utf-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                    "</head>";

    /**
     * 定制专属分享URL
     *
     * @param topicId 分享的专题ID
     * @return URL
     */
    public String buildShareUrl(String topicId) {
        // topicId is appended as given, with no URL encoding.
        return UrlHelper.ShareUrl + "?topicId=" + topicId;
    }

    /**
     * 定制专属详情URL
     *
     * @param topicId 需要显示详情的topicId
     * @return URL
     */
    public String buildDeserveContentUrl(String topicId) {
        // buildRelaxedContentUrl below produces the same URL from the same endpoint.
        return UrlHelper.TopicContent + "?topicId=" + topicId;
    }

    /**
     * 定制轻奢馆详情URL
     *
     * @param topicId 需要显示详情的topicId
     * @return URL
     */
    public String buildRelaxedContentUrl(String topicId) {
        return UrlHelper.TopicContent + "?topicId=" + topicId;
    }


    /**
     * 获取商家分享地址
     * @param shopId 需要显示的shopId
     * @return
     */
    public String buildShopShareUrl(String shopId) {
        return UrlHelper.ShareShopInfo + "?shopId=" + shopId;
    }

    /**
     * 获取门票分享地址
     * @param id
     * @return
     */
    public String buildTicketShareUrl(String id) {
        return UrlHelper.TicketSharePage + "?id=" + id;
    }

    /**
     * 获取免费体验分享地址
     * @param id
     * @return
     */
    public String buildFreeTestShareUrl(String id) {
        return UrlHelper.FreeTestSharePage + "?id=" + id;
    }

    /**
     * 获取html格式数据
     * @param bgColor 背景颜色值,如:#fff
     * @param bodyHTML
     * @return
     */
    public String getHtmlData(String bgColor, String bodyHTML) {
        // The page head and styles come from urlStyle. bgColor goes into the body style attribute
        // and bodyHTML is inserted unescaped.
        return urlStyle + "<body style=\"max-width: 100%;word-break: break-all;background:" + bgColor + "\">" + bodyHTML + "</body></html>";
    }

    /**
     * 获取URL中的参数
     * @param url
     * @return
     */
    public Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            // With no '?', indexOf returns -1, so the substring starts at 0 and the whole URL is
            // parsed as parameters. A '#' fragment stays attached to the last value.
            String paramsStr = url.substring(url.indexOf("?") + 1, url.length());
            String[] paramsAry = paramsStr.split("&");
            for (String param : paramsAry) {
                // A pair with no '=' value is skipped. For "a=b=c", only "b" is stored under "a".
                // A repeated key keeps its last value, and nothing is URL-decoded.
                String[] strAry = param.split("=");
                if (strAry.length > 1) {
                    params.put(strAry[0], strAry[1]);
                }
            }
        }
        return params;
    }
}
