/*
 * Keeps a list of ItemRecords for username events and publishes it through a BehaviorSubject that
 * starts as an empty list. setItems swaps in Loading records for the incoming event types,
 * publishes at once, and then resolves every record in that list on the io scheduler. Results come
 * back on the main thread; records marked Done are dropped, while records with an error stay.
 * Results from a snapshot that a newer setItems call has already replaced are discarded.
 */
package app.conversations.usernames;

import app.chat.json.ItemRecord;
import app.chat.json.ItemState;

import app.clipboard.ItemSource;
import app.clipboard.Preferences;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.AutoDispose;

import kotlin.jvm.internal.Intrinsics;

import veltedor.data.runtime.ChooseUsernameEvent;
import veltedor.data.runtime.RuntimeEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;

import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.ScopeProvider;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.subjects.BehaviorSubject;

import kotlin.collections.CollectionsKt;

import io.reactivex.Observable;

public final class ChatListPresenter implements ItemSource<RuntimeEvent> {
  private final BehaviorSubject<List<ItemRecord>> listSubject;
  private final Preferences userService;
  private List<ItemRecord> currentList;

  public ChatListPresenter(Preferences userService) {
    Intrinsics.checkNotNullParameter(userService, "userService");
    this.userService = userService;
    BehaviorSubject<List<ItemRecord>> behaviorSubjectZ = BehaviorSubject.createDefault(CollectionsKt.emptyList());
    Intrinsics.checkNotNullExpressionValue(behaviorSubjectZ, "createDefault(...)");
    this.listSubject = behaviorSubjectZ;
    this.currentList = CollectionsKt.emptyList();
  }

  /**
   * currentList is read once here, when the chain is built. Its resolved result later replaces
   * the current list only if that list is still the one read here.
   */
  private final void subscribeToConversations() {
    // The comparison below checks identity against this exact list object. Any later publishList,
    // even one with equal contents, makes this result stale.
    List<ItemRecord> snapshot = this.currentList;
    Observable observableI = Observable.just(snapshot);

    // 1. Map usernames
    Observable observableJ = observableI.map(obj -> mapUsernames(this, (List) obj));
    Observable observableQ = observableJ.subscribeOn(Schedulers.io());
    Observable observableL = observableQ.observeOn(AndroidSchedulers.mainThread());
    Intrinsics.checkNotNullExpressionValue(observableL, "observeOn(...)");
    // With UNBOUND scope, the subscription is not tied to any lifecycle and runs until the chain
    // completes.
    ScopeProvider unbound = ScopeProvider.UNBOUND;
    Intrinsics.checkNotNullExpressionValue(unbound, "UNBOUND");
    Object objAs =
        observableL.as(AutoDispose.autoDisposable(unbound));
    Intrinsics.checkNotNullExpressionValue(objAs, "this.`as`(AutoDispose.autoDisposable(provider))");
    // 2. Subscribe
    ((ObservableSubscribeProxy) objAs)
        .subscribe(obj -> {
          if (this.currentList == snapshot) {
            publishResolved(this, (List) obj);
          }
        });
  }

  private static final List mapUsernames(
      ChatListPresenter presenter, List it) {
    Intrinsics.checkNotNullParameter(it, "it");
    return presenter.resolveUsernames(it);
  }

  private static final void publishResolved(
      ChatListPresenter presenter, List conversations) {
    Intrinsics.checkNotNull(conversations);
    // 3. Filter and update
    List<ItemRecord> list = conversations;
    ArrayList arrayList = new ArrayList();
    for (Object obj : list) {
      if (!Intrinsics.areEqual(((ItemRecord) obj).getState(), ItemState.Done.INSTANCE)) {
        arrayList.add(obj);
      }
    }
    presenter.publishList(arrayList);
  }

  private final void publishList(List<ItemRecord> conversations) {
    this.currentList = conversations;
    this.listSubject.onNext(conversations);
  }

  /**
   * Each event must be a ChooseUsernameEvent, or NoWhenBranchMatchedException is thrown. A
   * non-null lookupValue becomes the record's error and a null marks it Done. For example, for [a,
   * b] where only b returns "taken", the result is [a Done, b with error "taken"].
   */
  private final List<ItemRecord> resolveUsernames(List<ItemRecord> conversations) {
    Iterable iterable = (Iterable) conversations;
    Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
    Iterator it = iterable.iterator();
    while (it.hasNext()) {
      ItemRecord itemRecord = (ItemRecord) it.next();
      RuntimeEvent event = itemRecord.getEvent();
      if (!(event instanceof ChooseUsernameEvent)) {
        throw new NoWhenBranchMatchedException();
      }
      String stringLookupValue =
          this.userService.lookupValue(
              ((ChooseUsernameEvent) event).getUsername());
      arrayList.add(stringLookupValue != null
          ? itemRecord.withError(stringLookupValue)
          : itemRecord.copy(
              itemRecord.getEvent(), itemRecord.getAttempts(), ItemState.Done.INSTANCE));
    }
    return (List) arrayList;
  }

  @Override // app.clipboard.ItemSource
  public void setItems(List<? extends RuntimeEvent> events) {
    Intrinsics.checkNotNullParameter(events, "events");
    Iterable iterable = (Iterable) events;
    Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
    Iterator it = iterable.iterator();
    while (it.hasNext()) {
      arrayList.add(((RuntimeEvent) it.next()).getType());
    }
    Set setU = CollectionsKt.toSet((List) arrayList);

    // Preserve items not in the new set
    Iterable iterable2 = (Iterable) this.currentList;
    Collection arrayList2 = new ArrayList();
    Iterator it2 = iterable2.iterator();
    while (it2.hasNext()) {
      Object next = it2.next();
      if (!setU.contains(((ItemRecord) next).getEvent().getType())) {
        arrayList2.add(next);
      }
    }
    List list = (List) arrayList2;

    Iterable iterable3 = (Iterable) events;
    Collection arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable3, 10));
    Iterator it3 = iterable3.iterator();
    while (it3.hasNext()) {
      arrayList3.add(new ItemRecord((RuntimeEvent) it3.next(), 0, ItemState.Loading.INSTANCE));
    }
    List listJ = CollectionsKt.plus((Collection) list, (Iterable) arrayList3);

    // The Loading list is published before resolution starts, so observers see it immediately.
    // Kept records are resolved again with it.
    publishList(listJ);
    subscribeToConversations();
  }

  @Override // app.clipboard.ItemSource
  public BehaviorSubject<List<ItemRecord>> getItems() {
    return this.listSubject;
  }
}
