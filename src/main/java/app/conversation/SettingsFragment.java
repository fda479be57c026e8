/*
 * Builds the app-wide settings screen from an XML preference resource and wires each entry to an
 * action: opening activities, showing dialogs, sending account events through EventsHelper, or
 * storing the notification sound in SharedPrefsStorage. onCreate loads the XML and adapts the
 * notification entries to the Android version. It shows the send-on-enter switch only when a
 * hardware keyboard is present and keeps it current through a self-contact subscription, which
 * onDestroy disposes. The ringtone picker's result returns through onActivityResult, which stores
 * the choice and refreshes the summary. Sign-out shows a confirmation, then a loading dialog under
 * a fixed tag that dismissSignOutDialog later closes.
 */
package app.conversation;

import io.veltedor.android.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.disposables.Disposable;

import app.chat.RequestHandler;

import app.dialog.ChangePasswordDialog;
import app.dialog.ConfirmationDialog;
import app.dialog.LoadingDialogFragment;

import veltedor.data.event.Account_AddFlag;
import veltedor.data.event.Account_RemoveFlag;
import veltedor.data.event.Account_SetMkPushNewMessage;

import app.injection.InjectionHelper;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.activity.AboutActivity;
import io.veltedor.android.activity.AccountProfileActivity;
import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.activity.SettingsActivity;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.service.NotificationHelper;
import io.veltedor.android.storage.ContactStore;
import io.veltedor.android.sync.EventsHelper;

import java.util.Collections;
import java.util.HashMap;

import app.logging.Log2;

import app.prefs.SharedPrefsStorage;

import request.ClientRequest;




import app.files.ConversationUtils;

public class SettingsFragment extends PreferenceFragment
{
    /**
     * Tag under which onSignOutConfirmed shows the loading dialog and dismissSignOutDialog looks
     * it up; the two must match.
     */
    private final String signOutDialogTag = "io.veltedor.android.activity.SettingsFragment.DIALOG_SIGNING_OUT";
    /**
     * Matched in onActivityResult to recognise the ringtone picker's result.
     */
    private final int ringtoneRequestCode = 1;

    VeltedorApplication application;
    ContactStore storage;
    EventsHelper eventsHelper;
    SharedPrefsStorage preferenceStore;
    /**
     * When null, the whole debug category is removed, so neither the debug screen nor the log
     * screen can be opened.
     */
    Class<? extends Activity> debugActivity;
    /**
     * Opened by the send-logs entry, which is wired only when debugActivity is set.
     */
    Class<? extends Activity> logsActivity;

    /**
     * Self-contact subscription that keeps the send-on-enter switch current; null when never
     * created, disposed in onDestroy.
     */
    Disposable subscription;

    /**
     * Runs before the framework applies the change, so isChecked still holds the old state. A
     * checked switch means send-on-enter is being turned off, and the no_send_on_enter flag is
     * added; an unchecked one removes the flag. Returning false leaves the switch alone, and
     * updateSendOnEnter sets it when the observed self contact emits. Example: flag absent, switch
     * on, user taps: the flag is added, and the next emission shows the switch off.
     */
    private boolean onSendOnEnterChanged(@NonNull SwitchPreference chk_enter_sends_message,
                                         final Preference preference, Object newValue)
    {
        ClientRequest event;
        if (chk_enter_sends_message.isChecked()) {
            event = new Account_AddFlag("no_send_on_enter");
            eventsHelper.addEvent2(event, "contact");
        }
        else {
            event = new Account_RemoveFlag("no_send_on_enter");
            eventsHelper.addEvent2(event, "contact");
        }

        // Passes the self contact to applyContactEvents and then removes it from storage by
        // account id; with no self contact, both steps are skipped.
        AccountView account = storage.getSelfContact();
        if (account != null) {
            eventsHelper.applyContactEvents(Collections.singletonList(account.getContact()));
            storage.removeContact(account.getAccountId());
        }

        return false;
    }

    /**
     * The switch shows the inverse of the flag: flag present means off.
     */
    private static void updateSendOnEnter(
            @NonNull SwitchPreference chk_enter_sends_message,
            @NonNull AccountView account)
    {
        boolean sendOnEnter = !account.hasClientFlag(
                "no_send_on_enter");
        chk_enter_sends_message.setChecked(sendOnEnter);
    }

    /**
     * Signs out through the sync manager, then shows a loading dialog on the confirmation dialog's
     * fragment manager under signOutDialogTag, so that dismissSignOutDialog can find it.
     */
    private void onSignOutConfirmed(AccountSession accountSession,
                                    ConfirmationDialog dialog,
                                    Bundle extras, boolean isOk)
    {
        accountSession.getSyncManager().signOut();

        FragmentManager fragmentManager = dialog.getFragmentManager();
        ConversationUtils.showDialog(new LoadingDialogFragment(),
                fragmentManager, signOutDialogTag);
    }

    /**
     * Opens the system ringtone picker for notification sounds. The silent entry is hidden and a
     * default entry is shown, using NotificationHelper's default URI. The pick comes back to
     * onActivityResult under ringtoneRequestCode.
     */
    private boolean openRingtonePicker(Preference ignored)
    {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.ringtonePickerTitle));
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, NotificationHelper.getDefaultSoundUri(application));

        Uri uri = NotificationHelper.getSoundUriFor(preferenceStore);
        // With no stored sound, the picker preselects the system default notification sound.
        if (uri == null)
        {
            uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        }

        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);

        startActivityForResult(intent, ringtoneRequestCode);

        return false;
    }

    /**
     * Sets the sound entry's summary to the stored ringtone's title. It falls back to the
     * default-sound text when no URI is stored or the ringtone cannot be loaded. It returns early
     * when the entry is absent, as on Android O and later after setupNotificationPreferences
     * removes it; this is why onCreate calls that method first. The picker's click listener is
     * attached here, so it exists only where the entry does.
     */
    private void updateNotificationSoundSummary()
    {
        final Preference pref_notification_sound = findPreference("setting_notification_sound");
        if (pref_notification_sound == null)
            return;

        pref_notification_sound.setOnPreferenceClickListener(
                clicked -> openRingtonePicker(clicked));

        String summary = getString(R.string.defaultSoundSummary);

        Uri soundUri = NotificationHelper.getSoundUriFor(preferenceStore);
        if (soundUri != null)
        {
            Ringtone ringtone = RingtoneManager.getRingtone(application, soundUri);
            if (ringtone != null)
            {
                summary = ringtone.getTitle(application);
            }
        }

        pref_notification_sound.setSummary(summary);
    }

    private void setupDebugPreferences()
    {
        PreferenceCategory debugCategory =
                (PreferenceCategory) findPreference("cat_debug");

        // Without a debug activity, the category is removed and its click handlers are never
        // attached.
        if (debugActivity == null) {
            getPreferenceScreen().removePreference(debugCategory);
        }
        else {
            Preference debugSettings = findPreference("debug_settings");
            debugSettings.setOnPreferenceClickListener(clicked -> openDebugSettings(clicked));

            Preference sendLogs = findPreference("setting_send_logs");
            sendLogs.setOnPreferenceClickListener(clicked -> openSendLogs(clicked));
        }
    }

    /**
     * Before Android O, the alert, light, ticker and sound entries stay and the channel-settings
     * link is removed. From O on, those four are removed and the link opens the system channel
     * settings instead.
     */
    private void setupNotificationPreferences()
    {
        Preference pref_notification_alerts = findPreference("setting_notification_alerts");
        Preference pref_pulse_light = findPreference("setting_pulse_light");
        Preference pref_ticker = findPreference("setting_ticker");
        Preference pref_notification_sound = findPreference("setting_notification_sound");
        Preference pref_open_notification_settings =
                findPreference("setting_open_notification_settings");
        ListPreference pref_push_every_message =
                (ListPreference) findPreference("setting_push_every_message");

        PreferenceCategory notifications_category =
                (PreferenceCategory) findPreference("cat_notifications");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifications_category.removePreference(pref_notification_alerts);
            notifications_category.removePreference(pref_pulse_light);
            notifications_category.removePreference(pref_ticker);
            notifications_category.removePreference(pref_notification_sound);

            pref_open_notification_settings.setOnPreferenceClickListener(
                    preference -> openChannelSettings(preference));
        }
        else {
            notifications_category.removePreference(pref_open_notification_settings);
        }

        // The list starts at all only when the self contact has the push-all flag; a missing self
        // contact shows first.
        AccountView selfContact = storage.getSelfContact();
        if (selfContact != null && selfContact.isPushNewMessageAll())
            pref_push_every_message.setValue("all");
        else
            pref_push_every_message.setValue("first");
        pref_push_every_message.setOnPreferenceChangeListener(
                (preference, newValue) -> onPushEveryMessageChanged(preference, newValue));
    }

    private boolean openDebugSettings(Preference ignored)
    {
        Intent intent = new Intent(getActivity(), debugActivity);
        startActivity(intent);
        return false;
    }

    private boolean openSendLogs(Preference ignored)
    {
        Intent intent = new Intent(getActivity(), logsActivity);
        startActivity(intent);
        return false;
    }

    /**
     * Opens the system settings for the notification channel whose id is the channelId string
     * resource. It needs API 26, which setupNotificationPreferences checks before wiring it.
     * Returns true to mark the click handled.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean openChannelSettings(Preference preference)
    {
        Context context = preference.getContext();
        Intent i = new Intent();

        i.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        i.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        i.putExtra(Settings.EXTRA_CHANNEL_ID, context.getString(R.string.channelId));
        context.startActivity(i);

        return true;
    }

    /**
     * Sends the chosen list value as an account event; returning true lets the list store and
     * display the pick.
     */
    private boolean onPushEveryMessageChanged(Preference preference, Object newValue)
    {
        ClientRequest event;
        event = new Account_SetMkPushNewMessage(newValue.toString());
        eventsHelper.addEvent2(event, "contact");

        return true;
    }

    private boolean openProfile(Preference ignored)
    {
        Intent intent = new Intent(getActivity(), AccountProfileActivity.class);
        startActivity(intent);
        return false;
    }

    /**
     * Shows ChangePasswordDialog through ConversationUtils.showDialog under a fixed tag on the
     * activity's fragment manager.
     */
    private boolean showChangePassword(Preference ignored)
    {
        ConversationUtils.showDialog(
                new ChangePasswordDialog(),
                ((BaseVeltedorActivity) getActivity()).getSupportFragmentManager(),
                "changePasswordDialog");
        return false;
    }

    private boolean onSignOutClicked(Preference v)
    {
        showSignOutConfirmation();

        return false;
    }

    private boolean openAbout(Preference ignored)
    {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
        return false;
    }

    /**
     * Callback for the support lookup started in onGetSupport. It clears the activity's loading
     * state first, then opens the conversation when an id came back. A toast shows the error only
     * when no id came back and the error text is non-empty; with neither, nothing else happens.
     */
    private void onConversationCreated2(String conversationId, ConversationInfo conversation,
                                        String errorMessage)
    {
        Log2.debug("onConversationCreated(): %s", conversationId);

        ((SettingsActivity) getActivity()).setLoading(false);

        if (!TextUtils.isEmpty(conversationId)) {
            Log2.debug("conversation after create: %s", conversationId);
            // Reads the current account at callback time, not the session that started the lookup.
            String accountId = application.getCurrentAccount().getAccountId();
            Intent conversationIntent = ConversationUtils.createConversationIntent(
                    getActivity(), accountId, conversationId);
            startActivity(conversationIntent);
        }
        else if (!TextUtils.isEmpty(errorMessage)) {
            int duration = Toast.LENGTH_SHORT;
            Toast.makeText(getActivity(), errorMessage, duration).show();
        }
    }

    /**
     * Opens the support conversation. If a support contact found by a fixed email in the label
     * cache has a dialog id whose conversation is stored, that conversation opens at once.
     * Otherwise the sync manager is asked to find the dialog, the activity shows loading, and
     * onConversationCreated2 finishes the flow. With no current account, nothing happens.
     */
    private boolean onGetSupport(Preference v)
    {
        RequestHandler.ConversationListener accountHandler =
                (id, info, error) -> onConversationCreated2(id, info, error);

        AccountSession accountSession = application.getCurrentAccount();

        if (accountSession != null) {
            {
                AccountView supportAccount = application.getCurrentAccount().getLabelCache()
                        .findByEmail("support@helpdesk.example");
                if (supportAccount != null && !TextUtils.isEmpty(supportAccount.getDialogId())) {
                    ConversationInfo supportConversation = accountSession
                            .getProfileStorage()
                            .findConversation(supportAccount.getDialogId());
                    if (supportConversation != null) {
                        String accountId = accountSession.getAccountId();
                        Intent conversationIntent = ConversationUtils.createConversationIntent(
                                getActivity(), accountId, supportConversation.getConversationId());
                        startActivity(conversationIntent);
                        return false;
                    }
                }
            }

            accountSession
                    .getSyncManager()
                    .findDialogByEmail(
                            "support@helpdesk.example",
                            "cct_no_mail", accountHandler);

            // The loading state set here is cleared by onConversationCreated2.
            SettingsActivity settingsActivity = (SettingsActivity) getActivity();
            settingsActivity.setLoading(true);
        }
        return false;
    }

    /**
     * Closes the sign-out loading dialog if it is still in the activity's fragment manager;
     * dismissAllowingStateLoss lets this succeed even after the activity's state has been saved.
     */
    public void dismissSignOutDialog()
    {
        BaseVeltedorActivity baseActivity = (BaseVeltedorActivity) getActivity();
        FragmentManager fm = baseActivity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(signOutDialogTag);
        if (fragment != null)
        {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Builds a ConfirmationDialog from arguments: the sign-out message plus a variables map whose
     * email entry holds the current address. Nothing is shown without a current account.
     * Confirming calls onSignOutConfirmed with the session captured here.
     */
    public void showSignOutConfirmation()
    {
        final AccountSession accountSession = application.getCurrentAccount();

        if (accountSession != null)
        {
            // The own contact may be missing; the session's email is used then.
            final AccountView selfContact = accountSession.getLabelCache().getSelfContact();
            final String currentEmail =
                    selfContact != null? selfContact.getEmail() : accountSession.getEmail();

            ConfirmationDialog confirmationDialog = new ConfirmationDialog();

            Bundle extra = new Bundle();
            String message =
                    getString(R.string.signOutMessage);
            extra.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", message);
            HashMap<String, Object> variables = new HashMap<>();
            variables.put("email", currentEmail);
            extra.putSerializable("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_VARIABLES", variables);
            confirmationDialog.setArguments(extra);

            confirmationDialog.setListener((extras, isOk) ->
                    onSignOutConfirmed(accountSession, confirmationDialog, extras, isOk));

            FragmentManager fragmentManager =
                    ((BaseVeltedorActivity) getActivity()).getSupportFragmentManager();
            ConversationUtils.showDialog(confirmationDialog, fragmentManager,
                        "signoutConversationConfirmationDialog");
        }
    }

    /**
     * Handles only a successful pick carrying ringtoneRequestCode. A null pick or any default URI
     * (system notification, ringtone or alarm, or the app's own default sound) stores null under
     * the sound key, so only a specific ringtone is kept as a string. Example: picking the app's
     * default sound stores null rather than its URI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        if (resultCode == Activity.RESULT_OK
                && requestCode == ringtoneRequestCode)
        {
            Uri uri = result.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri == null ||
                uri.equals(Settings.System.DEFAULT_NOTIFICATION_URI) ||
                uri.equals(Settings.System.DEFAULT_RINGTONE_URI) ||
                uri.equals(Settings.System.DEFAULT_ALARM_ALERT_URI) ||
                uri.equals(NotificationHelper.getDefaultSoundUri(application)))
            {
                preferenceStore.setString(
                        "io.veltedor.android.storage.PS.KEY_NOTIFICATION_SOUND_URI", null);
            }
            else
            {
                preferenceStore.setString(
                        "io.veltedor.android.storage.PS.KEY_NOTIFICATION_SOUND_URI",
                        uri.toString());
            }

            // Refreshes the summary from the value just written.
            updateNotificationSoundSummary();
        }
    }

    @Override
    @SuppressLint("AutoDispose")
    public void onCreate(Bundle savedInstanceState)
    {
        // Injection runs first because setupNotificationPreferences and the keyboard branch below
        // read storage and eventsHelper.
        InjectionHelper.injectFragment(this);
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings);

        // Must run before updateNotificationSoundSummary, which relies on the sound entry already
        // being removed on Android O and later.
        setupNotificationPreferences();

        Preference pref_your_profile_email =
                findPreference("setting_your_profile");
        pref_your_profile_email.setOnPreferenceClickListener(
                clicked -> openProfile(clicked));

        updateNotificationSoundSummary();

        Preference pref_change_psw = findPreference("setting_change_psw");
        pref_change_psw.setOnPreferenceClickListener(
                clicked -> showChangePassword(clicked));

        Preference pref_sign_out = findPreference("setting_sign_out");
        pref_sign_out.setOnPreferenceClickListener(
                clicked -> onSignOutClicked(clicked));

        Preference pref_about = findPreference("setting_about");
        pref_about.setOnPreferenceClickListener(clicked -> openAbout(clicked));

        Preference pref_support = findPreference("setting_get_support");
        pref_support.setOnPreferenceClickListener(clicked -> onGetSupport(clicked));

        Configuration config = getResources().getConfiguration();
        @SuppressWarnings("deprecation")
        final SwitchPreference pref_enter_sends_message = (SwitchPreference) findPreference(
                "setting_enter_sends_message");
        // Without a hardware keyboard, the send-on-enter switch is removed. Otherwise it follows
        // the self contact through the subscription, which is created only if a self contact is
        // stored at this point.
        if (config.keyboard != Configuration.KEYBOARD_NOKEYS)
        {
            pref_enter_sends_message.setOnPreferenceChangeListener(
                    (preference, newValue) -> onSendOnEnterChanged(
                            pref_enter_sends_message, preference, newValue));

            AccountView account = storage.getSelfContact();
            if (account != null)
                subscription =
                        storage.observeContact(account.getAccountId())
                                .subscribe(contact -> updateSendOnEnter(
                                        pref_enter_sends_message, contact));
        }
        else
        {
            PreferenceCategory conversationsCategoryCategoryPreference =
                    (PreferenceCategory) findPreference("cat_conversations");

            // Removes the switch only when it is actually a child of this category.
            if (conversationsCategoryCategoryPreference.findPreference(
                    "setting_enter_sends_message")
                    != null)
            {
                conversationsCategoryCategoryPreference.removePreference(
                        pref_enter_sends_message);
            }
        }

        setupDebugPreferences();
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
    public void onDestroy()
    {
        // subscription is null when the keyboard branch in onCreate did not run or the self
        // contact was not stored yet.
        if (subscription != null)
            subscription.dispose();
        super.onDestroy();
    }

    /**
     * Only defers to the superclass; nothing on this screen is refreshed on resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }
}
