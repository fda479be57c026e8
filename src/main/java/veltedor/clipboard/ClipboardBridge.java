/*
 * Connects the app's clip storage to the Android system clipboard. setCurrent saves a clip to both
 * an in-memory holder and a persisted store, then puts only a fixed content URI from ClipProvider
 * on the system clipboard. parseClip recognizes that URI in incoming ClipData and answers with
 * getCurrent, so a recognized paste is read from the local stores and not from the ClipData.
 */
package veltedor.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import app.chat.json.Clip;
import app.clipboard.ClipboardHolder;
import app.clipboard.di.ClipHolder;
import app.clipboard.di.PrefsClipStore;

import kotlin.jvm.internal.Intrinsics;

import app.logging.Log2;

public final class ClipboardBridge implements ClipboardHolder {
    private final ClipHolder memoryClipboard;
    private final PrefsClipStore persistentClipboard;
    private final ClipboardManager clipboardManager;
    private final Context context;

    public ClipboardBridge(
        final ClipHolder memClipboard,
        final PrefsClipStore psClipboard,
        final ClipboardManager clipManager,
        final Context context
    ) {
        Intrinsics.checkNotNullParameter(memClipboard, "memClipboard");
        Intrinsics.checkNotNullParameter(psClipboard, "psClipboard");
        Intrinsics.checkNotNullParameter(clipManager, "clipManager");
        Intrinsics.checkNotNullParameter(context, "context");
        this.memoryClipboard = memClipboard;
        this.persistentClipboard = psClipboard;
        this.clipboardManager = clipManager;
        this.context = context;
    }


    @Override
    public Clip parseClip(final ClipData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // An empty ClipData yields null, and only the first item is checked.
        if (data.getItemCount() < 1) return null;
        final Uri clipUri = data.getItemAt(0).getUri();
        // Any other URI is treated as foreign and yields null. A match returns whatever getCurrent
        // holds at this moment.
        if (!Intrinsics.areEqual(clipUri, ClipProvider.Companion.getClipUri())) return null;
        return getCurrent();
    }

    @Override
    public void setCurrent(final Clip clip) {
        Intrinsics.checkNotNullParameter(clip, "clip");
        this.memoryClipboard.setClip(clip);
        // Both stores are written before the clipboard changes, so a later parseClip can still
        // find the clip through the persisted fallback if the in-memory copy is empty.
        this.persistentClipboard.saveClip(clip);
        final Uri clipUri = ClipProvider.Companion.getClipUri();
        // The system clipboard gets only the URI under a fixed label, and the clip content stays
        // in the two stores.
        final ClipData data = ClipData.newUri(this.context.getContentResolver(), "Acme Message", clipUri);
        Log2.log("Placing %s onto the clipboard", clipUri);
        this.clipboardManager.setPrimaryClip(data);
    }

    @Override
    public Clip getCurrent() {
        // Prefer the in-memory clip, fall back to the persisted one.
        final Clip fromMemory = this.memoryClipboard.getClip();
        if (fromMemory == null) return this.persistentClipboard.loadClip();
        else return fromMemory;
    }
}
