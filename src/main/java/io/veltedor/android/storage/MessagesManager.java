/*
 * Turns server JSON arrays of messages into MessageDao objects and writes each one to the
 * account's memory cache in the same pass. parseMessages and parseMyMessages walk an array and
 * hand each element to a private parser, which fills a MessageDao and a ContentValues row side by
 * side. Conversation messages go to "message", keyed by conversation_id and message_nr. Unless
 * maxtimeLine is set, they also update forward message numbers and flag file rows that the text no
 * longer references. The user's own messages go to "my_message", keyed by message_id. Both public
 * methods synchronize on the instance, so parses through one manager never interleave.
 */
package io.veltedor.android.storage;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.Reaction;
import io.veltedor.android.message.XmlToMessageParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesManager {
	private Logger log = new Logger(getClass()
			.getSimpleName());
	/**
	 * Supplies the memory cache that receives every parsed row, and the profile storage used for
	 * forward message numbers.
	 */
	private AccountSession accountDatabase;
	/**
	 * Decodes the JSON strings held in assignee_ids, tags and reactions into lists.
	 */
	private final Gson gson;

	public MessagesManager(AccountSession accountDatabase, Gson gson) {
		this.accountDatabase = accountDatabase;
		this.gson = gson;
	}

	/**
	 * Returns the parsed messages in array order. An element that is not an object, or that fails
	 * to parse, is logged or dropped and the loop goes on, so one bad entry never loses the rest.
	 */
	public synchronized List<MessageDao> parseMessages(JSONArray messagesJSON, boolean maxtimeLine) {
		List<MessageDao> messages = new ArrayList<>();
		for (int i = 0; i < messagesJSON.length(); i++) {
			// Checked before each element, so an interrupted caller gets a partial list rather
			// than an exception; rows already written stay in the cache.
			if (Thread.currentThread().isInterrupted()) {
				return messages;
			}
			try {
				JSONObject messageJSON = messagesJSON.getJSONObject(i);
				MessageDao message = parseMessage(messageJSON, maxtimeLine);
				if (message != null) {
					messages.add(message);
				}
			} catch (JSONException e) {
				log.error(e);
			}
		}
		return messages;
	}

	/**
	 * Returns null when a required field is missing or has the wrong type, since getString and
	 * getLong throw JSONException then. Each optional field is copied only when it is present and
	 * not JSON null, so an absent field leaves both the object value and the row column unset.
	 */
	private MessageDao parseMessage(JSONObject messageJSON, boolean maxtimeLine) {
		MessageDao message;
		try {
			message = new MessageDao();
			// conversation_id and message_nr are required, because together they identify the row
			// in the update fallback and in the file cleanup below.
			String conversationId = messageJSON.getString("conversation_id");
			message.setConversationId(conversationId);
			long messageNr = messageJSON.getLong("message_nr");
			message.setMessageNr(messageNr);

			// Arguments for the update clause's two placeholders, in the same order: the
			// conversation first, then the message number.
			String[] replaceWhere = new String[2];
			replaceWhere[0] = conversationId;
			replaceWhere[1] = String.valueOf(messageNr);

			ContentValues values = new ContentValues();
			values.put("conversation_id", conversationId);
			values.put("message_nr", messageNr);
			if (!messageJSON.isNull("profile_id")) {
				String profileId = messageJSON.getString("profile_id");
				message.setProfileId(profileId);
				values.put("profile_id", profileId);
			}
			if (!messageJSON.isNull("message")) {
				String messageText = messageJSON.getString("message");
				message.setMessage(messageText);
				values.put("message", messageText);
			}
			if (!messageJSON.isNull("message_id")) {
				String messageId = messageJSON.getString("message_id");
				message.setMessageUid(messageId);
				values.put("message_id", messageId);
			}
			if (!messageJSON.isNull("marked_text")) {
				String markedText = messageJSON.getString("marked_text");
				message.setMarkedMessage(markedText);
				values.put("marked_text", markedText);
			}
			if (!messageJSON.isNull("account_id")) {
				String accountId = messageJSON.getString("account_id");
				message.setAccountId(accountId);
				values.put("account_id", accountId);
			}
			if (!messageJSON.isNull("sender_name")) {
				String senderName = messageJSON.getString("sender_name");
				message.setReplyTo(senderName);
				values.put("sender_name", senderName);
			}
			if (!messageJSON.isNull("section_id")) {
				String sectionId = messageJSON.getString("section_id");
				message.setQuotedText(sectionId);
				values.put("section_id", sectionId);
			}
			// The raw JSON list text is stored as is and also decoded into a List<String> through
			// stringListType.
			if (!messageJSON.isNull("assignee_ids")) {
				String assigneeIds = messageJSON.getString("assignee_ids");
				message.setMentions(gson.fromJson(assigneeIds, stringListType));
				values.put("assignee_ids", assigneeIds);
			}
			if (!messageJSON.isNull("mk_message_type")) {
				String mkMessageType = messageJSON.getString("mk_message_type");
				message.setContentType(mkMessageType);
				values.put("mk_message_type", mkMessageType);
			}
			if (!messageJSON.isNull("flow_message_nr")) {
				long flowMessageNr = messageJSON.getLong("flow_message_nr");
				message.setFlowMessageNr(flowMessageNr);
				values.put("flow_message_nr", flowMessageNr);
			}
			if (!messageJSON.isNull("posted_time")) {
				long postedTime = messageJSON.getLong("posted_time");
				message.setPostedTime(postedTime);
				values.put("posted_time", postedTime);
			}
			if (!messageJSON.isNull("pin_weight")) {
				long pinWeight = messageJSON.getLong("pin_weight");
				message.setPinWeight(pinWeight);
				values.put("pin_weight", pinWeight);
			}
			// Only the nested cleaned_html value is kept, in the email_html column; other keys of
			// html_email_data are ignored.
			if (!messageJSON.isNull("html_email_data")) {
				JSONObject htmlEmailData = messageJSON.getJSONObject("html_email_data");
				if (!htmlEmailData.isNull("cleaned_html")) {
					String cleanedHtml = htmlEmailData.getString("cleaned_html");
					message.setBody(cleanedHtml);
					values.put("email_html", cleanedHtml);
				}
			}
			if (!messageJSON.isNull("inbox_nr")) {
				long inboxNr = messageJSON.getLong("inbox_nr");
				message.setInboxNr(inboxNr);
				values.put("inbox_nr", inboxNr);
			}
			if (!messageJSON.isNull("prev_message_nr")) {
				long prevMessageNr = messageJSON.getLong("prev_message_nr");
				message.setPrevMessageNr(prevMessageNr);
				values.put("prev_message_nr", prevMessageNr);
			}
			if (!messageJSON.isNull("edit_account_id")) {
				String editAccountId = messageJSON.getString("edit_account_id");
				message.setEditAccountId(editAccountId);
				values.put("edit_account_id", editAccountId);
			}
			if (!messageJSON.isNull("pinned_account_id")) {
				String pinnedAccountId = messageJSON.getString("pinned_account_id");
				message.setQuoteId(pinnedAccountId);
				values.put("pinned_account_id", pinnedAccountId);
			}
			if (!messageJSON.isNull("tasked_account_id")) {
				String taskedAccountId = messageJSON.getString("tasked_account_id");
				message.setSubject(taskedAccountId);
				values.put("tasked_account_id", taskedAccountId);
			}
			if (!messageJSON.isNull("hook_key")) {
				String hookKey = messageJSON.getString("hook_key");
				message.setHookKey(hookKey);
				values.put("hook_key", hookKey);
			}
			if (!messageJSON.isNull("subject")) {
				String subject = messageJSON.getString("subject");
				message.setForwardedFrom(subject);
				values.put("subject", subject);
			}
			if (!messageJSON.isNull("mk_message_state")) {
				String mkMessageState = messageJSON.getString("mk_message_state");
				message.setMkMessageState(mkMessageState);
				values.put("mk_message_state", mkMessageState);
			}
			if (!messageJSON.isNull("edited_time")) {
				long editedTime = messageJSON.getLong("edited_time");
				message.setEditedTime(editedTime);
				values.put("edited_time", editedTime);
			}
			if (!messageJSON.isNull("is_url_preview_disabled")) {
				boolean isUrlPreviewDisabled = messageJSON.getBoolean("is_url_preview_disabled");
				message.setMutable(isUrlPreviewDisabled);
				// Booleans are stored as 1 for true and SQL NULL for false, so false reads back as
				// NULL rather than 0.
				values.put("url_previews_disabled", isUrlPreviewDisabled ? 1 : null);
			}
			if (!messageJSON.isNull("is_new_sheet")) {
				boolean isNewSheet = messageJSON.getBoolean("is_new_sheet");
				message.setNewSheet(isNewSheet);
				values.put("is_new_sheet", isNewSheet ? 1 : null);
			}
			if (!messageJSON.isNull("tags")) {
				String tags = messageJSON.getString("tags");
				message.setTags(gson.fromJson(tags, stringListType));
				values.put("message_tags", tags);
			}
			// The array is stored as its JSON text, and the Reaction objects are decoded from that
			// same text, so the column and the object hold the same content.
			if (!messageJSON.isNull("reactions")) {
				JSONArray reactionsJSON = messageJSON.getJSONArray("reactions");
				if (reactionsJSON != null) {
					String reactions = reactionsJSON.toString();
					values.put("reactions", reactions);
					Type reactionListType = new TypeToken<List<Reaction>>() {
					}.getType();
					List<Reaction> reactions2 = gson.fromJson(reactions, reactionListType);
					message.setReactions(reactions2);
				}
			}
			if (!messageJSON.isNull("is_email_locked_for_edit")) {
				boolean isEmailLockedForEdit = messageJSON.getBoolean("is_email_locked_for_edit");
				message.setHidden(isEmailLockedForEdit);
				values.put("is_email_locked_for_edit", isEmailLockedForEdit ? 1 : null);
			}

			// Insert first. If the insert throws, the same values are applied as an update to the
			// row with this conversation_id and message_nr. A failing update is only logged, and
			// the message is still returned.
			try {
				accountDatabase.getMemoryCache()
						.insert("message", values);
			} catch (Exception ex) {
				try {
					// update the message with the new data
					accountDatabase.getMemoryCache()
							.update("message", values, "conversation_id = ? AND message_nr = ?", replaceWhere);
				} catch (Exception ex2) {
					log.error(ex2);
				}
			}
			// With maxtimeLine set, work ends after the cache write: no forward message number is
			// updated and no file row is touched.
			if (!maxtimeLine) {
				accountDatabase.getProfileStorage()
						.updateForwardMessageNr(message);

				// Both fields were checked non-null, so getContentType cannot be null here.
				if (!messageJSON.isNull("message") && !messageJSON.isNull("mk_message_type") && message.getContentType()
						.equals("text")) {
					// mark the message's files whose keys are no longer in the message text as deleted
					List<String> urlKeys = null;
					// An empty text leaves urlKeys null, which takes the else branch and flags
					// every file of the message.
					if (!TextUtils.isEmpty(message.getMessage())) {
						urlKeys = XmlToMessageParser.parseFileKeys(message.getMessage());
					}
					ContentValues values2 = new ContentValues();
					values2.put("is_deleted", 1);

					if (urlKeys != null && urlKeys.size() > 0) {
						// Example: keys [a, b] give message_nr = ? AND conversation_id = ? AND
						// attachment_key NOT IN (?,?) with the arguments [nr, conversationId, a,
						// b]. The two fixed placeholders take the first two slots of where2, and
						// each key fills one slot after them.
						String where = "message_nr = ? AND conversation_id = ? AND attachment_key";
						String[] where2 = new String[urlKeys.size() + 2];
						where2[0] = String.valueOf(message.getMessageNr());
						where2[1] = conversationId;
						StringBuilder sb = new StringBuilder(" NOT IN (");
						for (int i = 0; i < urlKeys.size(); i++) {
							if (i > 0) {
								sb.append(",");
							}
							sb.append("?");
							where2[i + 2] = urlKeys.get(i);
						}
						sb.append(")");
						where = where + sb.toString();
						accountDatabase.getMemoryCache()
								.update("file", values2, where, where2);
					} else {
						// the message references no files
						String where = "message_nr = ? AND conversation_id = ?";
						String[] where2 = new String[] {String.valueOf(message.getMessageNr()), conversationId};
						accountDatabase.getMemoryCache()
								.update("file", values2, where, where2);
					}
				}
			}
		} catch (JSONException e) {
			// parseMessages drops this null, so the element is skipped.
			log.error(e);
			return null;
		}
		return message;
	}

	/**
	 * Same walk as parseMessages, but for the user's own messages; the list is presized to the
	 * array length.
	 */
	public synchronized List<MessageDao> parseMyMessages(JSONArray myMessagesJSON) {
		List<MessageDao> myMessages = new ArrayList<>(myMessagesJSON.length());
		for (int i = 0; i < myMessagesJSON.length(); i++) {
			if (Thread.currentThread().isInterrupted()) {
				return myMessages;
			}
			try {
				JSONObject messageJSON = myMessagesJSON.getJSONObject(i);
				MessageDao message = parseMyMessage(messageJSON);
				if (message != null) {
					myMessages.add(message);
				}
			} catch (JSONException e) {
				log.error(e);
			}
		}
		return myMessages;
	}

	/**
	 * No field is required here, so only a wrongly typed value returns null. The row is written
	 * update-first, keyed by message_id, with an insert when no row matched.
	 */
	private MessageDao parseMyMessage(JSONObject messageJSON) {
		MessageDao message = null;
		try {
			message = new MessageDao();
			// Every object from this parser is marked edited, whatever the JSON holds.
			message.setEdited(true);
			ContentValues values = new ContentValues();
			if (!messageJSON.isNull("message_id")) {
				String messageId = messageJSON.getString("message_id");
				message.setMessageUid(messageId);
				values.put("message_id", messageId);
			}
			if (!messageJSON.isNull("message_nr")) {
				long messageNr = messageJSON.getLong("message_nr");
				message.setMessageNr(messageNr);
				values.put("message_nr", messageNr);
			}
			if (!messageJSON.isNull("message")) {
				String messageText = messageJSON.getString("message");
				message.setMessage(messageText);
				values.put("message", messageText);
			}
			if (!messageJSON.isNull("account_id")) {
				String accountId = messageJSON.getString("account_id");
				message.setAccountId(accountId);
				values.put("account_id", accountId);
			}
			if (!messageJSON.isNull("mk_message_type")) {
				String mkMessageType = messageJSON.getString("mk_message_type");
				message.setContentType(mkMessageType);
				values.put("mk_message_type", mkMessageType);
			}
			if (!messageJSON.isNull("mk_message_state")) {
				String mkMessageState = messageJSON.getString("mk_message_state");
				message.setMkMessageState(mkMessageState);
				values.put("mk_message_state", mkMessageState);
			}
			if (!messageJSON.isNull("posted_time")) {
				long postedTime = messageJSON.getLong("posted_time");
				message.setPostedTime(postedTime);
				values.put("posted_time", postedTime);
			}
			if (!messageJSON.isNull("edit_account_id")) {
				String editAccountId = messageJSON.getString("edit_account_id");
				message.setEditAccountId(editAccountId);
				values.put("edit_account_id", editAccountId);
			}
			if (!messageJSON.isNull("edited_time")) {
				long editedTime = messageJSON.getLong("edited_time");
				message.setEditedTime(editedTime);
				values.put("edited_time", editedTime);
			}
			if (!messageJSON.isNull("reactions")) {
				JSONArray reactionsJSON = messageJSON.getJSONArray("reactions");
				if (reactionsJSON != null) {
					String reactions = reactionsJSON.toString();
					values.put("reactions", reactions);
					List<Reaction> reactions2 = gson.fromJson(reactions, reactionListType);
					message.setReactions(reactions2);
				}
			}
			String[] where = new String[1];
			where[0] = message.getMessageUid();
			long updated = accountDatabase.getMemoryCache()
					.update("my_message", values, "message_id = ?", where);
			// A count of 0 means no row had this message_id, so the row is inserted instead.
			if (updated == 0) {
				// insert the mymessage
				accountDatabase.getMemoryCache()
						.insert("my_message", values);
			}
		} catch (JSONException e) {
			log.error(e);
			return null;
		}
		return message;
	}

	/**
	 * Built once and shared; the anonymous TypeToken subclasses keep the generic element type that
	 * Gson needs to build List<Reaction> and List<String>.
	 */
	private static final Type reactionListType = new TypeToken<List<Reaction>>() {
	}.getType();
	private static final Type stringListType = new TypeToken<List<String>>() {
	}.getType();
}
