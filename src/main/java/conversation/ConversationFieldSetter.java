/*
 * Static setters that write injected storage, presence and sync dependencies straight into a
 * VeltedorConversationActivity's fields, one field per setter.
 */
package conversation;

import io.veltedor.android.activity.VeltedorConversationActivity;
import io.veltedor.android.storage.ContactStore;
import io.veltedor.android.storage.ConversationStore;
import io.veltedor.android.storage.OrganizationRepository;

import app.main.ConversationSyncListener;
import app.main.PresenceCache;

/**
 * Sets injected dependencies on the activity's fields.
 */

public final class ConversationFieldSetter {

    public static void setUserStorage(VeltedorConversationActivity cl, ContactStore contactsManager) {
        cl.contactsManager = contactsManager;
    }

    public static void setConversationStorage(VeltedorConversationActivity cl, ConversationStore conversationsManager) {
        cl.conversationsManager = conversationsManager;
    }

    /**
     * Despite the setter's name, this stores the PresenceCache into lastSeenHandler.
     */
    public static void setDraftStore(VeltedorConversationActivity cl, PresenceCache lastSeenHandler) {
        cl.lastSeenHandler = lastSeenHandler;
    }

    /**
     * Despite the setter's name, this stores the ConversationSyncListener into
     * notificationHandler.
     */
    public static void setAttachmentStore(VeltedorConversationActivity cl, ConversationSyncListener notificationHandler) {
        cl.notificationHandler = notificationHandler;
    }

    /**
     * Despite the setter's name, this stores the OrganizationRepository into orgsManager.
     */
    public static void setSyncStore(VeltedorConversationActivity cl, OrganizationRepository orgsManager) {
        cl.orgsManager = orgsManager;
    }
}
