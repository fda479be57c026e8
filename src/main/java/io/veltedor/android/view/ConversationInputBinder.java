/*
 * Sets ConversationInput's package-private clipParser field from outside that class.
 */
package io.veltedor.android.view;

import app.clipboard.ClipboardHolder;

public final class ConversationInputBinder {

    public static void bindClipParser(ConversationInput ci, ClipboardHolder p) {
        ci.clipParser = p;
    }
}
