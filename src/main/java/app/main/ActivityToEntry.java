/*
 * Stateless mapper, shared through INSTANCE, that turns an activity item into a presence entry
 * carrying its account id, conversation id and timestamp; PresenceCache.handleActivities applies
 * it to each item.
 */
package app.main;

import model.ActivityItem;

import app.chat.json.PresenceInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ActivityToEntry
      extends Lambda<PresenceInfo>
      implements Function1<ActivityItem,PresenceInfo>
{

   public static final app.main.ActivityToEntry INSTANCE = new app.main.ActivityToEntry();

   ActivityToEntry() {
      super(1);
   }

   @Override
   public final PresenceInfo invoke(ActivityItem it) {
      return new PresenceInfo(it.getAccountId(), it.getConversationId(), it.getTimestamp());
   }
}
