package conversation;

import app.prefs.SharedPrefsStorage;

/**
 * Sets injected dependencies on the activity's fields.
 */

public final class ComposerAccess {

    /**
     * conversationInfo is package-private, so this setter must stay in the conversation package.
     */
    public static void setConversationInfo(ComposerActivity cl, SharedPrefsStorage conversationInfo) {
        cl.conversationInfo = conversationInfo;
    }

}
