/*
 * Predicate that passes a presence entry only when its account id is in the captured set and its
 * conversation id equals the captured one; PresenceCache.observeConversation applies it to
 * activity updates.
 */
package app.main;

import app.chat.json.PresenceInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Set;

final class ConversationAccountFilter
      extends Lambda<Boolean>
      implements Function1<PresenceInfo,Boolean>
{

   final Set<String> accountIds;
   final String conversationId;

   ConversationAccountFilter(Set<String> accountIds, String conversationId) {
      super(1);
      this.accountIds = accountIds;
      this.conversationId = conversationId;
   }

   @Override
   public final Boolean invoke(PresenceInfo it) {
      // Intrinsics.areEqual counts two nulls as equal, so a null conversation id here matches
      // entries that have none.
      return accountIds.contains(it.getAccountId()) && Intrinsics.areEqual(it.getConversationId(), conversationId);
   }
}
