/*
 * Replacement for the app's backend (not reachable): the actions of conversations and chat with consultants ("[15 chat]"),
 * answered from the Store; seed tables in backend/seed-chat.json.
 */
package example.service;

import java.util.Map;

final class ChatActions extends Api.Actions {

    ChatActions(Api api) {
        super(api);
    }

    @Override
    String seedName() {
        return "chat";
    }

    @Override
    Object info(String action, Map<String, String> p) {
        switch (action) {
            default:
                return Api.UNKNOWN;
        }
    }
}
