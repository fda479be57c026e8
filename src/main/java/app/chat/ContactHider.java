/*
 * Marks a contact as hidden for adding and records a hide-contacts event for it, with the work run
 * by an RxJava Completable. hideContactsAsync reads the events helper from the current account at
 * call time, not at subscription time. Nothing runs until the Completable is subscribed. The work
 * then runs on the io scheduler, and completion or error arrives on the Android main thread.
 */
package app.chat;

import veltedor.data.event.Contact_HideContacts;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.sync.EventsHelper;

import java.util.Collections;

public class ContactHider {
   private final VeltedorApplication application;

   public ContactHider(VeltedorApplication application) {
      this.application = application;
   }

   /**
    * Sets the local flag first, then queues one event whose id list holds only this contact's
    * account id, under the "contact" tag.
    */
   private static void hideContacts(AccountView accountView, EventsHelper eventsHelper) {
      accountView.setHiddenForAdd(true);
      eventsHelper.addEvent2(new Contact_HideContacts(Collections.singletonList(accountView.getAccountId())), "contact");
   }

   public io.reactivex.Completable hideContactsAsync(AccountView accountView) {
      final EventsHelper eventsHelper = application.getCurrentAccount().getEventsHelper();
      return io.reactivex.Completable.fromAction(() -> {
         hideContacts(accountView, eventsHelper);
      })
         .subscribeOn(io.reactivex.schedulers.Schedulers.io())
         .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
   }
}
