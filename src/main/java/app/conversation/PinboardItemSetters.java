/*
 * Assigns ConversationFragment's injected fields. Gson goes into apiClient, SharedPrefsStorage
 * into messageFormatter, and Syntax into syntax.
 */
package app.conversation;

import com.google.gson.Gson;
import app.prefs.SharedPrefsStorage;
import io.veltedor.android.parser.Syntax;

public final class PinboardItemSetters {
    public static void setItemStore(ConversationFragment _target, Gson _value) {
        _target.apiClient = _value;
    }

    /**
     * The SharedPrefsStorage value is stored in the field named messageFormatter.
     */
    public static void setItemPresenter(ConversationFragment _target,     SharedPrefsStorage _value) {
        _target.messageFormatter = _value;
    }

    public static void setItemSyntax(ConversationFragment _target, Syntax _value) {
        _target.syntax = _value;
    }
}
