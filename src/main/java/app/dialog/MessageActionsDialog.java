/*
 * Builds the context menu for one message in a conversation. buildActions reads the message and
 * conversation state and adds icon entries. Their runnables either call the target Listener, copy
 * the message through the repository's message action service, or open the body as a web page in
 * an embedded activity. setMessageAndConversation must be called before the list is built, since
 * buildActions, getPreview and hasLaterMessageFromOthers read both fields. The two values survive
 * re-creation wrapped in HeavyState, and getMaxActions returns 7 to the base class.
 */
package app.dialog;

import io.veltedor.android.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import analytics.Analytics;
import app.clipboard.ClipboardHolder;
import app.injection.InjectionHelper;
import io.veltedor.android.activity.EmbeddedWebPageActivity;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.HeavyState;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.message.XmlToPlainTextParser;

import java.util.ArrayList;
import java.util.List;

import app.logging.Log2;
import app.db.tables.MemberTable;
import app.chat.ui.OptionListAdapter;

/**
 * Option list for one message. Each entry is added only when its conditions hold, and selections
 * go to the Listener returned by getTarget().
 */
public class MessageActionsDialog extends ActionListDialog<MessageActionsDialog.Listener> {

    /**
     * Bundle keys under which the message and conversation are saved, each wrapped in HeavyState.
     */
    private static final String KEY_MESSAGE = "io.veltedor.android.dialog.MessageActionsDialog.KEY_MESSAGE";
    private static final String KEY_CONVERSATION = "io.veltedor.android.dialog.MessageActionsDialog.KEY_CONVERSATION";

    private MessageDao message;
    private ConversationInfo conversation;

    /**
     * Clipboard holder passed to copyToClipboard; it is set from outside through
     * MessageActionsListenerBinder.
     */
    ClipboardHolder listener;

    public MessageActionsDialog() {
    }

    private void editMessage() {
        getTarget().onEdit(message);
    }

    private void replyToMessage() {
        getTarget().onReply(message);
    }

    private void deleteMessage() {
        getTarget().onDelete(message);
    }

    private void showHtmlMessage() {
        Analytics.trackEvent("Conversation screen", "Message actions", "open html message popup");
        // Wraps the raw body in a minimal page with a device-width, zoomable viewport and zero
        // body margin and padding.
        String html = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" />" +
                "</head><body style=\"margin: 0; padding: 0\">" +
                message.getBody() +
                "</body></html>";
        Intent intent = new Intent(getActivity(), EmbeddedWebPageActivity.class);
        // The page is handed over as a string extra under the activity's own key rather than
        // loaded from a URL.
        intent.putExtra("io.veltedor.android.activity.EmbeddedWebPageActivity.EXTRA_HTML", html);
        getActivity().startActivity(intent);
    }

    private void copyMessage() {
        Analytics.trackEvent("Conversation screen", "Message actions", "copy message");
        repository.getMessageActionService().copyToClipboard(listener, message);
    }

    private void pinMessage() {
        getTarget().onPin(message);
    }

    private void starMessage() {
        getTarget().onStar(message);
    }

    private void flagMessage() {
        getTarget().onFlag(message);
    }

    private void forwardMessage() {
        getTarget().onForward(message);
    }

    private void shareMessage() {
        getTarget().onShare(message);
    }

    private void quoteMessage() {
        getTarget().onQuote(message);
    }

    @Override
    protected List<OptionListAdapter.Option> buildActions() {
        List<OptionListAdapter.Option> actions = new ArrayList<>();

        // A message for which hasBody is true gets the HTML viewer entry and is kept out of edit,
        // quote, copy and the pin and task pair.
        final boolean imageMessage = message.hasBody();
        // canEdit is checked against the signed-in account id, so edit is offered only when that
        // account may change the message.
        final boolean ownMessage = message.canEdit(repository.getAccountId());
        // Gates edit, quote, reaction, the pin and task pair, and the disclose and delete block.
        final boolean mutableConversation = conversation.canPost();
        // A message number of 0 or below means no position. Edit, forward, mark unread, pin,
        // task, disclose and delete all need one.
        final boolean hasPosition = message.getMessageNr() > 0;
        // Empty text or a deleted flag leaves nothing to quote, copy, forward, react to or pin.
        final boolean hasMessage = message.getMessage().length() > 0 && !message.isDeleted();

        if (imageMessage) {
            actions.add(createAction(R.drawable.html, R.string.showHtml, this::showHtmlMessage));
        }
        if (ownMessage && mutableConversation && !imageMessage && hasPosition) {
            actions.add(createAction(R.drawable.edit, R.string.edit, this::editMessage));
        }
        if (hasMessage && mutableConversation && !imageMessage) {
            actions.add(createAction(R.drawable.quote, R.string.quote, this::shareMessage));
        }
        // Copy additionally needs a non-null message id.
        if (hasMessage && message.getMessageId() != null && !imageMessage) {
            actions.add(createAction(R.drawable.copy, R.string.copy, this::copyMessage));
        }
        if (hasMessage && hasPosition) {
            actions.add(createAction(R.drawable.forward, R.string.forward, this::pinMessage));
        }
        // Only messages at or before the resolved position can be marked unread. With a resolved
        // position of 8, message 5 qualifies and message 9 does not.
        if (hasPosition && message.getMessageNr() <= conversation.getResolvedPosition()) {
            actions.add(createAction(R.drawable.ic_mark_unread, R.string.mark_unread, this::flagMessage));
        }
        if (hasMessage && mutableConversation) {
            actions.add(createAction(R.drawable.smile, R.string.add_reaction, this::starMessage));
        }
        // Pin and task are always offered together.
        if (!imageMessage && mutableConversation && hasMessage && hasPosition && (message.isPlain() || message.isUnpinned())) {
            actions.add(createAction(R.drawable.pin, R.string.pin, this::forwardMessage));
            actions.add(createAction(R.drawable.todo, R.string.make_task, this::quoteMessage));
        }
        if (mutableConversation && hasPosition) {
            // Disclose is considered only when the conversation has more than one member; with one
            // member or none it never appears.
            final boolean hasOutgoingMessages = repository.getProfileStorage().getMemberStore().countMembers(conversation.getConversationId()) > 1;
            if (hasOutgoingMessages && hasLaterMessageFromOthers()) {
                actions.add(createAction(R.drawable.icon_disclose, R.string.disclose_button, this::deleteMessage));
            }
            // Delete is added whenever the outer condition holds, whatever the disclose check
            // decided.
            actions.add(createAction(R.drawable.delete, R.string.delete, this::replyToMessage));
        }
        return actions;
    }

    /**
     * Returns true when some member other than the signed-in account has a join message number
     * above this message's number. With the message at 12, a member who joined at 15 counts and
     * one at 10 does not. A null member list yields false. It is only called inside the
     * hasPosition branch, so the message number here is above 0 and a join number read as 0 never
     * counts.
     */
    private boolean hasLaterMessageFromOthers() {
        List<MemberTable> members = repository.getProfileStorage().getMemberStore().getMembers(message.getConversationId());
        if (members != null) {
            String accountId = repository.getAccountId();
            for (MemberTable member : members) {
                if (!member.accountId.equals(accountId) && DataHelper.longOrZero(member.joinMessageNr) > message.getMessageNr()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected String getPreview() {
        try {
            // Converts the XML message to plain text and keeps at most the first 200 characters,
            // so a 350-character text shows characters 0 to 199.
            final String messageBody = XmlToPlainTextParser.parse(message.getMessage());
            return messageBody.length() > 200 ? messageBody.substring(0, 200) : messageBody;
        } catch (XmlToMessageParser.MessageParseException ex) {
            // On a parse failure the exception is logged and the base class preview is used
            // instead.
            Log2.exception(ex);
            return super.getPreview();
        }
    }

    @Override
    protected int getMaxActions() {
        return 7;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the injected fields are in place before the
        // base class attach code runs.
        InjectionHelper.injectSupportFragment(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are restored before super.onCreate, so any base class work in onCreate already
        // sees the saved message and conversation.
        if (savedInstanceState != null) {
            HeavyState<ConversationInfo> conversationState = savedInstanceState.getParcelable(KEY_CONVERSATION);
            HeavyState<MessageDao> messageState = savedInstanceState.getParcelable(KEY_MESSAGE);

            conversation = conversationState.getValue();
            message = messageState.getValue();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_MESSAGE, new HeavyState<>(message));
        outState.putParcelable(KEY_CONVERSATION, new HeavyState<>(conversation));

        super.onSaveInstanceState(outState);
    }

    /**
     * Both values are used without null checks by buildActions and getPreview, so this must run
     * before the list is built.
     */
    public void setMessageAndConversation(MessageDao message, ConversationInfo conversation) {
        this.message = message;
        this.conversation = conversation;
    }

    /**
     * The private action methods pass the message to these callbacks; copying and HTML viewing are
     * handled inside the dialog itself.
     */
    public interface Listener {
        void onShare(MessageDao message);
        void onEdit(MessageDao message);
        void onStar(MessageDao message);
        void onDelete(MessageDao message);
        void onQuote(MessageDao message);
        void onReply(MessageDao message);
        void onPin(MessageDao message);
        void onFlag(MessageDao message);
        void onForward(MessageDao message);
    }
}
