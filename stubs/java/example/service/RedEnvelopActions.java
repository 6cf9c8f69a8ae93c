/*
 * Replacement for the app's backend (not reachable): the actions of red envelopes, lottery, ranking and gifts ("[14 red envelopes]"),
 * answered from the Store; seed tables in backend/seed-redenvelop.json.
 */
package example.service;

import java.util.Map;

final class RedEnvelopActions extends Api.Actions {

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
            default:
                return Api.UNKNOWN;
        }
    }
}
