/*
 * Groups consecutive chat messages into one display item. The constructor classifies the first
 * message into a TYPE_* value by its content type. expand then appends a later message only if it
 * passes every merge check against the current last message. Only text and email messages ever
 * merge, so items of any other type keep their single message. getMessages returns the internal
 * vector itself, so callers share the list that expand appends to.
 */
package io.veltedor.android.dao;

import android.text.TextUtils;

import app.logging.Logger;
import io.veltedor.android.tools.Utils;

import java.util.Vector;

public class ConversationItemDao {
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_SYSTEM_MESSAGE = 4;
    public static final int TYPE_SUBSCRIPTION_LIMIT = 12;
    public static final int TYPE_PREMIUM_CONVERSATION_BANNER = 13;
    public static final int TYPE_EMPTY_SPACE = 16;

    private final Logger log = new Logger(getClass().getSimpleName());
    private final int MAX_ITEMS_PER_BUBBLE = 8;
    private Vector<MessageDao> messages = new Vector<>();
    private int type;
    private String systemMessage;

    /**
     * Content types are tested in order: text or email first, then the three fixed type strings,
     * and anything else becomes TYPE_SYSTEM_MESSAGE. The message's content type must be non-null,
     * because equals is called on it.
     */
    public ConversationItemDao(MessageDao message) {
        if (isTypeMessage(message)) {
            type = TYPE_MESSAGE;
        } else if (message.getContentType().equals("io.veltedor.android.dao.SubscriptionLimitMessage.TYPE")) {
            type = TYPE_SUBSCRIPTION_LIMIT;
        } else if (message.getContentType().equals("io.veltedor.android.dao.PremiumConversationBannerMessage.TYPE")) {
            type = TYPE_PREMIUM_CONVERSATION_BANNER;
        } else if (message.getContentType().equals(EmptySpaceMessage.TYPE)) {
            type = TYPE_EMPTY_SPACE;
        }else {
            type = TYPE_SYSTEM_MESSAGE;
        }

        messages.add(message);
    }

    public Vector<MessageDao> getMessages() {
        return messages;
    }

    /**
     * Returns true and appends only when every check passes; any failed check returns false and
     * leaves the item unchanged. An item whose list has been emptied through getMessages accepts
     * nothing.
     */
    public boolean expand(MessageDao message) {

        if (messages.size() > 0) {
            MessageDao lastMessage = messages.lastElement(); // in conversation item
            long period = 900; // 15 min
            // XXX maybe not necessary
            if (!isTypeMessage(lastMessage)) {
                return false;
            }
            // XXX maybe not necessary
            if (!isTypeMessage(message)) {
                return false;
            }
            // An item already holding 8 messages rejects the ninth, which then has to start a new
            // item.
            if (messages.size() >= MAX_ITEMS_PER_BUBBLE) {
                return false;
            }
            if (message.isNewSheet()) {
                return false;
            }
            if (!lastMessage.getAccountId().equals(message.getAccountId())) {
                return false;
            }
            // Example: last posted at 1000 and new message at 1901 gives 901, which is rejected,
            // while 1900 merges. A message posted before the last one gives a negative difference
            // and passes this check.
            if (message.getPostedTime() - lastMessage.getPostedTime() > period) {
                return false;
            }
            if (Utils.hasMessagesBetween(message, lastMessage)) {
                return false;
            }
            // If one of the messages (last or examined) is bot's message (has "hook_key")
            // then don't merge it with bot's message.
            if (TextUtils.isEmpty(lastMessage.getHookKey()) != TextUtils.isEmpty(message.getHookKey())) {
                return false;
            }
            // lastMessage is on the bottom in conversation item
            messages.add(message);
            return true;
        } else {
            return false;
        }
    }

    private boolean isTypeMessage(MessageDao message) {
        return message.getContentType().equals("text") || message.getContentType().equals("email");
    }

    public int getType() {
        return this.type;
    }

    public String getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(String systemMessage) {
        this.systemMessage = systemMessage;
    }


}
