/*
 * Predicate over presence entries that keeps only those whose account id is in the captured set;
 * PresenceCache.observeAccounts applies it to live presence updates.
 */
package app.main;

import app.chat.json.PresenceInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.Set;

final class AccountFilter
      extends Lambda<Boolean>
      implements Function1<PresenceInfo,Boolean>
{

   final Set<String> accountIds;

   AccountFilter(Set<String> accountIds) {
      super(1);
      this.accountIds = accountIds;
   }

   @Override
   public final Boolean invoke(PresenceInfo it) {
      return accountIds.contains(it.getAccountId());
   }
}
