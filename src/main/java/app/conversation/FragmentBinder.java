package app.conversation;

import com.google.gson.Gson;

public final class FragmentBinder {
    /**
     * Sets the Gson that onCreateLoader passes to SearchLoader.
     */
    public static void injectComponent(SearchInConversationFragment searchInConversationFragment, Gson component) {
        searchInConversationFragment.component = component;
    }
}
