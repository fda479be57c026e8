/*
 * Walks account creation through its chain of screens: sign-in, e-mail, confirmation code,
 * profile, confirmation, and finally the main screen. Each step is reached with awaitNext, which
 * waits for the started intent and follows it to where it settles. The tests then check the
 * account on the server, either by another account's search or by the stored record. Refused input
 * (a taken e-mail, a wrong code, an empty field, a taken username) must keep the user on the same
 * screen with no account made. The username chooser is tested separately on a signed-in account.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

import io.veltedor.android.activity.AccountProfileActivity;
import io.veltedor.android.activity.CreateAccountCodeActivity;
import io.veltedor.android.activity.CreateAccountConfirmedActivity;
import io.veltedor.android.activity.CreateAccountEmailActivity;
import io.veltedor.android.activity.CreateAccountProfileActivity;
import io.veltedor.android.activity.VeltedorActivity;
import veltedor.onboarding.ChooseUsernameActivity;

/** Create an account, choose a username. */
public class OnboardingTest extends AppTest {

    /** Waits until the activity starts one of this package and follows it to the screen it ends on. */
    private Activity awaitNext(Activity activity) throws InterruptedException {
        // The lambda cannot assign a local, so the polled intent is kept in a one-element array.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(activity)) != null);
        return follow(start(next[0]));
    }

    /** From the sign-in screen's "Create account" to the e-mail step. */
    private Activity emailStep() {
        // The flow begins with no account signed in, so launch lands on the sign-in screen.
        Activity signIn = launch();
        click(signIn.findViewById(R.id.button_create_account));
        Activity email = follow(signIn);
        assertTrue(email instanceof CreateAccountEmailActivity);
        return email;
    }

    private Activity codeStep(String address) throws InterruptedException {
        Activity email = emailStep();
        type(email.findViewById(R.id.fld_email), address);
        click(email.findViewById(R.id.button_continue));
        // Continuing past the e-mail needs a server round trip, so the code step is awaited rather
        // than taken at once.
        Activity code = awaitNext(email);
        assertTrue(code instanceof CreateAccountCodeActivity);
        return code;
    }

    @Test
    public void aNewAccountIsCreatedFromTheSignInScreenAndSignedIn() throws Exception {
        // Bob exists only so that another account can search for the new one later.
        server.createAccount("bob@example.com", "Bob", "secret");
        Activity code = codeStep("dora@example.com");
        awaitText(root(code), "dora@example.com");
        // The code the server issued for this address is typed, so this step passes.
        type(code.findViewById(R.id.code_field), server.confirmationCode("dora@example.com"));
        click(code.findViewById(R.id.continue_button));

        Activity profile = awaitNext(code);
        assertTrue(profile instanceof CreateAccountProfileActivity);
        // the user name comes filled in with the server's suggestion
        assertEquals("dora", ((TextView) profile.findViewById(R.id.fld_user_name)).getText().toString());
        type(profile.findViewById(R.id.fld_display_name), "Dora Day");
        type(profile.findViewById(R.id.fld_password), "dora-secret");
        click(profile.findViewById(R.id.button_continue));

        Activity confirmed = awaitNext(profile);
        assertTrue(confirmed instanceof CreateAccountConfirmedActivity);
        // Advances the main looper's clock by three seconds so the confirmation screen moves on by
        // itself before it is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity main = follow(confirmed);
        assertTrue(main instanceof VeltedorActivity);
        assertEquals("dora@example.com", app.getCurrentAccount().getEmail());

        // Bob finds the new account by its e-mail
        String found = server.act("bob@example.com", "contact/sync/all", "{\"search_str\":\"dora@example.com\"}");
        assertTrue(found, found.contains("Dora Day"));
        // The suggested username was kept, so the server record holds "dora".
        assertEquals("dora", record("dora@example.com", "veltedor_address"));
    }

    @Test
    public void aWrongCodeATakenEmailAndEmptyFieldsAreRefused() throws Exception {
        server.createAccount("bob@example.com", "Bob", "secret");
        Activity email = emailStep();
        type(email.findViewById(R.id.fld_email), "bob@example.com");
        click(email.findViewById(R.id.button_continue));
        // An e-mail that already has an account is refused on the same screen, and no next screen
        // starts.
        awaitText(root(email), "an account with this e-mail exists");
        assertNull(nextStarted(email));

        Activity code = codeStep("dora@example.com");
        String right = server.confirmationCode("dora@example.com");
        // Picks a six-digit code different from the real one: "654321" when the real code is
        // "123456", otherwise "123456".
        type(code.findViewById(R.id.code_field), right.equals("123456") ? "654321" : "123456");
        click(code.findViewById(R.id.continue_button));
        awaitText(root(code), "the code is not right");
        assertNull(nextStarted(code));

        type(code.findViewById(R.id.code_field), right);
        click(code.findViewById(R.id.continue_button));
        Activity profile = awaitNext(code);
        TextView password = profile.findViewById(R.id.fld_password);
        // With an empty display name the continue button is disabled. The keyboard's done action
        // must not get round that either.
        type(profile.findViewById(R.id.fld_display_name), "");
        type(password, "dora-secret");
        assertFalse(profile.findViewById(R.id.button_continue).isEnabled());
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        type(profile.findViewById(R.id.fld_display_name), "Dora");
        // The same holds for an empty password with a filled display name.
        type(password, "");
        assertFalse(profile.findViewById(R.id.button_continue).isEnabled());
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertNull(nextStarted(profile));
        // Neither attempt created an account in the app.
        assertFalse(VeltedorApplication.hasAccounts());

        // the suggested username, taken meanwhile, is refused; another one makes the account
        server.act("bob@example.com", "veltedor_address/add", "{\"veltedor_address\":\"dora\"}");
        type(password, "dora-secret");
        click(profile.findViewById(R.id.button_continue));
        awaitText(root(profile), "the address is taken");
        // Changing only the username after the refusal is enough, since the other fields still
        // hold their values.
        type(profile.findViewById(R.id.fld_user_name), "dora.day");
        click(profile.findViewById(R.id.button_continue));
        assertTrue(awaitNext(profile) instanceof CreateAccountConfirmedActivity);
        assertEquals("dora.day", record("dora@example.com", "veltedor_address"));
    }

    private Activity chooseUsername(String accountId) {
        // The chooser takes the account id under this extra key.
        return start(new Intent(app, ChooseUsernameActivity.class).putExtra("veltedor.di.ACCOUNT_ID", accountId));
    }

    @Test
    public void aSuggestedUsernameIsPickedStoredAndShownOnTheProfile() throws Exception {
        String annId = signInAnn();
        Activity choose = chooseUsername(annId);
        TextView input = choose.findViewById(R.id.input);
        // The field is prefilled with the suggestion derived from the account. The test waits for
        // it to arrive.
        await(() -> input.getText().toString().equals("ann"));
        click(choose.findViewById(R.id.choose_button));
        // Choosing shows a confirmation and stores the name on the server at once.
        awaitText(root(choose), "Your username is now ann");
        assertEquals("ann", record("ann@example.com", "veltedor_address"));

        click(choose.findViewById(R.id.gotit_button));
        assertTrue(choose.isFinishing());
        Activity profile = start(new Intent(app, AccountProfileActivity.class));
        // The profile must show a shown text view whose text is exactly "ann".
        await(() -> hasExactText(root(profile), "ann"));
    }

    private static boolean hasExactText(android.view.View view, String text) {
        // Only a shown TextView whose full text equals the given text counts. A view that merely
        // contains it does not, and the search covers the whole subtree.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasExactText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aTakenUsernameShowsTheServersError() throws Exception {
        String annId = signInAnn();
        // Bob takes "annie" first, so Ann's attempt at it must fail.
        server.act("bob@example.com", "veltedor_address/add", "{\"veltedor_address\":\"annie\"}");
        Activity choose = chooseUsername(annId);
        TextView input = choose.findViewById(R.id.input);
        // Waits until the field holds its suggestion before typing over it.
        await(() -> input.getText().length() > 0);
        type(input, "annie");
        click(choose.findViewById(R.id.choose_button));
        awaitText(root(choose), "the address is taken");
        // After the refusal Ann has no username stored on the server.
        assertNull(record("ann@example.com", "veltedor_address"));
    }
}
