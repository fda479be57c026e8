package app.conversation;

import app.api.ApiClient;
import app.prefs.SharedPrefsStorage;
import io.veltedor.android.parser.Syntax;

public final class PinboardItemSetters {
    /**
     * Each setter assigns the value to a package-private ConversationFragment field, so this class
     * must stay in that package.
     */
    public static void setItemStore(ConversationFragment _target, ApiClient _value) {
        _target.presenceCache = _value;
    }

    public static void setItemPresenter(ConversationFragment _target,     SharedPrefsStorage _value) {
        _target.messageFormatter = _value;
    }

    public static void setItemSyntax(ConversationFragment _target, Syntax _value) {
        _target.onGalleryClicked = _value;
    }
}
