/*
 * Replacement for the app's backend (not reachable): the actions of the home and relaxed tabs, content lists and details,
 * answered from the Store; seed tables in backend/seed-content.json.
 */
package example.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ContentActions extends Api.Actions {

    ContentActions(Api api) {
        super(api);
    }

    @Override
    String seedName() {
        return "content";
    }

    @Override
    Object info(String action, Map<String, String> p) {
        switch (action) {
            case "getTopicByNearShop":
                return goods(p);
            case "getTopicDetailById":
                return detail(Api.need(store.first("home", "id", p.get("topicId")), "内容不存在"), p);
            case "getQsyTopicDetail":
                return detail(Api.need(store.first("topics", "id", p.get("topicId")), "内容不存在"), p);
            case "getQsyTopicByClassify": {
                Map<String, String> all = new HashMap<>(p);
                all.remove("pageSize");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject t : api.topics(all)) if (String.valueOf(t.get("classifyId")).equals(p.get("classifyId"))) list.add(t);
                return Api.obj("list", Store.page(list, Api.num(p, "pageNum", 1), Api.num(p, "pageSize", 10)));
            }
            case "findNearShopByCategoryCount":
                return Api.obj("count", shopsOfCategory(p).size());
            case "findNearShopByCategory":
                return shopsOfCategory(p);
            default:
                return Api.UNKNOWN;
        }
    }

    /** Goods (home rows of type 1) of the city, a shop category and a label, sorted by sortField, as DeserveDataBean rows. */
    private List<JSONObject> goods(Map<String, String> p) {
        String city = p.get("cityCode"), label = p.get("labelId");
        int category = Api.num(p, "category", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : store.where("home", "type", 1)) {
            JSONObject s = api.withShop(r, p), o = new JSONObject(true);
            if (!Api.empty(city) && !city.equals(s.getString("cityCode"))) continue;
            if (category != 0 && category != s.getIntValue("shopCategory") && category != s.getIntValue("shopParentCategory")) continue;
            if (label != null && !label.equals(r.getString("labelId"))) continue;
            for (String k : new String[]{"id", "title", "cover", "unit", "dis"}) o.put(k, s.get(k));
            o.put("sales_type", r.get("salesType"));
            o.put("sales_state", r.get("salesState"));
            o.put("shop_img", s.get("shopImg"));
            o.put("shop_name", s.get("shopName"));
            o.put("curr_price", r.get("currPrice"));
            o.put("cost_price", r.get("costPrice"));
            o.put("publish_time", r.get("publishTime"));
            list.add(o);
        }
        final boolean near = "dis asc".equals(p.get("sortField"));
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return near ? Double.compare(a.getDoubleValue("dis"), b.getDoubleValue("dis"))
                        : Long.compare(Api.time(b, "publish_time"), Api.time(a, "publish_time"));
            }
        });
        return Store.page(list, Api.num(p, "pageNum", 1), Api.num(p, "pageSize", 10));
    }

    /** A content (good or article) with its counts, the user's praise and favourite, and its shop; state 3 (online) unless stored. */
    private JSONObject detail(JSONObject row, Map<String, String> p) {
        JSONObject u = p.containsKey("userId") && p.containsKey("token") ? api.auth(p) : null;
        Object id = row.get("id");
        JSONObject o = api.withShop(row, p);
        if (!o.containsKey("state")) o.put("state", 3);
        o.put("commentCount", store.where("comments", "topicId", id).size());
        o.put("praisedCount", store.where("praises", "topicId", id).size());
        o.put("isPraised", u != null && api.mine("praises", "topicId", id, u) != null ? 1 : 0);
        o.put("inFavorite", u != null && api.mine("favorites", "topicId", id, u) != null ? 1 : 0);
        JSONArray shops = new JSONArray();
        if (o.containsKey("shopName")) {
            JSONObject s = new JSONObject(true);
            s.put("shopId", row.get("shopId"));
            s.put("shopName", o.get("shopName"));
            s.put("dis", o.get("dis"));
            shops.add(s);
        }
        o.put("shops", shops);
        return o;
    }

    /** Nearby shops of the city whose category or parent category is cId. */
    private List<JSONObject> shopsOfCategory(Map<String, String> p) {
        Map<String, String> q = new HashMap<>(p);
        q.put("type", String.valueOf(p.get("cId")));
        q.remove("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : api.nearShops(q)) {
            if (Api.empty(p.get("cityCode")) || p.get("cityCode").equals(s.getString("cityCode"))) list.add(s);
        }
        return list;
    }
}
