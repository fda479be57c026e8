package tasks;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import app.files.ConversationUtils;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.MessageDao;

/**
 * Text of a task: its body as one line of rich text, followed by the names of its assignees
 * (the message's mentions), e.g. "Fix the login page - Ann, Bo". Ids the resolver can't name are
 * left out.
 */
public final class Formatter {

    private Formatter() {
    }

    public static CharSequence formatTask(Context context, boolean sectioned, MessageDao message,
                                          ConversationInfo conversation, Function<String, String> nameResolver) {
        SpannableStringBuilder text = ConversationUtils.parseMessageToSpannable(context,
                ((VeltedorApplication) context.getApplicationContext()).getCurrentAccount(), message.getMessage());
        List<String> names = new ArrayList<>();
        if (message.getMentions() != null) {
            for (String accountId : message.getMentions()) {
                String name = nameResolver.apply(accountId);
                if (name != null) {
                    names.add(name);
                }
            }
        }
        if (!names.isEmpty()) {
            text.append(" - ").append(String.join(", ", names));
        }
        return text;
    }
}
