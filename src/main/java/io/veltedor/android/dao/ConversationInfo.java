/*
 * Holds one conversation's state as a snapshot copied from a ConversationTable row, together with
 * checks derived from several of its fields. The constructor calls fromRecord. fromRecord turns
 * nullable numeric columns into zero or false through DataHelper, parses JSON-array string columns
 * into id lists and decodes the metadata column with Gson. Calling fromRecord again overwrites
 * every column-backed field but leaves sender, messages, summary and description as they were.
 * Most getters return a stored field directly, while the lock, size, position and time checks
 * combine several fields. The setters only assign fields of this object.
 */
package io.veltedor.android.dao;

import android.text.TextUtils;

import app.db.tables.ConversationTable;
import app.files.ConversationUtils;
import app.message2.FileInfo;

import io.veltedor.android.VeltedorApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.gson.Gson;

public class ConversationInfo {
    private List<String> recipients; // label ids
    private List<String> participantIds;

    private List<String> memberIds; // passive accounts
    private List<String> starredIds; // pending
    private List<String> mutedIds; // guest
    private List<String> blockedIds; // admin
    private List<String> userIds; // team ids
    private List<String> tagIds;

    private long createdTime;
    public long getSequenceNumber() {
        return sequenceNumber;
    }

    private long minTime;
    private long maxTime;

    private long seqStart;
    private long readPosition;

    private long timeout;
    private String displayName;
    private String fallbackName;
    private long expiry;

    private long minSeq;

    private long lockedUntil;
    private long readTimestamp;
    private long minReadTime;

    private boolean iconFull;
    private boolean iconHeader;
    private boolean iconTiny;

    private long primarySize;
    private long fallbackSize;

    /**
     * Uses primarySize unless it is exactly zero, in which case fallbackSize is used; e.g. primary
     * 0 and fallback 42 give 42, primary 7 gives 7 whatever the fallback. A negative primary is
     * returned as is. getResolvedPosition and isOverdue both read the size through this method.
     */
    public long getEffectiveSize() {
        if(primarySize == 0) {
            return fallbackSize;
        }
        return primarySize;
    }

    private long lastSyncTime;
    private long joinedTime;
    private long expiresAt;
    private long sequenceNumber;
    private String summary;
    private boolean canPost;
    private boolean blocked;
    private boolean muted;
    private boolean legacy;

    private boolean archived;
    private boolean starred;

    private String draftText;

    private String description;
    private FileInfo sender;

    private boolean visible;
    private boolean pinned;
    private boolean sendingPaused;
    private String shareUrl;

    /**
     * Starts as an empty list and fromRecord does not touch it, so the list returned by
     * getMessages is this same object for the life of the conversation.
     */
    private List<FileUpload> messages = new ArrayList<>();
    private String iconUrl;
    private String listType;
    private String conversationId;
    private Long ownerId;

    private long lastActivityTime;
    private long readTime;

    private long lastEditTime;
    private long unreadCount;

    private ConversationMetadata metadata;

    /**
     * Turns a JSON array string such as ["a","b"] into a list of its elements. A null column
     * yields Collections.emptyList, which is immutable, so add calls on the returned list would
     * throw. Malformed JSON becomes a RuntimeException, which aborts fromRecord and therefore the
     * constructor.
     */
    private List<String> parseStringList(String listString) {
        if(listString == null) return Collections.emptyList();
        try {
            JSONArray jsonArray = new JSONArray(listString);
            List<String> list = new ArrayList<>(jsonArray.length());
            for(int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
            return list;
        } catch (JSONException e) {
            throw new RuntimeException("Unexpected list format: " + listString, e);
        }
    }

    /**
     * The row must not be null, since fromRecord reads its columns straight away.
     */
    public ConversationInfo(ConversationTable conv) {
        fromRecord(conv);
    }

    public String getDraftText() {
        return draftText;
    }

    public void setReadPosition(long readPosition) {
        this.readPosition = readPosition;
    }

    public ConversationMetadata getMetadata() {
        return metadata;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Reports position 1 instead of 0 when seqStart is positive, nothing has been read yet and the
     * effective size exceeds one; e.g. seqStart 3, readPosition 0 and size 10 give 1, while size 1
     * gives 0. Any nonzero readPosition is returned unchanged.
     */
    public long getResolvedPosition() {
        if(seqStart > 0 && readPosition == 0 && getEffectiveSize() > 1) {
            return 1;
        }
        return readPosition;
    }

    public void setLockedUntil(long lockedUntil) {
        this.lockedUntil = lockedUntil;
    }

    /**
     * Returns the share URL column, not displayName.
     */
    public String getTitle() {
        return shareUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSeqStart(long seqStart) {
        this.seqStart = seqStart;
    }

    public long getLockedUntil() {
        return lockedUntil;
    }

    public void setSendingPaused(boolean sendingPaused) {
        this.sendingPaused = sendingPaused;
    }

    public Collection<String> getParticipantIds() {
        return participantIds;
    }

    /**
     * Copies each column of the row into a field, numeric columns through DataHelper.longOrZero
     * and flags through DataHelper.isTrue. This method is the only place that links fields to
     * columns, so it is the reference when tracing a value back to the table.
     */
    public void fromRecord(ConversationTable conv) {
        createdTime = DataHelper.longOrZero(conv.joinMessageNr);
        minTime = DataHelper.longOrZero(conv.deleteMessageNr);
        maxTime = DataHelper.longOrZero(conv.beginMessageNr);

        // seqStart and unreadCount are both read from the unreadCount column, so they are equal
        // right after loading until setSeqStart or setUnreadCount changes one of them.
        seqStart = DataHelper.longOrZero(conv.unreadCount);
        readPosition = DataHelper.longOrZero(conv.readMessageNr);

        // Each list column is parsed as a JSON array and a null column gives an empty list, so the
        // contains checks never meet a null list straight after loading.
        recipients = parseStringList(conv.labelIds);
        timeout = DataHelper.longOrZero(conv.myMessageNr);
        displayName = conv.topic;

        expiry = DataHelper.longOrZero(conv.hideMessageNr);
        minSeq = DataHelper.longOrZero(conv.bwMessageNr);
        lockedUntil = DataHelper.longOrZero(conv.snoozedUntil);

        fallbackName = conv.defaultTopic;

        readTimestamp = DataHelper.longOrZero(conv.inboxTime);
        minReadTime = DataHelper.longOrZero(conv.inboxTimeLocal);

        iconFull = DataHelper.isTrue(conv.initModeFull);
        iconHeader = DataHelper.isTrue(conv.initModeHeader);
        iconTiny = DataHelper.isTrue(conv.initModeTiny);

        primarySize = DataHelper.longOrZero(conv.showMessageNr);
        fallbackSize = DataHelper.longOrZero(conv.lastMessageNr);

        blockedIds = parseStringList(conv.admins);
        mutedIds = parseStringList(conv.guestAccounts);
        starredIds = parseStringList(conv.pendingAccounts);
        memberIds = parseStringList(conv.passiveAccounts);
        participantIds = parseStringList(conv.assignees);
        tagIds = parseStringList(conv.defaultMembers);

        lastActivityTime = DataHelper.longOrZero(conv.consumedNotifications);
        conversationId = conv.conversationId;

        readTime = DataHelper.longOrZero(conv.lastMessageTime);
        lastEditTime = DataHelper.longOrZero(conv.inboxMessageNr);

        unreadCount = DataHelper.longOrZero(conv.unreadCount);

        muted = DataHelper.isTrue(conv.hasEmailSubject);
        archived = DataHelper.isTrue(conv.isManaged);
        starred = DataHelper.isTrue(conv.noNotifications);

        draftText = conv.organizationId;

        userIds = parseStringList(conv.teamIds);
        canPost = DataHelper.isTrue(conv.canPost);

        // A missing hasDoneNotifications value counts as visible, so only a stored value that
        // DataHelper.isTrue rejects hides the conversation.
        Long hasNotifications = conv.hasDoneNotifications;
        visible = hasNotifications == null || DataHelper.isTrue(hasNotifications);

        pinned = DataHelper.isTrue(conv.isShared);
        sendingPaused = DataHelper.isTrue(conv.urlPreviewsDisabled);

        shareUrl = conv.shareUrl;

        legacy = DataHelper.isTrue(conv.isList);
        blocked = DataHelper.isTrue(conv.isDisclose);

        iconUrl = conv.cMail;

        lastSyncTime = DataHelper.longOrZero(conv.fwMessageNr);
        joinedTime = DataHelper.longOrZero(conv.lastInboxMessageNr);

        expiresAt = DataHelper.longOrZero(conv.lastSnoozeTime);

        sequenceNumber = DataHelper.longOrZero(conv.fileHorizon);

        // Reset first so that reloading from a row without pin sync state does not keep metadata
        // decoded from an earlier row. A non-null value is parsed by Gson as JSON, and malformed
        // text throws out of fromRecord.
        metadata = null;
        if(conv.pinSyncState != null) {
            metadata = new Gson().fromJson(conv.pinSyncState, ConversationMetadata.class);
        }

        listType = conv.convType;
        ownerId = conv.rowId;
    }

    public Collection<String> getUserIds() {
        return userIds;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Falls back from displayName to fallbackName and then to "", so the result is never null.
     * With di set, the leading tag is stripped using the config from VeltedorApplication.graph, which
     * must already be set up.
     */
    public String getFormattedName(boolean di) {
        String name = displayName;

        if(TextUtils.isEmpty(name)) {
            name = fallbackName;
        }

        if(TextUtils.isEmpty(name)) {
            name = "";
        }

        if(di) {
            return ConversationUtils.stripLeadingSyntaxTag(
                    name, VeltedorApplication.graph.syntax());
        } else {
            return name;
        }
    }

    public long getSeqStart() {
        return seqStart;
    }

    public boolean isEnabled() {
        return visible;
    }

    public boolean containsRecipient(String recipientId) {
        return recipients.contains(recipientId);
    }

    public boolean containsBlockedId(String recipientId) {
        return blockedIds.contains(recipientId);
    }

    /**
     * True only when the caller's locked flag is false and the conversation is either unrestricted
     * or past its timeout. E.g. lockedUntil -1 with timeout 50 and readPosition 10 is accessible,
     * but the same lock with timeout 0 is not.
     */
    public boolean isAccessible(boolean locked) {
        return !locked && (!isRestricted() || isPastTimeout());
    }

    /**
     * An expiry of zero means no expiry. Otherwise the conversation is overdue once expiry reaches
     * or exceeds the effective size; e.g. expiry 40 with size 40 gives true, and with size 41
     * gives false.
     */
    public boolean isOverdue() {
        return expiry != 0 && expiry >= getEffectiveSize();
    }

    public boolean canPost() {
        return canPost;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean hasIcon() {
        return isIconFull() || isIconTiny();
    }

    public boolean containsMutedId(String contactId) {
        return mutedIds.contains(contactId);
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isIconFull() {
        // Counts as full both when iconFull is set and when none of the three flags is set, so a
        // row with no icon flags still reports full. hasIcon and getIconName inherit this default.
        return iconFull || (!iconFull && !iconHeader && !iconTiny);
    }

    public boolean isIconTiny() {
        return iconTiny;
    }

    @Deprecated
    public boolean isLegacy() {
        return legacy;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isRestricted() {
        return isPermanentlyLocked() || isTemporarilyLocked();
    }

    public boolean isStarred() {
        return starred;
    }

    /**
     * Any lockedUntil of -1 or lower means a lock with no end time; zero is neither a permanent
     * nor a temporary lock.
     */
    public boolean isPermanentlyLocked() {
        return lockedUntil <= -1;
    }

    public List<String> getBlockedIds() {
        return blockedIds;
    }

    /**
     * Compares lockedUntil against the current time in whole seconds since the epoch. The answer
     * can turn false later for the same object without any field changing, so isRestricted and
     * isAccessible can change over time too.
     */
    public boolean isTemporarilyLocked() {
        long currentTime = System.currentTimeMillis() / 1000;
        return lockedUntil > currentTime;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    /**
     * True when a positive timeout is set and readPosition is still below it; e.g. timeout 20 with
     * readPosition 5 gives true, and readPosition 20 gives false.
     */
    public boolean isPastTimeout() {
        return timeout > 0 && readPosition < timeout;
    }

    /**
     * Returns the largest of minSeq, minTime + 1 and maxTime; e.g. minSeq 5, minTime 9 and maxTime
     * 7 give 10. The +1 puts the result one step past minTime.
     */
    public long getMinEventTime() {
        return Math.max(Math.max(minSeq, minTime + 1), maxTime);
    }

    public boolean containsMemberId(String profileId) {
        return memberIds.contains(profileId);
    }

    public long getLastActivityTime() {
        return lastActivityTime;
    }

    public boolean containsStarredId(String memberId) {
        return starredIds.contains(memberId);
    }

    public String getConversationId() {
        return conversationId;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isCctListType() {
        return "cct_list".equals(listType);
    }

    public String getListType() {
        return listType;
    }

    public boolean isDeferred() {
        return sendingPaused;
    }

    public Collection<String> getExtraIds() {
        return tagIds;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public FileInfo getSender() {
        return sender;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastActivityTime(long lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public long getLastEditTime() {
        return lastEditTime;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * Returns the larger of readTimestamp and minReadTime, so setMinReadTime can raise the
     * reported value but never lower it; e.g. 100 and 150 give 150.
     */
    public long getReadTimestamp() {
        return (readTimestamp < minReadTime)? minReadTime : readTimestamp;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public List<FileUpload> getMessages() {
        return messages;
    }

    public void setSender(FileInfo sender) {
        this.sender = sender;
    }

    public String getDescription() {
        return description;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Same maximum of three as getMinEventTime, with createdTime in place of minSeq; e.g.
     * createdTime 3, minTime 9 and maxTime 12 give 12.
     */
    public long getMinCreateTime() {
        return Math.max(Math.max(createdTime, minTime + 1),
                maxTime);
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public List<String> getRecipientIds() {
        return recipients;
    }

    public void setMinReadTime(long minReadTime) {
        this.minReadTime = minReadTime;
    }

    /**
     * Returns the same list object as getRecipientIds, so a change made through either getter is
     * seen by both.
     */
    public List<String> getRecipientList() {
        return recipients;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getJoinedTime() {
        return joinedTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getFallbackSize() {
        return fallbackSize;
    }

    /**
     * Replaces the list used by containsRecipient and by both recipient getters. It must not be
     * null for containsRecipient to work.
     */
    public void setRecipientIds(List<String> recipientIds) {
        recipients = recipientIds;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setLegacy(boolean legacy) {
        this.legacy = legacy;
    }

    /**
     * Checks full, then tiny, then header, so a conversation with both tiny and header set gets
     * ic_tiny. A conversation with no flags set gets ic_full through the default in isIconFull.
     */
    public String getIconName() {
        if(isIconFull()) {
            return "ic_full";
        } else if(iconTiny) {
            return "ic_tiny";
        } else if(iconHeader) {
            return "ic_header";
        } else {
            return "";
        }
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    @Override
    public String toString() {
        // Returns displayName alone, which may be null, without the fallback that getFormattedName
        // applies.
        return displayName;
    }
}
