package io.veltedor.android.dao;

import java.io.Serializable;

/**
 * Serializable holder for a lock account id (the account editing the message), conversation id
 * and message id. All three start null and are set through setters.
 */
public class MessageKey implements Serializable {

    private String lockAccountId;

    private String conversationId;

    private String messageId;

    public MessageKey() {
    }

    public String getLockAccountId() {
        return lockAccountId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setLockAccountId(String lockAccountId) {
        this.lockAccountId = lockAccountId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MessageKey) {
            MessageKey other = (MessageKey) obj;
            if (getMessageId().equals(other.getMessageId()) && getConversationId().equals(other.getConversationId())) {
                return true;
            }
        }

        return super.equals(obj);
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
