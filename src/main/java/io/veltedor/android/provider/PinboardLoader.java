/*
 * Loads the pinned messages of one conversation in the background, keeps only those whose text
 * contains a keyword if one was given, attaches each conversation file to its matching message,
 * and reads the conversation's pin horizon. The constructor builds both keyword patterns once;
 * loadInBackground queries messages, then the conversation row, then files, and packs everything
 * into a PinboardData. Each start of the loader forces a fresh load.
 */
package io.veltedor.android.provider;

import android.content.AsyncTaskLoader;
import android.database.Cursor;
import android.text.TextUtils;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.log.Log;
import io.veltedor.android.message.XmlToMessageParser;

import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinboardLoader extends AsyncTaskLoader<PinboardLoader.PinboardData> {

	public static final String EXTRA_KEYWORD = "io.veltedor.android.provider.PinboardLoader.EXTRA_KEYWORD";

	private VeltedorApplication context;
	private ConversationDao conversation;

	private Log log;

	private Pattern pattern1 = null;
	private Pattern pattern2 = null;

	public PinboardLoader(VeltedorApplication context, ConversationDao conversation, String keyword) {
		super(context);
		log = new Log(getClass().getSimpleName());

		this.context = context;
		this.conversation = conversation;

		if (!TextUtils.isEmpty(keyword)) {
			keyword = keyword.toLowerCase(Locale.getDefault());
			pattern1 = Pattern.compile("^" + Pattern.quote(keyword));
			// Matches the keyword after one separator character (space, comma, dot, colon,
			// semicolon, slash, hyphen, underscore or newline), so "ab" matches in "x,ab" but not
			// in "xab". Both patterns stay null when the keyword is empty, and that turns
			// filtering off.
			pattern2 = Pattern.compile("[ ,.:;/\\-_\n]" + Pattern.quote(keyword));
		}
	}

	@Override
	public void deliverResult(PinboardData data) {
		// Results are dropped unless the loader is started.
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		log.debug("onStartLoading()");
		forceLoad();
	}

	@Override
	public PinboardData loadInBackground() {
		log.debug("loadInBackground()");
		PinboardData data = new PinboardData();
		Vector<MessageDao> messages = new Vector<>();

		if (conversation != null) {
			// Only pinned (pin_weight > 0), non-deleted messages of flow type 1, sorted by weight
			// with the highest first.
			String selection = "conversation_id = ? AND message_flow_type = 1 AND is_deleted IS NULL AND pin_weight > 0";
			String[] selectionArgs = new String[] { conversation.getConversationId() };
			String sortOrder = "pin_weight COLLATE NOCASE DESC";
			Cursor messagesCur = getContext().getContentResolver().query(VeltedorProvider.Message.CONTENT_URI, null, selection,
					selectionArgs, sortOrder);

			if (messagesCur != null) {
				while (messagesCur.moveToNext()) {
					MessageDao message = DataHelper.message(messagesCur, false);
					message.setAuthor(context.getContactsManager().getContact(message.getAccountId()));

					if (pattern1 != null && pattern2 != null) {
						try {
							// Keyword matching runs on the parsed, lowercased message text, not on
							// the stored XML. The keyword is lowercased too, so the match ignores
							// case.
							String text = XmlToMessageParser.parse(context, message.getMessage()).start().toString()
									.toLowerCase(Locale.getDefault());
							boolean match = false;
							Matcher m = pattern1.matcher(text);
							while (m.find()) {
								if (m.end() - m.start() > 0) {
									match = true;
								}
							}
							m = pattern2.matcher(text);
							while (m.find()) {
								// A pattern2 hit spans the separator plus the keyword. Any hit
								// from either pattern keeps the message.
								if (m.end() - m.start() > 1) {
									match = true;
								}
							}

							if (match) {
								messages.add(message);
							}
						}
						catch (XmlToMessageParser.MessageParseException e) {
							// A message whose text fails to parse is logged and left out of the
							// pins.
							log.error(e);
						}
					}
					else {
						messages.add(message);
					}
				}

				messagesCur.close();

				if (pattern1 != null && pattern2 != null) {
					data.setPattern1(pattern1);
					data.setPattern2(pattern2);
				}

				String[] proj = new String[] { "pin_horizon" };
				selection = "conversation_id = ?";
				selectionArgs = new String[] { conversation.getConversationId() };
				Cursor convCur = getContext().getContentResolver().query(VeltedorProvider.Conversation.CONTENT_URI, proj, selection, selectionArgs, null);

				// Stays 0 when the conversation row or its cursor is missing.
				long pinHorizon = 0;
				if (convCur != null) {
					if (convCur.moveToFirst()) {
						pinHorizon = convCur.getLong(convCur.getColumnIndex("pin_horizon"));
					}

					convCur.close();
				}

				selection = "conversation_id = ?";
				selectionArgs = new String[] { conversation.getConversationId() };

				Cursor filesCur = getContext().getContentResolver().query(VeltedorProvider.Files.CONTENT_URI, null, selection,
						selectionArgs, null);

				Vector<FileDao> files = new Vector<>();
				if (filesCur != null) {
					while (filesCur.moveToNext()) {
						FileDao file = DataHelper.file(filesCur);
						files.add(file);
					}

					filesCur.close();

					// Join files with their messages
					for (FileDao f : files) {
						// Each file is attached to the first message with the same message number.
						// Files of filtered-out messages are not attached to anything.
						for (MessageDao m : messages) {
							if (f.getMessageNr() == m.getMessageNr()) {
								Vector<FileDao> msgFiles = m.getFiles(false);
								msgFiles.add(f);
								// Stopping at the first match keeps a file from being attached
								// twice.
								break;
							}
						}
					}

					// Pins and horizon are set only when the files cursor is non-null. Otherwise
					// the result keeps its empty pin list and a horizon of 0.
					data.setPins(messages);
					data.setPinHorizon(pinHorizon);
				}
			}
		}

		return data;
	}

	/**
	 * Result object handed to the loader's callback. Its patterns stay null unless a keyword
	 * filter was applied.
	 */
	public class PinboardData {
		private long pinHorizon = 0;
		private Vector<MessageDao> pins = new Vector<>();

		private Pattern pattern1;
		private Pattern pattern2;

		public long getPinHorizon() {
			return pinHorizon;
		}

		public void setPinHorizon(long pinHorizon) {
			this.pinHorizon = pinHorizon;
		}

		public Vector<MessageDao> getPins() {
			return pins;
		}

		public void setPins(Vector<MessageDao> pins) {
			this.pins = pins;
		}

		public Pattern getPattern1() {
			return pattern1;
		}

		public void setPattern1(Pattern pattern1) {
			this.pattern1 = pattern1;
		}

		public Pattern getPattern2() {
			return pattern2;
		}

		public void setPattern2(Pattern pattern2) {
			this.pattern2 = pattern2;
		}

	}
}
