/*
 * Static helpers that set SuggestionActionsDialog's package-private suggestionRemover and app2
 * fields from outside the class.
 */
package app.dialog;

import app.chat.ContactHider;
import io.veltedor.android.VeltedorApplication;

public final class SuggestionActionsBinder {
    public static void setSuggestionRemover(SuggestionActionsDialog dialog, ContactHider suggestionRemover) {
        dialog.suggestionRemover = suggestionRemover;
    }

    public static void setApp(SuggestionActionsDialog dialog, VeltedorApplication app) {
        dialog.app2 = app;
    }
}
