/*
 * Replacement for the app's backend (not reachable): the plain HTML pages that UrlUtil's and
 * UrlHelper's share and QR URLs open (/qr/*.action, /api/share.action, /api/topicContent.action),
 * built from the Store.
 */
package example.service;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class Pages {
    private Pages() {
    }

    static String page(Store store, String action, Map<String, String> p) {
        String title, body;
        synchronized (store) {
            switch (action) {
                case "share.action":
                case "topicContent.action": {
                    JSONObject t = store.first("topics", "id", p.get("topicId"));
                    if (t == null) t = store.first("home", "id", p.get("topicId"));
                    title = t == null ? "内容不存在" : t.getString("title");
                    body = t == null ? "" : t.getString(t.containsKey("content") ? "content" : "profile");
                    if (body == null) body = "";
                    break;
                }
                case "shareShopInfo.action": {
                    JSONObject s = store.first("shops", "id", p.get("shopId"));
                    title = s == null ? "商家不存在" : s.getString("shopName");
                    body = s == null ? "" : "<p>" + esc(s.getString("addr")) + "</p><p>" + esc(s.getString("phone")) + "</p>";
                    break;
                }
                case "BdTicketSharePage.action":
                case "freeTrySharePage.action": {
                    JSONObject h = store.first("home", "id", p.get("id"));
                    title = h == null ? "活动不存在" : h.getString("title");
                    JSONObject s = h == null ? null : store.first("shops", "id", h.get("shopId"));
                    body = s == null ? "" : "<p>" + esc(s.getString("shopName")) + "</p>";
                    break;
                }
                default:
                    title = "本地约";
                    body = "<p>请使用App扫描二维码</p>";
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
