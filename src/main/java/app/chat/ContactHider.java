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
    * Hides locally first, then queues a hide event for this one account.
    */
   private static void hideContacts(AccountView accountView, EventsHelper eventsHelper) {
      accountView.setHidden(true);
      eventsHelper.addEvent2(new Contact_HideContacts(Collections.singletonList(accountView.getAccountId())), "contact");
   }

   public x9.a_2 hideContactsAsync(AccountView accountView) {
      // Read now, not in the deferred work, so the event goes to the account that was current at
      // call time.
      final EventsHelper eventsHelper = application.getCurrentAccount().getEventsHelper();
      return x9.a_2.e(() -> {
         hideContacts(accountView, eventsHelper);
      })
         .j(pa.a_2.b())
         .g(aa.a_2.a());
   }
}
