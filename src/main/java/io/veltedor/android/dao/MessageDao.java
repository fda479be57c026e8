/*
 * Mutable model of one chat message, holding identifiers and numbering, the raw message markup and
 * plain body, a state URN, tags, mentions, reactions, files and pending uploads. State checks such
 * as isPinned or isDeleted compare mkMessageState against full URNs, and tag checks such as
 * isShared scan the tags list. equals compares the fields that change how a message row looks,
 * including reactions and file nodes, so two copies of one message differ whenever any of those
 * changed. getNodes can parse file nodes out of the message markup on demand through
 * XmlToMessageParser.
 */
package io.veltedor.android.dao;

import android.text.TextUtils;

import io.veltedor.android.message.XmlToMessageParser;

import app.db.tables.EventTable;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

    /**
     * Boxed so it can be null, unlike messageNr, which defaults to 0 and which canEdit treats as
     * not editable.
     */
    private Long             messageId;
    private String           conversationId;
    private String           profileId;
    private String           accountId;
    private long             messageNr;

    private String           messageUid;

    private String           body;

    private String           message;

    private Author           sender;

    private long             inboxNr;

    /** Message state urn: plain/pinned/unpinned/todo/done/deleted/system */
    private String           mkMessageState;
    private boolean          edited;
    private boolean          starred;

    private long             pinWeight;
    /**
     * tags and mentions start null; addTag creates the tags list on first use, and every tag
     * reader treats null as no tags.
     */
    private List<String>     tags;
    private List<String>     mentions;
    private long             flowMessageNr;

    private long             postedTime;

    private long             prevMessageNr;

    /**
     * These lists start empty, but their setters accept null, and getNodes and nodesDiffer handle
     * a null nodes list.
     */
    private List<EventTable> attachments = new ArrayList<>();

    private List<FileRecord> nodes       = new ArrayList<>();

    private List<FileUpload> uploads     = new ArrayList<>();

    private boolean unread;
    private boolean hidden;
    private boolean sent;
    private boolean mutable;
    private String editAccountId;
    private long editedTime;
    private String hookKey;
    private String quotedText;
    private String subject;
    private String forwardedFrom;
    private String quoteId;
    private String replyTo;
    private List<Attachment> links = new ArrayList<>();
    /**
     * reactions starts null, and reactionsKey treats null the same as an empty list.
     */
    private List<Reaction> reactions;
    private String markedMessage;
    private boolean newSheet;

    /** Message content type; "text" when not set. */
    private String contentType;

    public List<Attachment> getLinks() {
        return links;
    }

    public void setNewSheet(boolean newSheet) {
        this.newSheet = newSheet;
    }

    public List<Reaction> getReactions() {
        return reactions;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getQuotedText() {
        return quotedText;
    }

    public void setPinWeight(long pinWeight) {
        this.pinWeight = pinWeight;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public String getForwardedFrom() {
        return forwardedFrom;
    }

    public void setPostedTime(long postedTime) {
        this.postedTime = postedTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setPrevMessageNr(long prevMessageNr) {
        this.prevMessageNr = prevMessageNr;
    }

    /**
     * Linear scan with equals; a null tags list and a missing tag both give false.
     */
    public boolean hasTag(String label) {
        if (tags != null) {
            for (String tag : tags) {
                if (tag.equals(label)) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    public void setLinks(List<Attachment> links) {
        this.links = links;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileId() {
        return profileId;
    }

    /**
     * Each state check needs an exact match of the full URN, and a null state matches none of
     * them.
     */
    public boolean isDeleted() {
        return mkMessageState != null && mkMessageState.equals("urn:veltedor:message:mk_message_state:deleted");
    }

    public void setReactions(List<Reaction> reactions) {
        this.reactions = reactions;
    }

    public boolean isDone() {
        return mkMessageState != null && mkMessageState.equals("urn:veltedor:message:mk_message_state:done");
    }

    public void setQuotedText(String quotedText) {
        this.quotedText = quotedText;
    }

    public boolean isActionable() {
        return isTodo() || isDone();
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public boolean isEditedByOthers() {
        return hasTag("is_edited_by_others");
    }

    public void setForwardedFrom(String forwardedFrom) {
        this.forwardedFrom = forwardedFrom;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Always false in this class.
     */
    public boolean isPlaceholder() {
        return false;
    }

    public void setMutable(boolean mutable) {
        this.mutable = mutable;
    }

    /**
     * True only when body is non-empty and the state is not deleted; the raw message field is not
     * consulted.
     */
    public boolean hasBody() {
        return !TextUtils.isEmpty(getBody()) && !isDeleted();
    }

    public boolean isNewSheet() {
        return newSheet;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isPinned() {
        return mkMessageState != null && mkMessageState.equals("urn:veltedor:message:mk_message_state:pinned");
    }

    /**
     * True for both the pinned and unpinned states, that is, any message whose state records a pin
     * change.
     */
    public boolean isPinChanged() {
        return isPinned() || isUnpinned();
    }

    public boolean isEdited() {
        return edited;
    }

    public boolean isShared() {
        return hasTag("is_shared");
    }

    public boolean isSystem() {
        return mkMessageState != null && mkMessageState.equals("urn:veltedor:message:mk_message_state:system");
    }

    /**
     * A deleted message also counts as plain, so isPlain and isDeleted can both be true.
     */
    public boolean isPlain() {
        /* treat NULL as plain also */
        return (mkMessageState == null || mkMessageState.equals("urn:veltedor:message:mk_message_state:plain")) || isDeleted();
    }

    public boolean isTodo() {
        return mkMessageState != null && mkMessageState.equals("urn:veltedor:message:mk_message_state:todo");
    }

    /**
     * Adds at most once: a tag already present is left alone, so this never adds a duplicate.
     */
    public void addTag(String tag) {
        if (!hasTag(tag)) {
            if (tags == null) {
                tags = new ArrayList<>();
            }
            tags.add(tag);
        }
    }

    public boolean isUnpinned() {
        return mkMessageState != null && mkMessageState.equals("urn:veltedor:message:mk_message_state:unpinned");
    }

    /**
     * Checks run in order and the first match decides. messageNr 0 or a deleted state refuse, an
     * edited or shared message allows, and otherwise only the author's account may edit. Example:
     * for messageNr 5, not edited or shared, with accountId "a", passing "a" gives true and
     * passing "b" gives false.
     */
    public boolean canEdit(String accountId) {
        if (messageNr == 0) {
            return false;
        }
        else if (isDeleted()) {
            return false;
        }
        else if (isEdited()) {
            return true;
        }
        else if (isShared()) {
            return true;
        }
        else if (getAccountId().equals(accountId)) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isMutable() {
        return mutable;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Removes every occurrence by building a new list, so a list handed in earlier through setTags
     * keeps its old contents.
     */
    public void removeTag(String tag) {
        if (tags != null) {
            List<String> newTags = new ArrayList<>();
            for (String oldTag : tags) {
                if (!oldTag.equals(tag)) {
                    newTags.add(oldTag);
                }
            }
            tags = newTags;
        }
    }

    public List<String> getMentions() {
        return mentions;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * Compares what a message row shows, not identity: numbers, content type, state, raw message,
     * forward source, flags, pin weight, mentions, file nodes and reactions. body, tags,
     * postedTime and editedTime are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (! (obj instanceof MessageDao)) {
            // A non-MessageDao argument falls back to Object.equals, which is identity.
            return super.equals(obj);
        }

        MessageDao other = (MessageDao) obj;

        if (getMessageNr() != other.getMessageNr()) {
            return false;
        }

        if (getFlowMessageNr() != other.getFlowMessageNr()) {
            return false;
        }

        // getContentType returns "text" for a null field, so a message with no content type equals
        // another only if that one also resolves to "text".
        if (getContentType() == null || !getContentType().equals(other.getContentType())) {
            return false;
        }

        if (!TextUtils.equals(getMkMessageState(), other.getMkMessageState())) {
            return false;
        }

        if (!TextUtils.equals(getMessage(), other.getMessage())) {
            return false;
        }

        if (!TextUtils.equals(getForwardedFrom(), other.getForwardedFrom())) {
            return false;
        }

        if (isDeleted() != other.isDeleted()) {
            return false;
        }

        if (isUnread() != other.isUnread()) {
            return false;
        }

        if (getPinWeight() != other.getPinWeight()) {
            return false;
        }

        if (isStarred() != other.isStarred()) {
            return false;
        }

        if (isMutable() != other.isMutable()) {
            return false;
        }

        // Mentions are compared by their string form only when both lists exist; if either is
        // null, this check is skipped.
        if (getMentions() != null && other.getMentions() != null &&
            !TextUtils.equals(getMentions().toString(), other.getMentions().toString())) {
            return false;
        }

        if (isHidden() != other.isHidden()) {
            return false;
        }

        if (nodesDiffer(this, other)) {
            return false;
        }

        // A changed reaction changes the row, so the list rebinds it.
        if (!reactionsKey(this).equals(reactionsKey(other))) {
            return false;
        }

        return true;
    }

    /**
     * Builds one string from each reaction's emoji and account ids followed by ';', in list order.
     * The same reactions in a different order give a different key, and null reactions give an
     * empty key.
     */
    private static String reactionsKey(MessageDao message) {
        StringBuilder key = new StringBuilder();
        if (message.getReactions() != null) {
            for (Reaction reaction : message.getReactions()) {
                key.append(reaction.getEmoji()).append(reaction.getAccountIds()).append(';');
            }
        }
        return key.toString();
    }

    /**
     * Both null counts as equal and exactly one null as different; otherwise the lists must match
     * in size and element by element, in the same order, using FileRecord.equals.
     */
    private boolean nodesDiffer(MessageDao a, MessageDao b) {
        List<FileRecord> fa = a.nodes;
        List<FileRecord> fb = b.nodes;

        if (fa == null && fb == null) {
            return false;
        }

        if (fa == null || fb == null) {
            return true;
        }

        if (fa.size() != fb.size()) {
            return true;
        }

        for (int i = 0; i < fa.size(); ++i) {
            FileRecord af = fa.get(i);
            FileRecord bf = fb.get(i);
            if (!af.equals(bf)) {
                return true;
            }
        }

        return false;
    }

    public String getEditAccountId() {
        return editAccountId;
    }

    public void setMentions(List<String> mentions) {
        this.mentions = mentions;
    }

    public long getEditedTime() {
        return editedTime;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getBody() {
        return body;
    }

    public void setEditAccountId(String editAccountId) {
        this.editAccountId = editAccountId;
    }

    public List<EventTable> getAttachments() {
        return attachments;
    }

    public void setEditedTime(long editedTime) {
        this.editedTime = editedTime;
    }

    /**
     * Without parsing, it returns the stored list, or a new empty list when that is null. With
     * parsing, it hands the message markup and stored nodes to XmlToMessageParser.parseFiles, and
     * returns null when nodes is null or message is empty.
     */
    public List<FileRecord> getNodes(boolean parseInlineImages) {
        List<FileRecord> theList = null;

        if (!parseInlineImages) {
            if (nodes != null) {
                theList = nodes;
            }
            else {
                theList = new ArrayList<>();
            }
        }
        else if (nodes != null && !TextUtils.isEmpty(message)) {
            theList = XmlToMessageParser.parseFiles(message, nodes);
        }

        return theList;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getFlowMessageNr() {
        return flowMessageNr;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getHookKey() {
        return hookKey;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setNodes(List<FileRecord> nodes) {
        this.nodes = nodes;
    }

    public long getInboxNr() {
        return inboxNr;
    }

    public void setFlowMessageNr(long flowMessageNr) {
        this.flowMessageNr = flowMessageNr;
    }

    public String getMarkedMessage() {
        return markedMessage;
    }

    public void setHookKey(String hookKey) {
        this.hookKey = hookKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    /**
     * setSender still stores the value, and equals does not compare it.
     */
    @Deprecated
    public Author getSender() {
        return sender;
    }

    public void setInboxNr(long inboxNr) {
        this.inboxNr = inboxNr;
    }

    public String getMessageUid() {
        return messageUid;
    }

    public void setMarkedMessage(String markedMessage) {
        this.markedMessage = markedMessage;
    }

    public long getMessageNr() {
        return messageNr;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMkMessageState() {
        return mkMessageState;
    }

    public void setSender(Author sender) {
        this.sender = sender;
    }

    /**
     * The content type is printed under the label mkMessageType; body, tags, mentions, reactions
     * and files are left out.
     */
    @Override
    public String toString() {
        return "MessageDao{" +
            "id=" + messageId +
            ", conversationId='" + conversationId + '\'' +
            ", profileId='" + profileId + '\'' +
            ", messageNr=" + messageNr +
            ", inboxNr=" + inboxNr +
            ", message='" + message + '\'' +
            ", accountId='" + accountId + '\'' +
            ", mkMessageType='" + contentType + '\'' +
            ", flowMessageNr=" + flowMessageNr +
            ", postedTime=" + postedTime +
            ", pinWeight=" + pinWeight +
            ", prevMessageNr=" + prevMessageNr +
            ", editAccountId='" + editAccountId + '\'' +
            ", editedTime=" + editedTime +
            ", hookKey='" + hookKey + '\'' +
            ", markedMessage='" + markedMessage + '\'' +
            ", newSheet=" + newSheet +
            '}';
    }

    public void setMessageUid(String messageUid) {
        this.messageUid = messageUid;
    }

    public String getContentType() {
        if (contentType == null) {
            return "text";
        }
        return contentType;
    }

    /**
     * Returns the held list itself, so callers change it in place; it is null only after
     * setUploads(null).
     */
    public List<FileUpload> getUploads() {
        return uploads;
    }

    public void setMessageNr(long messageNr) {
        this.messageNr = messageNr;
    }

    public long getPinWeight() {
        return pinWeight;
    }

    public void setMkMessageState(String mkMessageState) {
        this.mkMessageState = mkMessageState;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getPostedTime() {
        return postedTime;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public long getPrevMessageNr() {
        return prevMessageNr;
    }

    public void setUploads(List<FileUpload> uploads) {
        this.uploads = uploads;
    }
}
