/*
 * Replacement for the app's backend (not reachable): the actions of the direct tab, business detail, comments, appointments, favourites and addresses ("[12 businesses]"),
 * answered from the Store; seed tables in backend/seed-business.json.
 */
package example.service;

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
            default:
                return Api.UNKNOWN;
        }
    }
}
