/*
 * Wraps one MessageDao with the integer view type used to show it and decides whether neighbouring
 * messages can be merged. resolveViewType picks the type from the content type and message flags,
 * and uses a merge flag to choose between a first variant and a continuation variant. canGroupWith
 * holds the merge rules. update recomputes this item from its predecessor and then the successor
 * from this item, so calling it in list order keeps neighbouring types consistent.
 */
package io.veltedor.android.dao;

import android.text.TextUtils;

import app.files.ConversationUtils;

import app.logging.Logger;

import io.veltedor.android.provider.TextTemplate;

public class MessageItem {
    private final Logger logger = new Logger(getClass().getSimpleName());

    private MessageDao item;
    private int viewType;
    private TextTemplate dataSource;

    /**
     * The caller supplies the initial merge flag; update can later recompute it from actual
     * neighbours.
     */
    public MessageItem(MessageDao item, boolean mergeWithPrevious) {
        this.item = item;
        resolveViewType(mergeWithPrevious);
    }

    /**
     * Calls getContentType().equals, so a null content type throws here and in resolveViewType.
     */
    private boolean isTextItem(MessageDao item) {
        return item.getContentType().equals("text")
                || item.getContentType().equals("email");
    }

    /**
     * Text and email items are sorted by flags: a body gives 5; a plain item gives 2 when merged
     * and 1 otherwise; a pin change gives 6; actionable gives 7; anything else is logged and gets
     * 12. Marker content types map to 20 to 23, separator to 8, task_completed to 11, system items
     * to 10 when merged and 9 otherwise, and everything else to 12.
     */
    private void resolveViewType(boolean mergeWithPrevious) {
        if(isTextItem(item)) {
            if(item.hasBody()) {
                viewType = 5;
            } else if(item.isPlain()) {
                if (mergeWithPrevious) {
                    viewType = 2;
                } else {
                    viewType = 1;
                }
            } else if(item.isPinChanged()) {
                viewType = 6;
            } else if(item.isActionable()) {
                viewType = 7;
            } else {
                logger.warn("unknown message: " + item.getMessage() + ", " +
                        item.getMkMessageState() + ", " + item.getMessageNr());
                viewType = 12;
            }
        } else if(item.getContentType().equals("io.veltedor.android.dao.message.DateChangeMessage.TYPE")) {
            viewType = 20;
        } else if(item.getContentType().equals("io.veltedor.android.dao.message.LoadingMoreProgressMessage.TYPE")) {
            viewType = 21;
        } else if(item.getContentType().equals("io.veltedor.android.dao.message.EmptySpaceMessage.TYPE")) {
            viewType = 22;
        } else if(item.getContentType().equals("io.veltedor.android.dao.message.NewMessagesIndicatorMessage.TYPE")) {
            viewType = 23;
        } else if(item.getContentType().equals("separator")) {
            viewType = 8;
        } else if(item.getContentType().equals("task_completed")) {
            viewType = 11;
        } else if(item.isSystem()) {
            if(mergeWithPrevious) {
                viewType = 10;
            } else {
                viewType = 9;
            }
        } else {
            viewType = 12;
        }
    }

    /**
     * Decides whether msg may sit under this item. Text merging needs both items to be text and
     * not email, neither to have a body, and the conversation not to be muted. It also needs msg
     * not to start a new sheet, the same profile, the 900-second window, no difference found by
     * ConversationUtils.isOtherUserDifferent, matching hook-key presence, a plain item and neither
     * item forwarded.
     */
    private boolean canGroupWith(MessageDao msg, ConversationInfo con) {
        if(item.isSystem() && msg.isSystem()) {
            // Two system messages merge when msg follows within 900 seconds; e.g. item at 1000 and
            // msg at 1900 merge, while msg at 1901 does not. A negative difference also passes.
            return (msg.getPostedTime() - item.getPostedTime() <= 15*60);
        } else if(!isTextItem(item)) {
            return false;
        } else if(!isTextItem(msg)) {
            return false;
        } else if(con.isMuted()) {
            return false;
        } else if(item.getContentType().equals("email")) {
            return false;
        } else if(msg.getContentType().equals("email")) {
            return false;
        } else if(item.hasBody() || msg.hasBody()) {
            return false;
        } else {
            if(msg.isNewSheet()) return false;

            // This item's profile id must be non-null, or the comparison throws.
            if(!item.getProfileId().equals(msg.getProfileId())) return false;

            // max 15 min = 900 s difference
            if(msg.getPostedTime() - item.getPostedTime() > 15 * 60) {
                return false;
            }

            if(ConversationUtils.isOtherUserDifferent(msg, item)) {
                return false;
            }

            if(TextUtils.isEmpty(item.getHookKey()) != TextUtils.isEmpty(msg.getHookKey())) {
                return false;
            }

            if(!item.isPlain()) return false;

            // don't merge if forwarded
            if(!TextUtils.isEmpty(item.getForwardedFrom())) return false;
            if(!TextUtils.isEmpty(msg.getForwardedFrom())) return false;

            return true;
        }
    }

    public boolean canMergeWith(MessageDao item, ConversationInfo conInfo) {
        return canGroupWith(item, conInfo);
    }

    public MessageDao getItem() {
        return item;
    }

    public TextTemplate getDataSource() {
        return dataSource;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * True for view types below 12 with a positive message number, so the 12 fallback and the
     * marker types 20 to 23 never count.
     */
    public boolean isMessage() {
        return (viewType < 12) && item.getMessageNr() > 0;
    }

    public void setDataSource(TextTemplate dataSource) {
        this.dataSource = dataSource;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers are equal only when both hold non-null items, have the same view type and
        // their items are equal.
        if(o instanceof MessageItem) {
            MessageDao itemA = getItem();
            MessageDao itemB = ((MessageItem) o).getItem();
            if(itemA == null || itemB == null) return false;
            if(getViewType() != ((MessageItem) o).getViewType()) return false;
            return itemA.equals(itemB);
        } else {
            return super.equals(o);
        }
    }

    /**
     * Optionally swaps in a fresh MessageDao, then recomputes this item's type from whether
     * previousItem can merge with it. It then recomputes nextItem's type from whether this item
     * can merge with it. With no previous item, this item is treated as the start of a group.
     */
    public void update(MessageItem previousItem, MessageItem nextItem,
                              MessageDao realItem, ConversationInfo conversationInfo) {
        if(realItem != null) {
            item = realItem;
        }

        boolean mergesBefore = previousItem != null
                ? previousItem.canMergeWith(this.getItem(), conversationInfo)
                : false;

        resolveViewType(mergesBefore);

        if(nextItem != null) {
            nextItem.resolveViewType(this.canMergeWith(nextItem.getItem(), conversationInfo));
        }
    }

}
