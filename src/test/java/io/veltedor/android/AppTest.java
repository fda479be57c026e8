package io.veltedor.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.chat.RequestHandler;
import app.main.EventBus;
import stubserver.StubServer;

/**
 * The app under Robolectric against the stand-in server, driven as a user drives it: Ann uses the
 * app, Bob is another device acting through the stand-in ({@link StubServer#act}).
 */
@RunWith(AppRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected VeltedorApplication app;
    protected final List<Activity> activities = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        server.setLongPollSeconds(1);
        app = (VeltedorApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("setting_server", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        // Statics outlive a test (Robolectric keeps the class loader): the event bus starts empty
        // again and the accounts' poll threads end, as they do when the process ends. Screens and
        // fragments of this test (back stacks and child fragment managers included) stay registered
        // on the old bus otherwise and take the next test's events.
        newEventBus();
        for (io.veltedor.android.dao.AccountSession account : app.getAccounts()) {
            try {
                account.signOut2();
            } catch (RuntimeException e) {
                // the poll thread has ended; the rest of the account goes with the test
            }
        }
        server.stop();
        // The app's request threads and the poll threads finish what they hold, so nothing they
        // post reaches the next test's screens.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof app.main.EventPollThread || t instanceof android.os.HandlerThread
                    && java.util.Set.of("BgHandler", "RequestHandler", "uploadHandler").contains(t.getName())) {
                if (t instanceof android.os.HandlerThread) ((android.os.HandlerThread) t).quitSafely();
                try {
                    t.join(3000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        idle();
        newEventBus(); // what the tear-down itself started registers on the old one
    }

    private static void newEventBus() {
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("instance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A file of the content in the app's cache, as a picker or another app hands it over. */
    protected java.io.File file(String name, byte[] content) throws java.io.IOException {
        java.io.File f = new java.io.File(app.getCacheDir(), name);
        java.nio.file.Files.write(f.toPath(), content);
        return f;
    }

    /** Ann attaches the file through the add (or attach) menu's entry and the system picker. */
    protected void attach(Activity files, int entry, java.io.File picked) {
        View attachButton = files.findViewById(R.id.attach_button);
        click(attachButton != null ? attachButton : files.findViewById(R.id.text_add).isShown() ? files.findViewById(R.id.text_add) : files.findViewById(R.id.button_add));
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        click(menu.getContentView().findViewById(entry));
        Intent toPicker = nextStarted(files);
        shadowOf(files).getNextStartedActivityForResult();
        Activity picker = start(toPicker);
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        org.junit.Assert.assertTrue(picker.isFinishing());
        shadowOf(files).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Makes Ann and Bob on the server and signs Ann in through the app's own request. */
    protected String signInAnn() throws Exception {
        server.createAccount("ann@example.com", "Ann", "secret");
        server.createAccount("bob@example.com", "Bob", "secret");
        new RequestHandler(null, app, app.component).signIn("ann@example.com", "secret");
        await(VeltedorApplication::hasAccounts);
        return server.accountId("ann@example.com");
    }

    /** Bob writes a plain message in the conversation from his device. */
    protected void bobWritesIn(String convId, String text) throws Exception {
        server.act("bob@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:message:add_plain\","
                + "\"params\":{\"conversation_id\":\"" + convId + "\",\"message\":\"" + text + "\"},\"client_req_id\":\"b" + System.nanoTime() + "\"}]}");
    }

    /** Starts the manifest's launcher activity and follows the activities it starts in this package. */
    protected Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, "io.veltedor.android.activity.VeltedorActivity");
        return follow(start(intent));
    }

    /** Builds the activity an intent names, as Android would, and idles the main looper. */
    protected Activity start(Intent intent) {
        try {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            activities.add(activity);
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity ends on the screen that the last one started (itself when it started none). */
    protected Activity follow(Activity activity) {
        Intent next = nextStarted(activity);
        return next == null ? activity : follow(start(next));
    }

    /** The next activity of this package that the activity started, or null. */
    protected Intent nextStarted(Activity activity) {
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null && app.getPackageName().equals(i.getComponent().getPackageName())) {
                return i;
            }
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while the network threads run (10 s at most). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 10);
    }

    /**
     * Waits for what the event queue sends after an upload. An upload that ends while the sync
     * thread is in a pass misses its wake-up, so the message goes at the next pass, 30 s later.
     */
    protected static void awaitUploadSent(BooleanSupplier condition) throws InterruptedException {
        await(condition, 45);
    }

    private static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 50; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits until a shown view in the root (or the open dialog) holds the text, and returns it. */
    protected static View awaitText(View root, String text) throws InterruptedException {
        View[] found = new View[1];
        await(() -> (found[0] = findText(root, text)) != null || (found[0] = findText(dialogRoot(), text)) != null);
        return found[0];
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View dialogRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** The first shown TextView whose text contains the text. */
    protected static View findText(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or its nearest clickable parent, and idles. */
    protected static void click(View view) {
        assertNotNull(view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected static void type(View view, String text) {
        ((TextView) view).setText(text);
        idle();
    }

    /** Opens Settings from the main screen's menu, as the user does, and returns its screen. */
    protected Activity openSettings(Activity main) {
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
        idle();
        return follow(start(nextStarted(main)));
    }

    /** A field of the account's contact record as the stand-in holds it (the account's own view), or null. */
    protected String record(String email, String key) {
        String json;
        try {
            json = server.act(email, "contact/sync/all", "{}");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        for (com.google.gson.JsonElement c : com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("contacts")) {
            com.google.gson.JsonObject o = c.getAsJsonObject();
            if (o.has("email") && email.equals(o.get("email").getAsString())) {
                com.google.gson.JsonElement v = o.get(key);
                return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
            }
        }
        return null;
    }

    /** A field of an account's contact record as another account (viewer) gets it from the stand-in, or null. */
    protected String contactSeenBy(String viewerEmail, String accountId, String key) {
        String json;
        try {
            json = server.act(viewerEmail, "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:contact:get\","
                    + "\"client_req_id\":\"get\",\"params\":{\"account_id\":\"" + accountId + "\"}}]}");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        for (com.google.gson.JsonElement r : com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("stream")) {
            com.google.gson.JsonObject o = r.getAsJsonObject();
            if ("contact".equals(o.get("mk_rec_type").getAsString()) && accountId.equals(o.get("account_id").getAsString())) {
                com.google.gson.JsonElement v = o.get(key);
                return v == null || v.isJsonNull() ? null : v.getAsString();
            }
        }
        return null;
    }

    /** Taps the row of a list (a dialog's choices, the settings list) that holds the view, and idles. */
    protected static void tapRow(View view) {
        assertNotNull(view);
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the open alert dialog, and idles. */
    protected static void tapDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }
}
