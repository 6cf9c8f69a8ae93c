/*
 * Replacement for the app's backend (not reachable): the actions of push, scene restore, welcome image, share and share lottery ("[16 background]"),
 * answered from the Store; seed tables in backend/seed-background.json.
 * Share lottery: a completed share (saveShareHis) gives one draw (drawSharePrize) among the act's prizes, weighted by prizeProb;
 * the prize is added to the user's score (type 1), bdCoin (2) or rp (3, in hundredths); at most dailyDraws draws a day.
 */
package example.service;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;

final class BackgroundActions extends Api.Actions {
    private final Random random = new Random();

    BackgroundActions(Api api) {
        super(api);
    }

    @Override
    String seedName() {
        return "background";
    }

    @Override
    Object info(String action, Map<String, String> p) {
        switch (action) {
            case "getShareActInfo":
                return Api.obj("share", act());
            case "saveShareHis": {
                JSONObject u = api.auth(p), his = new JSONObject(true);
                if (Api.num(p, "shareWay", -1) < 0) throw new Api.Fail(Api.FAILED, "分享平台错误");
                his.put("userId", u.get("id"));
                his.put("actId", act().get("id"));
                his.put("shareWay", Api.num(p, "shareWay", -1));
                his.put("time", System.currentTimeMillis());
                his.put("drawn", false);
                return Api.obj("his", store.insert("shareHis", his));
            }
            case "drawSharePrizeIsAble": {
                JSONObject u = api.auth(p), act = act(), o = new JSONObject(true);
                boolean undrawn = false;
                for (JSONObject h : store.where("shareHis", "userId", u.get("id"))) undrawn |= !h.getBooleanValue("drawn");
                o.put("flag", act.getIntValue("shareState") == 1 && undrawn && drawsToday(u) < act.getIntValue("dailyDraws"));
                o.put("actName", act.get("actName"));
                return o;
            }
            case "drawSharePrize": {
                JSONObject u = api.auth(p), act = act();
                JSONObject his = store.first("shareHis", "id", p.get("shareHisId"));
                if (his == null || !String.valueOf(u.get("id")).equals(his.getString("userId"))) throw new Api.Fail(Api.FAILED, "没有抽奖机会");
                if (his.getBooleanValue("drawn")) throw new Api.Fail(Api.FAILED, "本次分享已抽过奖");
                if (drawsToday(u) >= act.getIntValue("dailyDraws")) throw new Api.Fail(Api.FAILED, "今日抽奖次数已用完");
                List<JSONObject> prizes = store.where("sharePrizes", "actId", act.get("id"));
                int total = 0;
                for (JSONObject z : prizes) total += z.getIntValue("prizeProb");
                int r = random.nextInt(Math.max(total, 1));
                JSONObject prize = prizes.get(prizes.size() - 1);
                for (JSONObject z : prizes) {
                    if ((r -= z.getIntValue("prizeProb")) < 0) {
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
                        u.put("rp", u.getDoubleValue("rp") + amount / 100.0);
                        break;
                }
                his.put("drawn", true);
                his.put("drawTime", System.currentTimeMillis());
                his.put("prizeId", prize.get("prizeId"));
                JSONObject o = Api.obj("prize", prize);
                o.put("prizeList", prizes);
                return o;
            }
            default:
                return Api.UNKNOWN;
        }
    }

    /** The share act: the first of shareActs. */
    private JSONObject act() {
        return Api.need(store.first("shareActs", "id", 1), "暂无分享活动");
    }

    private int drawsToday(JSONObject u) {
        long day = 24L * 3600 * 1000, today = System.currentTimeMillis() / day;
        int n = 0;
        for (JSONObject h : store.where("shareHis", "userId", u.get("id"))) {
            if (h.getBooleanValue("drawn") && h.getLongValue("drawTime") / day == today) n++;
        }
        return n;
    }
}
