/*
 * Read and write view over one ContactTable row for an account. Getters guard against a null row
 * and then return null, zero or false, except isEmailIntegrationDisabled, which returns true.
 * Setters write straight into the row and so need it non-null. Flag columns are stored as Long and
 * read through DataHelper.isTrue, so only 1 counts as set. Display helpers build a name from the
 * display name, falling back to the best email, with an optional status emoji, plus a shortened
 * form of it.
 */
package io.veltedor.android.dao;

import android.net.Uri;
import android.text.TextUtils;

import app.db.tables.ContactTable;
import app.files.ConversationUtils;
import io.veltedor.android.parser.Syntax;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountView {
    /**
     * Matches one or more punctuation or whitespace characters; getShortDisplayName splits on the
     * first such run to keep only the first word.
     */
    public static final Pattern PUNCTUATION_PATTERN = Pattern.compile("[\\p{Punct}\\s]+");

    /**
     * May be null; every getter checks it, and no setter does.
     */
    private ContactTable contact;

    /**
     * Held beside the row rather than in it; getUri hides it while the row is null.
     */
    private Uri uri;

    public AccountView(ContactTable contact) {
        this.contact = contact;
    }

    public boolean isAutogenAddress() {
        return contact != null && DataHelper.isTrue(contact.isAutogenAddress);
    }

    /**
     * True only for a non-empty status other than active, closed or banned, so a status of pending
     * gives true. A missing row or an empty status gives false.
     */
    public boolean hasInactiveStatus() {
        if (contact != null && !TextUtils.isEmpty(contact.mkAccountStatus)) {
            return !(contact.mkAccountStatus.equals("active") ||
                    contact.mkAccountStatus.equals("closed") ||
                    contact.mkAccountStatus.equals("banned"));
        }

        return false;
    }

    public boolean isEmailIntegrationDisabled() {
        // A missing row reads as disabled, whereas the other flags read as off.
        return contact == null || DataHelper.isTrue(contact.isEmailIntegrationDisabled);
    }

    public boolean isFullPrivacy() {
        return contact != null && DataHelper.isTrue(contact.isFullPrivacy);
    }

    public boolean isHiddenForAdd() {
        return contact != null && DataHelper.isTrue(contact.isHiddenForAdd);
    }

    public boolean isNewsletterDisabled() {
        return contact != null && DataHelper.isTrue(contact.isNewsletterDisabled);
    }

    public boolean isOrgAdmin() {
        return contact != null && DataHelper.isTrue(contact.isOrgAdmin);
    }

    /**
     * Needs a non-null id equal to the row's organization and the admin flag. With no row,
     * getOrganizationId is null, so the result is false.
     */
    public boolean isOrgAdminOf(String organizationId) {
        return organizationId != null
                && organizationId.equals(getOrganizationId())
                && isOrgAdmin();
    }

    public boolean isPushNewMessageAll() {
        return contact != null
                && !TextUtils.isEmpty(contact.mkPushNewMessage)
                && "all".equals(contact.mkPushNewMessage);
    }

    public boolean hasStatusMessage() {
        return contact != null && DataHelper.isTrue(contact.hasStatusMessage);
    }

    /**
     * Setters from here on write into the row directly and require it to be non-null.
     */
    public void setAvatarUrls(String avatarUrls) {
        contact.avatarUrls = avatarUrls;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setDisplayName(String displayName) {
        contact.displayName = displayName;
    }

    public void setFullPrivacy(boolean fullPrivacy) {
        // Stored as 1 or 0 so that isTrue reads it back.
        contact.isFullPrivacy = fullPrivacy ? 1L : 0L;
    }

    public void setHiddenForAdd(boolean hidden) {
        contact.isHiddenForAdd = hidden ? 1L : 0L;
    }

    public void setMkEmailInterval(String interval) {
        contact.mkEmailInterval = interval;
    }

    public void setNewsletterDisabled(boolean disable) {
        contact.isNewsletterDisabled = disable ? 1L : 0L;
    }

    public void setPhone(String phone) {
        contact.phone = phone;
    }

    public String getAccountId() {
        return contact != null ? contact.accountId : null;
    }

    public String getAliasIds() {
        return contact != null ? contact.aliasIds : null;
    }

    public String getAvatarUrls() {
        return contact != null ? contact.avatarUrls : null;
    }

    public String getConnectedEmail() {
        return contact != null ? contact.connectedEmail : null;
    }

    /**
     * The stored uri is returned only while a row is present.
     */
    public Uri getUri() {
        return contact != null ? uri : null;
    }

    public ContactTable getContact() {
        return contact;
    }

    public String getDialogId() {
        return contact != null ? contact.dialogId : null;
    }

    public String getDisplayEmail() {
        return contact != null ? contact.displayEmail : null;
    }

    public String getDisplayName() {
        return contact != null ? contact.displayName : null;
    }

    public String getEmail() {
        return contact != null ? contact.email : null;
    }

    public String getVeltedorId() {
        return contact != null ? contact.veltedorId : null;
    }

    /**
     * Boxed: null with no row and 0 when the row has no count.
     */
    public Long getGroupConvCount() {
        return contact != null ? DataHelper.longOrZero(contact.groupConvCount) : null;
    }

    /**
     * The level the sharing check reads: the account's group conversation count (group_conv_count);
     * from 3 on, sharing a conversation is refused.
     */
    public Long getLevel() {
        return getGroupConvCount();
    }

    public String getMkAccountStatus() {
        return contact != null ? contact.mkAccountStatus : null;
    }

    public String getMkEmailInterval() {
        return contact != null ? contact.mkEmailInterval : null;
    }

    /**
     * Primitive here, so a missing row gives 0 rather than null.
     */
    public long getMyTaskboardCount() {
        return contact != null ? DataHelper.longOrZero(contact.myTaskboardCount) : 0;
    }

    public long getMyTaskboardTodoCount() {
        return contact != null ? DataHelper.longOrZero(contact.myTaskboardTodoCount) : 0;
    }

    public String getOrganizationId() {
        return contact != null ? contact.organizationId : null;
    }

    public String getPhone() {
        return contact != null ? contact.phone : null;
    }

    public String getStatusEmoji() {
        return contact != null ? contact.statusEmoji : null;
    }

    public String getStatusMessage() {
        return contact != null ? contact.statusMessage : null;
    }

    /**
     * Picks the first available of the connected email, the veltedor id and the display email. An
     * id that is not a valid email gets the fixed chat domain appended after an at sign, while an
     * id that already is an email is returned as is.
     */
    public String getBestEmail() {
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.connectedEmail))
                return contact.connectedEmail;

            if (!TextUtils.isEmpty(contact.veltedorId)) {
                String email = contact.veltedorId;

                if (!ConversationUtils.isValidEmail(email)) {
                    email += "@chat.example";
                }

                return email;
            }
        }

        // Reached when the row is null or both fields are empty; with no row this is null.
        return getDisplayEmail();
    }

    /**
     * Strips a leading syntax tag from getName(), keeps the text before the first punctuation or
     * whitespace run, and caps it at 15 characters. A 20-letter first word becomes its first 14
     * letters plus an ellipsis, while one of exactly 15 stays whole. Returns null when the
     * stripped name is empty.
     */
    public String getShortDisplayName(Syntax syntax) {
        String fullName = ConversationUtils.stripLeadingSyntaxTag(getName(), syntax);

        if (TextUtils.isEmpty(fullName))
            return null;

        // The limit of 2 splits only at the first run, so Mary-Ann Lee gives Mary.
        String sized = PUNCTUATION_PATTERN.split(fullName, 2)[0];

        if (sized.length() > 15)
            sized = sized.substring(0, 14) + "\u2026";

        return sized;
    }

    public String getName() {
        return getName(false);
    }

    /**
     * tries to resolve name or email
     * @param includeEmoji include emoji or not
     * @return name
     */
    public String getName(boolean includeEmoji) {
        String name = getDisplayName();

        // An empty display name falls back to getBestEmail, which may itself be null.
        if (TextUtils.isEmpty(name))
            name = getBestEmail();

        if (includeEmoji) {
            String emoji = getStatusEmoji();

            // The emoji goes at the end of the name after one space.
            if (!TextUtils.isEmpty(emoji))
                name = name + " " + emoji;
        }

        return name;
    }

    /**
     * clientFlags holds a JSON array of strings, and the flag matches when any element equals it
     * exactly, so beta matches an array of beta and dark. Malformed JSON is swallowed and gives
     * false, as do a missing row and an empty column. flag itself must not be null.
     */
    public boolean hasClientFlag(String flag) {
        if (contact != null && !TextUtils.isEmpty(contact.clientFlags)) {
            try {
                JSONArray flags = new JSONArray(contact.clientFlags);

                for (int i = 0; i < flags.length(); i++) {
                    if (flag.equals(flags.getString(i)))
                        return true;
                }
            }
            catch (JSONException ignored) {
            }
        }

        return false;
    }

    public boolean hasMyTaskboard() {
        return contact != null && DataHelper.isTrue(contact.hasMyTaskboard);
    }
}
