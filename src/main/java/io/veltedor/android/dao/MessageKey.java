package io.veltedor.android.dao;

import java.io.Serializable;

/**
 * Serializable holder for a lock account id (the account editing the message), conversation id
 * and profile id. All three start null and are set through setters; setProfileId takes an
 * account id.
 */
public class MessageKey implements Serializable {

    private String lockAccountId;

    private String conversationId;

    private String profileId;

    public MessageKey() {
    }

    public String getLockAccountId() {
        return lockAccountId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getProfileId() {
        return profileId;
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
            if (getProfileId().equals(other.getProfileId()) && getConversationId().equals(other.getConversationId())) {
                return true;
            }
        }

        return super.equals(obj);
    }

    public void setProfileId(String accountId) {
        this.profileId = accountId;
    }
}
