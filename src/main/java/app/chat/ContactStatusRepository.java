/*
 * Exposes the signed-in account's own status and name data through the Preferences interface.
 * Reads come from the account's contact row in ContactStore, and name suggestions come from
 * RequestHandler. Status changes are not written directly: they are queued as "contact" event
 * records through EventsHelper. getNames caches the first non-null suggestion in pendingContacts,
 * so a fetch runs only until one has succeeded.
 */
package app.chat;

import app.chat.json.Option;
import app.chat.json.Status;

import app.clipboard.Preferences;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.db.tables.ContactTable;

import veltedor.data.event.Account_RemoveStatusMessage;
import veltedor.data.event.Account_UpdateStatusMessage;

import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.storage.ContactStore;
import io.veltedor.android.sync.EventsHelper;

import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;

import java.util.List;

import io.reactivex.Observable;

public final class ContactStatusRepository implements Preferences {

    /**
     * Last non-null name from requestHandler.fetchSuggestion(), written by getNames on the main
     * thread; once set, getNames returns it without fetching again.
     */
    private String pendingContacts;

    private final EventsHelper eventsHelper;

    private final AccountSession account;

    private final ContactStore contactsManager;

    private final RequestHandler requestHandler;

    public ContactStatusRepository(
            final EventsHelper eventsHelper,
            final AccountSession account,
            final ContactStore contactsManager,
            final RequestHandler requestHandler
    ) {
        super();
        this.eventsHelper = eventsHelper;
        this.account = account;
        this.contactsManager = contactsManager;
        this.requestHandler = requestHandler;
    }

    @Override
    public Observable<List<String>> getNames() {
        // Once a suggestion is cached, it is emitted at once as a one-element list, with no
        // background work.
        if (pendingContacts != null) {
            return Observable.just(CollectionsKt.listOf(pendingContacts));
        }

        // The result is wrapped in Option because RxJava 2's fromCallable fails with a
        // NullPointerException on a null result. The filter then drops an empty result, so the
        // stream completes without emitting and nothing is cached.
        return Observable.fromCallable(() -> new Option<>(requestHandler.fetchSuggestion()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(it -> it.getValue() != null)
                .map(Option::getValue)
                .doOnNext(name -> pendingContacts = name)
                .map(CollectionsKt::listOf);
    }

    /**
     * Queues an update event built from the status's emoji and text; the stored contact row is not
     * changed here.
     */
    @Override
    public void setEditor(final Status status) {
        // no message id and no files
        eventsHelper.addEventRecord(
                new Account_UpdateStatusMessage(status.getEmoji(), status.getText()),
                "contact",
                null,
                null
        );
    }

    @Override
    public String lookupValue(String searchQuery) {
        // Hands the query to requestHandler.changeName and returns its answer unchanged.
        return requestHandler.changeName(searchQuery);
    }

    @Override
    public Status getEditor() {
        // Looks up the contact row whose id is this account's id.
        final ContactTable contact = contactsManager.findContact(account.getAccountId());
        if (contact == null) {
            return null;
        }

        final String emoji = contact.statusEmoji;
        final String message = contact.statusMessage;
        // Both parts must be present: a row with an emoji but no message, or the reverse, gives
        // null, the same as no row at all.
        return (emoji == null || message == null) ? null : new Status(emoji, message);
    }

    /**
     * The account's username (its address) is wrapped in Option, so a missing one still arrives
     * as an empty value.
     */
    @Override
    public Observable<Option<String>> getEntries() {
        final Observable<AccountView> contacts =
                contactsManager.observeContact(account.getAccountId());
        // Each emission from observeContact becomes one Option, so a later change to the account
        // row produces a new value.
        return contacts.map(it -> new Option<>(it.getVeltedorId()));
    }

    /**
     * Queues a remove-status event instead of clearing the stored row.
     */
    @Override
    public void flush() {
        // Uses the same trailing arguments as setEditor.
        eventsHelper.addEventRecord(
                new Account_RemoveStatusMessage(),
                "contact",
                null,
                null
        );
    }

}
