/*
 * Defines the row objects of a mixed list. Each implementation returns a different integer from
 * getType so that a display can tell the row kinds apart. The nested classes are plain holders
 * filled through their constructors or setters. HeaderRow reuses SpanRow's fields but reports its
 * own type.
 */
package io.veltedor.android.dao;

import android.text.Spanned;

public interface ListRow {
		
	/**
	 * Values returned below: 1 conversation, 2 message, 3 separator, 5 spanned text, 6 label, 7
	 * progress, 8 span, 9 range, 10 attachment, 11 header. A new row kind needs a value not
	 * already in use.
	 */
	public int getType();

    public static class SpannedRow implements ListRow {
        private Spanned text;

        public SpannedRow(Spanned text) {
            this.text = text;
        }

        public Spanned getText() {
            return text;
        }

        @Override
        public int getType() {
            return 5;
        }
    }

    /**
     * Carries a file and a selection flag that are fixed at construction; a change of selection
     * needs a new row.
     */
    public static class AttachmentRow implements ListRow {
        private ConversationLabel file;
        private boolean selected;

        public AttachmentRow(ConversationLabel file, boolean selected) {
            this.file = file;
            this.selected = selected;
        }

        public ConversationLabel getFile() {
            return file;
        }

        public boolean isSelected() {
            return selected;
        }

        @Override
        public int getType() {
            return 10;
        }
    }
		
	/**
	 * progress and file are fixed at construction, while done starts false and changes only
	 * through setDone.
	 */
	public static class ProgressRow implements ListRow {
        private ConversationLabel file;
		private int progress;
        private boolean done;

		public ProgressRow(ConversationLabel file, int progress) {
			this.progress = progress;
			this.file = file;
		}

        public ConversationLabel getFile() {
            return file;
        }

        public int getProgress() {
			return progress;
		}
		
		@Override
		public int getType() {
			return 7;
		}

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }
	}
	
	/**
	 * MessageRowList uses instances as TreeMap keys. The class defines no ordering of its own, so
	 * any such map needs a comparator.
	 */
	public static class LabelRow implements ListRow {
		private ConversationLabel item;
		private int startIndex;
		private int endIndex;
		
		public LabelRow(ConversationLabel item, int startIndex, int endIndex) {
			this.item = item;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}
		
		public ConversationLabel getItem() {
			return item;
		}
		
		public int getStartIndex() {
			return startIndex;
		}
		
		@Override
		public int getType() {
			return 6;
		}
		
		@Override
		public String toString() {
			// Reads item.getName(), so the row must have been built with a non-null item before it
			// is printed.
			return "label: " + item.getName();
		}
	}
	
	/**
	 * start and end are public and mutable, so the getters may return values changed after
	 * construction.
	 */
	public static class RangeRow implements ListRow {
		public long start;
		public long end;
		
		public RangeRow(long start, long end) {
			this.start = start;
			this.end = end;
		}
		
		public long getEnd() {
			return end;
		}
		
		public long getStart() {
			return start;
		}
		
		@Override
		public int getType() {
			return 9;
		}
	}
	
	public static class SeparatorRow implements ListRow {
		@Override
		public int getType() {
			return 3;
		}
	}
	
	/**
	 * conversation and message are fixed at construction. The display fields start null, with
	 * timestamp 0 and flagged false, and are filled by the setters.
	 */
	public static class MessageRow implements ListRow {
		private ConversationInfo conversation;
        private MessageDao message;
		private CharSequence title;
		private CharSequence preview;
		private String avatarUrl;
        private String bodyText;
		private boolean flagged;
        private String messageKey;
        private long timestamp;

		public MessageRow(ConversationInfo conversation, MessageDao message) {
			this.conversation = conversation;
            this.message = message;
		}

        public String getBodyText() {
            return bodyText;
        }

        public String getMessageKey() {
            return messageKey;
        }

        @Override
		public int getType() {
			return 2;
		}

		public String getAvatarUrl() {
			return avatarUrl;
		}

		public ConversationInfo getConversation() {
			return conversation;
		}

		public CharSequence getTitle() {
			return title;
		}

        public MessageDao getMessage() {
            return message;
        }

        public CharSequence getPreview() {
			return preview;
		}

        public void setBodyText(String bodyText) {
            this.bodyText = bodyText;
        }

        public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}

		public void setTitle(CharSequence title) {
			this.title = title;
		}

        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setPreview(CharSequence preview) {
			this.preview = preview;
		}
	}

	/**
	 * Holds one conversation plus the display values shown for it; every field except conversation
	 * starts empty and is filled by the setters.
	 */
	public static class ConversationRow implements ListRow {

		private ConversationInfo conversation;
        private boolean unread;
		private boolean muted;
		private String tag;
		private String avatarUrl;
		private boolean pinned;
		private boolean starred;
		private String subtitle;

        private CharSequence snippet;
		private long timestamp;
		private CharSequence displayName;
		

		public ConversationRow(ConversationInfo conversation) {
			this.conversation = conversation;
		}

		public String getTag() {
			return tag;
		}

		public String getAvatarUrl() {
			return avatarUrl;
		}

		@Override
		public int getType() {
			return 1;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public ConversationInfo getConversation() {
			return conversation;
		}

		public CharSequence getSnippet() {
			return snippet;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public CharSequence getDisplayName() {
			return displayName;
		}

		public boolean isUnread() {
			return unread;
		}

		public boolean isMuted() {
			return muted;
		}

		public boolean isStarred() {
			return starred;
		}

		public boolean isPinned() {
			return pinned;
		}

		public void setTag(String tag) {
			this.tag = tag;
        }

        public void setAvatarUrl(String url) {
            this.avatarUrl = url;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setSnippet(CharSequence snippet) {
            this.snippet = snippet;
        }

		public void setUnread(boolean unread) {
			this.unread = unread;
		}

		public void setMuted(boolean muted) {
			this.muted = muted;
		}

		public void setStarred(boolean starred) {
			this.starred = starred;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public void setDisplayName(CharSequence displayName) {
			this.displayName = displayName;
		}

		public void setPinned(boolean pinned) {
			this.pinned = pinned;
		}

		@Override
		public String toString() {
			// Throws if setDisplayName was never called, because toString is invoked on
			// displayName.
			return "Conversation: " + displayName.toString();
		}
	}

    public static class SpanRow implements ListRow {
        private AccountView span;
        private CharSequence text;

        public SpanRow(AccountView span, CharSequence text) {
            this.span = span;
            this.text = text;
        }

        public AccountView getSpan() {
            return span;
        }

        public CharSequence getText() {
            return text;
        }

        @Override
        public int getType() {
            return 8;
        }
    }

    /**
     * Shares SpanRow's span and text but reports 11 instead of 8, so a header can be told apart
     * from a plain span row.
     */
    public static class HeaderRow extends SpanRow {

        public HeaderRow(AccountView span, CharSequence text) {
            super(span, text);
        }

        @Override
        public int getType() {
            return 11;
        }
    }
}
