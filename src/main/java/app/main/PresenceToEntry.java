/*
 * Stateless mapper, shared through INSTANCE, that turns a presence item into a presence entry with
 * its account id and timestamp. The conversation id is null, which PresenceCache treats as
 * account-wide presence.
 */
package app.main;

import model.PresenceItem;

import app.chat.json.PresenceInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class PresenceToEntry
      extends Lambda<PresenceInfo>
      implements Function1<PresenceItem,PresenceInfo>
{

   public static final app.main.PresenceToEntry INSTANCE = new app.main.PresenceToEntry();

   PresenceToEntry() {
      super(1);
   }

   @Override
   public final PresenceInfo invoke(PresenceItem it) {
      return new PresenceInfo(it.getAccountId(), null, it.getTimestamp());
   }
}
