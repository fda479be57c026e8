/*
 * Builds the settings screen for one conversation from an XML preference resource. It fills each
 * switch, title and text from the ConversationInfo and wires listeners that write changes through
 * the account session's repositories or ConversationActions. initPreferences does all the filling
 * and is rerun by refresh. Every change listener returns false, so no preference stores the new
 * value itself; the handlers update the visible state themselves, if at all. The conversation must
 * be supplied through setConversation before onCreate, unless onCreate restores it from saved
 * state, because onCreate reads it at once.
 */
package app.conversation;

import io.veltedor.android.R;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import analytics.Analytics;

import app.chat.ConversationActions;

import app.db.tables.OrganizationTable;

import app.dialog.ConfirmationDialog;
import app.dialog.VeltedorAlertDialog;

import app.injection.InjectionHelper;

import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.HeavyState;
import io.veltedor.android.view.OrganizationPreference;

import java.util.Collection;
import java.util.List;




import app.files.ConversationUtils;

public class ConversationSettingsFragment extends PreferenceFragment {
    /**
     * The conversation shown on screen; null until setConversation runs or onCreate restores it,
     * and initPreferences dereferences it without a check.
     */
    private ConversationInfo conversation;
    /**
     * Package-private so ConversationSettingsInjector can assign it; used for lookups and for
     * every repository write except topic and auto-join.
     */
    AccountSession dataStore;
    /**
     * Receives the topic and auto-join changes; package-private for ConversationSettingsInjector.
     */
    ConversationActions conversationManager;

    /**
     * Can run more than once: each run replaces the listeners. The two preferences that may be
     * removed are null-checked, so once removed they stay off the screen on later runs.
     */
    private void initPreferences() {
        // canEdit only disables the topic editor and the switches; the copy, leave and
        // organization entries ignore it, and the managed switch folds it into its own rule below.
        boolean canEdit = ConversationUtils.isAccessible(dataStore, conversation);
        OrganizationTable mainOrganization = null;

        // The draft text is used as an organization id here and in the managed checks below; an
        // empty one leaves mainOrganization null, so the organization row is removed.
        if (!TextUtils.isEmpty(conversation.getDraftText()))
            mainOrganization = dataStore.getEventStore().findOrganization(conversation.getDraftText());

        OrganizationPreference mainOrganizationPref = (OrganizationPreference)
                findPreference("setting_managed_conversation_title");
        if (mainOrganizationPref != null) {
            // The organization row stays only for an archived conversation whose draft-text
            // organization is found. This is the same test as isManaged below, plus a successful
            // lookup.
            if (mainOrganization != null && conversation.isArchived()) {
                mainOrganizationPref.setOrganization(mainOrganization);
            }
            else {
                getPreferenceScreen().removePreference(mainOrganizationPref);
            }
        }


        EditTextPreference topicPreference = (EditTextPreference) findPreference("setting_conversation_topic");
        if (!canEdit)
            topicPreference.setEnabled(false);
        // An empty display name shows the placeholder as the title, while the edit text is still
        // set to that same empty name.
        if (!TextUtils.isEmpty(conversation.getDisplayName()))
            topicPreference.setTitle(conversation.getDisplayName());
        else
            topicPreference.setTitle(R.string.topicPlaceholder);

        topicPreference.setText(conversation.getDisplayName());
        topicPreference.setOnPreferenceChangeListener(
                (preference, newValue) -> onTopicChanged(topicPreference, preference, newValue));

        SwitchPreference conversationSharingPreference = (SwitchPreference) findPreference("setting_conversation_sharing");
        if (!canEdit) {
            conversationSharingPreference.setEnabled(false);
        }
        conversationSharingPreference.setChecked(conversation.isPinned());
        conversationSharingPreference.setOnPreferenceChangeListener(
                (preference, newValue) -> onSharingChanged(conversationSharingPreference, preference, newValue));

        SwitchPreference linkPreviewsPref = (SwitchPreference) findPreference("setting_link_previews");
        if (!canEdit) {
            linkPreviewsPref.setEnabled(false);
        }
        // The switch is inverted against the stored flag: a deferred conversation shows previews
        // off, and onLinkPreviewsChanged writes the inverse back.
        linkPreviewsPref.setChecked(!conversation.isDeferred());
        linkPreviewsPref.setOnPreferenceChangeListener(
                (preference, newValue) -> onLinkPreviewsChanged(linkPreviewsPref, preference, newValue));

        SwitchPreference doneNotificationsPref = (SwitchPreference) findPreference("setting_has_done_notifications");
        if (!canEdit) {
            doneNotificationsPref.setEnabled(false);
        }
        doneNotificationsPref.setChecked(conversation.isEnabled());
        doneNotificationsPref.setOnPreferenceChangeListener(
                (preference, newValue) -> onNotificationsChanged(doneNotificationsPref, preference, newValue));

        Preference topicShareLink = findPreference("setting_sharing_link");
        topicShareLink.setTitle(conversation.getTitle());
        // The title shows the same getTitle value that onSharingLinkClicked copies.
        topicShareLink.setOnPreferenceClickListener(this::onSharingLinkClicked);

        SwitchPreference listBehaviorPref = (SwitchPreference) findPreference("setting_email_list_behavior");
        if (listBehaviorPref != null) {
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("cat_conv_email");

            // This switch exists only for muted conversations; otherwise it is removed from its
            // category and is not re-added on refresh.
            if (!conversation.isMuted())
                preferenceCategory.removePreference(listBehaviorPref);
            else {
                if (!canEdit) {
                    listBehaviorPref.setEnabled(false);
                }
                listBehaviorPref.setChecked(conversation.isLegacy());
                listBehaviorPref.setOnPreferenceChangeListener(
                        (preference, newValue) -> onEmailBehaviorChanged(listBehaviorPref, preference, newValue));
            }
        }

        SwitchPreference isDisclosePref = (SwitchPreference) findPreference("setting_is_disclose");
        if (!canEdit) {
            isDisclosePref.setEnabled(false);
        }
        isDisclosePref.setChecked(conversation.isBlocked());
        isDisclosePref.setOnPreferenceChangeListener(
                (preference, newValue) -> onAutoDiscloseChanged(isDisclosePref, preference, newValue));

        SwitchPreference isManagedPref = (SwitchPreference) findPreference("setting_is_managed");

        // Managed means a non-empty draft text plus the archived flag, the same test that decides
        // whether the organization row stays.
        boolean isManaged = !TextUtils.isEmpty(conversation.getDraftText()) && conversation.isArchived();
        boolean canExtend = false;
        AccountView selfAccountView = dataStore.getLabelCache().getSelfContact();

        // canExtend stays false unless the user can edit and has an organization id. Unmanaged:
        // that test is enough. Managed: only an admin of the organization named in the draft text,
        // or an account for which containsBlockedId is true, gets the switch. Example: self org X
        // is admin and the draft text is X gives true; draft text Y with self not listed gives
        // false.
        if (canEdit && selfAccountView != null && !TextUtils.isEmpty(selfAccountView.getOrganizationId())) {
            if (isManaged) {
                OrganizationTable organization = dataStore.getEventStore().findOrganization(
                        selfAccountView.getOrganizationId());

                if (organization != null && DataHelper.isTrue(organization.isAdmin) &&
                    organization.organizationId.equals(conversation.getDraftText()))
                {
                    canExtend = true;
                }
                if (conversation.containsBlockedId(selfAccountView.getAccountId())) {
                    canExtend = true;
                }
            }
            else {
                canExtend = true;
            }
        }
        // setEnabled and setChecked do not go through the change listener, so no confirmation
        // dialog fires while filling.
        isManagedPref.setEnabled(canExtend);
        isManagedPref.setChecked(isManaged);

        // selfAccountView is captured at this run; onManagedChanged uses this captured view, not a
        // fresh lookup.
        isManagedPref.setOnPreferenceChangeListener((preference, newValue) -> onManagedChanged(
                isManagedPref, selfAccountView, preference, newValue));

        Preference conversationEmailPref = findPreference("setting_conversation_email");
        // The icon URL is shown as the title and is what onConversationEmailClicked copies.
        conversationEmailPref.setTitle(conversation.getIconUrl());
        conversationEmailPref.setOnPreferenceClickListener(this::onConversationEmailClicked);

        Preference leaveConversation = findPreference("setting_leave_conversation");
        leaveConversation.setOnPreferenceClickListener(this::onLeaveConversation);
    }

    /**
     * Shows the new topic, or the placeholder when it is empty, in the title at once, and sends it
     * through conversationManager.setTopic. The edit text is reset to the conversation's current
     * display name and the method returns false, so the preference never stores newValue. Example:
     * display name A, user enters B: the title becomes B, and the edit text stays A until a
     * refresh rereads the conversation.
     */
    private boolean onTopicChanged(EditTextPreference editTextPreference, Preference preference,
                                   Object newValue)
    {
        String newTopic = (String) newValue;
        if (!TextUtils.isEmpty(newTopic)) {
            editTextPreference.setTitle(newTopic);
            Analytics.trackEvent("Conversation settings screen", "Topic", "changed");
        }
        else {
            editTextPreference.setTitle(R.string.topicPlaceholder);
            Analytics.trackEvent("Conversation settings screen", "Topic", "removed");
        }

        editTextPreference.setText(conversation.getDisplayName());

        conversationManager.setTopic(conversation, newTopic);
        return false;
    }

    /**
     * Switches auto-join through conversationManager.setAutojoin. Enabling is refused for a self
     * account whose level is 3 or more: a dialog is shown and the method returns before the switch
     * or the conversation is touched. Example: level 2 enables normally, level 3 shows the dialog,
     * and a null level or missing self contact enables normally. Disabling is never refused.
     */
    private boolean onSharingChanged(@NonNull SwitchPreference chk_conversation_sharing,
                                        Preference preference, Object newValue)
    {
        boolean isSharingEnabled = (Boolean)newValue;

        if (isSharingEnabled) {
            Collection<String> userIds = conversation.getUserIds();
            List<String> emails = dataStore.getProfileStorage().getMemberStore().getAccountIds(
                        conversation.getConversationId());

            if ((userIds == null || userIds.isEmpty()) && emails != null) {
                emails.size();
            }
            AccountView accountView = dataStore.getLabelCache().getSelfContact();
            if (accountView != null) {
                Long accountLevel = accountView.getLevel();
                if (accountLevel != null && accountLevel >= 3L) {
                    VeltedorAlertDialog.builder(getActivity())
                            .setTitleRes(R.string.cantEnableSharingTitle)
                            .setMessageRes(R.string.cantEnableSharingMessage)
                            .setButtonRes(R.string.cantEnableSharingButton)
                            .build()
                            .show(
                                    ((AppCompatActivity)getActivity()).getSupportFragmentManager(),
                                    "veltedor.android.ConversationSettings.DIALOG_CANT_ENABLE_AUTOJOIN");
                    return false;
                }
            }
            Analytics.trackEvent("Conversation settings screen",
                    "Conversation sharing", "enable");
        }
        else {
            Analytics.trackEvent("Conversation settings screen",
                    "Conversation sharing", "disable");
        }

        // Set by hand because returning false keeps the framework from applying newValue.
        chk_conversation_sharing.setChecked(isSharingEnabled);
        conversationManager.setAutojoin(conversation, isSharingEnabled);

        return false;
    }

    /**
     * Leaves the confirmation and the leaving to ConversationUtils, passing the formatted name
     * built with false together with the session and conversation.
     */
    private boolean onLeaveConversation(Preference preference)
    {
        ConversationUtils.showLeaveConversationDialog(
                (BaseVeltedorActivity) getActivity(),
                dataStore,
                conversation.getFormattedName(false),
                conversation);

        return false;
    }

    /**
     * Example: turning the switch on writes setUrlPreview(conversation, false), matching the
     * inverted read in initPreferences.
     */
    private boolean onLinkPreviewsChanged(@NonNull SwitchPreference chk_link_preview,
                                          Preference preference, Object newValue)
    {
        boolean isEnabled = (Boolean)newValue;

        chk_link_preview.setChecked(isEnabled);
        if (isEnabled) {
            Analytics.trackEvent("Conversation settings screen",
                    "Create link previews", "enable");
        }
        else {
            Analytics.trackEvent("Conversation settings screen",
                    "Create link previews", "disable");
        }

        dataStore
                .getConversationRepo()
                .setUrlPreview(conversation, !isEnabled);
        return false;
    }

    /**
     * Stores the switch value as the done-notification flag unchanged; initPreferences reads it
     * back through isEnabled.
     */
    private boolean onNotificationsChanged(@NonNull SwitchPreference chk_done_notifications,
                                           Preference preference, Object newValue)
    {
        boolean isEnabled = (Boolean)newValue;

        chk_done_notifications.setChecked(isEnabled);
        if (isEnabled) {
            Analytics.trackEvent("Conversation settings screen",
                    "Taskboard done notifications", "enable");
        }
        else {
            Analytics.trackEvent("Conversation settings screen",
                    "Taskboard done notifications", "disable");
        }

        dataStore
                .getConversationRepo()
                .setDoneNotifications(
                        conversation,
                        isEnabled);
        return false;
    }

    /**
     * Puts the conversation title on the clipboard as plain text and confirms with a short toast.
     */
    private boolean onSharingLinkClicked(Preference preference)
    {
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Messenger conversation URL", conversation.getTitle()));
        Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Puts the icon URL shown as this entry's title on the clipboard as plain text and confirms
     * with a short toast.
     */
    private boolean onConversationEmailClicked(Preference preference)
    {
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Messenger conversation email", conversation.getIconUrl()));
        Toast.makeText(getActivity(), R.string.emailCopied, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Checked selects the list content type and unchecked the default one; initPreferences reads
     * the state back through isLegacy.
     */
    private boolean onEmailBehaviorChanged(@NonNull SwitchPreference chk_email_list_behavior,
                                           Preference preference, Object newValue)
    {
        boolean isChecked = (Boolean)newValue;

        chk_email_list_behavior.setChecked(isChecked);
        if (isChecked) {
            Analytics.trackEvent("Conversation settings screen",
                    "Email list behavior", "enable");
        }
        else {
            Analytics.trackEvent("Conversation settings screen",
                    "Email list behavior", "disable");
        }

        if (isChecked) {
            dataStore
                    .getConversationRepo()
                    .setListContentType(conversation);
        }
        else {
            dataStore
                    .getConversationRepo()
                    .setDefaultContentType(conversation);
        }

        return false;
    }

    /**
     * The value is written with setDisclose and read back in initPreferences through isBlocked.
     */
    private boolean onAutoDiscloseChanged(@NonNull SwitchPreference chk_auto_disclose,
                                          Preference preference, Object newValue)
    {
        boolean isEnabled = (Boolean)newValue;

        chk_auto_disclose.setChecked(isEnabled);
        if (isEnabled) {
            Analytics.trackEvent("Conversation settings screen",
                    "Auto disclose", "enable");
        }
        else {
            Analytics.trackEvent("Conversation settings screen",
                    "Auto disclose", "disable");
        }

        dataStore
                .getConversationRepo()
                .setDisclose(conversation, isEnabled);
        return false;
    }

    /**
     * Called from the confirmation dialog's listener. It sets the switch to the value captured
     * when the dialog was built, tracks the change and stores it with setManaged.
     */
    private void setManagedConversation(@NonNull SwitchPreference chk_managed,
                                        boolean isEnabled,
                                        Bundle bundle, boolean completed)
    {
        chk_managed.setChecked(isEnabled);
        if (isEnabled) {
            Analytics.trackEvent("Conversation settings screen",
                    "Managed conversation", "enable");
        }
        else {
            Analytics.trackEvent("Conversation settings screen",
                    "Managed conversation", "disable");
        }

        dataStore
                .getConversationRepo()
                .setManaged(conversation, isEnabled);
    }

    /**
     * Asks for confirmation before changing the managed flag and returns false, so the switch
     * keeps its old state until setManagedConversation runs from the dialog listener. The message
     * names the organization involved. Enabling names the self account's organization, from the
     * subject captured by initPreferences. Disabling names the organization in the draft text, or
     * uses an empty name when that lookup fails.
     */
    private boolean onManagedChanged(@NonNull SwitchPreference chk_managed,
                                     AccountView subject, Preference preference,
                                     Object newValue)
    {
        boolean isEnabled = (Boolean)newValue;

        ConfirmationDialog.ConfirmationDialogBuilder confirmationBuilder =
                ConfirmationDialog.builder(getActivity())
                        .setTitleRes(R.string.managedConfirmTitle)
                        .setPositiveButtonRes(R.string.managedConfirmButton)
                        .setListener((extras, isOk) -> setManagedConversation(
                                    chk_managed, isEnabled, extras, isOk));

        if (isEnabled) {
            OrganizationTable organization = dataStore.getEventStore().findOrganization(
                    subject.getOrganizationId());

            confirmationBuilder.setMessage(getString(R.string.enableManagedMessage, organization.organizationName));
        }
        else {
            OrganizationTable organization = dataStore.getEventStore().findOrganization(
                    conversation.getDraftText());

            confirmationBuilder.setMessage(getString(R.string.disableManagedMessage,
                    organization != null ? organization.organizationName : ""));
        }

        ConfirmationDialog confirmationDialog = confirmationBuilder.build();

        ConversationUtils.showDialog(
                confirmationDialog,
                ((BaseVeltedorActivity)getActivity()).getSupportFragmentManager(),
                "discloseConfirmationDialog");
        return false;
    }

    /**
     * injectFragment runs before super.onCreate and before initPreferences, which reads dataStore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        InjectionHelper.injectFragment(this);
        super.onCreate(savedInstanceState);

        // A restored state replaces whatever setConversation supplied, read under the key that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            HeavyState<ConversationInfo> snapshot = savedInstanceState.getParcelable(
                    "io.veltedor.android.fragment.ConversationSettingsFragment.KEY_CONVERSATION");
            conversation = snapshot.getValue();
        }

        // The XML must be loaded before initPreferences, since every findPreference there looks up
        // its keys.
        addPreferencesFromResource(R.xml.conversation_settings);
        initPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        view.setBackgroundColor(getResources().getColor(R.color.settingsBackground));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Wrapped in HeavyState under the key that onCreate reads back.
        outState.putParcelable("io.veltedor.android.fragment.ConversationSettingsFragment.KEY_CONVERSATION",
                new HeavyState<ConversationInfo>(conversation));

        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing while the fragment is not added to an activity. Otherwise it reruns
     * initPreferences on the current conversation, which setConversation may have replaced.
     */
    public void refresh()
    {
        if (!isAdded())
            return;
        initPreferences();
    }

    /**
     * On a new fragment this must run before onCreate; after that, the new conversation is shown
     * only on the next refresh.
     */
    public void setConversation(ConversationInfo conversation)
    {
        this.conversation = conversation;
    }
}
