/*
 * Replacement for the app's backend (not reachable): the actions of tickets, payment and free tests ("[13 tickets]"),
 * answered from the Store; seed tables in backend/seed-tickets.json.
 */
package example.service;

import java.util.Map;

final class TicketActions extends Api.Actions {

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
            default:
                return Api.UNKNOWN;
        }
    }
}
