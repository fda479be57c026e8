package app.message;

import io.veltedor.android.R;

import android.content.Context;

import app.files.ConversationUtils;
import app.text.TextFormatter;

import kotlin.jvm.internal.Intrinsics;

import io.veltedor.android.dao.Author;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.message.XmlToPlainTextParser;

import java.util.Map;

import kotlin.text.StringsKt;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

/**
 * Utility to create a quoted text from original message.
 */

public final class MessageQuoter
{
    /**
     * Format the original message.
     *
     * @param context the context.
     * @param message the message to quote.
     * @return the quoted message.
     */

    public static final String quoteMessage(Context context, MessageDao message)
        throws XmlToMessageParser.MessageParseException
    {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");

        final Author author = message.getSender();
        // A missing sender or sender name becomes an empty string, so the header template always
        // receives a name value.
        String name = author != null ? author.getName() : null;
        if (name == null)
        {
            name = "";
        }
        // The values name, date and time fill the quoteHeader template. Both date and time come
        // from the posted time.
        final Map<String, String> map = MapsKt.mapOf(new Pair[]{TuplesKt.to("name", name),
                                               TuplesKt.to("date", ConversationUtils.formatDate(context, message.getPostedTime())),
                                               TuplesKt.to("time", ConversationUtils.formatTime(context, message.getPostedTime()))});
        final StringBuilder quoted = new StringBuilder(TextFormatter.formatResource(context, R.string.quoteHeader, map) + "\n");
        final String plain = XmlToPlainTextParser.parseWithOptions(message.getMessage(), true, false);
        // parseWithOptions must not return null here. The check above enforces this before
        // splitting.
        Intrinsics.checkNotNull(plain);

        // Each element from lines() gets a "> " prefix and its own newline, so the result always
        // ends with "\n".
        for (String line : StringsKt.lines(plain))
        {
            quoted.append("> ")
                  .append(line)
                  .append("\n");
        }

        return quoted.toString();
    }
}
