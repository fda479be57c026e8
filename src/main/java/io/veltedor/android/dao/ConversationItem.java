package io.veltedor.android.dao;

/**
 * One presence/activity entry of a member in a conversation, from an activity record or a typing
 * state. typingTime is in seconds, expiryTime in milliseconds.
 */
public class ConversationItem {

    private String conversationId;
    private String accountId;
    private boolean writing;
    private long editMessageNr;
    private long readMessageNr;
    private long typingTime;
    private long expiryTime;
    private String status;
    private String name;
    private String avatarUrl;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isWriting() {
        return writing;
    }

    public long getReadMessageNr() {
        return readMessageNr;
    }

    /** The member's display name and avatar, filled in by the conversation screen. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setWriting(boolean writing) {
        this.writing = writing;
    }

    public void setEditMessageNr(long editMessageNr) {
        this.editMessageNr = editMessageNr;
    }

    public void setReadMessageNr(long readMessageNr) {
        this.readMessageNr = readMessageNr;
    }

    public long getTypingTime() {
        return typingTime;
    }

    public void setTypingTime(long typingTime) {
        this.typingTime = typingTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getStatus() {
        return status;
    }

    /** One entry per member and conversation: a newer record of the same member replaces the older one. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConversationItem)) {
            return false;
        }
        ConversationItem other = (ConversationItem) o;
        return java.util.Objects.equals(conversationId, other.conversationId) && java.util.Objects.equals(accountId, other.accountId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(conversationId, accountId);
    }
}
