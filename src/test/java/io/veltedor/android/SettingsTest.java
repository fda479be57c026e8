/*
 * Drives the Settings screen under Robolectric. openSettings reaches it only after Ann signs in
 * and her own contact has synced. Each test taps rows by their shown titles, then checks the
 * effect on screen (switch state, dialogs, toasts, started intents) and on the server through
 * annRecord. Server effects arrive asynchronously, so those checks poll with await instead of
 * asserting once. The password test keeps its dialog in the passwordDialog field, so fillPasswords
 * reaches the same dialog across all three attempts.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import io.veltedor.android.activity.AboutActivity;
import io.veltedor.android.activity.AttributionsActivity;
import io.veltedor.android.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the main screen's menu: send on enter, notifications, password, About. */
@Config(qualifiers = "w360dp-h1400dp-qwerty")
public class SettingsTest extends AppTest {

    /** Ann signs in, the main screen syncs her own contact, and she opens Settings from its menu. */
    private Activity openSettings() throws Exception {
        signInAnn();
        Activity main = launch();
        // Settings is opened only once the main screen's sync has put Ann's own contact into the
        // label cache, so the screen is entered with the account ready.
        await(() -> app.getCurrentAccount().getLabelCache().getSelfContact() != null);
        Activity settings = openSettings(main);
        // The shared openSettings(main) helper returns whichever activity it started; pinning it
        // to SettingsActivity here is what lets the password test cast it later.
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    /**
     * Reads one key of Ann's stored account record through the inherited record helper; callers
     * poll it wherever a tap's effect must first reach the server.
     */
    private String annRecord(String key) {
        return record("ann@example.com", key);
    }

    @Test
    public void sendOnEnterTurnsOffAndOnForTheAccount() throws Exception {
        Activity settings = openSettings();
        android.widget.Switch toggle = (android.widget.Switch) awaitSwitchOf(settings);
        // Send on enter starts switched on for a fresh account.
        assertTrue(toggle.isChecked());

        tapRow(findText(root(settings), "Enter sends message"));
        // Each tap flips the client_flags entry: switching off adds no_send_on_enter, switching
        // back on removes it. String.valueOf turns a missing value into "null", so contains is
        // false instead of throwing.
        await(() -> String.valueOf(annRecord("client_flags")).contains("no_send_on_enter"));
        // switchOf searches afresh on every poll, so the check follows whatever Switch the row
        // holds at that moment.
        await(() -> !((android.widget.Switch) switchOf(settings)).isChecked());

        tapRow(findText(root(settings), "Enter sends message"));
        await(() -> !String.valueOf(annRecord("client_flags")).contains("no_send_on_enter"));
        await(() -> ((android.widget.Switch) switchOf(settings)).isChecked());
    }

    /**
     * Climbs two parents from the title text to the row and searches that subtree for the Switch;
     * returns null while the title is not on screen.
     */
    private static android.view.View switchOf(Activity settings) {
        android.view.View title = findText(root(settings), "Enter sends message");
        return title == null ? null : findSwitch((android.view.View) title.getParent().getParent());
    }

    /**
     * Polls until the switch can be found, then looks it up once more to return it, since the
     * condition only yields true or false.
     */
    private static android.view.View awaitSwitchOf(Activity settings) throws InterruptedException {
        await(() -> switchOf(settings) != null);
        return switchOf(settings);
    }

    /**
     * Depth-first search that returns the first Switch in child order, or null if the subtree
     * holds none.
     */
    private static android.view.View findSwitch(android.view.View v) {
        if (v instanceof android.widget.Switch) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = findSwitch(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void pushForEveryMessageIsStoredOnTheServerAndSystemSettingsOpen() throws Exception {
        Activity settings = openSettings();
        // The push setting is stored on the server as all by default; choosing First unread
        // message only in the dialog changes it to first.
        assertEquals("all", annRecord("mk_push_new_message"));
        tapRow(findText(root(settings), "Push notifications"));
        tapRow(awaitText(dialogRoot(), "First unread message only"));
        await(() -> "first".equals(annRecord("mk_push_new_message")));

        tapRow(findText(root(settings), "System notification settings"));
        // The system settings row opens the platform's per-channel notification screen, carrying
        // the app's channel id as the extra.
        Intent system = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(settings.getString(R.string.channelId), system.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    /**
     * Set only by the password test and read by fillPasswords; it stays null in the other tests.
     */
    private androidx.fragment.app.DialogFragment passwordDialog;

    private void fillPasswords(String old, String fresh, String again) {
        // The dialog's fields live in its own window's decor view, not in the activity's
        // hierarchy, so they are looked up there; the button is tapped after all three are filled.
        android.view.View dialog = passwordDialog.getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.current_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(again);
        click(dialog.findViewById(R.id.change_password_button));
    }

    @Test
    public void changePasswordRefusesDifferingNewPasswordsShowsTheServersErrorAndChangesIt() throws Exception {
        Activity settings = openSettings();
        tapRow(findText(root(settings), "Change password"));
        passwordDialog = (androidx.fragment.app.DialogFragment) ((SettingsActivity) settings)
                .getSupportFragmentManager().findFragmentByTag("changePasswordDialog");
        assertTrue(passwordDialog.getDialog().isShowing());

        // Differing new passwords are refused with a toast that is already there right after the
        // tap, so no polling is needed.
        fillPasswords("secret", "newer1", "newer2");
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());

        fillPasswords("wrong", "newer1", "newer1");
        // A wrong old password produces the server's error text as the toast, the dialog stays
        // open, and the old password still logs in.
        await(() -> "invalid_password: the old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(passwordDialog.getDialog().isShowing());
        assertTrue(server.act("ann@example.com", "account/login", "{\"email\":\"ann@example.com\",\"password\":\"secret\"}").contains("ticket"));

        // With the right old password the change goes through, the dialog is removed, and only the
        // new password returns a login ticket.
        fillPasswords("secret", "newer1", "newer1");
        await(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(passwordDialog.isAdded());
        assertTrue(server.act("ann@example.com", "account/login", "{\"email\":\"ann@example.com\",\"password\":\"newer1\"}").contains("ticket"));
        assertFalse(server.act("ann@example.com", "account/login", "{\"email\":\"ann@example.com\",\"password\":\"secret\"}").contains("ticket"));
    }

    @Test
    public void aboutShowsTheVersionAndTheAttributions() throws Exception {
        Activity settings = openSettings();
        tapRow(findText(root(settings), "About"));
        // Robolectric records started intents without running them, so nextStarted picks up the
        // intent and start launches it.
        Activity about = start(nextStarted(settings));
        assertTrue(about instanceof AboutActivity);
        // The version line is built from BuildConfig.VERSION_NAME, so the expected text follows
        // the build's version.
        assertNotNull(findText(root(about), "Version " + BuildConfig.VERSION_NAME));

        click(about.findViewById(R.id.about_attributions));
        Activity attributions = start(nextStarted(about));
        assertTrue(attributions instanceof AttributionsActivity);
        assertNotNull(findText(root(attributions), "Veltedor uses these open source libraries:"));
    }
}
