/*
 * Replacement for the app's backend (not reachable): the actions of tickets, payment and free tests,
 * answered from the Store; seed tables in backend/seed-tickets.json.
 *
 * Tables: ticketActs and freeTryActs (the acts, ids as in the home list), ticketOrders (the
 * tickets a user holds, free ones claimed or paid ones issued), cashOrders (Alipay orders of paid
 * tickets: stored unpaid; only Alipay's side marks one paid, here a test in its place), and
 * freeTryOrders (a user's free test applications). An act's curState follows its times: 11 before
 * signTimeStart, 12 until signTimeEnd, 13 until its end (useTimeEnd / actEndTime), then 20.
 */
package example.service;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TicketActions extends Api.Actions {
    /** The code the app reads as sold out (TicketDetailActivity, FreeTestDetailActivity). */
    static final String SOLD_OUT = "2335";

    TicketActions(Api api) {
        super(api);
    }

    @Override
    String seedName() {
        return "tickets";
    }

    @Override
    Object info(String action, Map<String, String> p) {
        switch (action) {
            case "bdTicketListByUser":
                return list("ticketActs", p);
            case "freeTryListByUser":
                return list("freeTryActs", p);
            case "bdTicketInfo":
                return detail("ticketActs", "ticketOrders", p);
            case "freeTryInfo":
                return detail("freeTryActs", "freeTryOrders", p);
            case "orderBdTicketActFree": {
                JSONObject u = api.auth(p), act = signable("ticketActs", "ticketOrders", p, u);
                if (act.getIntValue("signType") != 0) throw new Api.Fail(Api.FAILED, "该券需购买");
                return Api.obj("bdTicketOrder", ticketView(issue(act, u), p));
            }
            case "orderBdTicketActByAliPay": {
                JSONObject u = api.auth(p), act = signable("ticketActs", "ticketOrders", p, u);
                if (act.getIntValue("signType") != 1) throw new Api.Fail(Api.FAILED, "该券可免费领取");
                JSONObject cash = new JSONObject(true);
                cash.put("userId", u.get("id"));
                cash.put("actId", act.get("id"));
                cash.put("amount", act.getDoubleValue("price"));
                cash.put("payState", 0);
                cash.put("createTime", System.currentTimeMillis());
                store.insert("cashOrders", cash);
                cash.put("orderNo", "BD" + cash.getLongValue("createTime") + cash.getIntValue("id"));
                return Api.obj("aliPayInfo", payInfo(cash, act));
            }
            case "checkCashOrderPayStatus":
                return payStatus(api.auth(p), p);
            case "getBdTicketOrderActInfo": {
                JSONObject o = Api.need(api.mine("ticketOrders", "id", Api.num(p, "orderId", 0), api.auth(p)), "本地券不存在");
                return Api.obj("actInfo", ticketView(o, p));
            }
            case "myBdTicketList":
                return held("ticketOrders", p);
            case "signFreeTryAct": {
                JSONObject u = api.auth(p), act = signable("freeTryActs", "freeTryOrders", p, u);
                JSONObject s = new JSONObject(true);
                s.put("actId", act.get("id"));
                s.put("userId", u.get("id"));
                // signType 1: first come, first served (won at once); 0: a lottery after the sign time
                s.put("signState", act.getIntValue("signType") == 1 ? 2 : 0);
                s.put("signTime", Api.obj("time", System.currentTimeMillis()));
                s.put("useState", 0);
                return Api.obj("sign", freeView(store.insert("freeTryOrders", s), p));
            }
            case "getFreeTrySignActInfo": {
                JSONObject s = Api.need(api.mine("freeTryOrders", "id", Api.num(p, "signId", 0), api.auth(p)), "申请不存在");
                return Api.obj("signInfo", freeView(s, p));
            }
            case "myFreeTryList":
                return held("freeTryOrders", p);
            default:
                return Api.UNKNOWN;
        }
    }

    private static boolean isTicket(String table) {
        return table.startsWith("ticket");
    }

    /** The end of an act's use: its tickets' use end, or a free test's end. */
    private static long end(JSONObject act) {
        return Api.time(act, act.containsKey("useTimeEnd") ? "useTimeEnd" : "actEndTime");
    }

    private static int curState(JSONObject act) {
        long now = System.currentTimeMillis();
        if (now < Api.time(act, "signTimeStart")) return 11;
        if (now <= Api.time(act, "signTimeEnd")) return 12;
        return now <= end(act) ? 13 : 20;
    }

    /** Successful signs: the seed's count plus the tickets held, or the free tests won. */
    private int signSucNum(JSONObject act, String orders) {
        int n = act.getIntValue("signSucNum");
        for (JSONObject o : store.where(orders, "actId", act.get("id"))) {
            if (isTicket(orders) || o.getIntValue("signState") == 2) n++;
        }
        return n;
    }

    private JSONObject actView(JSONObject act, String orders, Map<String, String> p) {
        JSONObject o = api.withShop(act, p);
        o.put("curState", curState(act));
        o.put("signSucNum", signSucNum(act, orders));
        o.put("allsignNum", store.where(orders, "actId", act.get("id")).size());
        return o;
    }

    /** Acts of the city and category (the shop's or its parent), not ended; newest first, or nearest (orderType 2). */
    private JSONObject list(String acts, Map<String, String> p) {
        String city = p.get("cityCode"), category = p.get("category");
        String orders = isTicket(acts) ? "ticketOrders" : "freeTryOrders";
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject act : store.rows(acts)) {
            JSONObject o = actView(act, orders, p);
            if (!Api.empty(city) && !city.equals(o.getString("cityCode"))) continue;
            if (!Api.empty(category) && !category.equals(o.getString("shopCategory"))
                    && !category.equals(o.getString("shopParentCategory"))) continue;
            if (o.getIntValue("curState") != 20) list.add(o);
        }
        final boolean near = Api.num(p, "orderType", 1) == 2;
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return near ? Double.compare(a.getDoubleValue("dis"), b.getDoubleValue("dis"))
                        : Long.compare(Api.time(b, "createTime"), Api.time(a, "createTime"));
            }
        });
        JSONObject r = Api.obj("count", list.size());
        r.put("list", Store.page(list, Api.num(p, "pageNum", 1), Api.num(p, "pageSize", 10)));
        return r;
    }

    /** An act; with a user (checkSignAble), signAble 0 when the user already holds or applied for it. */
    private JSONObject detail(String acts, String orders, Map<String, String> p) {
        JSONObject act = Api.need(store.first(acts, "id", p.get("id")), "活动不存在");
        JSONObject r = Api.obj("signAble", 1);
        if (p.containsKey("userId")) {
            r.put("signAble", api.mine(orders, "actId", act.get("id"), api.auth(p)) == null ? 1 : 0);
        }
        r.put("act", actView(act, orders, p));
        return r;
    }

    /** The act of actId if the user may sign for it now: in its sign time, not yet held, not sold out. */
    private JSONObject signable(String acts, String orders, Map<String, String> p, JSONObject u) {
        JSONObject act = Api.need(store.first(acts, "id", p.get("actId")), "活动不存在");
        int state = curState(act);
        if (state != 12) throw new Api.Fail(Api.FAILED, state == 11 ? "活动未开始" : "活动已结束");
        if (api.mine(orders, "actId", act.get("id"), u) != null) {
            throw new Api.Fail(Api.FAILED, isTicket(acts) ? "您已领取过该券" : "您已申请过该活动");
        }
        if (act.getIntValue(isTicket(acts) ? "ticketSum" : "freeSum") - signSucNum(act, orders) <= 0) {
            throw new Api.Fail(SOLD_OUT, "已领光");
        }
        return act;
    }

    /** A ticket the user holds from now on. */
    private JSONObject issue(JSONObject act, JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("actId", act.get("id"));
        o.put("userId", u.get("id"));
        o.put("orderCreateTime", Api.obj("time", System.currentTimeMillis()));
        o.put("useState", 0);
        o.put("discountUseState", 0);
        o.put("priceUseState", 0);
        o.put("refundState", 0);
        return store.insert("ticketOrders", o);
    }

    /** Alipay's order string: form fields, biz_content the order as JSON, all URL-encoded. */
    private String payInfo(JSONObject cash, JSONObject act) {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", cash.getString("orderNo"));
        biz.put("total_amount", String.format(Locale.ROOT, "%.2f", cash.getDoubleValue("amount")));
        biz.put("subject", act.getString("title"));
        biz.put("timeout_express", store.settings().getLongValue("payOutTime") / 60 + "m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        try {
            return "charset=utf-8&method=alipay.trade.app.pay&biz_content=" + URLEncoder.encode(biz.toJSONString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * payStatus 100: unpaid within the pay time (settings.payOutTime, seconds), 200: unpaid and
     * closed after it, 110: paid, with bdTicket the issued ticket, or refundState 1 when paid after
     * the pay time (the money goes back).
     */
    private JSONObject payStatus(JSONObject u, Map<String, String> p) {
        JSONObject cash = Api.need(api.mine("cashOrders", "orderNo", p.get("orderNo"), u), "订单不存在");
        long limit = cash.getLongValue("createTime") + store.settings().getLongValue("payOutTime") * 1000;
        if (cash.getIntValue("payState") != 1) {
            return Api.obj("payStatus", System.currentTimeMillis() > limit ? 200 : 100);
        }
        JSONObject r = Api.obj("payStatus", 110);
        long paid = cash.containsKey("payTime") ? cash.getLongValue("payTime") : System.currentTimeMillis();
        if (paid > limit) {
            r.put("bdTicket", Api.obj("refundState", 1));
            return r;
        }
        JSONObject ticket = store.first("ticketOrders", "id", cash.get("ticketOrderId"));
        if (ticket == null) {
            ticket = issue(Api.need(store.first("ticketActs", "id", cash.get("actId")), "活动不存在"), u);
            ticket.put("payTime", Api.obj("time", paid));
            cash.put("ticketOrderId", ticket.get("id"));
        }
        r.put("bdTicket", ticketView(ticket, p));
        return r;
    }

    /** MyTicketListBean.TicketBean: the act with the ticket's order, use and expiry (expireFlag 2). */
    private JSONObject ticketView(JSONObject t, Map<String, String> p) {
        JSONObject act = store.first("ticketActs", "id", t.get("actId"));
        JSONObject o = actView(act, "ticketOrders", p);
        o.putAll(t);
        o.put("id", act.get("id"));
        o.put("oId", t.get("id"));
        o.put("tId", act.get("id"));
        o.put("expireFlag", System.currentTimeMillis() > end(act) ? 2 : 0);
        return o;
    }

    /** MyFreeTestListBean.FreeTestBean: the act with the application (expireFlag: past the act's end). */
    private JSONObject freeView(JSONObject s, Map<String, String> p) {
        JSONObject act = store.first("freeTryActs", "id", s.get("actId"));
        draw(act);
        JSONObject o = actView(act, "freeTryOrders", p);
        o.putAll(s);
        o.put("id", act.get("id"));
        o.put("fId", act.get("id"));
        o.put("sId", s.get("id"));
        o.put("uId", s.get("userId"));
        o.put("expireFlag", System.currentTimeMillis() > end(act));
        return o;
    }

    /** A lottery act's draw once its sign time is over: the earliest applications win while any are left. */
    private void draw(JSONObject act) {
        if (act.getIntValue("signType") != 0 || System.currentTimeMillis() <= Api.time(act, "signTimeEnd")) return;
        for (JSONObject s : store.where("freeTryOrders", "actId", act.get("id"))) {
            if (s.getIntValue("signState") != 0) continue;
            s.put("signState", act.getIntValue("freeSum") - signSucNum(act, "freeTryOrders") > 0 ? 2 : 1);
        }
    }

    /**
     * The user's tickets (curState 0 unused, 1 used, 2 expired) or free tests (curState 20 won and
     * usable, 30 not won or expired, none: all), newest first.
     */
    private JSONObject held(String table, Map<String, String> p) {
        JSONObject u = api.auth(p);
        boolean ticket = isTicket(table);
        int state = Api.num(p, "curState", ticket ? 0 : -1);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : store.where(table, "userId", u.get("id"))) {
            JSONObject o = ticket ? ticketView(row, p) : freeView(row, p);
            boolean expired = ticket ? o.getIntValue("expireFlag") == 2 : o.getBooleanValue("expireFlag");
            boolean used = o.getIntValue("useState") != 0;
            int signState = o.getIntValue("signState");
            boolean in;
            switch (state) {
                case 0:
                    in = !ticket || !used && !expired;
                    break;
                case 1:
                    in = used;
                    break;
                case 2:
                    in = !used && expired;
                    break;
                case 20:
                    in = signState == 2 && !expired;
                    break;
                case 30:
                    in = signState == 1 || expired;
                    break;
                default:
                    in = !ticket;
            }
            if (in) list.add(0, o);
        }
        JSONObject r = Api.obj("count", list.size());
        r.put("list", Store.page(list, Api.num(p, "pageNum", 1), Api.num(p, "pageSize", 10)));
        return r;
    }
}
