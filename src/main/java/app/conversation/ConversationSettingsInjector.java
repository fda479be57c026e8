/*
 * Lets code outside the fragment assign ConversationSettingsFragment's two package-private
 * dependencies, with one static setter each.
 */
package app.conversation;

import app.chat.ConversationActions;

import io.veltedor.android.dao.AccountSession;

public final class ConversationSettingsInjector
{
    public static void setConversationManager(ConversationSettingsFragment target, ConversationActions value)
    {
        target.conversationManager = value;
    }

    public static void setDataStore(ConversationSettingsFragment target, AccountSession value)
    {
        target.dataStore = value;
    }
}
