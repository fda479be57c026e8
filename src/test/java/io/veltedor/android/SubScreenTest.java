package io.veltedor.android;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** What the tests of a conversation's taskboard, pinboard and files share: Bob's conversation and its records. */
abstract class SubScreenTest extends AppTest {

    protected String ann;
    protected String conv;

    /** Bob starts a conversation with Ann, the app syncs it; returns the main screen. */
    protected Activity bobStartsConversation() throws Exception {
        ann = signInAnn();
        conv = bobCall("conv:create", "{\"topic\":\"Plans\",\"account_ids\":[\"" + ann + "\"]}")
                .replaceAll("(?s).*\"identifier\":\\{\"conversation_id\":\"([^\"]+)\".*", "$1");
        Activity main = launch();
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(conv) != null);
        return main;
    }

    /** One event Bob's device sends; returns the answer. */
    protected String bobCall(String type, String params) throws InterruptedException {
        return server.act("bob@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:" + type
                + "\",\"client_req_id\":\"b" + System.nanoTime() + "\",\"params\":" + params + "}]}");
    }

    /** Bob writes a message; returns its number. */
    protected long bobWrites(String type, String text) throws InterruptedException {
        String reply = bobCall(type, "{\"conversation_id\":\"" + conv + "\",\"message\":\"" + text + "\"}");
        return Long.parseLong(reply.replaceAll("(?s).*\"identifier\":\\{[^}]*\"message_nr\":(\\d+).*", "$1"));
    }

    /** The value of a field of Bob's answer's identifier. */
    protected static String identifier(String reply, String field) {
        return reply.replaceAll("(?s).*\"identifier\":\\{[^}]*\"" + field + "\":\"?([^\",}]+).*", "$1");
    }

    /** The message record Bob gets for the message number. */
    protected JsonObject bobMessage(long nr) throws InterruptedException {
        return bobRecord("message", "message_nr", String.valueOf(nr)) ;
    }

    /** The conversation's records (messages, files, taskboard sections) as Bob's device gets them. */
    protected Iterable<JsonElement> bobSync() throws InterruptedException {
        return JsonParser.parseString(bobCall("conv:get", "{\"conversation_id\":\"" + conv + "\"}"))
                .getAsJsonObject().getAsJsonArray("stream");
    }

    /** The latest record of the kind Bob gets whose field holds the text, or null. */
    protected JsonObject bobRecord(String kind, String field, String text) throws InterruptedException {
        JsonObject found = null;
        for (JsonElement e : bobSync()) {
            JsonObject o = e.getAsJsonObject();
            if (kind.equals(str(o, "mk_rec_type")) && str(o, field) != null
                    && (field.equals("message_nr") ? str(o, field).equals(text) : str(o, field).contains(text))) {
                found = o;
            }
        }
        return found;
    }

    /** Waits until Bob's device gets a record as the condition wants it. */
    protected void awaitBob(String kind, String field, String text, java.util.function.Predicate<JsonObject> want) throws InterruptedException {
        await(bobHas(kind, field, text, want));
    }

    /** Whether Bob's device gets a record as the condition wants it. */
    protected java.util.function.BooleanSupplier bobHas(String kind, String field, String text, java.util.function.Predicate<JsonObject> want) {
        return () -> {
            try {
                JsonObject o = bobRecord(kind, field, text);
                return o != null && want.test(o);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        };
    }

    /** The row of a list that shows the text (the list's direct child). */
    protected static View row(View root, String text) throws InterruptedException {
        View[] found = new View[1];
        for (int tries = 1; found[0] == null; tries++) {
            try {
                await(() -> (found[0] = findText(root, text)) != null);
            } catch (AssertionError e) {
                // the machine may be slow: 30 s in all
                if (tries < 3) continue;
                dump(root, "");
                throw e;
            }
        }
        View v = found[0];
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the button of the list row that shows the text until it opens a dialog (a row the app still waits on opens none). */
    protected static void openMenu(View root, String text, int button) throws InterruptedException {
        await(() -> {
            try {
                click(row(root, text).findViewById(button));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return dialogRoot() != null;
        });
    }

    /** Taps the entry of the open action list dialog that shows the text. */
    protected static void tapAction(String text) throws InterruptedException {
        try {
            await(() -> findText(dialogRoot(), text) != null || findText(dialogRoot(), "More") != null);
            if (findText(dialogRoot(), text) == null) {
                click(findText(dialogRoot(), "More"));
            }
            click(awaitText(dialogRoot(), text));
        } catch (AssertionError e) {
            dump(dialogRoot(), "");
            throw e;
        }
    }

    /** The latest message record Bob sees whose text holds the text, or null. */
    protected JsonObject bobSees(String text) throws InterruptedException {
        return bobRecord("message", "message", text);
    }

    protected static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The dialog fragment shown under the tag on the screen. */
    protected static DialogFragment dialog(Activity screen, String tag) {
        return (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Types into a message dialog (new or edit) and taps its Save item. */
    protected static void writeAndSave(DialogFragment dialog, String text) {
        View root = dialog.getDialog().getWindow().getDecorView();
        type(root.findViewById(R.id.CONVERSATION_INPUT), text);
        Toolbar toolbar = root.findViewById(R.id.TOOLBAR);
        toolbar.getMenu().performIdentifierAction(R.id.MENU_SAVE, 0);
        idle();
    }

    /** Long-presses the row and drags it by the finger onto the other row of the list, then lets go. */
    protected static void drag(androidx.recyclerview.widget.RecyclerView list, View from, View onto) {
        float y = from.getTop() + from.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        float to = onto.getTop() + onto.getHeight() / 2f;
        for (float at = y; at >= to; at -= 10) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, 100, at, 0));
            idle();
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 100, to, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Prints the shown views under the root (a test's failure report). */
    protected static void dump(View view, String indent) {
        if (view == null) return;
        System.out.println("DUMP " + indent + view.getClass().getSimpleName() + " shown=" + view.isShown()
                + (view.getId() > 0 ? " id=" + view.getResources().getResourceEntryName(view.getId()) : "")
                + (view instanceof android.widget.TextView ? " '" + ((android.widget.TextView) view).getText() + "'" : ""));
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) dump(((android.view.ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
