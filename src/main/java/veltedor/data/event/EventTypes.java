/*
 * Supplies two Moshi JsonAdapter factories for client request events, plus a random identifier
 * helper. The first factory compares the requested Type against each known event class, its nested
 * Params class and a few deeper nested classes, and constructs the matching dedicated adapter with
 * the requesting Moshi; for anything else it returns null so Moshi moves on. The second is a
 * PolymorphicJsonAdapterFactory over ClientRequest that reads and writes the JSON property
 * "mk_event_type" and uses its string value to pick the concrete class. Both factories are built
 * once in the static initializer and handed out through getters, and generateId works
 * independently of them.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

import request.ClientRequest;

/**
 * Every member is static, so the class works as a holder. The static initializer runs once, on the
 * first call to any getter or to generateId, and fills both factory fields before that call
 * continues. If the initializer throws, the JVM reports ExceptionInInitializerError on that first
 * use and NoClassDefFoundError on every later use, so the whole serializer setup fails, not only
 * one event type. Moshi's withSubtype throws IllegalArgumentException when a label is registered
 * twice, which is one way this happens. The event and adapter classes are used without imports, so
 * they resolve from this same package; ClientRequest comes from the request package.
 */
public final class EventTypes {
    /**
     * Holds the lambda that routes each Moshi lookup to createAdapter. It keeps no state of its
     * own. Each call works only with the Moshi passed into it, so one factory object can be added
     * to several Moshi instances. The field is static final and assigned inside the class
     * initializer, so the Java memory model makes it visible, fully formed, to every thread once
     * initialization has finished.
     */
    private static final JsonAdapter.Factory adapterFactory;
    /**
     * Holds the label-driven factory for the ClientRequest base type. Moshi's
     * PolymorphicJsonAdapterFactory answers only when the requested raw type is exactly
     * ClientRequest and no qualifier annotations are present. For a concrete class such as
     * Conv_Get it returns null, so those lookups fall through to other factories, such as
     * adapterFactory when it is installed on the same Moshi. Each withSubtype call returns a new,
     * extended factory rather than changing the receiver, which is why the chain's final result
     * has to be captured and stored.
     */
    private static final JsonAdapter.Factory polymorphicFactory;

    static {
        // Moshi consults its factories in the order they were added and uses the first non-null
        // result, so this lambda must return null rather than throw for a type it does not know.
        // Moshi also keeps a per-instance cache of adapters it has already resolved, so repeated
        // lookups of the same type on one Moshi normally do not come back here. Routing through a
        // lambda lets createAdapter stay private while the factory object itself is public.
        adapterFactory = (type, annotations, moshi) -> createAdapter(type, annotations, moshi);

        // Maps each client request class to its "mk_event_type" label
        PolymorphicJsonAdapterFactory factory = PolymorphicJsonAdapterFactory.of(ClientRequest.class, "mk_event_type")
                .withSubtype(Account_AddFlag.class, "urn:veltedor:client:account:add_flag")
                .withSubtype(Account_ChangePassword.class, "urn:veltedor:client:account:change_password")
                .withSubtype(Account_ChangeSettings.class, "urn:veltedor:client:account:change_settings")
                .withSubtype(Account_DisableAutomute.class, "urn:veltedor:client:account:disable_automute")
                .withSubtype(Account_DisableEmailIntegration.class, "urn:veltedor:client:account:disable_email_integration")
                .withSubtype(Account_DisableFullPrivacy.class, "urn:veltedor:client:account:disable_full_privacy")
                .withSubtype(Account_DisableNewsletter.class, "urn:veltedor:client:account:disable_newsletter")
                .withSubtype(Account_EnableAutomute.class, "urn:veltedor:client:account:enable_automute")
                .withSubtype(Account_EnableEmailIntegration.class, "urn:veltedor:client:account:enable_email_integration")
                .withSubtype(Account_EnableFullPrivacy.class, "urn:veltedor:client:account:enable_full_privacy")
                .withSubtype(Account_EnableNewsletter.class, "urn:veltedor:client:account:enable_newsletter")
                .withSubtype(Account_GlobalSearch.class, "urn:veltedor:client:account:global_search")
                .withSubtype(Account_RemoveFlag.class, "urn:veltedor:client:account:remove_flag")
                .withSubtype(Account_RemoveStatusMessage.class, "urn:veltedor:client:account:remove_status_message")
                .withSubtype(Account_SetDeviceToken.class, "urn:veltedor:client:account:set_device_token")
                .withSubtype(Account_SetEmailInterval.class, "urn:veltedor:client:account:set_email_interval")
                .withSubtype(Account_SetMkPushNewMessage.class, "urn:veltedor:client:account:set_mk_push_new_message")
                .withSubtype(Account_SetName.class, "urn:veltedor:client:account:set_name")
                .withSubtype(Account_SetPhone.class, "urn:veltedor:client:account:set_phone")
                .withSubtype(Account_SetSleepInterval.class, "urn:veltedor:client:account:set_sleep_interval")
                .withSubtype(Account_SyncConversations.class, "urn:veltedor:client:account:sync_conversations")
                .withSubtype(Account_UpdateStatusMessage.class, "urn:veltedor:client:account:update_status_message")
                .withSubtype(Account_UploadExternal.class, "urn:veltedor:client:account:upload_external")
                .withSubtype(Contact_Add.class, "urn:veltedor:client:contact:add")
                .withSubtype(Contact_Get.class, "urn:veltedor:client:contact:get")
                .withSubtype(Contact_GetDialog.class, "urn:veltedor:client:contact:get_dialog")
                .withSubtype(Contact_Hide.class, "urn:veltedor:client:contact:hide")
                .withSubtype(Contact_HideContacts.class, "urn:veltedor:client:contact:hide_contacts")
                .withSubtype(Contact_Import.class, "urn:veltedor:client:contact:import")
                .withSubtype(Contact_LookupByEmail.class, "urn:veltedor:client:contact:lookup_by_email")
                .withSubtype(Contact_Search.class, "urn:veltedor:client:contact:search")
                .withSubtype(Contact_SetName.class, "urn:veltedor:client:contact:set_name")
                .withSubtype(Contact_SetPhone.class, "urn:veltedor:client:contact:set_phone")
                .withSubtype(Contact_Sync.class, "urn:veltedor:client:contact:sync")
                .withSubtype(Contact_SyncActivity.class, "urn:veltedor:client:contact:sync_activity")
                .withSubtype(Contact_SyncCanned.class, "urn:veltedor:client:contact:sync_canned")
                .withSubtype(Conv_Activate.class, "urn:veltedor:client:conv:activate")
                .withSubtype(Conv_AddAdmins.class, "urn:veltedor:client:conv:add_admins")
                .withSubtype(Conv_AddMembers.class, "urn:veltedor:client:conv:add_members")
                .withSubtype(Conv_AddTeam.class, "urn:veltedor:client:conv:add_team")
                .withSubtype(Conv_Archive.class, "urn:veltedor:client:conv:archive")
                .withSubtype(Conv_Autojoin.class, "urn:veltedor:client:conv:autojoin")
                .withSubtype(Conv_ConvDeletedByAdmin.class, "urn:veltedor:client:conv:conv_deleted_by_admin")
                .withSubtype(Conv_ConvDisableAutojoin.class, "urn:veltedor:client:conv:conv_disable_autojoin")
                .withSubtype(Conv_ConvDisableDisclose.class, "urn:veltedor:client:conv:conv_disable_disclose")
                .withSubtype(Conv_ConvDisableUrlPreviw.class, "urn:veltedor:client:conv:conv_disable_url_previw")
                .withSubtype(Conv_ConvEnableAutojoin.class, "urn:veltedor:client:conv:conv_enable_autojoin")
                .withSubtype(Conv_ConvEnableDisclose.class, "urn:veltedor:client:conv:conv_enable_disclose")
                .withSubtype(Conv_ConvEnableUrlPreview.class, "urn:veltedor:client:conv:conv_enable_url_preview")
                .withSubtype(Conv_Create.class, "urn:veltedor:client:conv:create")
                .withSubtype(Conv_Delete.class, "urn:veltedor:client:conv:delete")
                .withSubtype(Conv_DisableAdminWriteOnly.class, "urn:veltedor:client:conv:disable_admin_write_only")
                .withSubtype(Conv_DisableDoneNotifications.class, "urn:veltedor:client:conv:disable_done_notifications")
                .withSubtype(Conv_DisableNotifications.class, "urn:veltedor:client:conv:disable_notifications")
                .withSubtype(Conv_Disclose.class, "urn:veltedor:client:conv:disclose")
                .withSubtype(Conv_EnableAdminWriteOnly.class, "urn:veltedor:client:conv:enable_admin_write_only")
                .withSubtype(Conv_EnableDoneNotifications.class, "urn:veltedor:client:conv:enable_done_notifications")
                .withSubtype(Conv_EnableNotifications.class, "urn:veltedor:client:conv:enable_notifications")
                .withSubtype(Conv_EndWriting.class, "urn:veltedor:client:conv:end_writing")
                .withSubtype(Conv_Fork.class, "urn:veltedor:client:conv:fork")
                .withSubtype(Conv_Get.class, "urn:veltedor:client:conv:get")
                .withSubtype(Conv_KickMembers.class, "urn:veltedor:client:conv:kick_members")
                .withSubtype(Conv_Leave.class, "urn:veltedor:client:conv:leave")
                .withSubtype(Conv_MarkRead.class, "urn:veltedor:client:conv:mark_read")
                .withSubtype(Conv_MarkUnread.class, "urn:veltedor:client:conv:mark_unread")
                .withSubtype(Conv_Mute.class, "urn:veltedor:client:conv:mute")
                .withSubtype(Conv_MuteUntil.class, "urn:veltedor:client:conv:mute_until")
                .withSubtype(Conv_MuteUntilRead.class, "urn:veltedor:client:conv:mute_until_read")
                .withSubtype(Conv_Pin_Sync.class, "urn:veltedor:client:conv:pin:sync")
                .withSubtype(Conv_RemoveAdmins.class, "urn:veltedor:client:conv:remove_admins")
                .withSubtype(Conv_RemoveMembers.class, "urn:veltedor:client:conv:remove_members")
                .withSubtype(Conv_RemoveTeam.class, "urn:veltedor:client:conv:remove_team")
                .withSubtype(Conv_SetAlertLevel.class, "urn:veltedor:client:conv:set_alert_level")
                .withSubtype(Conv_SetDefaultCallRoom.class, "urn:veltedor:client:conv:set_default_call_room")
                .withSubtype(Conv_SetLabels.class, "urn:veltedor:client:conv:set_labels")
                .withSubtype(Conv_SetManaged.class, "urn:veltedor:client:conv:set_managed")
                .withSubtype(Conv_SetPassive.class, "urn:veltedor:client:conv:set_passive")
                .withSubtype(Conv_SetReadMessageNr.class, "urn:veltedor:client:conv:set_read_message_nr")
                .withSubtype(Conv_SetSnooze.class, "urn:veltedor:client:conv:set_snooze")
                .withSubtype(Conv_SetTopic.class, "urn:veltedor:client:conv:set_topic")
                .withSubtype(Conv_SetType.class, "urn:veltedor:client:conv:set_type")
                .withSubtype(Conv_SetUnmanaged.class, "urn:veltedor:client:conv:set_unmanaged")
                .withSubtype(Conv_SetWriting.class, "urn:veltedor:client:conv:set_writing")
                .withSubtype(Conv_SyncBackward.class, "urn:veltedor:client:conv:sync_backward")
                .withSubtype(Conv_SyncFiles.class, "urn:veltedor:client:conv:sync_files")
                .withSubtype(Conv_SyncFiles_2.class, "urn:veltedor:client:conv:sync_files:2")
                .withSubtype(Conv_SyncForward.class, "urn:veltedor:client:conv:sync_forward")
                .withSubtype(Conv_SyncInitial.class, "urn:veltedor:client:conv:sync_initial")
                .withSubtype(Conv_Unarchive.class, "urn:veltedor:client:conv:unarchive")
                .withSubtype(Conv_Unmute.class, "urn:veltedor:client:conv:unmute")
                .withSubtype(Conv_UploadExternal.class, "urn:veltedor:client:conv:upload_external")
                .withSubtype(Label_SyncConversations.class, "urn:veltedor:client:label:sync_conversations")
                .withSubtype(Message_AddPinned.class, "urn:veltedor:client:message:add_pinned")
                .withSubtype(Message_AddPlain.class, "urn:veltedor:client:message:add_plain")
                .withSubtype(Message_AddReaction.class, "urn:veltedor:client:message:add_reaction")
                .withSubtype(Message_AddTodo.class, "urn:veltedor:client:message:add_todo")
                .withSubtype(Message_Archive.class, "urn:veltedor:client:message:archive")
                .withSubtype(Message_Copy.class, "urn:veltedor:client:message:copy")
                .withSubtype(Message_Delete.class, "urn:veltedor:client:message:delete")
                .withSubtype(Message_DeleteAttachments.class, "urn:veltedor:client:message:delete_attachments")
                .withSubtype(Message_DeleteReaction.class, "urn:veltedor:client:message:delete_reaction")
                .withSubtype(Message_DisablePreview.class, "urn:veltedor:client:message:disable_preview")
                .withSubtype(Message_Disclose.class, "urn:veltedor:client:message:disclose")
                .withSubtype(Message_Edit.class, "urn:veltedor:client:message:edit")
                .withSubtype(Message_EditAttachments.class, "urn:veltedor:client:message:edit_attachments")
                .withSubtype(Message_EditBody.class, "urn:veltedor:client:message:edit_body")
                .withSubtype(Message_EditSubject.class, "urn:veltedor:client:message:edit_subject")
                .withSubtype(Message_EndEditing.class, "urn:veltedor:client:message:end_editing")
                .withSubtype(Message_LoadContext.class, "urn:veltedor:client:message:load_context")
                .withSubtype(Message_LoadNext.class, "urn:veltedor:client:message:load_next")
                .withSubtype(Message_LoadPrevious.class, "urn:veltedor:client:message:load_previous")
                .withSubtype(Message_MarkRead.class, "urn:veltedor:client:message:mark_read")
                .withSubtype(Message_MarkSpam.class, "urn:veltedor:client:message:mark_spam")
                .withSubtype(Message_MarkUnread.class, "urn:veltedor:client:message:mark_unread")
                .withSubtype(Message_Pin_SetPosition.class, "urn:veltedor:client:message:pin:set_position")
                .withSubtype(Message_SetAssignees.class, "urn:veltedor:client:message:set_assignees")
                .withSubtype(Message_SetDone.class, "urn:veltedor:client:message:set_done")
                .withSubtype(Message_SetEditing.class, "urn:veltedor:client:message:set_editing")
                .withSubtype(Message_SetPinned.class, "urn:veltedor:client:message:set_pinned")
                .withSubtype(Message_SetPlain.class, "urn:veltedor:client:message:set_plain")
                .withSubtype(Message_SetSpam.class, "urn:veltedor:client:message:set_spam")
                .withSubtype(Message_SetTodo.class, "urn:veltedor:client:message:set_todo")
                .withSubtype(Message_SetUnpinned.class, "urn:veltedor:client:message:set_unpinned")
                .withSubtype(Message_Task_SetPosition.class, "urn:veltedor:client:message:task:set_position")
                .withSubtype(Message_Unarchive.class, "urn:veltedor:client:message:unarchive")
                .withSubtype(Message_UnmarkSpam.class, "urn:veltedor:client:message:unmark_spam")
                .withSubtype(MyMessage_AddCanned.class, "urn:veltedor:client:my_message:add_canned")
                .withSubtype(MyMessage_AddTodo.class, "urn:veltedor:client:my_message:add_todo")
                .withSubtype(MyMessage_Archive.class, "urn:veltedor:client:my_message:archive")
                .withSubtype(MyMessage_Delete.class, "urn:veltedor:client:my_message:delete")
                .withSubtype(MyMessage_Edit.class, "urn:veltedor:client:my_message:edit")
                .withSubtype(MyMessage_EditAttachments.class, "urn:veltedor:client:my_message:edit_attachments")
                .withSubtype(MyMessage_EditBody.class, "urn:veltedor:client:my_message:edit_body")
                .withSubtype(MyMessage_EditCanned.class, "urn:veltedor:client:my_message:edit_canned")
                .withSubtype(MyMessage_SetDone.class, "urn:veltedor:client:my_message:set_done")
                .withSubtype(MyMessage_SetTodo.class, "urn:veltedor:client:my_message:set_todo")
                .withSubtype(MyMessage_Unarchive.class, "urn:veltedor:client:my_message:unarchive")
                .withSubtype(MySection_Task_Add.class, "urn:veltedor:client:my_section:task:add")
                .withSubtype(MySection_Task_ArchiveAll.class, "urn:veltedor:client:my_section:task:archive_all")
                .withSubtype(MySection_Task_ArchiveDone.class, "urn:veltedor:client:my_section:task:archive_done")
                .withSubtype(MySection_Task_Delete.class, "urn:veltedor:client:my_section:task:delete")
                .withSubtype(MySection_Task_Rename.class, "urn:veltedor:client:my_section:task:rename")
                .withSubtype(MySection_Task_SetPosition.class, "urn:veltedor:client:my_section:task:set_position")
                .withSubtype(MySection_Task_Sync.class, "urn:veltedor:client:my_section:task:sync")
                .withSubtype(Organisation_DisableCreatePremiumConversations.class, "urn:veltedor:client:organisation:disable_create_premium_conversations")
                .withSubtype(Organisation_DisableDeleteFiles.class, "urn:veltedor:client:organisation:disable_delete_files")
                .withSubtype(Organisation_DisableEnforceNoPassword.class, "urn:veltedor:client:organisation:disable_enforce_no_password")
                .withSubtype(Organisation_DisableEnforcePresence.class, "urn:veltedor:client:organisation:disable_enforce_presence")
                .withSubtype(Organisation_DisableFlag.class, "urn:veltedor:client:organisation:disable_flag")
                .withSubtype(Organisation_DisableHideMembers.class, "urn:veltedor:client:organisation:disable_hide_members")
                .withSubtype(Organisation_DisableShowNotManagedBanner.class, "urn:veltedor:client:organisation:disable_show_not_managed_banner")
                .withSubtype(Organisation_DisableShowOutsideMembersBanner.class, "urn:veltedor:client:organisation:disable_show_outside_members_banner")
                .withSubtype(Organisation_EnableCreatePremiumConversations.class, "urn:veltedor:client:organisation:enable_create_premium_conversations")
                .withSubtype(Organisation_EnableDeleteFiles.class, "urn:veltedor:client:organisation:enable_delete_files")
                .withSubtype(Organisation_EnableEnforceNoPassword.class, "urn:veltedor:client:organisation:enable_enforce_no_password")
                .withSubtype(Organisation_EnableEnforcePresence.class, "urn:veltedor:client:organisation:enable_enforce_presence")
                .withSubtype(Organisation_EnableFlag.class, "urn:veltedor:client:organisation:enable_flag")
                .withSubtype(Organisation_EnableHideMembers.class, "urn:veltedor:client:organisation:enable_hide_members")
                .withSubtype(Organisation_EnableShowNotManagedBanner.class, "urn:veltedor:client:organisation:enable_show_not_managed_banner")
                .withSubtype(Organisation_EnableShowOutsideMembersBanner.class, "urn:veltedor:client:organisation:enable_show_outside_members_banner")
                .withSubtype(Organisation_Get.class, "urn:veltedor:client:organisation:get")
                .withSubtype(Section_Task_Add.class, "urn:veltedor:client:section:task:add")
                .withSubtype(Section_Task_ArchiveAll.class, "urn:veltedor:client:section:task:archive_all")
                .withSubtype(Section_Task_ArchiveDone.class, "urn:veltedor:client:section:task:archive_done")
                .withSubtype(Section_Task_Delete.class, "urn:veltedor:client:section:task:delete")
                .withSubtype(Section_Task_Rename.class, "urn:veltedor:client:section:task:rename")
                .withSubtype(Section_Task_SetPosition.class, "urn:veltedor:client:section:task:set_position")
                .withSubtype(Section_Task_Sync.class, "urn:veltedor:client:section:task:sync")
                .withSubtype(Task_Archive.class, "urn:veltedor:client:task:archive")
                .withSubtype(Task_SetPosition.class, "urn:veltedor:client:task:set_position")
                .withSubtype(Task_Unarchive.class, "urn:veltedor:client:task:unarchive")
                .withSubtype(Team_Get.class, "urn:veltedor:client:team:get");

        // Stores the finished label table. When decoding, the adapter peeks through the whole JSON
        // object for the "mk_event_type" property, so its position among the fields does not
        // matter, and then hands the object to the adapter of the matching subtype. A missing
        // label, or one not registered above, raises JsonDataException, because no default value
        // or fallback adapter is configured. When encoding, the adapter writes the label next to
        // the subtype's own properties in a single object. It throws IllegalArgumentException for
        // a ClientRequest subclass whose exact class was not registered, even if its superclass
        // was.
        polymorphicFactory = factory;
    }

    // Returns the generated adapter for a known event or params type, or null for any other type
    private static final JsonAdapter createAdapter(Type type, Set annotations, Moshi moshi) {
        // Stays null unless a branch below matches, and that null is what the method returns for
        // unlisted types. Because the comparisons form an else-if ladder, at most one branch runs
        // per call, so at most one adapter is constructed. Branch order therefore never changes
        // which adapter is chosen, only how many comparisons run before the match.
        JsonAdapter adapter = null;
        // Intrinsics.areEqual is a null-safe equals, and Class.equals is identity, so a branch
        // matches only the exact class object. A null type matches nothing and yields null. A
        // ParameterizedType such as List<Account_AddFlag> also matches nothing; Moshi's built-in
        // collection factory then asks again for the element type Account_AddFlag, which lands
        // here. A subclass of an event class likewise does not match its parent's branch. The
        // annotations set is never read, so a qualified request for a listed type receives the
        // same adapter as an unqualified one.
        if (Intrinsics.areEqual(type, Account_AddFlag.class)) {
            // Kotlin's checkNotNull throws NullPointerException when moshi is null. The check sits
            // inside each branch, after the type has matched. A call with a null Moshi and an
            // unlisted type therefore still returns null without error; only a listed type turns
            // the missing Moshi into an exception, and that happens before any adapter is
            // constructed.
            Intrinsics.checkNotNull(moshi);
            // Each call constructs a new adapter object, and nothing in this class caches it;
            // reuse comes only from Moshi's own cache. The requesting Moshi is handed to the
            // constructor instead of being stored in a field. This keeps the method free of shared
            // state, so the same factory can serve several Moshi instances without one leaking
            // into another.
            adapter = new Account_AddFlagJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_AddFlag.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            // A Params class nested in an event class is a separate Class object, so it needs its
            // own branch. Without it, a request for Account_AddFlag.Params would fall through to
            // null and Moshi would look in its next factory. Branches are laid out as
            // event-then-Params pairs, with any deeper nested types placed right after their
            // Params. Adapter class names flatten the nesting path with underscores and append
            // JsonAdapter, so Account_AddFlag.Params pairs with Account_AddFlag_ParamsJsonAdapter.
            adapter = new Account_AddFlag_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_ChangePassword.class)) {
            Intrinsics.checkNotNull(moshi);
            // The branches follow the same alphabetical sequence as the withSubtype list, which
            // lets the two tables be compared side by side. They are still separate tables: a
            // label there decides which class incoming JSON becomes, and a branch here decides
            // which adapter that class gets. Adding an event type touches both. If a class gets a
            // label but no branch here, the polymorphic adapter still asks Moshi for it, and the
            // answer comes from whatever other factory handles it.
            adapter = new Account_ChangePasswordJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_ChangePassword.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_ChangePassword_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_ChangeSettings.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_ChangeSettingsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_ChangeSettings.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_ChangeSettings_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_DisableAutomute.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_DisableAutomuteJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_DisableAutomute.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_DisableAutomute_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_DisableEmailIntegration.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_DisableEmailIntegrationJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_DisableEmailIntegration.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_DisableEmailIntegration_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_DisableFullPrivacy.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_DisableFullPrivacyJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_DisableFullPrivacy.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_DisableFullPrivacy_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_DisableNewsletter.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_DisableNewsletterJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_DisableNewsletter.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_DisableNewsletter_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_EnableAutomute.class)) {
            Intrinsics.checkNotNull(moshi);
            // Account_EnableAutomute and Account_DisableAutomute are separate classes with
            // separate labels and adapters, and nothing here links them. For example, adding one
            // more enable/disable pair means two withSubtype entries and four branches in this
            // chain: two event classes, each with its Params.
            adapter = new Account_EnableAutomuteJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_EnableAutomute.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_EnableAutomute_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_EnableEmailIntegration.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_EnableEmailIntegrationJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_EnableEmailIntegration.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_EnableEmailIntegration_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_EnableFullPrivacy.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_EnableFullPrivacyJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_EnableFullPrivacy.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_EnableFullPrivacy_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_EnableNewsletter.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_EnableNewsletterJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_EnableNewsletter.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_EnableNewsletter_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_GlobalSearch.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_GlobalSearchJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_GlobalSearch.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_GlobalSearch_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_RemoveFlag.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_RemoveFlagJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_RemoveFlag.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_RemoveFlag_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_RemoveStatusMessage.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_RemoveStatusMessageJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_RemoveStatusMessage.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_RemoveStatusMessage_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetDeviceToken.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SetDeviceTokenJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetDeviceToken.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SetDeviceToken_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetEmailInterval.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SetEmailIntervalJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetEmailInterval.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SetEmailInterval_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetMkPushNewMessage.class)) {
            Intrinsics.checkNotNull(moshi);
            // Labels are literal strings, not computed from class names, although they follow a
            // visible pattern. The prefix is lowercased, an underscore becomes a colon, and camel
            // case becomes snake case, so Account_SetMkPushNewMessage pairs with
            // "urn:veltedor:client:account:set_mk_push_new_message". Renaming a class therefore
            // leaves its wire label unchanged. Editing a label changes which incoming JSON selects
            // that class, while this adapter lookup, which uses only the class, stays the same.
            adapter = new Account_SetMkPushNewMessageJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetMkPushNewMessage.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SetMkPushNewMessage_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetName.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SetNameJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetName.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SetName_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetPhone.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SetPhoneJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetPhone.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SetPhone_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetSleepInterval.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SetSleepIntervalJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SetSleepInterval.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SetSleepInterval_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SyncConversations.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SyncConversationsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_SyncConversations.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_SyncConversations_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_UpdateStatusMessage.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_UpdateStatusMessageJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_UpdateStatusMessage.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_UpdateStatusMessage_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_UploadExternal.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_UploadExternalJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Account_UploadExternal.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Account_UploadExternal_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Add.class)) {
            Intrinsics.checkNotNull(moshi);
            // The Contact_ classes start here and, like the rest, are matched only by class
            // identity. This branch serves any direct request for Contact_Add. When JSON arrives
            // typed as ClientRequest, the polymorphic adapter first finds the label
            // "urn:veltedor:client:contact:add" and maps it to Contact_Add.class. Only then does
            // it ask Moshi for that class, and the request reaches this branch if adapterFactory
            // is installed on the same Moshi.
            adapter = new Contact_AddJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Add.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_Add_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Get.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_GetJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Get.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_Get_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_GetDialog.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_GetDialogJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_GetDialog.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_GetDialog_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Hide.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_HideJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Hide.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_Hide_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_HideContacts.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_HideContactsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_HideContacts.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_HideContacts_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Import.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_ImportJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Import.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_Import_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Import.Params.Contact.class)) {
            Intrinsics.checkNotNull(moshi);
            // Contact_Import.Params.Contact is a third nesting level and gets its own branch,
            // because Moshi requests an adapter for each type it needs, not just for top-level
            // ones. An outer branch never covers an inner class: matching Contact_Import.Params
            // does nothing for Contact_Import.Params.Contact. Following the flattening rule, the
            // path becomes Contact_Import_Params_ContactJsonAdapter. Without this branch the
            // nested type would fall through to whichever factory Moshi tries next.
            adapter = new Contact_Import_Params_ContactJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_LookupByEmail.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_LookupByEmailJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_LookupByEmail.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_LookupByEmail_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Search.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_SearchJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Search.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_Search_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_SetName.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_SetNameJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_SetName.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_SetName_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_SetPhone.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_SetPhoneJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_SetPhone.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_SetPhone_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Sync.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_SyncJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_Sync.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_Sync_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_SyncActivity.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_SyncActivityJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_SyncActivity.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_SyncActivity_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_SyncCanned.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_SyncCannedJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Contact_SyncCanned.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Contact_SyncCanned_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Activate.class)) {
            Intrinsics.checkNotNull(moshi);
            // The Conv_ block begins here and is the longest run of branches in the chain. A
            // lookup for any type listed after this point first fails against every Account_ and
            // Contact_ comparison above. The cost is small per comparison, since each is an
            // identity check, but it grows with the position of the type in the ladder.
            adapter = new Conv_ActivateJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Activate.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Activate_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_AddAdmins.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_AddAdminsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_AddAdmins.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_AddAdmins_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_AddMembers.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_AddMembersJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_AddMembers.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_AddMembers_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_AddTeam.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_AddTeamJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_AddTeam.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_AddTeam_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Archive.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ArchiveJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Archive.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Archive_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Autojoin.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_AutojoinJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Autojoin.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Autojoin_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvDeletedByAdmin.class)) {
            Intrinsics.checkNotNull(moshi);
            // Some Conv_ classes repeat "Conv" inside the member name, as in
            // Conv_ConvDeletedByAdmin. Their labels repeat it too ("conv:conv_deleted_by_admin"),
            // and the adapter names copy the class name exactly, giving
            // Conv_ConvDeletedByAdminJsonAdapter. Searches for these types have to use the exact
            // class text, because neither the label nor the adapter name drops the repeated word.
            adapter = new Conv_ConvDeletedByAdminJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvDeletedByAdmin.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvDeletedByAdmin_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvDisableAutojoin.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvDisableAutojoinJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvDisableAutojoin.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvDisableAutojoin_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvDisableDisclose.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvDisableDiscloseJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvDisableDisclose.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvDisableDisclose_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvDisableUrlPreviw.class)) {
            Intrinsics.checkNotNull(moshi);
            // Conv_ConvDisableUrlPreviw and its label "conv_disable_url_previw" are spelled
            // differently from the enabling counterpart Conv_ConvEnableUrlPreview and
            // "conv_enable_url_preview". The polymorphic adapter compares labels as exact strings,
            // so each label must stay exactly as the sending side writes it. Nothing in this chain
            // relates the two classes; each is looked up on its own.
            adapter = new Conv_ConvDisableUrlPreviwJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvDisableUrlPreviw.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvDisableUrlPreviw_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvEnableAutojoin.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvEnableAutojoinJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvEnableAutojoin.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvEnableAutojoin_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvEnableDisclose.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvEnableDiscloseJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvEnableDisclose.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvEnableDisclose_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvEnableUrlPreview.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvEnableUrlPreviewJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_ConvEnableUrlPreview.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ConvEnableUrlPreview_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Create.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_CreateJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Create.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Create_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Delete.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_DeleteJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Delete.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Delete_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_DisableAdminWriteOnly.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_DisableAdminWriteOnlyJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_DisableAdminWriteOnly.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_DisableAdminWriteOnly_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_DisableDoneNotifications.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_DisableDoneNotificationsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_DisableDoneNotifications.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_DisableDoneNotifications_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_DisableNotifications.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_DisableNotificationsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_DisableNotifications.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_DisableNotifications_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Disclose.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_DiscloseJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Disclose.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Disclose_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_EnableAdminWriteOnly.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_EnableAdminWriteOnlyJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_EnableAdminWriteOnly.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_EnableAdminWriteOnly_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_EnableDoneNotifications.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_EnableDoneNotificationsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_EnableDoneNotifications.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_EnableDoneNotifications_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_EnableNotifications.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_EnableNotificationsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_EnableNotifications.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_EnableNotifications_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_EndWriting.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_EndWritingJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_EndWriting.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_EndWriting_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Fork.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_ForkJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Fork.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Fork_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Get.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_GetJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Get.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Get_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_KickMembers.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_KickMembersJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_KickMembers.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_KickMembers_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Leave.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_LeaveJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Leave.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Leave_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_MarkRead.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_MarkReadJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_MarkRead.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_MarkRead_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_MarkUnread.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_MarkUnreadJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_MarkUnread.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_MarkUnread_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Mute.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_MuteJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Mute.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Mute_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_MuteUntil.class)) {
            Intrinsics.checkNotNull(moshi);
            // Conv_Mute, Conv_MuteUntil and Conv_MuteUntilRead share a name prefix but are
            // distinct classes. The comparison is by Class identity, not by name or prefix, so
            // none of them can shadow another whatever the branch order. The same holds for their
            // labels, which the polymorphic adapter matches as whole strings rather than by
            // prefix.
            adapter = new Conv_MuteUntilJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_MuteUntil.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_MuteUntil_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_MuteUntilRead.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_MuteUntilReadJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_MuteUntilRead.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_MuteUntilRead_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Pin_Sync.class)) {
            Intrinsics.checkNotNull(moshi);
            // Conv_Pin_Sync is a single top-level class whose own name contains underscores, not a
            // class nested inside a Pin class. Its label spells the extra part as a separate colon
            // segment, "conv:pin:sync". Because underscores from class names and from nesting both
            // appear in adapter names, Conv_Pin_Sync_ParamsJsonAdapter looks just like a nested
            // path. Only the Java name, Conv_Pin_Sync.Params, shows which underscores are nesting.
            adapter = new Conv_Pin_SyncJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Pin_Sync.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Pin_Sync_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_RemoveAdmins.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_RemoveAdminsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_RemoveAdmins.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_RemoveAdmins_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_RemoveMembers.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_RemoveMembersJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_RemoveMembers.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_RemoveMembers_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_RemoveTeam.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_RemoveTeamJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_RemoveTeam.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_RemoveTeam_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetAlertLevel.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetAlertLevelJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetAlertLevel.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetAlertLevel_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetDefaultCallRoom.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetDefaultCallRoomJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetDefaultCallRoom.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetDefaultCallRoom_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetLabels.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetLabelsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetLabels.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetLabels_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetManaged.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetManagedJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetManaged.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetManaged_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetPassive.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetPassiveJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetPassive.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetPassive_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetReadMessageNr.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetReadMessageNrJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetReadMessageNr.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetReadMessageNr_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetSnooze.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetSnoozeJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetSnooze.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetSnooze_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetTopic.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetTopicJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetTopic.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetTopic_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetType.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetTypeJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetType.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetType_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetUnmanaged.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetUnmanagedJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetUnmanaged.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetUnmanaged_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetWriting.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetWritingJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SetWriting.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SetWriting_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncBackward.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SyncBackwardJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncBackward.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SyncBackward_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncFiles.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SyncFilesJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncFiles.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SyncFiles_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncFiles_2.class)) {
            Intrinsics.checkNotNull(moshi);
            // Conv_SyncFiles and Conv_SyncFiles_2 are unrelated as far as this code is concerned.
            // Each has its own label ("conv:sync_files" and "conv:sync_files:2") and its own pair
            // of adapters. Labels are matched as whole strings, so
            // "urn:veltedor:client:conv:sync_files:2" never selects Conv_SyncFiles even though it
            // begins with that class's label.
            adapter = new Conv_SyncFiles_2JsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncFiles_2.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SyncFiles_2_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncFiles_2.Params.File_sync_state.class)) {
            Intrinsics.checkNotNull(moshi);
            // Conv_SyncFiles_2.Params.File_sync_state keeps its lower-case, underscored member
            // name in the adapter class, giving
            // Conv_SyncFiles_2_Params_File_sync_stateJsonAdapter. In that flattened name,
            // underscores from nesting, from the class names and from the member name look the
            // same. The dotted Java name is the reliable way to find the type.
            adapter = new Conv_SyncFiles_2_Params_File_sync_stateJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncFiles_2.Params.File_sync_state.Limit.class)) {
            Intrinsics.checkNotNull(moshi);
            // Limit sits four levels deep (Conv_SyncFiles_2, Params, File_sync_state, Limit), the
            // deepest type this chain handles. Like every nested type here, it needs an
            // exact-match branch of its own. A request for it is compared against every Account_,
            // Contact_ and earlier Conv_ class before it matches.
            adapter = new Conv_SyncFiles_2_Params_File_sync_state_LimitJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncForward.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SyncForwardJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncForward.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SyncForward_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncInitial.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SyncInitialJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_SyncInitial.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_SyncInitial_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Unarchive.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_UnarchiveJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Unarchive.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Unarchive_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Unmute.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_UnmuteJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_Unmute.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_Unmute_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_UploadExternal.class)) {
            Intrinsics.checkNotNull(moshi);
            // Conv_UploadExternal shares its member name with Account_UploadExternal. The two are
            // matched by separate Class objects and decoded under separate labels,
            // "conv:upload_external" and "account:upload_external". A payload carrying one label
            // is never handed to the other class's adapter.
            adapter = new Conv_UploadExternalJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Conv_UploadExternal.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Conv_UploadExternal_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Label_SyncConversations.class)) {
            Intrinsics.checkNotNull(moshi);
            // Label_SyncConversations is the only Label_ class handled. It is distinct from
            // Account_SyncConversations, which has the same member name under a different prefix
            // and the label "account:sync_conversations". Each of the two resolves to its own
            // adapter here and to its own label in the polymorphic table.
            adapter = new Label_SyncConversationsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Label_SyncConversations.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Label_SyncConversations_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_AddPinned.class)) {
            Intrinsics.checkNotNull(moshi);
            // The Message_ classes begin here. Several share member names with MyMessage_ classes
            // further down, for example Message_AddTodo and MyMessage_AddTodo. These are distinct
            // classes with distinct labels, "message:add_todo" and "my_message:add_todo", so a
            // payload labelled with one is never decoded as the other, and each has its own
            // branches in this chain.
            adapter = new Message_AddPinnedJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_AddPinned.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_AddPinned_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_AddPlain.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_AddPlainJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_AddPlain.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_AddPlain_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_AddReaction.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_AddReactionJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_AddReaction.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_AddReaction_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_AddTodo.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_AddTodoJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_AddTodo.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_AddTodo_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Archive.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_ArchiveJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Archive.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_Archive_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Copy.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_CopyJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Copy.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_Copy_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Delete.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_DeleteJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Delete.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_Delete_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_DeleteAttachments.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_DeleteAttachmentsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_DeleteAttachments.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_DeleteAttachments_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_DeleteReaction.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_DeleteReactionJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_DeleteReaction.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_DeleteReaction_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_DisablePreview.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_DisablePreviewJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_DisablePreview.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_DisablePreview_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Disclose.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_DiscloseJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Disclose.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_Disclose_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Edit.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_EditJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Edit.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_Edit_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_EditAttachments.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_EditAttachmentsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_EditAttachments.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_EditAttachments_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_EditBody.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_EditBodyJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_EditBody.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_EditBody_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_EditSubject.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_EditSubjectJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_EditSubject.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_EditSubject_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_EndEditing.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_EndEditingJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_EndEditing.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_EndEditing_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_LoadContext.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_LoadContextJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_LoadContext.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_LoadContext_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_LoadNext.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_LoadNextJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_LoadNext.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_LoadNext_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_LoadPrevious.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_LoadPreviousJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_LoadPrevious.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_LoadPrevious_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_MarkRead.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_MarkReadJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_MarkRead.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_MarkRead_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_MarkSpam.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_MarkSpamJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_MarkSpam.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_MarkSpam_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_MarkUnread.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_MarkUnreadJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_MarkUnread.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_MarkUnread_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Pin_SetPosition.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_Pin_SetPositionJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Pin_SetPosition.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_Pin_SetPosition_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetAssignees.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetAssigneesJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetAssignees.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetAssignees_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetDone.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetDoneJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetDone.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetDone_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetEditing.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetEditingJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetEditing.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetEditing_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetPinned.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetPinnedJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetPinned.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetPinned_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetPlain.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetPlainJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetPlain.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetPlain_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetSpam.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetSpamJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetSpam.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetSpam_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetTodo.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetTodoJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetTodo.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetTodo_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetUnpinned.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetUnpinnedJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_SetUnpinned.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_SetUnpinned_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Task_SetPosition.class)) {
            Intrinsics.checkNotNull(moshi);
            // Five classes end in SetPosition: Message_Pin_SetPosition, Message_Task_SetPosition,
            // MySection_Task_SetPosition, Section_Task_SetPosition and Task_SetPosition. Each has
            // its own label, its own Params class and its own two branches. The similar names
            // share nothing at lookup time, so a change to one of them does not carry over to the
            // others.
            adapter = new Message_Task_SetPositionJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Task_SetPosition.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_Task_SetPosition_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Unarchive.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_UnarchiveJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_Unarchive.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_Unarchive_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_UnmarkSpam.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_UnmarkSpamJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Message_UnmarkSpam.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Message_UnmarkSpam_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_AddCanned.class)) {
            Intrinsics.checkNotNull(moshi);
            // The MyMessage_ classes map to labels under "my_message", with the camel-case prefix
            // written in snake case. That form comes only from the literal strings in the
            // withSubtype list, so a MyMessage_ payload must carry the "my_message" spelling to be
            // decoded as this class.
            adapter = new MyMessage_AddCannedJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_AddCanned.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_AddCanned_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_AddTodo.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_AddTodoJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_AddTodo.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_AddTodo_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_Archive.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_ArchiveJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_Archive.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_Archive_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_Delete.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_DeleteJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_Delete.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_Delete_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_Edit.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_EditJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_Edit.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_Edit_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_EditAttachments.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_EditAttachmentsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_EditAttachments.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_EditAttachments_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_EditBody.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_EditBodyJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_EditBody.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_EditBody_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_EditCanned.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_EditCannedJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_EditCanned.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_EditCanned_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_SetDone.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_SetDoneJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_SetDone.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_SetDone_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_SetTodo.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_SetTodoJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_SetTodo.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_SetTodo_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_Unarchive.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_UnarchiveJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MyMessage_Unarchive.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MyMessage_Unarchive_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_Add.class)) {
            Intrinsics.checkNotNull(moshi);
            // MySection_Task_ and Section_Task_ are parallel sets with the same seven member
            // names: Add, ArchiveAll, ArchiveDone, Delete, Rename, SetPosition and Sync. Their
            // labels differ in prefix, "my_section:task" and "section:task". Nothing here
            // generates one set from the other, so each set's labels and branches are written out
            // in full.
            adapter = new MySection_Task_AddJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_Add.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_Add_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_ArchiveAll.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_ArchiveAllJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_ArchiveAll.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_ArchiveAll_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_ArchiveDone.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_ArchiveDoneJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_ArchiveDone.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_ArchiveDone_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_Delete.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_DeleteJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_Delete.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_Delete_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_Rename.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_RenameJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_Rename.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_Rename_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_SetPosition.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_SetPositionJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_SetPosition.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_SetPosition_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_Sync.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_SyncJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, MySection_Task_Sync.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new MySection_Task_Sync_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableCreatePremiumConversations.class)) {
            Intrinsics.checkNotNull(moshi);
            // The Organisation_ classes come as eight Disable/Enable pairs plus Organisation_Get,
            // which makes seventeen classes and thirty-four branches in this stretch of the chain.
            // The paired classes share no code path; each is matched and constructed on its own.
            adapter = new Organisation_DisableCreatePremiumConversationsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableCreatePremiumConversations.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableCreatePremiumConversations_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableDeleteFiles.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableDeleteFilesJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableDeleteFiles.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableDeleteFiles_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableEnforceNoPassword.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableEnforceNoPasswordJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableEnforceNoPassword.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableEnforceNoPassword_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableEnforcePresence.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableEnforcePresenceJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableEnforcePresence.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableEnforcePresence_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableFlag.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableFlagJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableFlag.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableFlag_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableHideMembers.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableHideMembersJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableHideMembers.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableHideMembers_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableShowNotManagedBanner.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableShowNotManagedBannerJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableShowNotManagedBanner.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableShowNotManagedBanner_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableShowOutsideMembersBanner.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableShowOutsideMembersBannerJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_DisableShowOutsideMembersBanner.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_DisableShowOutsideMembersBanner_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableCreatePremiumConversations.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableCreatePremiumConversationsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableCreatePremiumConversations.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableCreatePremiumConversations_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableDeleteFiles.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableDeleteFilesJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableDeleteFiles.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableDeleteFiles_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableEnforceNoPassword.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableEnforceNoPasswordJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableEnforceNoPassword.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableEnforceNoPassword_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableEnforcePresence.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableEnforcePresenceJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableEnforcePresence.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableEnforcePresence_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableFlag.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableFlagJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableFlag.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableFlag_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableHideMembers.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableHideMembersJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableHideMembers.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableHideMembers_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableShowNotManagedBanner.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableShowNotManagedBannerJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableShowNotManagedBanner.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableShowNotManagedBanner_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableShowOutsideMembersBanner.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableShowOutsideMembersBannerJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_EnableShowOutsideMembersBanner.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_EnableShowOutsideMembersBanner_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_Get.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_GetJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Organisation_Get.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Organisation_Get_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_Add.class)) {
            Intrinsics.checkNotNull(moshi);
            // Traced through for a Section_Task_Add payload read as ClientRequest: the polymorphic
            // adapter finds "mk_event_type" equal to "urn:veltedor:client:section:task:add" and
            // maps it to Section_Task_Add.class. It then asks Moshi for that class's adapter, and
            // with adapterFactory installed the lookup reaches this branch. The
            // Section_Task_AddJsonAdapter constructed here then reads the object's fields.
            adapter = new Section_Task_AddJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_Add.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_Add_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_ArchiveAll.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_ArchiveAllJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_ArchiveAll.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_ArchiveAll_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_ArchiveDone.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_ArchiveDoneJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_ArchiveDone.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_ArchiveDone_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_Delete.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_DeleteJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_Delete.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_Delete_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_Rename.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_RenameJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_Rename.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_Rename_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_SetPosition.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_SetPositionJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_SetPosition.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_SetPosition_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_Sync.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_SyncJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Section_Task_Sync.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Section_Task_Sync_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Task_Archive.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Task_ArchiveJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Task_Archive.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Task_Archive_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Task_SetPosition.class)) {
            Intrinsics.checkNotNull(moshi);
            // Task_Archive, Task_SetPosition and Task_Unarchive are standalone Task_ classes with
            // labels under "task:". They are matched by Class identity, so the "Task" segment
            // inside names such as Section_Task_SetPosition or Message_Task_SetPosition has no
            // bearing on which branch is taken.
            adapter = new Task_SetPositionJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Task_SetPosition.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Task_SetPosition_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Task_Unarchive.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Task_UnarchiveJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Task_Unarchive.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Task_Unarchive_ParamsJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Team_Get.class)) {
            Intrinsics.checkNotNull(moshi);
            // Team_Get and its Params are the last entries, so a lookup for either runs every
            // earlier comparison first. A type appended after them pays the same cost, and any
            // unlisted type runs the full ladder before receiving null.
            adapter = new Team_GetJsonAdapter(moshi);
        } else if (Intrinsics.areEqual(type, Team_Get.Params.class)) {
            Intrinsics.checkNotNull(moshi);
            adapter = new Team_Get_ParamsJsonAdapter(moshi);
        }

        // Returns the one adapter built by the matching branch, or null when the type was null,
        // was not a plain Class, or was a class not listed. Null is not an error here: Moshi
        // treats it as "not handled" and tries its next factory, ending with its built-in ones.
        // Those may supply a general adapter or make Moshi throw IllegalArgumentException when
        // none fits.
        return adapter;
    }

    /**
     * Returns a new random identifier string on every call by delegating to randomUuidString. It
     * uses neither factory and shares no state with them, so calling it has no effect on JSON
     * handling. Like any static method, it does trigger class initialization, and with it the
     * construction of both factories, on first use.
     */
    public static final String generateId() {
        return randomUuidString();
    }

    public static final JsonAdapter.Factory getAdapterFactory() {
        // Returns the one factory built in the static initializer, the same object on every call.
        // Adding it to a Moshi.Builder makes the listed classes resolve through createAdapter. If
        // it is added twice, the first copy answers every listed type, so the second is never
        // consulted for them, and both return null for the rest.
        return adapterFactory;
    }

    public static final JsonAdapter.Factory getPolymorphicFactory() {
        // Returns the one polymorphic factory built in the static initializer. When Moshi first
        // builds the ClientRequest adapter, this factory asks that Moshi for the adapter of every
        // registered subtype at once. A subtype Moshi cannot resolve therefore makes the whole
        // ClientRequest lookup fail at that point, not later when a payload with that label
        // arrives.
        return polymorphicFactory;
    }

    /**
     * UUID.randomUUID draws its bits from a shared SecureRandom and sets the version field to 4
     * and the variant field to the IETF variant. That leaves 122 random bits, so two calls produce
     * the same value only with negligible probability.
     */
    private static final String randomUuidString() {
        // toString renders the 128 bits as 32 lowercase hexadecimal digits in groups of 8, 4, 4, 4
        // and 12, joined by hyphens, so the string is always 36 characters long. The first digit
        // of the third group is always 4, the version digit.
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }
}
