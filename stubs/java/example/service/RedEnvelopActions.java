/*
 * Replacement for the app's backend (not reachable): the actions of red envelopes, lottery, ranking and gifts,
 * answered from the Store; seed tables in backend/seed-redenvelop.json.
 * Map envelopes (rps) hold amount and balance in fen; users' rp, history realMoney and gift prices in yuan.
 * An envelope is free (state 1), locked (2: owner, lockTimeEnd), taken (3) or recycled (4). A user
 * within receiveDis takes a free envelope (or his own locked one); within lockDis he locks it; others
 * within receiveDis of a locked one take a tenth of its amount ("见者有份"); when the lock ends it
 * is free again.
 */
package example.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class RedEnvelopActions extends Api.Actions {
    private static final long DAY = 24L * 3600 * 1000;
    private final Random random = new Random();

    RedEnvelopActions(Api api) {
        super(api);
    }

    @Override
    String seedName() {
        return "redenvelop";
    }

    @Override
    Object info(String action, Map<String, String> p) {
        switch (action) {
            case "getRpSet":
                return store.rows("rpSets");
            case "getRpActList":
                return Api.obj("list", Store.page(acts(), Api.num(p, "pageNum", 1), Api.num(p, "pageSize", 10)));
            case "getRpActInfo":
                return act(Api.need(store.first("rpActs", "rpActId", p.get("actId")), "活动不存在"));
            case "getRpBatchListByActId":
                return store.where("rpBatches", "rpActId", p.get("actId"));
            case "getRpListByActId":
            case "getRpGatherList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject rp : inBox(p)) list.add(marker(rp));
                return action.equals("getRpListByActId") ? list : clusters(list, Math.max(Api.num(p, "length", 500), 1));
            }
            case "getRpDetail":
                return detail(api.auth(p), p);
            case "mapRpLnkHasClick": {
                JSONObject c = new JSONObject(true);
                c.put("userId", api.auth(p).get("id"));
                c.put("lnkType", p.get("lnkType"));
                c.put("fromId", p.get("fromId"));
                return store.insert("rpLnkClicks", c).get("id");
            }
            case "getRpHis": {
                JSONObject u = api.auth(p), o = new JSONObject(true);
                List<JSONObject> list = history(u);
                o.put("count", list.size());
                JSONObject level = level(u);
                o.put("levelName", level == null ? "" : level.get("levelName"));
                o.put("list", Store.page(list, Api.num(p, "pageNum", 1), Api.num(p, "pageSize", 10)));
                return o;
            }
            case "getRankingList": {
                JSONObject u = api.auth(p), o = new JSONObject(true);
                for (String period : new String[]{"Week", "Month"}) {
                    List<JSONObject> list = ranking(period.equals("Week") ? 7 : 30);
                    JSONObject mine = null;
                    for (JSONObject r : list) if (r.getIntValue("id") == u.getIntValue("id")) mine = r;
                    if (mine == null) {
                        mine = new JSONObject(true);
                        mine.put("id", u.get("id"));
                        mine.put("rownum", 0);
                        mine.put("nickName", u.get("nickName"));
                        mine.put("sumMoney", 0);
                    }
                    o.put("curUser" + period, mine);
                    o.put(period.toLowerCase() + "List", Store.page(list, 1, 20));
                }
                return o;
            }
            // ---- shop red envelopes (scan a shop's code)
            case "userGetShopRpActInfo": {
                JSONObject a = new JSONObject(true);
                a.putAll(Api.need(store.first("shopRpActs", "actId", p.get("actId")), "活动不存在"));
                JSONObject shop = store.first("shops", "id", a.get("shopId"));
                if (shop != null) {
                    a.put("shopName", shop.get("shopName"));
                    a.put("shopImg", shop.get("shopImg"));
                }
                a.put("curState", timeFlag(a, "timeStart", "timeEnd"));
                return Api.obj("actInfo", a);
            }
            case "userGetShopActRp":
                return Api.obj("his", shopRp(api.auth(p), p));
            // ---- gifts
            case "getGiftList":
                return Api.obj("giftList", store.rows("gifts"));
            case "getGiftInfo":
                return Api.obj("gift", Api.need(store.first("gifts", "gid", p.get("gId")), "礼品不存在"));
            case "applyBuyGift":
                return buyGift(api.auth(p), Api.need(store.first("gifts", "gid", p.get("gId")), "礼品不存在"));
            case "getGiftOrderList": {
                List<JSONObject> list = new ArrayList<>(store.where("giftOrders", "userId", api.auth(p).get("id")));
                Collections.reverse(list);
                return Api.obj("orderList", Store.page(list, Api.num(p, "pageNum", 1), Api.num(p, "pageSize", 10)));
            }
            // ---- share lottery
            case "getShareActInfo": {
                JSONObject s = new JSONObject(true);
                s.put("shareState", store.settings().getIntValue("shareState"));
                s.put("shareImg", store.settings().get("shareImg"));
                return Api.obj("share", s);
            }
            case "saveShareHis": {
                JSONObject h = new JSONObject(true);
                h.put("userId", api.auth(p).get("id"));
                h.put("shareWay", Api.num(p, "shareWay", 0));
                h.put("time", now());
                h.put("drawn", false);
                return Api.obj("his", Api.obj("id", store.insert("shareHis", h).get("id")));
            }
            case "drawSharePrizeIsAble": {
                JSONObject u = api.auth(p), o = new JSONObject(true);
                o.put("flag", !drawnToday(u) && undrawnShare(u, null) != null);
                o.put("actName", store.settings().get("shareActName"));
                return o;
            }
            case "drawSharePrize":
                return drawPrize(api.auth(p), p.get("shareHisId"));
            default:
                return Api.UNKNOWN;
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** 1 not started, 2 open, 3 ended (by state 3 or the time window). */
    static int timeFlag(JSONObject row, String start, String end) {
        long now = now();
        if (row.getIntValue("state") == 3 || now > Api.time(row, end)) return 3;
        return now < Api.time(row, start) ? 1 : 2;
    }

    private List<JSONObject> acts() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : store.rows("rpActs")) list.add(act(a));
        return list;
    }

    private JSONObject act(JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.putAll(a);
        o.put("timeFlag", timeFlag(a, "rpActStart", "rpActEnd"));
        List<JSONObject> rps = store.where("rps", "rpActId", a.get("rpActId"));
        o.put("count", rps.size());
        o.put("total", 0);
        for (JSONObject rp : rps) o.put("total", o.getDoubleValue("total") + rp.getIntValue("amount") / 100d);
        return o;
    }

    /** When a lock has ended the envelope is free again, with what is left of it. */
    private void settle(JSONObject rp) {
        if (rp.getIntValue("state") == 2 && Api.time(rp, "lockTimeEnd") < now()) {
            rp.put("state", 1);
            rp.put("owner", 0);
            rp.remove("lockTimeEnd");
        }
    }

    /** Credits fen to the user's rp and writes a history row; optType 1 taken, 2 shared from another's lock. */
    private void gain(JSONObject u, JSONObject rp, int fen, int optType) {
        u.put("rp", Math.round(u.getDoubleValue("rp") * 100 + fen) / 100d);
        JSONObject act = store.first("rpActs", "rpActId", rp.get("rpActId"));
        JSONObject h = new JSONObject(true);
        h.put("userId", u.get("id"));
        h.put("rpId", rp.get("rpId"));
        h.put("optType", optType);
        h.put("amount", fen);
        h.put("rpActType", 101);
        h.put("shopName", act == null ? "" : act.get("name"));
        h.put("realMoney", fen / 100d);
        h.put("initialMoney", fen / 100d);
        h.put("optTime", Api.obj("time", now()));
        store.insert("rpHis", h);
    }

    /** Envelopes of the activity inside the box (lat1, lng1) top left to (lat2, lng2) bottom right, out and not taken. */
    private List<JSONObject> inBox(Map<String, String> p) {
        double lat1 = Api.dbl(p, "lat1"), lng1 = Api.dbl(p, "lng1"), lat2 = Api.dbl(p, "lat2"), lng2 = Api.dbl(p, "lng2");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rp : store.where("rps", "rpActId", p.get("actId"))) {
            settle(rp);
            JSONObject batch = store.first("rpBatches", "rpBhId", rp.get("rpBhId"));
            double lat = rp.getDoubleValue("lat"), lng = rp.getDoubleValue("lng");
            if (rp.getIntValue("state") <= 2 && (batch == null || Api.time(batch, "hoTime") <= now())
                    && lat <= lat1 && lat >= lat2 && lng >= lng1 && lng <= lng2) list.add(rp);
        }
        return list;
    }

    private JSONObject marker(JSONObject rp) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"rpId", "rpBhId", "lat", "lng", "state", "owner", "lockTimeEnd"}) o.put(k, rp.get(k));
        JSONObject owner = rp.getIntValue("state") == 2 ? store.first("users", "id", rp.get("owner")) : null;
        if (owner != null) {
            o.put("nickName", owner.get("nickName"));
            o.put("headImg", owner.get("headImg"));
        }
        return o;
    }

    /** Envelopes gathered in a grid of cells length metres wide: each cell's centre and count. */
    private static List<JSONObject> clusters(List<JSONObject> rps, int length) {
        Map<String, JSONObject> cells = new LinkedHashMap<>();
        for (JSONObject rp : rps) {
            double lat = rp.getDoubleValue("lat"), lng = rp.getDoubleValue("lng"), dLat = length / 111320d;
            String key = Math.floor(lat / dLat) + "," + Math.floor(lng / (dLat / Math.cos(Math.toRadians(lat))));
            JSONObject c = cells.get(key);
            if (c == null) cells.put(key, c = new JSONObject(true));
            int n = c.getIntValue("count");
            c.put("lat", (c.getDoubleValue("lat") * n + lat) / (n + 1));
            c.put("lng", (c.getDoubleValue("lng") * n + lng) / (n + 1));
            c.put("count", n + 1);
        }
        return new ArrayList<>(cells.values());
    }

    private int setting(String key) {
        JSONObject s = store.first("rpSets", "rKey", key);
        return s == null ? 0 : s.getIntValue("rValue");
    }

    /** Opens an envelope where the user stands: take, lock, share in another's lock (steal=1) or one of the refusals (resCode). */
    private JSONObject detail(JSONObject u, Map<String, String> p) {
        JSONObject rp = Api.need(store.first("rps", "rpId", p.get("rpId")), "红包不存在");
        settle(rp);
        int me = u.getIntValue("id"), state = rp.getIntValue("state"), resCode = 0;
        boolean mine = rp.getIntValue("owner") == me;
        double dis = Store.distance(Api.dbl(p, "lat"), Api.dbl(p, "lng"), rp.getDoubleValue("lat"), rp.getDoubleValue("lng"));
        boolean near = dis <= setting("receiveDis");
        JSONObject stolen = null;
        for (JSONObject s : store.where("rpSteals", "rpId", rp.get("rpId"))) if (s.getIntValue("userId") == me) stolen = s;
        int stealMoney = 0;
        if (state >= 3) {
            // taken (401); a recycled one (4) is told by its state
            resCode = state == 3 ? 401 : 0;
        } else if (state == 1 && near || state == 2 && mine && near) {
            resCode = state == 1 ? 100 : 101;
            gain(u, rp, rp.getIntValue("balance"), 1);
            rp.put("state", 3);
            rp.put("owner", me);
        } else if (state == 1 && dis <= setting("lockDis")) {
            int locked = 0;
            for (JSONObject r : store.where("rps", "owner", me)) if (r.getIntValue("state") == 2) locked++;
            if (locked >= setting("maxLockNum")) {
                resCode = 403;
            } else {
                resCode = 200;
                rp.put("state", 2);
                rp.put("owner", me);
                rp.put("lockTimeEnd", Api.obj("time", now() + store.settings().getLongValue("rpLockMinutes") * 60000));
            }
        } else if (state == 1) {
            resCode = 405;
        } else if (mine) {
            resCode = 201;
        } else if (!near) {
            resCode = 400;
        } else if (stolen != null) {
            resCode = 301;
        } else if (Api.num(p, "steal", 0) != 1) {
            resCode = 302;
        } else if (rp.getIntValue("balance") < (stealMoney = Math.max(rp.getIntValue("amount") / 10, 1))) {
            resCode = 406;
        } else {
            resCode = 300;
            rp.put("balance", rp.getIntValue("balance") - stealMoney);
            gain(u, rp, stealMoney, 2);
            JSONObject s = new JSONObject(true);
            s.put("rpId", rp.get("rpId"));
            s.put("userId", me);
            s.put("amount", stealMoney);
            s.put("optType", 2);
            s.put("optTime", Api.obj("time", now()));
            store.insert("rpSteals", s);
        }
        JSONObject d = new JSONObject(true);
        d.putAll(marker(rp));
        d.put("amount", rp.get("amount"));
        // a taken envelope shows what was taken as its balance
        d.put("balance", rp.getIntValue("balance"));
        if (resCode == 100 || resCode == 101) rp.put("balance", 0);
        d.put("canSteal", near && !mine && stolen == null ? 1 : 0);
        d.put("stealMoney", resCode == 300 ? stealMoney : 0);
        d.put("resCode", resCode);
        JSONArray his = new JSONArray();
        for (JSONObject s : store.where("rpSteals", "rpId", rp.get("rpId"))) {
            JSONObject h = new JSONObject(true), su = store.first("users", "id", s.get("userId"));
            h.putAll(s);
            h.put("optId", s.get("id"));
            h.put("nickName", su == null ? "" : su.get("nickName"));
            h.put("headImg", su == null ? "" : su.get("headImg"));
            his.add(h);
        }
        d.put("hisList", his);
        return d;
    }

    /** The user's red envelope history, newest first. */
    private List<JSONObject> history(JSONObject u) {
        List<JSONObject> list = new ArrayList<>(store.where("rpHis", "userId", u.get("id")));
        Collections.reverse(list);
        return list;
    }

    private JSONObject level(JSONObject u) {
        int score = u.getIntValue("score");
        for (JSONObject l : store.rows("scoreLevels")) {
            if (score >= l.getIntValue("levelMin") && score <= l.getIntValue("levelMax")) return l;
        }
        return null;
    }

    /** Users by the money they got in the last days, most first. */
    private List<JSONObject> ranking(int days) {
        Map<Object, Double> sums = new LinkedHashMap<>();
        for (JSONObject h : store.rows("rpHis")) {
            if (Api.time(h, "optTime") < now() - days * DAY) continue;
            Double s = sums.get(h.get("userId"));
            sums.put(h.get("userId"), (s == null ? 0 : s) + h.getDoubleValue("realMoney"));
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Object, Double> e : sums.entrySet()) {
            JSONObject u = store.first("users", "id", e.getKey()), r = new JSONObject(true);
            r.put("id", e.getKey());
            r.put("nickName", u == null ? "" : u.get("nickName"));
            r.put("sumMoney", Math.round(e.getValue() * 100) / 100d);
            list.add(r);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(b.getDoubleValue("sumMoney"), a.getDoubleValue("sumMoney"));
            }
        });
        for (int i = 0; i < list.size(); i++) list.get(i).put("rownum", i + 1);
        return list;
    }

    /** A shop envelope from the shop's code: checks shop, time and limits, credits the money. */
    private JSONObject shopRp(JSONObject u, Map<String, String> p) {
        JSONObject a = Api.need(store.first("shopRpActs", "actId", p.get("actId")), "活动不存在");
        if (!a.getString("shopId").equals(p.get("shopId"))) throw new Api.Fail(Api.FAILED, "二维码与活动不符");
        int flag = timeFlag(a, "timeStart", "timeEnd");
        if (flag != 2) throw new Api.Fail(Api.FAILED, flag == 1 ? "活动未开始" : "活动已结束");
        int today = 0, all = 0;
        for (JSONObject h : store.where("rpHis", "actId", a.get("actId"))) {
            all++;
            if (h.getIntValue("userId") == u.getIntValue("id") && Api.time(h, "optTime") / DAY == now() / DAY) today++;
        }
        if (a.get("dayMaxRp") != null && today >= a.getIntValue("dayMaxRp")) throw new Api.Fail(Api.FAILED, "今天已领过该红包，明天再来吧");
        if (a.get("maxRp") != null && all >= a.getIntValue("maxRp")) throw new Api.Fail(Api.FAILED, "红包已被领完");
        double min = a.getDoubleValue("minMoney"), money = a.getIntValue("rpType") == 1 ? a.getDoubleValue("fixedMoney")
                : Math.round((min + random.nextDouble() * (a.getDoubleValue("maxMoney") - min)) * 100) / 100d;
        u.put("rp", Math.round((u.getDoubleValue("rp") + money) * 100) / 100d);
        JSONObject shop = store.first("shops", "id", a.get("shopId")), h = new JSONObject(true);
        h.put("userId", u.get("id"));
        h.put("actId", a.get("actId"));
        h.put("shopId", a.get("shopId"));
        h.put("rpActType", 100);
        h.put("shopName", shop == null ? "" : shop.get("shopName"));
        h.put("shopImg", shop == null ? "" : shop.get("shopImg"));
        h.put("initialMoney", money);
        h.put("realMoney", money);
        h.put("multipleType", 0);
        h.put("multiple", 1);
        h.put("nickName", u.get("nickName"));
        h.put("optTime", Api.obj("time", now()));
        store.insert("rpHis", h).put("rpId", h.get("id"));
        return h;
    }

    /** Pays a gift with red envelope money (type 1), score (2) or local coins (3) and files the order. */
    private JSONObject buyGift(JSONObject u, JSONObject g) {
        if (g.getIntValue("stock") <= 0) throw new Api.Fail(Api.FAILED, "该礼品已兑完");
        String[] fields = {"rp", "score", "bdCoin"}, names = {"红包余额", "积分", "本地币"};
        int type = g.getIntValue("type");
        if (type < 1 || type > 3) throw new Api.Fail(Api.FAILED, "礼品不可兑换");
        String field = fields[type - 1];
        double price = g.getDoubleValue("price"), has = u.getDoubleValue(field);
        if (has < price) throw new Api.Fail(Api.FAILED, names[type - 1] + "不足");
        if (type == 1) u.put("rp", Math.round((has - price) * 100) / 100d);
        else u.put(field, (int) Math.round(has - price));
        g.put("stock", g.getIntValue("stock") - 1);
        JSONObject o = new JSONObject(true);
        o.put("userId", u.get("id"));
        o.put("gid", g.get("gid"));
        o.put("giftName", g.get("name"));
        o.put("payType", type);
        o.put("value", price);
        o.put("needTakeDay", g.get("needTakeDay"));
        o.put("orderTime", Api.obj("time", now()));
        store.insert("giftOrders", o).put("orderId", o.get("id"));
        return o;
    }

    private boolean drawnToday(JSONObject u) {
        for (JSONObject h : store.where("shareHis", "userId", u.get("id"))) {
            if (h.getBooleanValue("drawn") && h.getLongValue("drawTime") / DAY == now() / DAY) return true;
        }
        return false;
    }

    /** The user's share not drawn yet (the one of id when given). */
    private JSONObject undrawnShare(JSONObject u, String id) {
        for (JSONObject h : store.where("shareHis", "userId", u.get("id"))) {
            if (!h.getBooleanValue("drawn") && (id == null || id.equals(h.getString("id")))) return h;
        }
        return null;
    }

    /** Draws one of the share prizes and pays it (Api.draw). */
    private JSONObject drawPrize(JSONObject u, String shareHisId) {
        JSONObject h = undrawnShare(u, shareHisId);
        if (h == null || drawnToday(u)) throw new Api.Fail(Api.FAILED, "没有抽奖机会了，分享后再来");
        JSONObject prize = api.draw(u, "sharePrizes");
        h.put("drawn", true);
        h.put("drawTime", now());
        h.put("prizeId", prize.get("prizeId"));
        JSONObject o = new JSONObject(true);
        o.put("prize", prize);
        o.put("prizeList", store.rows("sharePrizes"));
        return o;
    }
}
