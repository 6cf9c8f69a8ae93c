/*
 * Replacement for the app's backend (not reachable): the actions of push, scene restore, welcome image, share and share lottery ("[16 background]"),
 * answered from the Store; seed tables in backend/seed-background.json.
 */
package example.service;

import java.util.Map;

final class BackgroundActions extends Api.Actions {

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
            default:
                return Api.UNKNOWN;
        }
    }
}
