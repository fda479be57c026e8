/*
 * Callback contract for conversation list results: loaded pages with a count and a more-available
 * flag, errors and member changes with status codes, account updates, and the end of a sync.
 */
package app.main;

import io.veltedor.android.dao.AccountView;

import java.util.List;
import java.util.Set;

/**
 * Listener for conversations views
 */
public interface ConversationSyncListener {

   public void onConversationsLoaded(List<ConversationTopic> conversations,
                                     int count,
                                     boolean hasMore,
                                     AccountView view);

   public void onError(int statusCode, String error);

   public void onMembersChanged(int statusCode, Set<String> emails);

   public void onAccountsUpdated(Set<String> accountIds);

   public void onSyncFinished();

}
