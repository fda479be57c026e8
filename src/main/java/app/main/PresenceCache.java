package app.main;

import android.annotation.SuppressLint;

import model.ActivityItem;
import model.PresenceItem;

import app.chat.json.PresenceInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;

import veltedor.data.event.Contact_SyncActivity;

import io.veltedor.android.sync.EventsHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.subjects.PublishSubject;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;

import io.reactivex.Observable;

/**
 * Class is used to keep the online account cache
 */
public final class PresenceCache {
   private final EventsHelper eventsHelper;

   /**
    * Latest account-level presence per account id. It is written only from the main thread in
    * handlePresences, and a newer item replaces the older one.
    */
   private final Map<String, PresenceInfo> presenceCache = new LinkedHashMap<>();
   private final PublishSubject<PresenceInfo> presenceSubject = PublishSubject.create();

   /**
    * Latest activity per (conversationId, accountId) pair. The conversation id comes first in the
    * key, matching the lookups in observeConversation and mergeWithCache.
    */
   private final Map<Pair<String,String>, PresenceInfo> conversationCache = new LinkedHashMap<>();
   private final PublishSubject<PresenceInfo> activitySubject = PublishSubject.create();

   public PresenceCache(EventsHelper eventsHelper) {
      this.eventsHelper = eventsHelper;
   }

   @SuppressLint("CheckResult")
   public void handlePresences(List<PresenceItem> presences) {
      // The cache is written in doOnNext before the item reaches presenceSubject. A subscriber
      // reacting to an update therefore already finds it in presenceCache.
      Observable.fromIterable(presences)
            .observeOn(AndroidSchedulers.mainThread())
            .map(app.main.PresenceToEntry.INSTANCE::invoke)
            .doOnNext(presence -> presenceCache.put(presence.getAccountId(), presence))
            .doOnError(app.main.PresenceErrorLogger.INSTANCE::invoke)
            .subscribe(presenceSubject::onNext);
   }

   /**
    * @param accountIds are set of account ids whose presence is requested
    * @param conversationId is the conversation
    * @return observable that streams the account presences in given conversation
    */
   public Observable<PresenceInfo> observeConversation(Set<String> accountIds, String conversationId) {
      final List<PresenceInfo> presences = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(accountIds, 10));
      for (String accountId : accountIds) {
         Pair<String, String> key = TuplesKt.to(conversationId, accountId);

         PresenceInfo presence = conversationCache.get(key);
         // A placeholder with a null timestamp, so every requested account emits at least once.
         if (presence == null) {
            // no conversation specific presence, but there might be some base line presence
            // info
            presence = new PresenceInfo(accountId, conversationId, null);
         }
         presences.add(presence);
      }
      Observable<PresenceInfo> cached = Observable.fromIterable(presences);
      Observable<PresenceInfo> updated = activitySubject.filter(new app.main.ConversationAccountFilter(accountIds, conversationId)::invoke);

      // The conversation snapshot plus live activity is interleaved with the account-level stream.
      // Each item is merged against the other kind's cache, so the later timestamp wins.
      return Observable.merge(cached.concatWith(updated), observeAccounts(accountIds))
            .observeOn(AndroidSchedulers.mainThread())
            .map(presence -> mergeWithCache(presence, conversationId))
            ;
   }

   /**
    * @param accountIds are set of account ids whose presence is requested
    * @return observable that streams the account presences
    */
   public Observable<PresenceInfo> observeAccounts(Set<String> accountIds) {
      final List<PresenceInfo> presences = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(accountIds, 10));
      for (String accountId : accountIds) {
         PresenceInfo presence = presenceCache.get(accountId);
         // A placeholder with null conversation and timestamp, so every requested account emits
         // once.
         if (presence == null) {
            // no cached presence, just send a basic empty item
            presence = new PresenceInfo(accountId, null, null);
         }
         presences.add(presence);
      }

      // The snapshot is taken when observeAccounts is called, not on subscription. The subjects do
      // not replay, so an update between the call and the subscription is lost.
      final Observable<PresenceInfo> cached = Observable.fromIterable(presences);
      final Observable<PresenceInfo> updates = presenceSubject.filter(new app.main.AccountFilter(accountIds)::invoke);
      return cached.concatWith(updates)
            .observeOn(AndroidSchedulers.mainThread())
            ;
   }

   /**
    * Merges the presence information with the cached presence of the other kind
    */
   private PresenceInfo mergeWithCache(PresenceInfo entry, String conversationId) {
      // look up the cached item of the other kind for the same account, and if it's more
      // recent then take over its timestamp
      PresenceInfo cachedEntry = null;
      // A non-null conversation id marks activity from handleActivities. Account presences and
      // placeholders carry null here.
      if (entry.getConversationId() != null) {
         // conversation activity, consult the account presence cache
         cachedEntry = presenceCache.get(entry.getAccountId());
      } else {
         // account presence, consult the conversation cache
         cachedEntry = conversationCache.get(TuplesKt.to(conversationId, entry.getAccountId()));
      }

      // Bit mask 3 keeps the entry's account and conversation ids; only the timestamp comes from
      // cachedEntry.
      if (cachedEntry != null && cachedEntry.compareTo(entry) > 0) {
         // cached item is more recent. keep the entry with the cached timestamp
         final PresenceInfo mergedEntry = entry.copy(
               entry.getAccountId(),
               entry.getConversationId(),
               cachedEntry.getTimestamp()
         );
         return mergedEntry;
      }
      return entry;
   }

   /**
    * Request the information for given account ids
    */
   public void requestContactSync(List<String> accountIds) {
      eventsHelper.addEvent2(new Contact_SyncActivity(accountIds), "request");
   }

   @SuppressLint("CheckResult")
   public void handleActivities(List<ActivityItem> activity) {
      Observable.fromIterable(activity)
              .observeOn(AndroidSchedulers.mainThread())
              .map(app.main.ActivityToEntry.INSTANCE::invoke)
              .doOnNext(presence -> {
                 String conversationId = presence.getConversationId();
                 // Activity must carry a conversation id. A null one throws here, and the error
                 // reaches ActivityErrorLogger.
                 Intrinsics.checkNotNull(conversationId);
                 conversationCache.put(TuplesKt.to(conversationId, presence.getAccountId()), presence);
              })
              .doOnError(app.main.ActivityErrorLogger.INSTANCE::invoke)
              .subscribe(activitySubject::onNext);

   }
}
