/*
 * End-to-end tests of file attachments under Robolectric, built on SubScreenTest helpers. Each
 * test builds a conversation, attaches, copies or pastes files through the app's own screens, and
 * then checks two things: what the other account's records hold on the server, and what the app
 * shows or saves. Downloads are completed by answering the app's ACTION_CREATE_DOCUMENT request
 * with a file: URI in the app's files directory, and each screen change is followed by starting
 * the activity the previous one asked for. Private helpers synthesize touch events, walk view
 * trees and make PNG bytes in memory. pasteAndSend changes the inherited conv field while it waits
 * and sets it back afterwards.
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
import android.net.Uri;
import android.view.View;

import io.veltedor.android.activity.ConversationFilesActivity;
import io.veltedor.android.activity.ViewImageActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class FilesTest extends SubScreenTest {

    /**
     * bobStartsConversation yields the main screen, and ConversationFilesActivity.start only asks
     * that screen to start the files list. The started intent is then launched as a real activity
     * so the test can drive it.
     */
    private Activity openFiles() throws Exception {
        Activity main = bobStartsConversation();
        ConversationFilesActivity.start(main, ann, conv);
        return start(nextStarted(main));
    }

    /** The row of the file once it is listed as uploaded (a pending upload's row takes no taps). */
    private View fileRow(Activity files, String name) throws InterruptedException {
        // The walk goes up from the matched text to the nearest ancestor with id row. That row
        // counts as ready only once it has a click listener; until then the condition stays false
        // and the wait goes on.
        await(() -> {
            View text = findText(root(files), name);
            while (text != null && text.getId() != R.id.row) {
                // The top of the hierarchy has a parent that is not a View, so the walk ends there
                // with null instead of a failed cast.
                text = text.getParent() instanceof View ? (View) text.getParent() : null;
            }
            return text != null && text.hasOnClickListeners();
        });
        // The row is looked up again after the wait because the view found inside the lambda
        // cannot leave it.
        return row(root(files), name).findViewById(R.id.row);
    }

    @Test
    public void anEmptyFileListShowsItsEmptyState() throws Exception {
        Activity files = openFiles();
        // isShown is true only when the view and all its ancestors are visible, so this waits
        // until the empty state is actually on screen.
        await(() -> files.findViewById(R.id.empty_view).isShown());
        assertNotNull(findText(root(files), app.getString(R.string.files_empty_description)));
    }

    @Test
    public void annAttachesAFileThatBobSeesAndDownloadsIt() throws Exception {
        Activity files = openFiles();
        // The file holds the 11 bytes of "hello notes", and the saved copy is later checked
        // against them.
        attach(files, R.id.attach_file, file("notes.txt", "hello notes".getBytes()));
        // The upload counts once the other account holds a file record with this name; the next
        // wait also requires the message that names it.
        awaitUploadSent(bobHas("file", "file_name", "notes.txt", f -> true));
        awaitBob("message", "message", "notes.txt", m -> true);

        // A tap on an uploaded text file asks Android where to save it. The test answers as if the
        // user had picked a file in the app's own directory.
        click(fileRow(files, "notes.txt"));
        ShadowActivity.IntentForResult save = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.getAction());
        File saved = new File(app.getFilesDir(), "saved.txt");
        shadowOf(files).receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        // A length of 11 shows the whole body was written before its content is compared.
        await(() -> saved.exists() && saved.length() == "hello notes".length());
        assertEquals("hello notes", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void aFileGoneFromTheServerFailsToDownloadAndIsNotSavedAsTheServersAnswer() throws Exception {
        Activity files = openFiles();
        attach(files, R.id.attach_file, file("notes.txt", "hello notes".getBytes()));
        awaitUploadSent(bobHas("file", "file_name", "notes.txt", f -> true));
        awaitBob("message", "message", "notes.txt", m -> true);
        // The message number is read before the deletion so the delete event can name that
        // message.
        String nr = str(bobRecord("message", "message", "notes.txt"), "message_nr");

        click(fileRow(files, "notes.txt"));
        ShadowActivity.IntentForResult save = shadowOf(files).getNextStartedActivityForResult();
        // Ann's other device deletes the message, and its file with it, before the download starts.
        server.act("ann@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:message:delete\","
                + "\"client_req_id\":\"a1\",\"params\":{\"conversation_id\":\"" + conv + "\",\"message_nr\":" + nr + "}}]}");
        File saved = new File(app.getFilesDir(), "saved.txt");
        // Answering the save request only now starts the download, after the deletion, so it is
        // expected to end in the download_failed toast.
        shadowOf(files).receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        await(() -> app.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The target may exist but must stay empty; any content would mean the server's error
        // answer was written as the file.
        assertFalse(saved.exists() && saved.length() > 0);
    }

    @Test
    public void annAttachesAPictureInTheConversationViewsAndDownloadsItThereAndInFiles() throws Exception {
        bobStartsConversation();
        // The main screen from bobStartsConversation is not reused; the conversation screen is
        // started straight from its own intent.
        Activity screen = start(io.veltedor.android.activity.VeltedorConversationActivity.Companion.createIntent(app, ann, conv));
        attach(screen, R.id.attach_gallery, file("sunset.png", png(4, 4)));
        // In the conversation screen the picked picture is sent with the send button.
        click(screen.findViewById(R.id.send_button));
        awaitUploadSent(bobHas("file", "file_name", "sunset.png", f -> true));

        // the picture shows in the open conversation; a tap views it, and the viewer downloads it
        View picture = awaitPicture(screen);
        // A synthesized touch rather than performClick makes the tap go through the window's
        // hit-testing at the picture's on-screen place.
        tap(picture);
        Activity viewer = start(nextStarted(screen));
        assertTrue(viewer instanceof ViewImageActivity);
        shadowOf(viewer).clickMenuItem(R.id.action_download);
        // The viewer's download is taken as done once it starts an ACTION_VIEW intent typed
        // image/png.
        await(() -> {
            Intent opened = shadowOf(viewer).peekNextStartedActivity();
            return opened != null && Intent.ACTION_VIEW.equals(opened.getAction()) && "image/png".equals(opened.getType());
        });

        // The same picture is reached again from the files screen, where a tap on it opens the
        // image viewer rather than a save request.
        shadowOf(screen).clickMenuItem(R.id.menu_files);
        Activity files = start(nextStarted(screen));
        click(fileRow(files, "sunset.png"));
        Activity inFiles = start(nextStarted(files));
        assertTrue(inFiles instanceof ViewImageActivity);
        // The null check comes first so that an absent drawee keeps the wait going instead of
        // throwing.
        await(() -> inFiles.findViewById(R.id.drawee) != null && inFiles.findViewById(R.id.drawee).isShown());
    }

    /** The shown picture preview in the conversation's message list. */
    private static View awaitPicture(Activity screen) throws InterruptedException {
        // A one-element array lets the lambda hand back the found view, since a captured local
        // must be effectively final.
        View[] found = new View[1];
        await(() -> {
            androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.message_list);
            // Only the list's attached children are scanned; if several show a preview, the last
            // one wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(R.id.preview_image);
                if (v != null && v.isShown()) found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void twoPicturesInOneMessageShowAtTheirOwnSizesAndPasteOnceEach() throws Exception {
        bobStartsConversation();
        Activity screen = start(io.veltedor.android.activity.VeltedorConversationActivity.Companion.createIntent(app, ann, conv));
        attach(screen, R.id.attach_gallery, file("dot.png", png(4, 4)));
        attach(screen, R.id.attach_gallery, file("field.png", png(300, 150)));
        type(screen.findViewById(R.id.conversation_input), "Two pictures");
        click(screen.findViewById(R.id.send_button));
        // The send counts once the other account has the message with this text whose body also
        // names field.png.
        awaitUploadSent(bobHas("message", "message", "Two pictures", m -> m.get("message").getAsString().contains("field.png")));

        // the small picture first does not shrink the bounds of the larger one after it
        View row = row(root(screen), "Two pictures");
        java.util.List<Integer> widths = new java.util.ArrayList<>();
        await(() -> {
            // The list is cleared on each attempt so widths from earlier passes are not counted
            // twice.
            widths.clear();
            collectPreviewWidths(row, widths);
            return widths.size() == 2;
        });
        // The second preview's layout width must be at least 100; MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) would fail too. The list's text serves as the failure message.
        assertTrue(widths.toString(), widths.get(1) >= 100);

        // a copy of the message pastes each of its files once
        longPress(row.findViewById(R.id.message_container));
        tapAction(app.getString(R.string.copy));
        io.veltedor.android.view.ConversationInput input = screen.findViewById(R.id.conversation_input);
        // onTextContextMenuItem returns true when the input handled the paste.
        assertTrue(input.onTextContextMenuItem(android.R.id.paste));
        androidx.recyclerview.widget.RecyclerView pending = screen.findViewById(R.id.attachment_list);
        await(pending::isShown);
        // Two pending attachments, one per picture, show that each file was pasted exactly once.
        assertEquals(2, pending.getAdapter().getItemCount());
    }

    /**
     * Encodes a blank ARGB_8888 bitmap of the given size. PNG is lossless, so the quality of 100
     * has no effect.
     */
    private static byte[] png(int width, int height) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Collects, in depth-first view order, the layout widths of shown preview_image views. It does
     * not descend into a matched preview.
     */
    private static void collectPreviewWidths(View view, java.util.List<Integer> widths) {
        if (view.getId() == R.id.preview_image && view.isShown()) {
            widths.add(view.getLayoutParams().width);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectPreviewWidths(((android.view.ViewGroup) view).getChildAt(i), widths);
            }
        }
    }

    /** A finger's tap on the view, where the screen shows it. */
    private static void tap(View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The target is the view's centre in window coordinates; for example, a view at (10, 20)
        // sized 40 by 30 is tapped at (30, 35). Dispatching from the root lets normal hit-testing
        // find it.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        target.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well under Android's long-press timeout, so it
        // reads as a tap.
        target.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void annDeletesAFileFromItsOptions() throws Exception {
        Activity files = openFiles();
        attach(files, R.id.attach_file, file("notes.txt", "hello notes".getBytes()));
        awaitUploadSent(bobHas("file", "file_name", "notes.txt", f -> true));
        // A long click on an uploaded file's row opens its options. There the file_action entry is
        // tapped and its confirmation dialog accepted.
        fileRow(files, "notes.txt").performLongClick();
        idle();
        tapAction(app.getString(R.string.file_action));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The file counts as deleted once the other account's record of it shows is_deleted true.
        awaitBob("file", "file_name", "notes.txt", f -> f.get("is_deleted").getAsBoolean());
    }

    @Test
    public void annCopiesAFileAndPastesItInTwoConversationsForBob() throws Exception {
        Activity main = bobStartsConversation();
        // A second conversation is created by the other account with the signed-in user as its
        // only invited member; its id is kept for pasting later.
        String archive = identifier(bobCall("conv:create", "{\"topic\":\"Archive\",\"account_ids\":[\"" + ann + "\"]}"), "conversation_id");
        bobWrites("message:add_plain", "Meet at the north gate");
        click(awaitText(root(main), "Plans"));
        Activity plans = start(nextStarted(main));
        // A text message is copied before the file, so the later pastes must pick up the file copy
        // rather than this text.
        longPress(row(root(plans), "Meet at the north gate").findViewById(R.id.message_container));
        tapAction(app.getString(R.string.copy));
        shadowOf(plans).clickMenuItem(R.id.menu_files);
        Activity files = start(nextStarted(plans));
        attach(files, R.id.attach_file, file("route-map.txt", "north gate".getBytes()));
        awaitUploadSent(bobHas("file", "file_name", "route-map.txt", f -> true));
        fileRow(files, "route-map.txt").performLongClick();
        idle();
        tapAction(app.getString(R.string.copy_file));
        // The files screen is closed so the test goes on in the conversation screen that started
        // it.
        files.finish();
        idle();

        // Bob likes Ann's message (its file's record comes to her app again), then asks for the map in Archive
        String nr = str(bobRecord("file", "file_name", "route-map.txt"), "message_nr");
        bobCall("message:add_reaction", "{\"conversation_id\":\"" + conv + "\",\"message_nr\":" + nr + ",\"reaction\":\"\ud83d\udc4d\"}");
        bobWritesIn(archive, "Send the map");
        click(awaitText(root(main), "Archive"));
        Activity other = start(nextStarted(main));
        awaitText(root(other), "Send the map");
        // The file copy is pasted into the second conversation first and then back into the first
        // one, so it must still paste after an earlier paste.
        pasteAndSend(other, archive, "For the archive");
        pasteAndSend(plans, conv, "Again");
    }

    /** Ann types, pastes and sends; Bob gets the text with the copied file in the conversation. */
    private void pasteAndSend(Activity screen, String conversation, String text) throws InterruptedException {
        io.veltedor.android.view.ConversationInput input = screen.findViewById(R.id.conversation_input);
        type(input, text);
        assertTrue(input.onTextContextMenuItem(android.R.id.paste));
        await(() -> screen.findViewById(R.id.attachment_list).isShown());
        click(screen.findViewById(R.id.send_button));
        // conv points at the target conversation only around awaitBob and is set back afterwards,
        // so later steps keep addressing the first conversation.
        String plans = conv;
        conv = conversation;
        awaitBob("message", "message", text, m -> m.get("message").getAsString().contains("route-map.txt"));
        conv = plans;
    }

    /** Holds a finger on the view, as a user opens a message's options. */
    private static void longPress(View target) {
        long t = android.os.SystemClock.uptimeMillis();
        // The press sits three quarters across and halfway down the view; for example, a 400 by
        // 100 container is pressed at (300, 50).
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, target.getWidth() * 3 / 4f, target.getHeight() / 2f, 0));
        // The main looper is advanced 1000 ms with the finger down, past the long-press timeout,
        // so the view's pending long-press callback runs before the up event.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, target.getWidth() * 3 / 4f, target.getHeight() / 2f, 0));
        idle();
    }

    @Test
    public void aTapOnADownloadNotificationOffersToCancelTheDownload() throws Exception {
        signInAnn();
        android.app.DownloadManager downloads = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The download is enqueued directly so that its id can be named in the click broadcast.
        long id = downloads.enqueue(new android.app.DownloadManager.Request(Uri.parse(server.baseUrl() + "/file/big.zip")));
        // The broadcast is limited to the app's package and carries the clicked ids under the
        // notification-click extra.
        app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED).setPackage(app.getPackageName())
                .putExtra(android.app.DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {id}));
        idle();
        // The broadcast receiver has no activity of its own, so the screen it opens is taken from
        // the application's started intents.
        Activity clicked = start(shadowOf(app).getNextStartedActivity());
        assertNotNull(awaitText(root(clicked), app.getString(R.string.cancel_file_downloads_dialog_message)));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(clicked.isFinishing());
        // Accepting the dialog must leave no download requests in Robolectric's DownloadManager
        // shadow.
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }
}
