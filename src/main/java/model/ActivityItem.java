package model;

/**
 * Activity of an account in one conversation, from an "activity" stream record. Each value is null
 * when the record leaves it out; timestamp is the activity time in epoch seconds.
 */
public final class ActivityItem {

    private final String accountId;
    private final Long timestamp;
    private final String conversationId;
    private final Boolean writing;
    private final Long joinMessageNr;
    private final Long readMessageNr;

    public ActivityItem(String accountId, Long timestamp, String conversationId, Boolean writing,
                        Long joinMessageNr, Long readMessageNr) {
        this.accountId = accountId;
        this.timestamp = timestamp;
        this.conversationId = conversationId;
        this.writing = writing;
        this.joinMessageNr = joinMessageNr;
        this.readMessageNr = readMessageNr;
    }

    public String getAccountId() {
        return accountId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getConversationId() {
        return conversationId;
    }
}
