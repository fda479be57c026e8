/*
 * Holds one contact's fields as a plain mutable bean, filled and read through getters and setters.
 * Two methods derive values: getUIName picks the display name and falls back to the email, and
 * hasFlag parses the clientFlags string as a JSON array on every call and looks for an exact
 * match.
 */
package io.veltedor.android.dao;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class ContactDao {
    private long id;
    private String accountId;
    private String email;
    private String displayName;
    private String mkAccountStatus;
    private String mkEmailInterval;
    private String phone;
    private String avatarUrls;
    private boolean isFullPrivacy;
    private boolean isHiddenForAdd;
    private String aliasIds;
    private String dialogId;
    private boolean dialogListed;
    /**
     * Read by hasFlag as a JSON array of strings; nothing here checks its format when it is set.
     */
    private String clientFlags;
    private long trialEndTime;
    private Uri customAvatar;

    
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getAccountId() {
        return accountId;
    }
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public String getMkAccountStatus() {
        return mkAccountStatus;
    }
    public void setMkAccountStatus(String mkAccountStatus) {
        this.mkAccountStatus = mkAccountStatus;
    }
    public boolean isHiddenForAdd() {
        return isHiddenForAdd;
    }
    public void setHiddenForAdd(boolean isHiddenForAdd) {
        this.isHiddenForAdd = isHiddenForAdd;
    }
    public String getMkEmailInterval() {
        return mkEmailInterval;
    }
    public void setMkEmailInterval(String mkEmailInterval) {
        this.mkEmailInterval = mkEmailInterval;
    }
    public String getAvatarUrls() {
        return avatarUrls;
    }
    public void setAvatarUrls(String avatarUrls) {
        this.avatarUrls = avatarUrls;
    }
    public boolean isFullPrivacy() {
        return isFullPrivacy;
    }
    public void setFullPrivacy(boolean isFullPrivacy) {
        this.isFullPrivacy = isFullPrivacy;
    }

    public Uri getCustomAvatar() {
        return customAvatar;
    }

    public void setCustomAvatar(Uri customAvatar) {
        this.customAvatar = customAvatar;
    }

    public boolean isDialogListed() {
        return dialogListed;
    }

    public void setDialogListed(boolean dialogListed) {
        this.dialogListed = dialogListed;
    }

    public String getAliasIds() {
        return aliasIds;
    }

    public void setAliasIds(String aliasIds) {
        this.aliasIds = aliasIds;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getUIName() {
        return !TextUtils.isEmpty(displayName) ? displayName : email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getClientFlags() {
        return clientFlags;
    }

    public void setClientFlags(String clientFlags) {
        this.clientFlags = clientFlags;
    }

    public long getTrialEndTime() {
        return trialEndTime;
    }

    public void setTrialEndTime(long trialEndTime) {
        this.trialEndTime = trialEndTime;
    }

    /**
     * Example: clientFlags ["beta","pro"] and flag "pro" match at index 1 and return true. Null or
     * empty clientFlags return false without parsing, and a JSONException, whether from malformed
     * text or from reading an element, ends the scan and also yields false. The match is
     * case-sensitive.
     */
    public boolean hasFlag(String flag) {
        if (!TextUtils.isEmpty(clientFlags)) {
            try {
                JSONArray array = new JSONArray(clientFlags);
                for (int i = 0; i < array.length(); i++) {
                    if (flag.equals(array.getString(i))) return true;
                }
            } catch (JSONException ignored) {
            }
        }
        return false;

    }
}
