/*
 * Replacement for the app's backend (not reachable): the actions of login, register, passwords, phone, user info and settings (job issue "[10 account]"),
 * answered from the Store; seed tables in backend/seed-account.json.
 */
package example.service;

import java.util.Map;

final class AccountActions extends Api.Actions {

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
            default:
                return Api.UNKNOWN;
        }
    }
}
