package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;

import app.ui.decor.SeenByDecoration;
import io.veltedor.android.activity.FilePickerActivity;
import io.veltedor.android.activity.VeltedorConversationActivity;

/** Ann and Bob in one conversation, Ann on the conversation screen started with the intent the list row builds. */
public abstract class ConversationTestBase extends AppTest {

    protected String annId;
    protected String convId;

    /** Bob posts messages in the conversation, as another device. */
    protected void bobWrites(String... texts) throws Exception {
        StringBuilder stream = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            stream.append(i == 0 ? "" : ",").append("{\"mk_event_type\":\"urn:veltedor:client:message:add_plain\",\"client_req_id\":\"b")
                    .append(System.nanoTime()).append("\",\"params\":{\"conversation_id\":\"").append(convId)
                    .append("\",\"message\":\"").append(texts[i]).append("\"}}");
        }
        server.act("bob@example.com", "event/store", "{\"stream\":[" + stream + "]}");
    }

    protected String bobStores(String type, String params) throws Exception {
        return server.act("bob@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:" + type
                + "\",\"client_req_id\":\"b" + System.nanoTime() + "\",\"params\":{\"conversation_id\":\"" + convId + "\"" + params + "}}]}");
    }

    /** What Bob's device gets for the conversation. */
    protected String bobSees() throws Exception {
        return server.act("bob@example.com", "conversation/sync/" + convId, "{}");
    }

    /** Ann signs in, Bob opens "Lunch" with her and writes; Ann's app starts from the launcher. */
    protected void setUpConversation(String... texts) throws Exception {
        annId = signInAnn();
        bobOpensLunch(texts);
        launch();
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(convId) != null);
    }

    /** Bob opens "Lunch" with Ann and writes (on the server; Ann's app need not be signed in yet). */
    protected void bobOpensLunch(String... texts) throws Exception {
        annId = server.createAccount("ann@example.com", "Ann", "secret");
        server.createAccount("bob@example.com", "Bob", "secret");
        String reply = server.act("bob@example.com", "event/store",
                "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\",\"client_req_id\":\"c1\","
                        + "\"params\":{\"topic\":\"Lunch\",\"account_ids\":[\"" + annId + "\"]}}]}");
        convId = reply.replaceAll("(?s).*\"conversation_id\":\"([^\"]+)\".*", "$1");
        if (texts.length > 0) {
            bobWrites(texts);
        }
    }

    /** The conversation screen, started with the intent the list row builds. */
    protected Activity open() throws Exception {
        Activity screen = start(VeltedorConversationActivity.Companion.createIntent(app, annId, convId));
        assertTrue(screen instanceof VeltedorConversationActivity);
        return screen;
    }

    /** Lets delayed work on the main thread (debounces, timers) run. */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static TextView input(Activity screen) {
        return screen.findViewById(R.id.conversation_input);
    }

    protected static void send(Activity screen, String text) {
        type(input(screen), text);
        click(screen.findViewById(R.id.send_button));
    }

    protected static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.message_list);
    }

    // helpers

    protected String bobSeesQuietly() {
        try {
            return bobSees();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static View popupRoot() {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** The row (direct child of the message list) that holds the view. */
    protected static View rowOf(View view) {
        View v = view;
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A shown TextView whose whole text is the text. */
    protected static View findExact(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findExact(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
