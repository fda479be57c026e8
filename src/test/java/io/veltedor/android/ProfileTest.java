/*
 * Exercises Ann's own profile, reached from Settings, and a contact's profile, checking every
 * change against the test server. Values are checked either through Bob's view of Ann's contact
 * record (annSeenByBob) or through Ann's account record. The tests run on a tall 360 by 1400 dp
 * screen. Most follow one order: sign Ann in, open the screen, act through clicks and dialogs,
 * then await the server-side value, because writes reach the server asynchronously.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Switch;

import io.veltedor.android.activity.AccountProfileActivity;
import io.veltedor.android.activity.ContactProfileActivity;
import io.veltedor.android.activity.ConversationSettingsActivity;
import io.veltedor.android.dao.AccountView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Ann's own profile (opened from Settings) and a contact's profile. */
@Config(qualifiers = "w360dp-h1400dp")
public class ProfileTest extends AppTest {

    /**
     * Signs Ann in, launches the app and waits until her own contact is in the label cache, so the
     * profile opens with it known; it then goes through Settings to the Your profile row.
     */
    private Activity openProfile() throws Exception {
        signInAnn();
        Activity main = launch();
        await(() -> app.getCurrentAccount().getLabelCache().getSelfContact() != null);
        Activity settings = openSettings(main);
        tapRow(findText(root(settings), "Your profile"));
        Activity profile = start(nextStarted(settings));
        assertTrue(profile instanceof AccountProfileActivity);
        return profile;
    }

    /**
     * Types into the editText of the input dialog and confirms with the positive button; the
     * caller must already have opened the dialog by clicking a row.
     */
    private void enter(String text) {
        ((EditText) dialogRoot().findViewById(R.id.editText)).setText(text);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Reads a field of Ann's contact as Bob's account receives it, so a match shows the change
     * reached the server and other accounts, not just local storage.
     */
    private String annSeenByBob(String key) {
        return contactSeenBy("bob@example.com", server.accountId("ann@example.com"), key);
    }

    @Test
    public void annChangesHerNameAndPhoneAndBobSeesThem() throws Exception {
        Activity profile = openProfile();
        // Waiting for the current name makes sure the profile has loaded before the name row is
        // clicked.
        awaitText(root(profile), "Ann");

        click(profile.findViewById(R.id.name));
        // The name dialog opens prefilled with the current name.
        assertEquals("Ann", ((EditText) dialogRoot().findViewById(R.id.editText)).getText().toString());
        enter("Ann Lee");
        await(() -> "Ann Lee".equals(annSeenByBob("display_name")));
        assertNotNull(findText(root(profile), "Ann Lee"));

        click(profile.findViewById(R.id.phone_row));
        enter("+372 5555 1234");
        await(() -> "+372 5555 1234".equals(annSeenByBob("phone_nr")));
        assertNotNull(findText(root(profile), "+372 5555 1234"));
        // Besides the server copy, Ann's own cached self contact must also take the new name.
        await(() -> "Ann Lee".equals(app.getCurrentAccount().getLabelCache().getSelfContact().getDisplayName()));
    }

        @Test
    public void emailIntervalNewsletterAndPresenceAreStoredForTheAccount() throws Exception {
        Activity profile = openProfile();
        // Never is the email interval shown before any change.
        awaitText(root(profile), "Never");

        click(profile.findViewById(R.id.email_interval_row));
        // Choosing Daily stores the lower-case value daily in mk_email_interval, and the row then
        // reads Email notifications once a day.
        tapRow(awaitText(dialogRoot(), "Daily"));
        await(() -> "daily".equals(record("ann@example.com", "mk_email_interval")));
        assertNotNull(findText(root(profile), "Email notifications once a day"));

        // The row a user sees, by its label; then the switch in it, which the row answers.
        Switch newsletter = profile.findViewById(R.id.newsletter_switch);
        // The newsletter switch starts on. Clicking the row label turns it off and stores
        // is_newsletter_disabled as true, and clicking the switch itself turns it back on and
        // stores false, so both targets must toggle it.
        assertTrue(newsletter.isChecked());
        click(findText(root(profile), "Receive the newsletter"));
        assertFalse(newsletter.isChecked());
        await(() -> "true".equals(record("ann@example.com", "is_newsletter_disabled")));
        click(newsletter);
        assertTrue(newsletter.isChecked());
        await(() -> "false".equals(record("ann@example.com", "is_newsletter_disabled")));

        // Presence works the same way with the stored flag inverted: turning the switch off stores
        // is_full_privacy as true.
        Switch presence = profile.findViewById(R.id.presence_switch);
        assertTrue(presence.isChecked());
        click(findText(root(profile), "Show others when I am online"));
        assertFalse(presence.isChecked());
        await(() -> "true".equals(record("ann@example.com", "is_full_privacy")));
    }

    @Test
    public void aContactsProfileShowsNameEmailLastSeenAndStatusAndCopiesOnLongPress() throws Exception {
        String ann = signInAnn();
        String bob = server.accountId("bob@example.com");
        // In a single event stream, Bob sets a status emoji and message and creates a conversation
        // with Ann, through which Ann's account learns of Bob as a contact.
        server.act("bob@example.com", "event/store",
                "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:account:update_status_message\",\"client_req_id\":\"s1\","
                        + "\"params\":{\"status_emoji\":\"\uD83C\uDF34\",\"status_message\":\"On vacation\"}},"
                        + "{\"mk_event_type\":\"urn:veltedor:client:conv:create\",\"client_req_id\":\"c1\",\"params\":{\"topic\":\"Plans\",\"account_ids\":[\"" + ann + "\"]}}]}");
        launch();
        // Waiting for the status emoji as well as the contact keeps the later check of name plus
        // emoji from racing the sync.
        await(() -> app.getCurrentAccount().getLabelCache().getContact(bob) != null
                && app.getCurrentAccount().getLabelCache().getContact(bob).getStatusEmoji() != null);

        // The contact profile is opened directly by intent, passing the contact id under the
        // fragment's extra key.
        Activity profile = start(new Intent(app, ContactProfileActivity.class)
                .putExtra("io.veltedor.android.fragment.ContactProfileFragment.EXTRA_CONTACT_ID", bob));
        assertNotNull(findText(root(profile), "Bob"));
        // The header shows the status emoji after the display name.
        assertNotNull(findText(root(profile), "Bob \uD83C\uDF34"));
        assertNotNull(findText(root(profile), "bob@example.com"));
        // The last-seen text may arrive after the screen is built, so it is awaited.
        awaitText(root(profile), "Last seen recently");

        // A long press on the email row copies the address to the clipboard and shows a toast
        // naming it; idle lets that handler run before anything is read.
        profile.findViewById(R.id.email_container).performLongClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bob@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Copied bob@example.com"));
    }

    @Test
    public void aContactWhoWasNeverOnlineIsLastSeenAWhileAgo() throws Exception {
        String ann = signInAnn();
        // Carol is created on the server but never syncs before this check, so she has no recent
        // activity to show.
        String carol = server.createAccount("carol@example.com", "Carol", "secret");
        server.act("ann@example.com", "event/store",
                "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\",\"client_req_id\":\"c1\",\"params\":{\"topic\":\"Plans\",\"account_ids\":[\"" + carol + "\"]}}]}");
        launch();
        await(() -> app.getCurrentAccount().getLabelCache().getContact(carol) != null);

        Activity profile = start(new Intent(app, ContactProfileActivity.class)
                .putExtra("io.veltedor.android.fragment.ContactProfileFragment.EXTRA_CONTACT_ID", carol));
        assertNotNull(findText(root(profile), "Carol"));
        Thread.sleep(300);
        awaitText(root(profile), "Last seen a while ago");
        // The two last-seen texts exclude each other, so the recent one must be absent.
        assertNull(findText(root(profile), "Last seen recently"));

        // Carol comes online; her profile, opened again, asks the server anew.
        server.act("carol@example.com", "contact/sync/all", "{}");
        Activity again = start(new Intent(app, ContactProfileActivity.class)
                .putExtra("io.veltedor.android.fragment.ContactProfileFragment.EXTRA_CONTACT_ID", carol));
        // The second screen shows the new state, so the profile does not reuse the answer from the
        // first opening.
        awaitText(root(again), "Last seen recently");
    }

    @Test
    public void annTakesACroppedSquareAvatarFromTheGalleryAndDeletesIt() throws Exception {
        Activity profile = openProfile();
        click(profile.findViewById(R.id.avatar_container));
        // With no avatar yet, the picture dialog offers no delete action.
        assertNull(findText(dialogRoot(), "Delete picture"));
        tapRow(awaitText(dialogRoot(), "Choose from gallery"));

        // The picker asks the system gallery; the gallery answers with a 300 x 200 picture.
        Intent pickerIntent = shadowOf(profile).getNextStartedActivity();
        // The picker activity starts the gallery request; the test answers it with an all-black
        // 300 by 200 PNG written to the cache directory.
        Activity picker = start(pickerIntent);
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = new File(app.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();

        // The crop screen comes next; Ann accepts its square.
        Intent cropIntent = shadowOf(picker).getNextStartedActivity();
        Activity crop = start(cropIntent);
        // It prepares the picture behind a wait dialog; Ann taps Done once that is gone.
        await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        click(crop.findViewById(com.soundcloud.android.crop.R.id.btn_done));
        // The crop saves on a thread of its own; its first picture coding may take a while here.
        for (int i = 0; i < 1500 && !crop.isFinishing(); i++) {
            idle();
            Thread.sleep(20);
        }
        // The loop gives the crop about 30 s, as 1500 rounds of 20 ms, and this await then fails
        // the test if the crop is still running.
        await(crop::isFinishing);
        // Results are passed back in reverse order of starting: crop to picker, which must then
        // finish, and picker to profile.
        shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        assertTrue(picker.isFinishing());
        shadowOf(profile).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        await(() -> annSeenByBob("avatar_urls") != null);
        // Of the sizes the server lists, size_575 is fetched over HTTP from the test server; it is
        // square only because the crop cut the 300 by 200 picture.
        String url = new org.json.JSONObject(annSeenByBob("avatar_urls")).getString("size_575");
        BufferedImage avatar = ImageIO.read(new URL(server.baseUrl() + url));
        assertEquals(avatar.getWidth(), avatar.getHeight());

        // Once the upload's result comes in (its progress dialog closes), the profile drops the
        // server's picture addresses for the local file; Ann's other device changes her phone, and
        // the contact record that follows brings them back.
        await(() -> ((androidx.fragment.app.FragmentActivity) profile).getSupportFragmentManager().findFragmentByTag("avatarUploadProgress") == null);
        server.act("ann@example.com", "account/configure", "{\"phone_nr\":\"+372 5555 1230\"}");
        await(() -> app.getCurrentAccount().getLabelCache().getSelfContact().getAvatarUrls() != null);
        // With the avatar addresses back, the dialog now offers Delete picture, and deleting it
        // clears avatar_urls as Bob sees them.
        click(profile.findViewById(R.id.avatar_container));
        tapRow(awaitText(dialogRoot(), "Delete picture"));
        await(() -> annSeenByBob("avatar_urls") == null);
    }

    @Test
    public void anAccountInThreeGroupConversationsCannotShareOne() throws Exception {
        String ann = signInAnn();
        String bob = server.accountId("bob@example.com");
        String first = null;
        // Ann creates three group conversations with Bob; the id of the first is cut from its
        // reply by keeping the captured conversation_id.
        for (int i = 1; i <= 3; i++) {
            String json = server.act("ann@example.com", "event/store",
                    "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\",\"client_req_id\":\"c" + i + "\",\"params\":{\"topic\":\"Group " + i + "\",\"account_ids\":[\"" + bob + "\"]}}]}");
            if (first == null) first = json.replaceAll(".*\"identifier\":\\{\"conversation_id\":\"([^\"]*)\".*", "$1");
        }
        String conv = first;
        launch();
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(conv) != null
                && app.getCurrentAccount().getLabelCache().getSelfContact() != null);
        // After three group conversations, Ann's self contact reports level 3.
        assertEquals(Long.valueOf(3), app.getCurrentAccount().getLabelCache().getSelfContact().getLevel());

        // Conversation settings are opened directly by intent with the account and conversation
        // ids.
        Activity settings = start(new Intent(app, ConversationSettingsActivity.class).putExtra("veltedor.di.ACCOUNT_ID", ann)
                .putExtra("io.veltedor.android.activity.ConversationSubScreenActivity.EXTRA_CONVERSATION_ID", conv));
        tapRow(awaitText(root(settings), "Sharing"));
        // Tapping Sharing is refused with the Cannot enable sharing dialog.
        awaitText(dialogRoot(), "Cannot enable sharing");
        Thread.sleep(300);
        // After a short wait, the server's conversation header must still read is_autojoin false,
        // showing that no sharing change went through; the header doubles as the failure message.
        String header = server.act("ann@example.com", "conversation/sync/" + conv, "{}");
        assertTrue(header, header.contains("\"is_autojoin\":false"));
    }
}
