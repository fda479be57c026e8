/*
 * Holds one account's state in one conversation: whether the account is typing, the edit and read
 * message numbers, and when it was last seen. Typing is stored as a flag plus an expiry time, and
 * isWriting() checks both against the clock on each call. A stale typing flag therefore reads as
 * false once its expiry passes, even if nothing clears it. The object is Serializable, so it can
 * be passed through Bundles or streams.
 */
package io.veltedor.android.dao;

import java.io.Serializable;

public class Presence implements Serializable {
    private static final long serialVersionUID = 1;

    /**
     * Typing timeout in milliseconds: 40,000 ms is 40 seconds.
     */
    public static final long WRITING_TIMEOUT = 40000l;

    private String conversationId;
    private String accountId;
    private boolean isWriting;
    private long editMessageNr;
    private long readMessageNr;
    private long lastSeen;
    /**
     * Wall-clock time in milliseconds after which the typing flag no longer counts.
     */
    private long writingExpires;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String value) {
        conversationId = value;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String value) {
        accountId = value;
    }

    public boolean isWriting() {
        // The flag alone is not enough. With isWriting true and writingExpires at 1,000, a clock
        // reading of 999 gives true and a reading of 1,000 gives false.
        return isWriting && System.currentTimeMillis() < writingExpires;
    }

    public void setWriting(boolean isWriting) {
        this.isWriting = isWriting;
    }

    public long getEditMessageNr() {
        return editMessageNr;
    }

    public void setEditMessageNr(long editMessageNr) {
        this.editMessageNr = editMessageNr;
    }

    public long getReadMessageNr() {
        return readMessageNr;
    }

    public void setReadMessageNr(long readMessageNr) {
        this.readMessageNr = readMessageNr;
    }

    public void setWritingExpires(long value) {
        writingExpires = value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Presence [conversationId=")
                .append(conversationId)
                .append(", accountId=")
                .append(accountId)
                .append(", isWriting=")
                .append(isWriting)
                .append(", editMessageNr=")
                .append(editMessageNr)
                .append(", readMessageNr=")
                .append(readMessageNr)
                .append("]");
        return builder.toString();
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }
}
