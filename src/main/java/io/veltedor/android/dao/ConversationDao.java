/*
 * Holds one conversation's state: message-number markers, topic, labels as a JSON array, snooze
 * time, an inbox preview and a set of dirty flags. Most members are plain accessors. The derived
 * ones are isArchived, which compares the hide marker with the last message number, and
 * getLastMessageTime, which takes the newer of the stored time and the inbox message's posted
 * time. The snooze checks build on snoozedUntil, and the label methods all treat a null array as
 * no labels. The dirty flags change only through their own setters.
 */
package io.veltedor.android.dao;

import android.text.SpannableStringBuilder;

import org.json.JSONArray;
import org.json.JSONException;

public class ConversationDao {
    private String conversationId;

    private long readMessageNr;

    private long joinMessageNr;

    private long lastMessageNr;

    private long lastMessageTime;

    private boolean canPost;

    /**
     * Starts as "" and setTopic ignores null, so getTopic and toString never return null.
     */
    private String topic = "";

    /**
     * Null until setLabels or the first addLabel; hasLabel, isStarred, addLabel and removeLabel
     * all handle the null case.
     */
    private JSONArray labels;

    private int unreadMessagesCount;

    private long fileHorizon;

    private long pinHorizon;
    private long fwMessageNr;
    private long lastInboxMessageNr;
    private long bwMessageNr;
    private long hideMessageNr;

    private String inputText;
    private String originalTopic;
    private long inboxMessageNr;
    private String conversationMail;
    private boolean hasSkippedContent;
    private boolean isPremium;
    /**
     * Its posted time can override lastMessageTime in getLastMessageTime.
     */
    private MessageDao inboxMessageDao;
    private SpannableStringBuilder inboxMessageSpan;
    private String requestId;
    private int retryCount;
    /**
     * In seconds; -1 means alerts are off, and any value up to the current second means not
     * snoozed.
     */
    private long snoozedUntil;

    public static final String LABEL_STARRED  = "starred";

    public String getConversationId() {
        return conversationId;
    }
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }


    public long getJoinMessageNr() {
        return joinMessageNr;
    }
    public void setJoinMessageNr(long joinMessageNr) {
        this.joinMessageNr = joinMessageNr;
    }

    public long getReadMessageNr() {
        return readMessageNr;
    }
    public void setReadMessageNr(long readMessageNr) {
        this.readMessageNr = readMessageNr;
    }


    public long getLastMessageNr() {
        return lastMessageNr;
    }
    public void setLastMessageNr(long lastMessageNr) {
        this.lastMessageNr = lastMessageNr;
    }

    public boolean isCanPost() {
        return canPost;
    }
    public void setCanPost(boolean canPost) {
        this.canPost = canPost;
    }

    public String getTopic() {
        return topic;
    }
    /**
     * A null topic is ignored and the previous topic kept, e.g. "Plans" stays "Plans" after
     * setTopic(null).
     */
    public void setTopic(String topic) {
        if (topic != null) {
            this.topic = topic;
        }
    }

    public boolean isStarred() {
        return hasLabel(LABEL_STARRED);
    }

    /**
     * Linear scan with exact, case-sensitive matching; an element that throws on getString is
     * skipped and the scan goes on.
     */
    public boolean hasLabel(String value) {
        if (labels != null) {
            for (int i = 0; i < labels.length(); i++) {
                try {
                    if (labels.getString(i).equals(value)) {
                        return true;
                    }
                } catch (JSONException ignored) {
                }
            }
        }
        return false;
    }

    public long getLastMessageTime() {
        // Example: lastMessageTime 100 and an inbox message posted at 150 return 150; with no
        // inbox message or an older one, 100 is returned.
        if (inboxMessageDao != null && inboxMessageDao.getPostedTime() > lastMessageTime) {
            return inboxMessageDao.getPostedTime();
        }
        return lastMessageTime;
    }
    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }
    public long getFileHorizon() {
        return fileHorizon;
    }
    public void setFileHorizon(long fileHorizon) {
        this.fileHorizon = fileHorizon;
    }
    public long getPinHorizon() {
        return pinHorizon;
    }
    public void setPinHorizon(long pinHorizon) {
        this.pinHorizon = pinHorizon;
    }

    @Override
    public String toString() {
        return topic;
    }

    /**
     * A hide marker of 0 means never hidden. Otherwise the conversation counts as archived while
     * the marker has reached the last message: hide 10 with last 10 is archived, and a new message
     * making last 11 brings it back.
     */
    public boolean isArchived()    {
        if (hideMessageNr == 0)
            return false;
        else
            return hideMessageNr >= lastMessageNr;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }
    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }


    public long getFwMessageNr() {
        return fwMessageNr;
    }
    public void setFwMessageNr(long fwMessageNr) {
        this.fwMessageNr = fwMessageNr;
    }
    public long getLastInboxMessageNr() {
        return lastInboxMessageNr;
    }
    public void setLastInboxMessageNr(long lastInboxMessageNr) {
        this.lastInboxMessageNr = lastInboxMessageNr;
    }
    public long getBwMessageNr() {
        return bwMessageNr;
    }
    public void setBwMessageNr(long bwMessageNr) {
        this.bwMessageNr = bwMessageNr;
    }
    public long getHideMessageNr() {
        return hideMessageNr;
    }
    public void setHideMessageNr(long hideMessageNr) {
        this.hideMessageNr = hideMessageNr;
    }
    public String getInputText() {
        return inputText;
    }
    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public String getOriginalTopic() {
        return originalTopic;
    }
    public void setOriginalTopic(String originalTopic) {
        this.originalTopic = originalTopic;
    }
    public long getInboxMessageNr() {
        return inboxMessageNr;
    }
    public void setInboxMessageNr(long inboxMessageNr) {
        this.inboxMessageNr = inboxMessageNr;
    }

    public String getConversationMail() {
        return conversationMail;
    }
    public void setConversationMail(String conversationMail) {
        this.conversationMail = conversationMail;
    }

    public boolean isHasSkippedContent() {
        return hasSkippedContent;
    }
    public void setHasSkippedContent(boolean hasSkippedContent) {
        this.hasSkippedContent = hasSkippedContent;
    }

    public boolean isPremium() {
        return isPremium;
    }
    public void setPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public JSONArray getLabels() {
        return labels;
    }

    public void setLabels(JSONArray labels) {
        this.labels = labels;
    }

    public MessageDao getInboxMessageDao() {
        return inboxMessageDao;
    }

    public void setInboxMessageDao(MessageDao inboxMessage) {
        this.inboxMessageDao = inboxMessage;
    }

    public SpannableStringBuilder getInboxMessageSpan() {
        return inboxMessageSpan;
    }

    public void setInboxMessageSpan(SpannableStringBuilder inboxMessageSpan) {
        this.inboxMessageSpan = inboxMessageSpan;
    }

    public boolean isSnoozed() {
        // snoozedUntil is in seconds, so milliseconds are divided by 1000 before comparing; 0 and
        // -1 both give false.
        long timeNow = System.currentTimeMillis() / 1000;
        return snoozedUntil > timeNow;
    }

    public boolean isAlertsOff() {
        // -1 is the sentinel for alerts switched off, separate from a timed snooze.
        return snoozedUntil == -1;
    }

    public long getSnoozedUntil() {
        return snoozedUntil;
    }

    public void setSnoozedUntil(long snoozedUntil) {
        this.snoozedUntil = snoozedUntil;
    }

    /**
     * Alerts run only when there is neither a snooze in the future nor the -1 sentinel; a snooze
     * time already passed counts as alerting.
     */
    public boolean isAlerting() {
        return !isSnoozed() && !isAlertsOff();
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * The dirty flags are set and cleared only by their setters: setTopic, setLabels and the other
     * value setters do not mark them, so callers that change a value must flag it themselves.
     */
    private boolean isDeletedDirty;

    private boolean isTopicDirty;

    private boolean isHideMessageDirty;

    private boolean isSnoozeUntilDirty;

    private boolean isLabelsDirty;

    private boolean isReadMsgNrDirty;

    public boolean isDeletedDirty() {
        return isDeletedDirty;
    }

    public void setDeletedDirty(boolean isDeletedDirty) {
        this.isDeletedDirty = isDeletedDirty;
    }

    public boolean isTopicDirty() {
        return isTopicDirty;
    }

    public void setTopicDirty(boolean isTopicDirty) {
        this.isTopicDirty = isTopicDirty;
    }

    public boolean isHideMessageDirty() {
        return isHideMessageDirty;
    }

    public void setHideMessageDirty(boolean isHideMessageDirty) {
        this.isHideMessageDirty = isHideMessageDirty;
    }

    public boolean isSnoozeUntilDirty() {
        return isSnoozeUntilDirty;
    }

    public void setSnoozeUntilDirty(boolean isSnoozeUntilDirty) {
        this.isSnoozeUntilDirty = isSnoozeUntilDirty;
    }

    public boolean isLabelsDirty() {
        return isLabelsDirty;
    }

    public void setLabelsDirty(boolean isLabelsDirty) {
        this.isLabelsDirty = isLabelsDirty;
    }

    public boolean isReadMsgNrDirty() {
        return isReadMsgNrDirty;
    }

    public void setReadMsgNrDirty(boolean isReadMsgNrDirty) {
        this.isReadMsgNrDirty = isReadMsgNrDirty;
    }

    /**
     * hasLabel is checked first, so adding an existing label does nothing and no duplicate enters
     * through here; the array is created on first use.
     */
    public void addLabel(String label) {
        if (!hasLabel(label)) {
            if (labels == null) {
                labels = new JSONArray();
            }
            labels.put(label);
        }
    }

    /**
     * Copies every element except matches into a new array, so all occurrences go, elements that
     * fail getString are dropped, and an array fetched earlier from getLabels keeps its old
     * contents. Null labels stay null.
     */
    public void removeLabel(String label) {
        if (labels != null) {
            JSONArray newArray = new JSONArray();

            for (int i = 0; i < labels.length(); i++) {
                try {
                    String value = labels.getString(i);
                    if (!value.equals(label)) newArray.put(value);
                } catch (JSONException ignored) {
                }
            }

            labels = newArray;
        }
    }
}
