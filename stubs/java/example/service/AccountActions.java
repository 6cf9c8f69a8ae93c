/*
 * Replacement for the app's backend (not reachable): the actions of the daily sign-in and its prize
 * draw, answered from the Store; seed tables in backend/seed-account.json.
 * A user signs once a day (days of System.currentTimeMillis, as balance reads them); a sign the day
 * after the last one counts on its consecutive days. A sign earns settings.signScore and one draw
 * from signPrizes.
 */
package example.service;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountActions extends Api.Actions {
    private static final long DAY = 24L * 3600 * 1000;

    AccountActions(Api api) {
        super(api);
    }

    @Override
    String seedName() {
        return "account";
    }

    @Override
    Object info(String action, Map<String, String> p) {
        switch (action) {
            case "sign": {
                JSONObject u = api.auth(p), last = lastSign(u), s = new JSONObject(true);
                long now = System.currentTimeMillis();
                if (last != null && last.getLongValue("time") / DAY == now / DAY) throw new Api.Fail(Api.FAILED, "今天已经签到过了，明天再来吧");
                int score = store.settings().getIntValue("signScore");
                s.put("userId", u.get("id"));
                s.put("time", now);
                s.put("consDays", last != null && last.getLongValue("time") / DAY == now / DAY - 1 ? last.getIntValue("consDays") + 1 : 1);
                s.put("isPrized", 0);
                s.put("signScore", score);
                store.insert("signs", s);
                u.put("score", u.getIntValue("score") + score);
                JSONObject detail = new JSONObject(true), o = new JSONObject(true);
                detail.put("sdid", s.get("id"));
                detail.put("sid", s.get("id"));
                detail.put("signDate", Api.obj("time", now));
                detail.put("signScore", score);
                o.put("sign", signInfo(s, store.rows("signPrizes")));
                o.put("signDetail", detail);
                o.put("signActName", store.settings().get("signActName"));
                return o;
            }
            case "signPrizeDraw": {
                JSONObject u = api.auth(p), s = lastSign(u);
                if (s == null || s.getLongValue("time") / DAY != System.currentTimeMillis() / DAY) throw new Api.Fail(Api.FAILED, "请先签到");
                if (s.getIntValue("isPrized") == 1) throw new Api.Fail(Api.FAILED, "今天已经翻过牌了");
                JSONObject prize = api.draw(u, "signPrizes");
                s.put("isPrized", 1);
                s.put("prizeId", prize.get("prizeId"));
                // The app lays the cards out by seqNum: the prize takes the turned card's place (clickNum), the others keep their order.
                int click = Api.num(p, "clickNum", 1), seq = 1;
                List<JSONObject> cards = new ArrayList<>();
                JSONObject won = null;
                for (JSONObject z : store.rows("signPrizes")) {
                    JSONObject c = new JSONObject(true);
                    c.putAll(z);
                    if (z.get("prizeId").equals(prize.get("prizeId"))) {
                        c.put("seqNum", click);
                        won = c;
                    } else {
                        if (seq == click) seq++;
                        c.put("seqNum", seq++);
                    }
                    cards.add(c);
                }
                JSONObject o = Api.obj("prize", won);
                o.put("sign", signInfo(s, cards));
                return o;
            }
            default:
                return Api.UNKNOWN;
        }
    }

    private JSONObject lastSign(JSONObject u) {
        List<JSONObject> signs = store.where("signs", "userId", u.get("id"));
        return signs.isEmpty() ? null : signs.get(signs.size() - 1);
    }

    /** A sign as SignBean.SignInfo reads it, with the prizes of the draw. */
    private JSONObject signInfo(JSONObject s, List<JSONObject> prizes) {
        JSONObject o = new JSONObject(true);
        o.put("sid", s.get("id"));
        o.put("userId", s.get("userId"));
        o.put("consDays", s.get("consDays"));
        o.put("isPrized", s.get("isPrized"));
        o.put("lastSignDate", Api.obj("time", s.get("time")));
        o.put("prizeList", prizes);
        return o;
    }
}
