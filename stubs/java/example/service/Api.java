/*
 * Replacement for the app's backend (not reachable): the actions under /api/ (UrlHelper's
 * "*.action" names), answered from the Store in the ResponseBean shape {code, msg, info}.
 * Parameter names are the ones the app's callers post.
 */
package example.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Api {
    /** Success code (ResponseBean.isSuccess); 0001 is a failed login (LoginActivity). */
    static final String OK = "0000", LOGIN_FAILED = "0001", FAILED = "0002";
    /** User errors: RequestHelper sends the app back to login on these. */
    static final String TOKEN_INVALID = "8888", USER_DISABLED = "8899";

    final Store store;
    private final Random random = new Random();
    /** Further actions, each group in its own class and seed file. */
    private final List<Actions> groups = new ArrayList<>();

    Api(Store store) {
        this.store = store;
        groups.add(new AccountActions(this));
        groups.add(new ContentActions(this));
        groups.add(new BusinessActions(this));
        groups.add(new TicketActions(this));
        groups.add(new RedEnvelopActions(this));
    }

    /**
     * A group of actions; info answers UNKNOWN for an action it doesn't hold. Its seed tables come
     * from backend/seed-NAME.json (NAME as seedName gives), merged into the store at start.
     */
    abstract static class Actions {
        final Api api;
        final Store store;

        Actions(Api api) {
            this.api = api;
            this.store = api.store;
        }

        abstract String seedName();

        abstract Object info(String action, Map<String, String> p);
    }

    List<Actions> groups() {
        return groups;
    }

    /** A failed action, answered as {code, msg}. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static JSONObject answer(String code, String msg, Object info) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        r.put("info", info);
        return r;
    }

    /** The whole JSON answer of one action, or null for an unknown action. */
    JSONObject call(String action, Map<String, String> p) {
        synchronized (store) {
            try {
                if ("getTotalCategoryTree".equals(action)) return categoryTree(); // read as is, not as a ResponseBean
                Object info = info(action, p);
                return info == UNKNOWN ? null : answer(OK, "成功", info);
            } catch (Fail f) {
                return answer(f.code, f.getMessage(), null);
            }
        }
    }

    static final Object UNKNOWN = new Object();

    private Object info(String action, Map<String, String> p) {
        switch (action) {
            // ---- start
            case "getSysTime":
                return String.valueOf(System.currentTimeMillis());
            case "getLoadImg":
                return obj("img", store.first("welcome", "id", store.settings().get("welcomeId")));
            case "getAllowCity":
                return store.rows("allowCities");
            case "getBdTicketPayOutTime":
                return obj("payOutTime", store.settings().getLongValue("payOutTime"));
            case "getAreaByParentId":
                return store.where("areas", "parentId", num(p, "parentId", 0));
            case "getAdImgs":
                return filterCity(store.rows("ads"), p.get("cityCode"));
            case "appHomePageList":
                return obj("list", homeList(p));
            case "getTopicClassifyList":
                return obj("list", store.where("classifies", "pId", num(p, "pId", 0)));
            case "getTopicClassifyInfo":
                return obj("classify", need(store.first("classifies", "id", p.get("id")), "专题不存在"));
            case "getQsyTopicByLabel":
                return topics(p);
            case "findNearShopByKeyword":
                return nearShops(p);
            case "getNickAndHeadByImId":
                return userView(need(store.first("users", "imId", p.get("imId")), "用户不存在"));
            // ---- user
            case "userLogin": {
                JSONObject u = store.first("users", "userName", p.get("userName"));
                if (u == null || !String.valueOf(p.get("password")).equals(u.getString("password"))) {
                    throw new Fail(LOGIN_FAILED, "用户名或密码错误");
                }
                if (u.getIntValue("isActive") == 0) throw new Fail(USER_DISABLED, "账号已被禁用");
                u.put("token", p.get("token"));
                return userView(u);
            }
            case "userReg": {
                String name = p.get("userName");
                if (empty(name) || empty(p.get("password"))) throw new Fail(FAILED, "请填写手机号和密码");
                if (store.first("users", "userName", name) != null) throw new Fail(FAILED, "该手机号已注册");
                useCheckedCode(name, 1);
                JSONObject u = new JSONObject(true);
                u.put("userName", name);
                u.put("phone", name);
                u.put("password", p.get("password"));
                u.put("nickName", p.get("nickName"));
                u.put("userType", 1);
                u.put("isActive", 1);
                u.put("rp", 0);
                u.put("bdCoin", 0);
                u.put("score", 0);
                store.insert("users", u).put("imId", "c" + u.getIntValue("id"));
                return userView(u);
            }
            case "sendCode": {
                String phone = p.get("phone");
                int type = num(p, "type", 1);
                boolean known = store.first("users", "userName", phone) != null;
                if (empty(phone)) throw new Fail(FAILED, "请输入手机号");
                if (type != 3 && known) throw new Fail(FAILED, "该手机号已注册");
                if (type == 3 && !known) throw new Fail(FAILED, "该手机号未注册");
                JSONObject c = new JSONObject(true);
                c.put("phone", phone);
                c.put("type", type);
                // The code is only stored in smsCodes and is never delivered to the phone as a
                // real verification service must deliver it; a caller that needs to pass checkCode
                // has to read the code back from that table.
                c.put("code", String.format("%06d", random.nextInt(1000000)));
                c.put("time", System.currentTimeMillis());
                store.insert("smsCodes", c);
                return null;
            }
            case "checkCode": {
                JSONObject last = lastCode(p.get("phone"), num(p, "type", 1));
                if (last == null || !last.getString("code").equals(p.get("code"))) throw new Fail(FAILED, "验证码错误");
                last.put("checked", true);
                return null;
            }
            case "forgotPassword": {
                JSONObject u = need(store.first("users", "userName", p.get("userName")), "该手机号未注册");
                useCheckedCode(p.get("userName"), 3);
                u.put("password", p.get("newPassword"));
                return null;
            }
            case "updatePwd": {
                JSONObject u = auth(p);
                if (!String.valueOf(p.get("oldPwd")).equals(u.getString("password"))) throw new Fail(FAILED, "原密码错误");
                u.put("password", p.get("newPwd"));
                return null;
            }
            case "updateAccount": {
                JSONObject u = auth(p);
                String name = p.get("userName");
                if (empty(name) || store.first("users", "userName", name) != null) throw new Fail(FAILED, "该手机号已注册");
                useCheckedCode(name, 2);
                u.put("userName", name);
                u.put("phone", name);
                return userView(u);
            }
            case "userLogout":
                auth(p).put("token", "");
                return null;
            case "userInfoSearch":
                return userView(auth(p));
            case "userInfoModify": {
                JSONObject u = auth(p);
                for (Map.Entry<String, String> e : p.entrySet()) {
                    String k = e.getKey();
                    if (k.matches("userI[dD]|token|platform|password|id|userName|userType|imId")) continue;
                    // proID, cityID, areaID are stored as proId, cityId, areaId
                    u.put(k.endsWith("ID") ? k.substring(0, k.length() - 1) + "d" : k, e.getValue());
                }
                return userView(u);
            }
            case "getCustUserInfo": {
                JSONObject u = auth(p), cust = new JSONObject(true);
                for (String k : new String[]{"proId", "cityId", "areaId", "addr", "lat", "lng"}) {
                    if (u.get(k) != null) cust.put(k, u.get(k));
                }
                return obj("cust", cust);
            }
            case "getMainAllCountNew": {
                Object id = auth(p).get("id");
                JSONObject o = new JSONObject(true);
                o.put("topicCount", store.where("favorites", "userId", id).size());
                o.put("shopCount", store.where("shopFavorites", "userId", id).size());
                o.put("myBdTicketCount", store.where("ticketOrders", "userId", id).size());
                o.put("myFreeTryCount", store.where("freeTryOrders", "userId", id).size());
                return o;
            }
            case "getUserBalanceInfo":
                return balance(auth(p));
            // ---- comments, praises and favourites of a content (home item or article)
            case "getCommentAndImgByTopicId":
                return comments(p);
            case "doCommentForTopic": {
                JSONObject u = auth(p), c = new JSONObject(true);
                if (empty(p.get("content"))) throw new Fail(FAILED, "请输入评论内容");
                c.put("topicId", num(p, "topicId", 0));
                c.put("userId", u.get("id"));
                c.put("content", p.get("content"));
                c.put("replyId", num(p, "replyId", 0));
                c.put("imgs", p.containsKey("imgs") ? p.get("imgs") : "");
                c.put("createTime", obj("time", System.currentTimeMillis()));
                return store.insert("comments", c).get("id");
            }
            case "laudComment":
            case "unLaudComment": {
                JSONObject u = auth(p);
                JSONObject c = need(store.first("comments", "id", p.get("cId")), "评论不存在");
                toggle("lauds", "cId", c.get("id"), u, action.equals("laudComment"));
                return null;
            }
            case "doPraisedForTopic":
            case "cancelPraisedForTopic":
                toggle("praises", "topicId", num(p, "topicId", 0), auth(p), action.equals("doPraisedForTopic"));
                return null;
            case "addToFavorite": {
                JSONObject u = auth(p);
                need(content(p.get("topicId")), "内容不存在");
                if (mine("favorites", "topicId", num(p, "topicId", 0), u) != null) throw new Fail(FAILED, "已收藏");
                JSONObject f = new JSONObject(true);
                f.put("userId", u.get("id"));
                f.put("topicId", num(p, "topicId", 0));
                f.put("processed", false);
                f.put("time", System.currentTimeMillis());
                return store.insert("favorites", f).get("id");
            }
            case "getMyFavoriteNew":
            case "getMyFavorite":
            case "getMyProcessedFavorite":
                return paged(favorites(auth(p), p, action.equals("getMyFavoriteNew") ? null : action.equals("getMyProcessedFavorite")), p);
            case "addToProcessedFavorite":
                mine("favorites", "id", num(p, "favoriteId", 0), auth(p), "收藏不存在").put("processed", true);
                return null;
            case "deleteMyFavoriteNew":
            case "deleteMyFavorite":
            case "deleteMyProcessedFavorite":
                store.delete("favorites", mine("favorites", "id", num(p, "favoriteId", 0), auth(p), "收藏不存在"));
                return null;
            case "addShopFavorite": {
                JSONObject u = auth(p);
                need(store.first("shops", "id", p.get("shopId")), "商家不存在");
                if (mine("shopFavorites", "shopId", num(p, "shopId", 0), u) != null) throw new Fail(FAILED, "已收藏");
                JSONObject f = new JSONObject(true);
                f.put("userId", u.get("id"));
                f.put("shopId", num(p, "shopId", 0));
                return store.insert("shopFavorites", f).get("id");
            }
            case "getShopFavorite": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject f : store.where("shopFavorites", "userId", auth(p).get("id"))) {
                    JSONObject shop = store.first("shops", "id", f.get("shopId")), o = new JSONObject(true);
                    if (shop == null) continue;
                    o.put("id", f.get("id"));
                    o.put("shopId", shop.get("id"));
                    o.put("shopName", shop.get("shopName"));
                    o.put("shopImg", shop.get("shopImg"));
                    o.put("address", shop.get("addr"));
                    list.add(o);
                }
                return paged(list, p);
            }
            case "deleteShopFavorite":
                store.delete("shopFavorites", mine("shopFavorites", "id", num(p, "favoriteId", 0), auth(p), "收藏不存在"));
                return null;
            default:
                for (Actions group : groups) {
                    Object info = group.info(action, p);
                    if (info != UNKNOWN) return info;
                }
                return UNKNOWN;
        }
    }

    // ---- helpers

    static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    /** The requested page of a list as {list, totalCount}: totalCount is the size of the whole list. */
    static JSONObject paged(List<JSONObject> list, Map<String, String> p) {
        JSONObject o = obj("list", Store.page(list, num(p, "pageNum", 1), num(p, "pageSize", 10)));
        o.put("totalCount", list.size());
        return o;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static double dbl(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(p.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static <T> T need(T row, String msg) {
        if (row == null) throw new Fail(FAILED, msg);
        return row;
    }

    /** The code sent last to the phone for the type (1 register, 2 new phone, 3 forgotten password). */
    private JSONObject lastCode(String phone, int type) {
        JSONObject last = null;
        for (JSONObject c : store.where("smsCodes", "phone", phone)) if (c.getIntValue("type") == type) last = c;
        return last;
    }

    /** A write that a checked code allows: the code is used up by it. */
    private void useCheckedCode(String phone, int type) {
        JSONObject c = lastCode(phone, type);
        if (c == null || !c.getBooleanValue("checked")) throw new Fail(FAILED, "请先验证手机号");
        store.delete("smsCodes", c);
    }

    /** The user of userId (or userID) whose stored token is the posted one. */
    JSONObject auth(Map<String, String> p) {
        String id = p.containsKey("userId") ? p.get("userId") : p.get("userID");
        JSONObject u = store.first("users", "id", id);
        if (u == null || empty(p.get("token")) || !p.get("token").equals(u.getString("token"))) {
            throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        if (u.getIntValue("isActive") == 0) throw new Fail(USER_DISABLED, "账号已被禁用");
        return u;
    }

    /** A user as the app reads it (UserBean / UserNickHeadBean): all but the password. */
    static JSONObject userView(JSONObject u) {
        JSONObject v = new JSONObject(true);
        v.putAll(u);
        v.remove("password");
        v.put("userId", u.get("id"));
        return v;
    }

    private static List<JSONObject> filterCity(List<JSONObject> rows, String cityCode) {
        if (empty(cityCode)) return rows;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) if (cityCode.equals(r.getString("cityCode"))) out.add(r);
        return out;
    }

    /** A row joined with its shop's name, image, place and category; dis in km from lat/lng. */
    JSONObject withShop(JSONObject row, Map<String, String> p) {
        JSONObject o = new JSONObject(true);
        JSONObject shop = store.first("shops", "id", row.get("shopId"));
        if (shop != null) {
            o.put("shopName", shop.get("shopName"));
            o.put("shopImg", shop.get("shopImg"));
            o.put("cityCode", shop.get("cityCode"));
            o.put("lat", shop.get("lat"));
            o.put("lng", shop.get("lng"));
            o.put("shopCategory", shop.get("category"));
            o.put("shopParentCategory", shop.get("parentCategory"));
            if (p.containsKey("lat") && p.containsKey("lng")) {
                o.put("dis", Store.distance(dbl(p, "lat"), dbl(p, "lng"), shop.getDoubleValue("lat"), shop.getDoubleValue("lng")) / 1000);
            }
        }
        o.putAll(row);
        return o;
    }

    /** A DateTimeBean field's millis ({"time": ...}). */
    static long time(JSONObject row, String field) {
        JSONObject t = row.getJSONObject(field);
        return t == null ? 0 : t.getLongValue("time");
    }

    private List<JSONObject> homeList(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : store.rows("home")) list.add(withShop(r, p));
        list = filterCity(list, p.get("cityCode"));
        // orderType 1: newest first; 2: nearest first
        final boolean near = num(p, "orderType", 1) == 2;
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return near ? Double.compare(a.getDoubleValue("dis"), b.getDoubleValue("dis"))
                        : Long.compare(time(b, "createTime"), time(a, "createTime"));
            }
        });
        return Store.page(list, num(p, "pageNum", 1), num(p, "pageSize", 10));
    }

    /** Relaxed articles, by label when one is given, with their comment and praise counts. */
    List<JSONObject> topics(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : store.rows("topics")) {
            if (p.containsKey("labelId") && !p.get("labelId").equals(t.getString("labelId"))) continue;
            JSONObject o = withShop(t, p);
            o.remove("content");
            o.put("tcc", store.where("comments", "topicId", t.get("id")).size());
            o.put("tpc", store.where("praises", "topicId", t.get("id")).size());
            list.add(o);
        }
        return p.containsKey("pageSize") ? Store.page(list, num(p, "pageNum", 1), num(p, "pageSize", 10)) : list;
    }

    /** Shops within settings.nearRadius metres, of a category (top level or child, "type") or keyword, nearest first. */
    List<JSONObject> nearShops(Map<String, String> p) {
        String type = p.get("type"), keyword = p.get("keyword");
        final double lat = dbl(p, "lat"), lng = dbl(p, "lng");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : store.rows("shops")) {
            if (!empty(type) && !type.equals(s.getString("category")) && !type.equals(s.getString("parentCategory"))) continue;
            if (!empty(keyword) && !(s.getString("shopName") + s.getString("addr")).contains(keyword)) continue;
            JSONObject o = new JSONObject(true);
            o.putAll(s);
            o.put("shop_name", s.get("shopName"));
            o.put("parent_id", s.get("parentCategory"));
            o.put("distance", Store.distance(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng")));
            if (o.getDoubleValue("distance") <= store.settings().getDoubleValue("nearRadius")) list.add(o);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
            }
        });
        return list;
    }

    /** A content by id: an article (topics) or a home list item. */
    private JSONObject content(Object id) {
        JSONObject t = store.first("topics", "id", id);
        return t != null ? t : store.first("home", "id", id);
    }

    /** The user's row of a table whose field has the value, or null. */
    JSONObject mine(String table, String field, Object value, JSONObject u) {
        for (JSONObject r : store.where(table, field, value)) {
            if (String.valueOf(u.get("id")).equals(r.getString("userId"))) return r;
        }
        return null;
    }

    private JSONObject mine(String table, String field, Object value, JSONObject u, String missing) {
        return need(mine(table, field, value, u), missing);
    }

    /** Adds (on) or removes the user's row {field: value} of a table (praises, lauds). */
    private void toggle(String table, String field, Object value, JSONObject u, boolean on) {
        JSONObject r = mine(table, field, value, u);
        if (on && r == null) {
            r = new JSONObject(true);
            r.put("userId", u.get("id"));
            r.put(field, value);
            store.insert(table, r);
        } else if (!on && r != null) {
            store.delete(table, r);
        }
    }

    /** Comments of a content (replyId 0) or replies to a comment, newest first, with likes. */
    private JSONObject comments(Map<String, String> p) {
        String userId = p.containsKey("userId") && p.containsKey("token") ? String.valueOf(auth(p).get("id")) : null;
        int replyId = num(p, "replyId", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : store.where("comments", "topicId", num(p, "topicId", 0))) {
            if (c.getIntValue("replyId") != replyId) continue;
            JSONObject u = store.first("users", "id", c.get("userId")), o = new JSONObject(true);
            List<JSONObject> lauds = store.where("lauds", "cId", c.get("id"));
            o.put("id", c.get("id"));
            o.put("nickName", u == null ? "" : u.get("nickName"));
            o.put("headImg", u == null ? "" : u.get("headImg"));
            o.put("content", c.get("content"));
            o.put("remarkTime", c.get("createTime"));
            JSONArray imgs = new JSONArray();
            for (String img : String.valueOf(c.get("imgs")).split(",")) if (!img.isEmpty()) imgs.add(obj("img", img));
            o.put("imgs", imgs);
            o.put("laudNum", lauds.size());
            int flag = 0;
            for (JSONObject l : lauds) if (String.valueOf(l.get("userId")).equals(userId)) flag = 1;
            o.put("laudFlag", flag);
            o.put("cNum", store.where("comments", "replyId", c.get("id")).size());
            list.add(0, o);
        }
        JSONObject o = new JSONObject(true);
        o.put("count", list.size());
        o.put("list", Store.page(list, num(p, "pageNum", 1), num(p, "pageSize", 10)));
        return o;
    }

    /** The user's favourite contents as MyDataBean rows; processed null gives all. */
    private List<JSONObject> favorites(JSONObject u, Map<String, String> p, Boolean processed) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : store.where("favorites", "userId", u.get("id"))) {
            if (processed != null && processed != f.getBooleanValue("processed")) continue;
            JSONObject c = content(f.get("topicId"));
            if (c == null) continue;
            JSONObject o = withShop(c, p);
            o.put("fid", f.get("id"));
            o.put("shop_name", o.get("shopName"));
            o.put("curr_price", c.get("currPrice"));
            o.put("cost_price", c.get("costPrice"));
            o.put("sales_type", c.get("salesType"));
            o.put("sales_state", c.get("salesState"));
            o.put("publish_time", c.containsKey("publish_time") ? c.get("publish_time") : c.get("publishTime"));
            o.put("commentCount", store.where("comments", "topicId", c.get("id")).size());
            o.put("praisedCount", store.where("praises", "topicId", c.get("id")).size());
            o.remove("content");
            list.add(0, o);
        }
        return list;
    }

    /** The category tree of getTotalCategoryTree: a root whose children are the top categories. */
    private JSONObject categoryTree() {
        JSONObject root = new JSONObject(true);
        root.put("id", 0);
        root.put("name", "全部");
        root.put("children", children(0));
        return root;
    }

    private JSONArray children(int parentId) {
        JSONArray out = new JSONArray();
        for (JSONObject c : store.where("categories", "parent_id", parentId)) {
            JSONObject o = new JSONObject(true);
            o.putAll(c);
            o.put("children", children(c.getIntValue("id")));
            out.add(o);
        }
        return out;
    }

    /** Draws a prize of the table by its odds (prizeProb) and pays it to the user: 1 score, 2 local coins, 3 fen of red envelope. */
    JSONObject draw(JSONObject u, String table) {
        List<JSONObject> prizes = store.rows(table);
        int sum = 0;
        for (JSONObject z : prizes) sum += z.getIntValue("prizeProb");
        int pick = random.nextInt(Math.max(sum, 1));
        JSONObject prize = prizes.get(0);
        for (JSONObject z : prizes) {
            if ((pick -= z.getIntValue("prizeProb")) < 0) {
                prize = z;
                break;
            }
        }
        int amount = prize.getIntValue("prizeAmount");
        switch (prize.getIntValue("prizeType")) {
            case 1:
                u.put("score", u.getIntValue("score") + amount);
                break;
            case 2:
                u.put("bdCoin", u.getIntValue("bdCoin") + amount);
                break;
            case 3:
                u.put("rp", Math.round(u.getDoubleValue("rp") * 100 + amount) / 100d);
                break;
        }
        return prize;
    }

    private JSONObject balance(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("rp", u.getDoubleValue("rp"));
        o.put("bdCoin", u.getIntValue("bdCoin"));
        int score = u.getIntValue("score");
        o.put("score", score);
        for (JSONObject l : store.rows("scoreLevels")) {
            if (score >= l.getIntValue("levelMin") && score <= l.getIntValue("levelMax")) o.put("scoreLevel", l);
        }
        List<JSONObject> signs = store.where("signs", "userId", u.get("id"));
        JSONObject sign = new JSONObject(true);
        sign.put("userId", u.get("id"));
        if (!signs.isEmpty()) {
            JSONObject last = signs.get(signs.size() - 1);
            long day = 24L * 3600 * 1000, time = last.getLongValue("time");
            sign.put("sid", last.get("id"));
            sign.put("consDays", last.getIntValue("consDays"));
            sign.put("lastSignDate", obj("time", time));
            sign.put("todayIsSigned", time / day == System.currentTimeMillis() / day);
        }
        o.put("userSign", sign);
        return o;
    }
}
