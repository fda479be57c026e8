package io.veltedor.android.dao;

/**
 * Who a message shows as its sender, resolved by StreamProcessor from the contact, the hook or
 * the reply-to address. name is the display name with the leading syntax tag stripped.
 */
public class Author {

    private String contactName;
    private String name;
    private String avatarKey;
    private String avatarUrl;
    private boolean flagged;
    private boolean bot;
    private AccountView sender;

    /**
     * flagged marks an author of an email message (from a mailbox), bot one from a hook.
     */
    public Author(String contactName, String name, String avatarKey, String avatarUrl,
                  boolean flagged, boolean bot, AccountView sender) {
        this.contactName = contactName;
        this.name = name;
        this.avatarKey = avatarKey;
        this.avatarUrl = avatarUrl;
        this.flagged = flagged;
        this.bot = bot;
        this.sender = sender;
    }

    public String getName() {
        return name;
    }

    public String getAvatarKey() {
        return avatarKey;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isBot() {
        return bot;
    }

    /**
     * The contact the author was resolved from; null when the contact is not known yet.
     */
    public AccountView getSender() {
        return sender;
    }

    public String getContactId() {
        return sender != null ? sender.getAccountId() : null;
    }

    public String getEmail() {
        return sender != null ? sender.getEmail() : null;
    }
}
