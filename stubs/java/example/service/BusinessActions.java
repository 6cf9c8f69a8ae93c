/*
 * Replacement for the app's backend (not reachable): the actions of the direct tab, business detail, comments, appointments, favourites and addresses,
 * answered from the Store; seed tables in backend/seed-business.json.
 */
package example.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BusinessActions extends Api.Actions {

    BusinessActions(Api api) {
        super(api);
    }

    @Override
    String seedName() {
        return "business";
    }

    @Override
    Object info(String action, Map<String, String> p) {
        switch (action) {
            case "getShopDetail":
                return shopDetail(Api.need(store.first("shops", "id", p.get("shopId")), "商家不存在"), p.get("userId"));
            case "getLinkListByShopId": {
                JSONObject shop = Api.need(store.first("shops", "id", p.get("shopId")), "商家不存在");
                JSONObject o = Api.obj("linkList", links(shop));
                // The shop's red-envelope activities that have not ended (BusinessActivityBean.rpList).
                JSONArray rpList = new JSONArray();
                for (JSONObject a : store.where("shopRpActs", "shopId", shop.get("id"))) {
                    int state = RedEnvelopActions.timeFlag(a, "timeStart", "timeEnd");
                    if (state == 3) continue;
                    JSONObject rp = new JSONObject(true);
                    rp.putAll(a);
                    rp.put("curState", state);
                    rpList.add(rp);
                }
                o.put("rpList", rpList);
                return o;
            }
            default:
                return Api.UNKNOWN;
        }
    }

    /**
     * BusinessDetailBean: the shop with its extra info (shopInfos), whether the user (userId, no
     * token posted) holds it as favourite, and its consultants (users of the shop).
     */
    private JSONObject shopDetail(JSONObject shop, String userId) {
        JSONObject o = new JSONObject(true), info = store.first("shopInfos", "shopId", shop.get("id"));
        o.put("id", shop.get("id"));
        o.put("shopName", shop.get("shopName"));
        o.put("shopImg", shop.get("shopImg"));
        o.put("address", shop.get("addr"));
        o.put("lat", shop.get("lat"));
        o.put("lng", shop.get("lng"));
        o.put("category", shop.get("category"));
        o.put("parentTypeId", shop.get("parentCategory"));
        o.put("kfPhone", shop.get("phone"));
        if (info != null) {
            for (String k : new String[]{"openTime", "openTimeComent", "shopContent", "kfOnlyPhone"}) o.put(k, info.get(k));
            JSONArray imgs = new JSONArray();
            for (Object img : info.getJSONArray("albumImgs")) imgs.add(Api.obj("img", img));
            o.put("albumImgList", imgs);
        }
        int fav = 0;
        for (JSONObject f : store.where("shopFavorites", "shopId", shop.get("id"))) {
            if (String.valueOf(f.get("userId")).equals(userId)) fav = 1;
        }
        o.put("inShopFavorite", fav);
        JSONArray kf = new JSONArray();
        for (JSONObject u : store.where("users", "shopId", shop.get("id"))) {
            if (u.getIntValue("userType") < 2) continue;
            JSONObject k = new JSONObject(true);
            for (String f : new String[]{"id", "imId", "nickName", "headImg", "workStatus"}) k.put(f, u.get(f));
            k.put("isActive", String.valueOf(u.get("isActive")));
            kf.add(k);
        }
        o.put("kfList", kf);
        return o;
    }

    /** ShopDataBean rows of the shop: its home items (deserve 1, free test 3, ticket 4) and articles (2). */
    private List<JSONObject> links(JSONObject shop) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject h : store.where("home", "shopId", shop.get("id"))) {
            int type = h.getIntValue("type");
            if (type != 1 && type != 3 && type != 4) continue;
            JSONObject o = new JSONObject(true);
            o.putAll(h);
            o.put("conver", h.get("cover"));
            o.put("shopName", shop.get("shopName"));
            o.put("shopCategory", shop.get("category"));
            o.put("shopParentCategory", shop.get("parentCategory"));
            list.add(o);
        }
        for (JSONObject t : store.where("topics", "shopId", shop.get("id"))) {
            JSONObject o = new JSONObject(true);
            o.put("id", t.get("id"));
            o.put("type", 2);
            o.put("title", t.get("title"));
            o.put("profile", t.get("profile"));
            o.put("conver", t.get("cover"));
            o.put("label", t.get("lname"));
            o.put("publishTime", t.get("publish_time"));
            o.put("commentCount", store.where("comments", "topicId", t.get("id")).size());
            o.put("praisedCount", store.where("praises", "topicId", t.get("id")).size());
            list.add(o);
        }
        return list;
    }
}
