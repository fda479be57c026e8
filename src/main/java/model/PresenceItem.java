package model;

/**
 * Account-wide presence from a "lastseen" stream record: when the account was last active, in
 * epoch seconds, or null when unknown.
 */
public final class PresenceItem {

    private final String accountId;
    private final Long timestamp;

    public PresenceItem(String accountId, Long timestamp) {
        this.accountId = accountId;
        this.timestamp = timestamp;
    }

    public String getAccountId() {
        return accountId;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
