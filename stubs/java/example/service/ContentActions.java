/*
 * Replacement for the app's backend (not reachable): the actions of the home and relaxed tabs, content lists and details ("[11 content]"),
 * answered from the Store; seed tables in backend/seed-content.json.
 */
package example.service;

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
            default:
                return Api.UNKNOWN;
        }
    }
}
