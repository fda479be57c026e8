package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import io.veltedor.android.activity.ConversationFilesActivity;
import io.veltedor.android.activity.ViewImageActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FilesTest extends SubScreenTest {

    private Activity openFiles() throws Exception {
        Activity main = bobStartsConversation();
        ConversationFilesActivity.start(main, ann, conv);
        return start(nextStarted(main));
    }

    /** Ann attaches the file through the add menu's entry and the system picker. */
    private void attach(Activity files, int entry, File picked) {
        click(files.findViewById(R.id.text_add).isShown() ? files.findViewById(R.id.text_add) : files.findViewById(R.id.button_add));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        click(menu.getContentView().findViewById(entry));
        Intent toPicker = nextStarted(files);
        shadowOf(files).getNextStartedActivityForResult();
        Activity picker = start(toPicker);
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(picker.isFinishing());
        shadowOf(files).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** The row of the file once it is listed as uploaded (a pending upload's row takes no taps). */
    private View fileRow(Activity files, String name) throws InterruptedException {
        await(() -> {
            View text = findText(root(files), name);
            while (text != null && text.getId() != R.id.row) {
                text = text.getParent() instanceof View ? (View) text.getParent() : null;
            }
            return text != null && text.hasOnClickListeners();
        });
        return row(root(files), name).findViewById(R.id.row);
    }

    private File file(String name, byte[] content) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), content);
        return f;
    }

    @Test
    public void anEmptyFileListShowsItsEmptyState() throws Exception {
        Activity files = openFiles();
        await(() -> files.findViewById(R.id.empty_view).isShown());
        assertNotNull(findText(root(files), app.getString(R.string.files_empty_description)));
    }

    @Test
    public void annAttachesAFileThatBobSeesAndDownloadsIt() throws Exception {
        Activity files = openFiles();
        attach(files, R.id.attach_file, file("notes.txt", "hello notes".getBytes()));
        awaitBob("file", "file_name", "notes.txt", f -> true);
        awaitBob("message", "message", "notes.txt", m -> true);

        click(fileRow(files, "notes.txt"));
        ShadowActivity.IntentForResult save = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.getAction());
        File saved = new File(app.getFilesDir(), "saved.txt");
        shadowOf(files).receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        await(() -> saved.exists() && saved.length() == "hello notes".length());
        assertEquals("hello notes", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void annAttachesAPictureAndViewsIt() throws Exception {
        Activity files = openFiles();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        attach(files, R.id.attach_gallery, file("sunset.png", png.toByteArray()));
        awaitBob("file", "file_name", "sunset.png", f -> true);

        click(fileRow(files, "sunset.png"));
        Activity viewer = start(nextStarted(files));
        assertTrue(viewer instanceof ViewImageActivity);
        await(() -> viewer.findViewById(R.id.drawee) != null && viewer.findViewById(R.id.drawee).isShown());
    }

    @Test
    public void annDeletesAFileFromItsOptions() throws Exception {
        Activity files = openFiles();
        attach(files, R.id.attach_file, file("notes.txt", "hello notes".getBytes()));
        awaitBob("file", "file_name", "notes.txt", f -> true);
        fileRow(files, "notes.txt").performLongClick();
        idle();
        tapAction(app.getString(R.string.file_action));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitBob("file", "file_name", "notes.txt", f -> f.get("is_deleted").getAsBoolean());
    }

    @Test
    public void annCopiesAFileAndPastesItInTheConversationForBob() throws Exception {
        bobStartsConversation();
        Activity screen = start(io.veltedor.android.activity.VeltedorConversationActivity.Companion.createIntent(app, ann, conv));
        shadowOf(screen).clickMenuItem(R.id.menu_files);
        Activity files = start(nextStarted(screen));
        attach(files, R.id.attach_file, file("notes.txt", "hello notes".getBytes()));
        awaitBob("file", "file_name", "notes.txt", f -> true);
        fileRow(files, "notes.txt").performLongClick();
        idle();
        tapAction(app.getString(R.string.copy_file));
        files.finish();
        idle();

        io.veltedor.android.view.ConversationInput input = screen.findViewById(R.id.conversation_input);
        type(input, "Again");
        assertTrue(input.onTextContextMenuItem(android.R.id.paste));
        await(() -> screen.findViewById(R.id.attachment_list).isShown());
        click(screen.findViewById(R.id.send_button));
        awaitBob("message", "message", "Again", m -> m.get("message").getAsString().contains("notes.txt"));
    }

    @Test
    public void aTapOnADownloadNotificationOffersToCancelTheDownload() throws Exception {
        signInAnn();
        android.app.DownloadManager downloads = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        long id = downloads.enqueue(new android.app.DownloadManager.Request(Uri.parse(server.baseUrl() + "/file/big.zip")));
        app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED).setPackage(app.getPackageName())
                .putExtra(android.app.DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {id}));
        idle();
        Activity clicked = start(shadowOf(app).getNextStartedActivity());
        assertNotNull(awaitText(root(clicked), app.getString(R.string.cancel_file_downloads_dialog_message)));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(clicked.isFinishing());
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }
}
