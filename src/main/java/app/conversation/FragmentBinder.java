package app.conversation;

import api.ApiClient;

public final class FragmentBinder {
    /**
     * Sets the ApiClient that onCreateLoader passes to SearchLoader.
     */
    public static void injectComponent(SearchInConversationFragment searchInConversationFragment, ApiClient component) {
        searchInConversationFragment.component = component;
    }
}
