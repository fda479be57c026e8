package app.format;

import android.content.Context;

import java.util.function.Function;

import app.files.ConversationUtils;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.MessageDao;

/**
 * Text of pinned messages for the flow and the pin list.
 */
public final class MessageFormatter {

    private MessageFormatter() {
    }

    /**
     * The message body as one line of rich text; unparsable XML is shown as it is.
     */
    public static CharSequence format(Context context, MessageDao message, Function<String, String> nameResolver) {
        return ConversationUtils.parseMessageToSpannable(context,
                ((VeltedorApplication) context.getApplicationContext()).getCurrentAccount(), message.getMessage());
    }

    /**
     * Title of a pin: the name of its author as the resolver gives it, or "" when it gives none.
     */
    public static String buildTitle(Context context, MessageDao message, Function<String, String> nameResolver) {
        String name = nameResolver.apply(message.getProfileId());
        return name != null ? name : "";
    }
}
