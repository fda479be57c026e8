/*
 * Drives account flows end to end against the test server through the real screens. It covers
 * password sign-in with its field checks, and reset and confirmation links opened as VIEW intents.
 * It also covers sign-out from settings and by an expired session, and two accounts switched from
 * the main menu. Google and Microsoft sign-in have their outside steps played by handing results
 * back to the sign-in screen. Helpers find views as a user would, by shown text or hint, and
 * follow the chain of activities each screen starts in the app's package, while server counts of
 * sessions and notifications confirm what reached the server.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import io.veltedor.android.activity.CreateAccountEmailActivity;
import io.veltedor.android.activity.SettingsActivity;
import io.veltedor.android.activity.SignInActivity;
import io.veltedor.android.activity.VeltedorActivity;
import io.veltedor.android.provider.VeltedorProvider;

/** Sign in and out, reset password, more than one account, Google and Microsoft sign-in. */
public class AccountsTest extends AppTest {

    // ---- the screens as a user drives them

    /** Bob starts a conversation with the topic with the others (by account id). */
    private void startConversation(String email, String topic, String... accountIds) throws Exception {
        StringBuilder ids = new StringBuilder();
        // Joins the ids as quoted JSON strings, so ids a and b give "a","b". With no ids the list
        // is empty.
        for (String id : accountIds) ids.append(ids.length() > 0 ? "," : "").append('"').append(id).append('"');
        // Every call uses client_req_id c1 and ignores the server's answer. The given account acts
        // as its own device.
        server.act(email, "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\","
                + "\"params\":{\"topic\":\"" + topic + "\",\"account_ids\":[" + ids + "]},\"client_req_id\":\"c1\"}]}");
    }

    /** The first-account sign-in screen with its e-mail/password form open. */
    private Activity passwordForm() {
        Activity signIn = launch();
        // With no account stored, the launcher must end on the sign-in screen, or the form cannot
        // be opened.
        assertTrue(signIn instanceof SignInActivity);
        click(signIn.findViewById(R.id.button_sign_in_password));
        return signIn;
    }

    /** The shown text view whose label (or, for a field, hint) is the text, as the user finds it. */
    private static TextView labelled(View view, String text) {
        // A hidden view and all its children never match, so labels on forms that are not open are
        // skipped.
        if (view == null || !view.isShown()) return null;
        // String.valueOf turns a missing hint into the word null, which keeps the comparison from
        // throwing.
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return (TextView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once.
        // Children are searched depth first and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = labelled(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Types the e-mail and password into the form's fields and taps its "Sign in". */
    private static void signInOnForm(Activity form, String email, String password) {
        type(labelled(root(form), form.getString(R.string.hint_email)), email);
        type(labelled(root(form), form.getString(R.string.hint_password)), password);
        click(labelled(root(form), "Sign in"));
    }

    /** Waits until the activity starts one of this package and follows it to the screen it ends on. */
    private Activity awaitNext(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda hand back the intent. nextStarted takes intents off
        // the activity's queue, so the one found is started once.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(activity)) != null);
        return follow(start(next[0]));
    }

    /** Picks a menu item as the user does: the activity makes its options menu, then gets the item. */
    private static void pickMenu(Activity activity, int itemId) {
        Menu menu = new RoboMenu(activity);
        // onCreateOptionsMenu must return true, or Android would not show the menu at all.
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem item = menu.findItem(itemId);
        assertNotNull("no menu item", item);
        activity.onOptionsItemSelected(item);
        idle();
    }

    /** Taps the settings row with the key, in the settings list. */
    private static void clickPreference(Activity settings, String key) {
        ListView list = findList(root(settings));
        assertNotNull(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // The row view is built fresh with no view to reuse, and the item id comes from
                // the adapter, as a real tap passes them.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Reaching here means no row had the key, and the test fails naming it.
        throw new AssertionError("no setting " + key);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private int storedAccounts() {
        try (Cursor c = app.getContentResolver().query(VeltedorProvider.AccountsContract.accountsUri, null, null, null, null)) {
            // try-with-resources accepts a null cursor, which counts as no accounts. Otherwise
            // each row the accounts URI returns is one stored account.
            return c == null ? 0 : c.getCount();
        }
    }

    /** The link a mail carries, opened as Android opens it: the activity that takes the VIEW intent. */
    private Activity openLink(String url) {
        // The BROWSABLE category limits the match to activities that accept links opened from a
        // browser.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull("no activity takes " + url, info);
        view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(view);
    }

    /**
     * Robolectric's WebView shows no page, so this plays the browser: it fetches the page the
     * WebView was told to load, submits its form with the e-mail (as the user types it), keeps the
     * cookie the callback page sets, tells the WebView's client the callback page finished, and
     * runs the script the activity then loads against that page's hidden input.
     */
    private static void browseMicrosoftSignIn(Activity page, String email, String name) throws Exception {
        android.webkit.WebView webView = page.findViewById(R.id.web_view);
        org.robolectric.shadows.ShadowWebView browser = shadowOf(webView);
        String start = browser.getLastLoadedUrl();
        String form = fetch(start, null);
        // (?s) lets .* cross line breaks in the page. The form's action may be relative and is
        // resolved against the start URL next.
        String action = form.replaceAll("(?s).*<form action=\"([^\"]+)\".*", "$1");
        java.net.URL base = new java.net.URL(start);
        // Both query values are URL-encoded, so an @ in the e-mail is sent as %40.
        String callback = new java.net.URL(base, action) + "?email=" + java.net.URLEncoder.encode(email, "UTF-8")
                + "&name=" + java.net.URLEncoder.encode(name, "UTF-8");
        String[] cookie = new String[1];
        String html = fetch(callback, cookie);
        // The cookie is set before onPageFinished is called, so whatever runs in that callback can
        // already find it.
        android.webkit.CookieManager.getInstance().setCookie(callback, cookie[0]);
        browser.getWebViewClient().onPageFinished(webView, callback);
        idle();
        String script = browser.getLastLoadedUrl();
        // After the callback page finishes, the activity must load this script URL. Its prefix is
        // checked before the value is handed over.
        assertTrue(script, script.startsWith("javascript:window.HtmlViewer.showValues(document.getElementById(\"inputHiddenValue\").value)"));
        // Entities are undone with &amp; last, so a page value holding &amp;quot; ends as &quot;
        // rather than a quote mark.
        String value = html.replaceAll("(?s).*id=\"inputHiddenValue\" value=\"([^\"]*)\".*", "$1")
                .replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'").replace("&amp;", "&");
        Object bridge = browser.getJavascriptInterface("HtmlViewer");
        // The interface object's class is not named here, so showValues is found and called by
        // reflection, as the page script would call it.
        bridge.getClass().getMethod("showValues", String.class).invoke(bridge, value);
        idle();
    }

    private static String fetch(String url, String[] setCookie) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // A status of 400 or more has its body in the error stream, so error pages still come back
        // as text.
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // Set-Cookie is read only when the caller passes an array for it. The body is decoded
            // as UTF-8.
            if (setCookie != null) setCookie[0] = c.getHeaderField("Set-Cookie");
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    // ---- jobs

    @Test
    public void signInWithPasswordShowsTheAccountsConversations() throws Exception {
        server.createAccount("ann@example.com", "Ann", "secret");
        server.createAccount("bob@example.com", "Bob", "secret");
        // The conversation exists on the server before the account signs in, so the list must show
        // it without further action.
        startConversation("bob@example.com", "Lunch plans", server.accountId("ann@example.com"));

        Activity signIn = passwordForm();
        signInOnForm(signIn, "ann@example.com", "secret");

        Activity main = awaitNext(signIn);
        assertTrue(main instanceof VeltedorActivity);
        assertEquals(server.accountId("ann@example.com"), app.getCurrentAccount().getAccountId());
        awaitText(root(main), "Lunch plans");
    }

    @Test
    public void anEmptyFieldSendsNothingAndAWrongPasswordFails() throws Exception {
        server.createAccount("ann@example.com", "Ann", "secret");
        Activity signIn = passwordForm();
        TextView email = signIn.findViewById(R.id.sign_in_email);
        TextView password = signIn.findViewById(R.id.sign_in_password);

        type(email, "");
        type(password, "secret");
        // An empty e-mail keeps the OK button disabled. Pressing Done on the keyboard still checks
        // the fields and marks the e-mail one.
        assertFalse(signIn.findViewById(R.id.sign_in_ok).isEnabled());
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(signIn.getString(R.string.sign_in_invalid_email), String.valueOf(email.getError()));

        type(email, "ann@example.com");
        type(password, "");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(signIn.getString(R.string.sign_in_invalid_password), String.valueOf(password.getError()));
        // No session exists for the account, so neither rejected attempt reached the server.
        assertEquals(0, server.sessionCount("ann@example.com"));

        type(password, "wrong");
        click(signIn.findViewById(R.id.sign_in_ok));
        awaitText(root(signIn), signIn.getString(R.string.sign_in_failed));
        awaitText(root(signIn), "wrong e-mail or password"); // the server's error_message
        // A failed sign-in stores no account and starts no screen in the package.
        assertFalse(VeltedorApplication.hasAccounts());
        assertNull(nextStarted(signIn));
    }

    @Test
    public void forgotPasswordThenTheResetLinkSetsANewPassword() throws Exception {
        server.createAccount("ann@example.com", "Ann", "secret");
        Activity signIn = passwordForm();
        type(labelled(root(signIn), signIn.getString(R.string.hint_email)), "ann@example.com");
        click(labelled(root(signIn), "Forgot password"));
        // The shown message is the default one. The reset notification's id on the server is what
        // the link below needs.
        awaitText(root(signIn), signIn.getString(R.string.error_message_default));
        String notificationId = server.notificationId("ann@example.com");
        assertNotNull(notificationId);

        Activity link = openLink("https://quillo.example/reset_password?notification_id=" + notificationId);
        assertTrue(link instanceof SignInActivity);
        View dialog = dialogRoot();
        type(dialog.findViewById(R.id.password_input), "new-secret");
        type(dialog.findViewById(R.id.password_confirm_input), "other");
        click(dialog.findViewById(R.id.change_password_button));
        // Different entries only raise a toast, and the same dialog takes the retry below.
        assertEquals(link.getString(R.string.error_password_mismatch), ShadowToast.getTextOfLatestToast());

        type(dialog.findViewById(R.id.password_confirm_input), "new-secret");
        click(dialog.findViewById(R.id.change_password_button));
        awaitText(root(link), link.getString(R.string.error_message_default));

        // the new password signs in
        Activity again = passwordForm();
        signInOnForm(again, "ann@example.com", "new-secret");
        assertTrue(awaitNext(again) instanceof VeltedorActivity);
    }

    @Test
    public void theConfirmationLinkSignsTheNewAccountIn() throws Exception {
        // Sign-up runs through the request handler directly, not a screen. The wait holds until
        // the server has the confirmation notification.
        new app.chat.RequestHandler(null, app, app.component).signUp("carol@example.com", "Carol", "secret");
        await(() -> server.notificationId("carol@example.com") != null);

        Activity link = openLink("https://quillo.example/confirm?notification_id=" + server.notificationId("carol@example.com"));
        Activity main = awaitNext(link);
        assertTrue(main instanceof VeltedorActivity);
        assertEquals("carol@example.com", app.getCurrentAccount().getEmail());
        // Confirming must open exactly one session for the new account.
        assertEquals(1, server.sessionCount("carol@example.com"));
    }

    @Test
    public void settingsOpenFromTheMainMenuAndSignOutRemovesTheAccount() throws Exception {
        signInAnn();
        Activity main = launch();
        Activity settings = openSettings(main);
        assertTrue(settings instanceof SettingsActivity);
        awaitText(root(settings), settings.getString(R.string.settings_sign_out));
        assertEquals(1, server.sessionCount("ann@example.com"));

        clickPreference(settings, "setting_sign_out");
        // Sign-out asks for confirmation, and the positive button goes ahead.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> !VeltedorApplication.hasAccounts());
        Activity signIn = awaitNext(settings);
        assertTrue(signIn instanceof SignInActivity);
        assertEquals(0, storedAccounts());
        assertEquals(0, server.sessionCount("ann@example.com"));
        // The system account of the app's sync type is removed too. It is awaited because it need
        // not be gone by the time the screen appears.
        await(() -> android.accounts.AccountManager.get(app).getAccountsByType("io.veltedor.android.sync.syncadapter").length == 0);
    }

    @Test
    public void anExpiredSessionSignsTheAccountOutAtTheNextPoll() throws Exception {
        String annId = signInAnn();
        startConversation("bob@example.com", "Lunch plans", annId);
        Activity main = launch();
        awaitText(root(main), "Lunch plans");

        server.endSessions("ann@example.com"); // the next poll gets 401
        await(() -> !VeltedorApplication.hasAccounts());
        Activity signIn = awaitNext(main);
        assertTrue(signIn instanceof SignInActivity);
        // The provider's account table is left empty, as after a sign-out from settings.
        assertEquals(0, storedAccounts());
    }

    @Test
    public void aSecondAccountSignsInFromTheMenuAndTheMenuSwitchesBetweenThem() throws Exception {
        String annId = signInAnn();
        server.createAccount("carol@example.com", "Carol", "secret");
        // Carol shares one conversation with each signed-in account, so each list must show only
        // its own.
        startConversation("ann@example.com", "Ann and Carol", server.accountId("carol@example.com"));
        startConversation("bob@example.com", "Bob and Carol", server.accountId("carol@example.com"));
        Activity main = launch();
        awaitText(root(main), "Ann and Carol");

        pickMenu(main, R.id.menu_add_account);
        // Adding an account opens the sign-in screen even though an account exists.
        Activity signIn = follow(start(nextStarted(main)));
        assertTrue(signIn instanceof SignInActivity);
        click(labelled(root(signIn), signIn.getString(R.string.button_create_account)));
        // The create-account and Google intents are taken off the queue and never started, so the
        // test stays on this sign-in screen.
        assertEquals(CreateAccountEmailActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
        click(labelled(root(signIn), signIn.getString(R.string.button_sign_in_google)));
        assertEquals("com.google.android.gms", shadowOf(signIn).getNextStartedActivity().getPackage());
        signInOnForm(signIn, "bob@example.com", "secret");
        Activity bobs = awaitNext(signIn);
        // Both accounts are kept, and the new one's list leaves out the first account's
        // conversation.
        assertEquals(2, app.getAccounts().size());
        awaitText(root(bobs), "Bob and Carol");
        assertNull(findText(root(bobs), "Ann and Carol"));

        pickMenu(bobs, R.id.menu_select_account);
        click(awaitText(root(bobs), "ann@example.com"));
        // Switching starts the next screen from the current activity, which follow picks up.
        Activity anns = follow(bobs);
        assertEquals(annId, app.getCurrentAccount().getAccountId());
        awaitText(root(anns), "Ann and Carol");
        assertNull(findText(root(anns), "Bob and Carol"));

        // Ann signs out: her screens close without the sign-in screen, and the app opens on Bob's list
        int annSessions = server.sessionCount("ann@example.com");
        Activity settings = openSettings(anns);
        clickPreference(settings, "setting_sign_out");
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Both conditions are awaited, since the settings screen finishing and the account's
        // removal need not happen together.
        await(() -> settings.isFinishing() && app.getAccounts().size() == 1);
        assertNull(nextStarted(settings));
        assertNull(nextStarted(anns));
        // Compared with the count taken before sign-out, so exactly one session must have ended,
        // however many the account held.
        assertEquals(annSessions - 1, server.sessionCount("ann@example.com")); // the app's session ended
        // A fresh launch now lands on the remaining account's list.
        awaitText(root(launch()), "Bob and Carol");
    }

    @Test
    public void googleSignInHandsTheChosenAccountsTokenToTheServer() throws Exception {
        server.createAccount("gina@example.com", "Gina", "secret");
        org.robolectric.android.controller.ActivityController<SignInActivity> screen =
                org.robolectric.Robolectric.buildActivity(SignInActivity.class, new Intent(app, SignInActivity.class)).setup();
        // The screen is built through a controller rather than start, so its lifecycle can be
        // paused and resumed around the outside chooser. It joins activities as the screens start
        // builds do.
        Activity signIn = screen.get();
        activities.add(signIn);
        idle();
        click(signIn.findViewById(R.id.button_google));
        // peek leaves the intent on the queue, and only its package is checked.
        Intent chooser = shadowOf(signIn).peekNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms", chooser.getPackage());
        screen.pause().stop();

        // Google's account chooser, outside the app: the user picks Gina's account
        shadowOf(signIn).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "gina@example.com"));
        // The result is delivered before the screen comes back to the front, as when returning
        // from another app.
        screen.restart().resume();
        Activity main = awaitNext(signIn);
        assertTrue(main instanceof VeltedorActivity);
        assertEquals(server.accountId("gina@example.com"), app.getCurrentAccount().getAccountId());
        // One session on the server shows the chosen account led to a single sign-in.
        assertEquals(1, server.sessionCount("gina@example.com"));
    }

    @Test
    public void microsoftSignInTakesTheCallbackOfTheSignInPage() throws Exception {
        org.robolectric.android.controller.ActivityController<SignInActivity> screen =
                org.robolectric.Robolectric.buildActivity(SignInActivity.class, new Intent(app, SignInActivity.class)).setup();
        Activity signIn = screen.get();
        activities.add(signIn);
        idle();
        click(signIn.findViewById(R.id.button_microsoft));
        // The page is another activity in the package, started by hand once the sign-in screen is
        // stopped.
        Intent pageIntent = nextStarted(signIn);
        screen.pause().stop();
        Activity page = start(pageIntent);
        browseMicrosoftSignIn(page, "erin@example.com", "Erin");
        // Once the browser step is played, the page finishes itself with a result.
        assertTrue(page.isFinishing());

        // The page's own result code and intent go back to the sign-in screen under the intent
        // that started the page.
        shadowOf(signIn).receiveResult(pageIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        screen.restart().resume();
        Activity main = awaitNext(signIn);
        assertTrue(main instanceof VeltedorActivity);
        assertEquals("erin@example.com", app.getCurrentAccount().getEmail());
        // The server now holds an account for the e-mail the page submitted, and it is the current
        // one.
        assertEquals(server.accountId("erin@example.com"), app.getCurrentAccount().getAccountId());
    }

}
