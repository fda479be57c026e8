/*
 * Plain holder for one hook's conversation and account IDs, name, key, URL, active flag and avatar
 * URL text. Each field has one getter and one setter, and no value set is checked.
 */
package io.veltedor.android.dao;

public class HookDao {
    private String conversationId;
    private String accountId;
    private String hookName;
    private String hookKey;
    private String hookUrl;
    /**
     * Starts false, so a hook reads as inactive until setActive(true) is called.
     */
    private boolean isActive;
    private String avatarUrls;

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

    public String getHookName() {
        return hookName;
    }

    public void setHookName(String hookName) {
        this.hookName = hookName;
    }

    public String getHookKey() {
        return hookKey;
    }

    public void setHookKey(String hookKey) {
        this.hookKey = hookKey;
    }

    public String getHookUrl() {
        return hookUrl;
    }

    public void setHookUrl(String hookUrl) {
        this.hookUrl = hookUrl;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getAvatarUrls() {
        return avatarUrls;
    }

    public void setAvatarUrls(String avatarUrls) {
        this.avatarUrls = avatarUrls;
    }
}
