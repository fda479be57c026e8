/*
 * Keeps an in-memory map of conversations in step with the conversation table and turns server
 * JSON into lists of Transaction objects for the caller to run. init() loads every row, builds
 * each one's inbox preview text and sets the initiated flag. Until that flag is set, the cache
 * stays empty and lookups return null, but transactions are still produced. processConversations,
 * storeConversation and updateConversationFromMessage change the cached objects and the queued row
 * values together, under the application's input lock. Sorting builds a new ordered Vector through
 * ConversationComparator, and local broadcasts tell list screens to refresh.
 */
package io.veltedor.android.storage;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.HookDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.log.Log;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.provider.MessageHistoryHelper;
import io.veltedor.android.provider.Transaction;
import io.veltedor.android.tools.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationsManager {

	private Log log;
	private VeltedorApplication context;

	private MembersManager membersManager;
	/**
	 * Cache keyed by conversation id; init() and storeConversation fill it, deleteConversation and
	 * the is_deleted path remove entries.
	 */
	private HashMap<String, ConversationDao> conversations;
	/**
	 * Ordered view built only by sortConvs, so entries added to or removed from the map show here
	 * after the next sort.
	 */
	private Vector<ConversationDao> sortedConvs;
	/**
	 * Gates every use of the cache; it turns true only at the end of init() and is never reset
	 * here.
	 */
	private boolean initiated;


	public ConversationsManager(VeltedorApplication context) {
		log = new Log(getClass().getSimpleName());
		initiated = false;
		this.context = context;
		membersManager = new MembersManager(context);
		conversations = new HashMap<String, ConversationDao>();
		sortedConvs = new Vector<ConversationDao>();
	}


	/**
	 * Returns null before init() or for a null id, as well as for an unknown id.
	 */
	public ConversationDao getConversation(String conversationId) {
		if (!initiated || conversations == null || conversationId == null)
			return null;

		return conversations.get(conversationId);
	}

	/**
	 * Returns the last sorted Vector; each sort assigns a new Vector, so a list already handed out
	 * keeps its old order and content.
	 */
	public Vector<ConversationDao> getAllConversations() {
		return sortedConvs;
	}


	/**
	 * Holds the input lock for the whole reload, so JSON processing can't change the map while it
	 * is rebuilt.
	 */
	public void init() {
		synchronized (context.getInputSyncLock()) {
			log.debug("init()");
			membersManager.init();
			conversations = new HashMap<String, ConversationDao>();

			Cursor cur = context.getContentResolver()
					.query(VeltedorProvider.Conversation.CONTENT_URI, null, null, null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					ConversationDao conv = DataHelper.conversation(cur);
					// Rows stored without a topic get one from Utils.loadTopicFromMembers, so the
					// list always has text to show.
					if (TextUtils.isEmpty(conv.getTopic())) {
						conv.setTopic(Utils.loadTopicFromMembers(context, conv.getConversationId()));
					}
					setConvInboxMessage(conv);
					conversations.put(conv.getConversationId(), conv);
				}
				cur.close();
			}

			// Must come before sortConvs, which returns at once while initiated is false.
			initiated = true;
			sortConvs();
			// false sends response code 3, unlike the code 4 that sortConversationsAsync sends
			// after a re-sort.
			notifyConversationList(false);
		}
	}

	/**
	 * Returns null when the message has no type or no conversation id, and also when the
	 * loadEventHorizon() check fails.
	 */
	public Transaction updateConversationFromMessage(MessageDao message) {
		synchronized (context.getInputSyncLock()) {
			if (message.getMkMessageType() == null || message.getConversationId() == null)
				return null;

			Transaction trans = null;
			String convId = message.getConversationId();
			long fwNr = message.getMessageNr();
			// Takes the larger of the two numbers: messageNr 10 with flowMessageNr 12 gives fwNr
			// 12.
			if (message.getFlowMessageNr() > fwNr) fwNr = message.getFlowMessageNr();

			if (initiated) {
				ConversationDao conv = conversations.get(convId);
				if (conv != null) {
					// Only raises the cached value and never lowers it, matching the fw_message_nr
					// < ? condition on the queued row change.
					if (conv.getFwMessageNr() < fwNr)
						conv.setFwMessageNr(fwNr);
				}
			}
			// The transaction is built only when this value is positive; the cached object above
			// is updated either way.
			if (PS.getInstance().loadEventHorizon() > 0) {
				ContentValues values = new ContentValues();
				values.put("fw_message_nr", fwNr);
				String where = "conversation_id = ? AND fw_message_nr < ?";
				String[] args = {convId, String.valueOf(fwNr)};
				trans = new Transaction(VeltedorProvider.Conversation.CONTENT_URI,
						4, where, args, values);
			}
			return trans;
		}
	}

	/**
	 * Builds the one-line preview for the list: a parsed message body, with the author or hook
	 * name in front for text and email messages. Does nothing when findInboxMessage finds no
	 * message.
	 */
	private void setConvInboxMessage(ConversationDao conv) {
		MessageDao inboxMsgDao = findInboxMessage(conv);
		if (inboxMsgDao != null) {
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder("");
			try {
				if (inboxMsgDao.getMkMessageType() != null) {
					// Starts as the author contact's UI name; a hook's non-empty name replaces it.
					String mkAuthorName = "";
					if (inboxMsgDao.getAuthor() != null) {
						mkAuthorName = inboxMsgDao.getAuthor().getUIName();
					}
					if (inboxMsgDao.getHookKey() != null) {
						String hookKey = inboxMsgDao.getHookKey();
						if (!TextUtils.isEmpty(hookKey)) {
							HookDao hookDao = context.getHooksManager().getHook(hookKey);
							if (hookDao != null) {
								if (!TextUtils.isEmpty(hookDao.getHookName()))
									mkAuthorName = hookDao.getHookName();
							}
						}
					}
					String inXml;
					// Only text and email bodies are parsed as they are, with an "Name: " prefix;
					// any other type goes through MessageHistoryHelper.makeSystemMessage with the
					// author and the topic.
					if (inboxMsgDao.getMkMessageType().equals("text")
							|| inboxMsgDao.getMkMessageType().equals("email")) {
						inXml = inboxMsgDao.getMessage();
						if (!TextUtils.isEmpty(mkAuthorName))
							spanBuilder.append(mkAuthorName + ": ");
					} else {
						inXml = MessageHistoryHelper.makeSystemMessage(inboxMsgDao.getMessage(), inboxMsgDao.getMkMessageType(),
								mkAuthorName, conv.getTopic(), true);
					}
					// The preview is cut to 200 characters on one line and marked when the message
					// is deleted.
					spanBuilder.append(XmlToMessageParser.parse(context, inXml)
							.setMaxLength(200)
							.setOneLiner(true)
							.setDeleted(inboxMsgDao.isDeleted())
							.start());
				}
			} catch (XmlToMessageParser.MessageParseException mpe) {
				// After a parse failure, or when the message type is null, the span stays empty
				// but is still stored with the message below.
				log.error(mpe);
			}

			conv.setInboxMessageDao(inboxMsgDao);
			conv.setInboxMessageSpan(spanBuilder);
		}
	}

	/**
	 * Updates conversation inbox message.
	 * @param sortAndNotify Will sort conversations and notify list adapter. Set to FALSE
	 * if you are going to update this conversation inbox for all conversations at once.
	 */
	public void onInboxUpdated(String convId, boolean sortAndNotify) {
		if (!initiated)
			return;
		// Returns quietly for an unknown id, and then no sort is scheduled.
		ConversationDao conv = getConversation(convId);
		if (conv != null) {
			setConvInboxMessage(conv);
			if (sortAndNotify) sortConversationsAsync();
		}
	}

	/**
	 * First looks for rows of this conversation with a negative message_nr, sorted descending, and
	 * takes the first. Only when none exists does it fall back to the row whose number equals the
	 * conversation's inboxMessageNr.
	 */
	private MessageDao findInboxMessage(ConversationDao conv) {
		MessageDao inboxMsg = null;
		String selection = "conversation_id = ?" +
				" AND message_nr < 0";
		String[] args = { conv.getConversationId() };
		String order = "message_nr COLLATE NOCASE DESC";
		Cursor cur = context.getContentResolver()
				.query(VeltedorProvider.Message.CONTENT_URI,
						null, selection, args, order);
		if (cur != null) {
			if (cur.moveToFirst()) {
				inboxMsg = DataHelper.message(cur, false);
				// The author is attached here so setConvInboxMessage can read its UI name without
				// another lookup.
				inboxMsg.setAuthor(context.getContactsManager().getContact(inboxMsg.getAccountId()));
			}
			cur.close();
		}

		if (inboxMsg == null) {
			selection = "conversation_id = ?" +
					" AND message_nr = ?";
			args = new String[]{
					conv.getConversationId(),
					String.valueOf(conv.getInboxMessageNr())
			};
			cur = context.getContentResolver()
					.query(VeltedorProvider.Message.CONTENT_URI,
							null, selection, args, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					inboxMsg = DataHelper.message(cur, false);
					inboxMsg.setAuthor(context.getContactsManager().getContact(inboxMsg.getAccountId()));
				}
				cur.close();
			}
		}

		return inboxMsg;
	}

	/**
	 * One element that fails to parse is logged and skipped, so the rest of the array is still
	 * processed.
	 */
	public ArrayList<Transaction> processConversations(JSONArray conversationArray) {
		synchronized (context.getInputSyncLock()) {
			ArrayList<Transaction> transactions = new ArrayList<Transaction>();
			for (int i=0; i<conversationArray.length(); i++) {
				try {
					JSONObject conv = conversationArray.getJSONObject(i);
					// Each element may add several transactions: member changes, clean-ups and the
					// conversation row itself.
					transactions.addAll(storeConversation(conv));

				} catch (JSONException e) {
					log.error(e);
				}
			}
			return transactions;
		}
	}

	/**
	 * Sends response code 4 when onlyDataChanged is true and code 3 otherwise.
	 */
	public void notifyConversationList(boolean onlyDataChanged) {
		log.debug("notifyConversationList()");
		Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
		if (onlyDataChanged)
			intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 4);
		else
			intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 3);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void sortConvs() {
		synchronized (context.getInputSyncLock()) {
			if (!initiated) return;

			// Sorts a copy and then swaps the reference, so the Vector returned earlier is never
			// reordered while someone iterates it.
			Vector<ConversationDao> newSortedConvs = new Vector<ConversationDao>(conversations.values());
			Collections.sort(newSortedConvs, new ConversationComparator());
			sortedConvs = newSortedConvs;
		}
	}

	/**
	 * Runs the sort on the background handler and then broadcasts with onlyDataChanged true;
	 * before init() nothing is posted.
	 */
	public void sortConversationsAsync() {
		log.debug("sortConversationsAsync()");
		if (!initiated) return;
		context.getBgHandler()
				.post(new Runnable() {
					@Override
					public void run() {
						sortConvs();
						notifyConversationList(true);
					}
				});
	}

	/**
	 * Removes only the cached entry; no transaction is produced, and sortedConvs still holds the
	 * conversation until the next sort.
	 */
	public void deleteConversation(String convId) {
		synchronized (context.getInputSyncLock()) {
			if (!initiated) return;
			conversations.remove(convId);
		}
	}

	/**
	 * Cached fields are updated only when initiated; an id not in the map gets a new
	 * ConversationDao, which is put into the map at the end. On a JSONException the transactions
	 * added so far are still returned, so a missing conversation_id gives an empty list.
	 */
	private ArrayList<Transaction> storeConversation(JSONObject conv) {
		synchronized (context.getInputSyncLock()) {
			ArrayList<Transaction> transactions = new ArrayList<Transaction>();
			Uri uri = VeltedorProvider.Conversation.CONTENT_URI;
			try {
				String convId = conv.getString("conversation_id");

				ConversationDao convDao = null;
				if (initiated) {
					convDao = conversations.get(convId);
					if (convDao == null) {
						convDao = new ConversationDao();
						convDao.setConversationId(convId);
					}
				}
				String selection = "conversation_id = ?";
				String[] args = { convId };
				// A deleted conversation is dropped from the cache, and its messages, files and
				// members are queued for clearing, before the early return; no other JSON field is
				// read.
				if (!conv.isNull("is_deleted") && conv.getBoolean("is_deleted")) {
					if (initiated) conversations.remove(convId);
					transactions.addAll(cleanMessagesFilesMembers(convId));
					transactions.add(new Transaction(uri, 3, selection, args, null));
					return transactions;
				}

				// The row is changed only while it has no pending request_id, so edits still
				// waiting for a server answer are kept.
				selection = "conversation_id = ?" +
						" AND request_id IS NULL";
				// For the same reason, a cached conversation with a pending request id keeps its
				// in-memory values, and with convDao null it is not put back into the map.
				if (convDao != null && !TextUtils.isEmpty(convDao.getRequestId()))
					convDao = null; //do not touch!

				ContentValues values = new ContentValues();
				values.put("conversation_id", convId);

				if (!conv.isNull("can_post")) {
					boolean canPost = conv.getBoolean("can_post");
					values.put("can_post", (canPost ? 1 : 0));
					if (convDao != null) convDao.setCanPost(canPost);
				}

				if (!conv.isNull("is_premium")) {
					boolean isPremium = conv.getBoolean("is_premium");
					values.put("is_premium", (isPremium ? 1 : 0));
					if (convDao != null) convDao.setPremium(isPremium);
				}

				if (!conv.isNull("unread_count")) {
					int unreadCount = conv.getInt("unread_count");
					values.put("unread_count", unreadCount);
					if (convDao != null) convDao.setUnreadMessagesCount(unreadCount);
				}

				if (!conv.isNull("snooze_interval")) {
					long interval = conv.getLong("snooze_interval");
					long until = 0;
					// A positive interval is seconds from now: 3600 at 1,000,000 s gives
					// 1,003,600; -1 is kept as -1, and 0 or any other negative gives 0.
					if (interval > 0)
						until = System.currentTimeMillis() / 1000 + interval;
					else if (interval == -1)
						until = -1;
					values.put("snoozed_until", until);
					// Each server value that has a dirty column clears it, in the row and in the
					// cached object, since the server value now holds.
					values.put("dirty_snooze_until", (String) null);
					if (convDao != null) {
						convDao.setSnoozedUntil(until);
						convDao.setSnoozeUntilDirty(false);
					}
				}

				if (!conv.isNull("labels")) {
					JSONArray labels = conv.getJSONArray("labels");
					values.put("labels", labels.toString());
					values.put("dirty_labels", (String) null);
					if (convDao != null) {
						convDao.setLabels(labels);
						convDao.setLabelsDirty(false);
					}
				}

				if (!conv.isNull("inbox_message_nr")) {
					long inboxMessageNr = conv.getLong("inbox_message_nr");
					values.put("inbox_message_nr", inboxMessageNr);
					if (convDao != null) convDao.setInboxMessageNr(inboxMessageNr);
				}

				if (!conv.isNull("last_inbox_nr")) {
					long lastInboxNr = conv.getLong("last_inbox_nr");
					values.put("last_inbox_message_nr", lastInboxNr);
					if (convDao != null) convDao.setLastInboxMessageNr(lastInboxNr);
				}

				if (!conv.isNull("file_horizon")) {
					long fileHorizon = conv.getLong("file_horizon");
					values.put("file_horizon", fileHorizon);
					if (convDao != null) convDao.setFileHorizon(fileHorizon);
				}

				if (!conv.isNull("has_skipped_content")) {
					boolean hasSkipped = conv.getBoolean("has_skipped_content");
					values.put("has_skipped_content", (hasSkipped ? 1 : 0));
					if (convDao != null) convDao.setHasSkippedContent(hasSkipped);
				}

				if (!conv.isNull("hide_message_nr")) {
					long hideMsgNr = conv.getLong("hide_message_nr");
					values.put("hide_message_nr", hideMsgNr);
					values.put("dirty_hide_msg_nr", (String) null);
					if (convDao != null) {
						convDao.setHideMessageNr(hideMsgNr);
						convDao.setHideMessageDirty(false);
					}
				}

				if (!conv.isNull("fw_message_nr")) {
					long fwMessageNr = conv.getLong("fw_message_nr");
					values.put("fw_message_nr", fwMessageNr);
					if (convDao != null) convDao.setFwMessageNr(fwMessageNr);
				}
				if (!conv.isNull("bw_message_nr")) {
					long bwMessageNr = conv.getLong("bw_message_nr");
					values.put("bw_message_nr", bwMessageNr);
					if (convDao != null) convDao.setBwMessageNr(bwMessageNr);
				}
				if (!conv.isNull("join_message_nr")) {
					long joinMessageNr = conv.getLong("join_message_nr");
					values.put("join_message_nr", joinMessageNr);
					if (convDao != null) convDao.setJoinMessageNr(joinMessageNr);
				}
				if (!conv.isNull("last_message_nr")) {
					long lastMsgNr = conv.getLong("last_message_nr");
					values.put("last_message_nr", lastMsgNr);
					if (convDao != null) convDao.setLastMessageNr(lastMsgNr);
				}
				if (!conv.isNull("last_message_time")) {
					long lastMsgTime = conv.getLong("last_message_time");
					values.put("last_message_time", lastMsgTime);
					if (convDao != null) convDao.setLastMessageTime(lastMsgTime);
				}

				if (!conv.isNull("pin_horizon")) {
					long pinHorizon = conv.getLong("pin_horizon");
					values.put("pin_horizon", pinHorizon);
					if (convDao != null) convDao.setPinHorizon(pinHorizon);
				}

				if (!conv.isNull("read_message_nr")) {
					long readMsgNr = conv.getLong("read_message_nr");
					values.put("read_message_nr", readMsgNr);
					values.put("dirty_read_msg_nr", (String) null);
					if (convDao != null) {
						convDao.setReadMessageNr(readMsgNr);
						convDao.setReadMsgNrDirty(false);
					}
				}
				if (!conv.isNull("cmail")) {
					String conversationMail = conv.getString("cmail");
					values.put("c_mail", conversationMail);
					if (convDao != null) {
						convDao.setConversationMail(conversationMail);
					}
				}
				if (!conv.isNull("topic")) {
					String topic = conv.getString("topic");
					values.put("topic", topic);
					values.put("dirty_topic", (String) null);
					if (convDao != null) {
						convDao.setTopic(topic);
						convDao.setOriginalTopic(topic);
						convDao.setTopicDirty(false);
					}
				}

				// Queued before the member transactions below, so in list order the clean-up comes
				// first and the new members after it.
				if (!conv.isNull("is_reset") && conv.getBoolean("is_reset")) {
					transactions.addAll(cleanMessagesFilesMembers(convId));
				}

				if (!conv.isNull("members")) {
					transactions.addAll(membersManager.processMembers(conv.getJSONArray("members"), convId, false));
				}

				if (!conv.isNull("leavers")) {
					transactions.addAll(membersManager.processMembers(conv.getJSONArray("leavers"), convId, true));
				}

				// Queued with code 1, the request_id IS NULL selection and the values collected
				// above.
				transactions.add(new Transaction(uri, 1, selection, args, values));

				if (convDao != null) {
					// Runs after member processing so that a missing topic can be filled from
					// members.
					if (TextUtils.isEmpty(convDao.getTopic()))
						convDao.setTopic(Utils.loadTopicFromMembers(context, convDao.getConversationId()));
					conversations.put(convId, convDao);
				}
			} catch (JSONException e) {
				log.error(e);
			}

			return transactions;
		}
	}


	/**
	 * Works even before init(): the row transaction is built anyway, while the in-memory reset
	 * needs initiated. Only the first cached conversation with this request id is reset, as the
	 * loop breaks there.
	 */
	public Transaction processRequest(String requestId) {
		if (initiated) {
			Vector<ConversationDao> convs = getAllConversations();
			for (ConversationDao conv : convs) {
				if (!TextUtils.isEmpty(conv.getRequestId())
						&& conv.getRequestId().equals(requestId)) {
					conv.setRequestId(null);
					conv.setTopicDirty(false);
					conv.setReadMsgNrDirty(false);
					conv.setHideMessageDirty(false);
					conv.setLabelsDirty(false);
					conv.setDeletedDirty(false);
					conv.setSnoozeUntilDirty(false);
					break;
				}
			}
		}

		// Matches any row carrying this request id and clears its request_id and all six dirty
		// columns.
		String selection = "request_id = ?";
		String[] selectionArgs = { requestId };
		ContentValues values = new ContentValues();
		values.put("request_id", (String) null);
		values.put("dirty_hide_msg_nr", (String) null);
		values.put("dirty_read_msg_nr", (String) null);
		values.put("dirty_snooze_until", (String) null);
		values.put("dirty_topic", (String) null);
		values.put("dirty_deleted", (String) null);
		values.put("dirty_labels", (String) null);
		return new Transaction(VeltedorProvider.Conversation.CONTENT_URI,
				4, selection, selectionArgs, values);
	}

	/**
	 * When we receive that conversation is reset or there is reason to make sure everything is loaded,
	 * we need to remove data from the database and reload them again.
	 */
	private ArrayList<Transaction> cleanMessagesFilesMembers(String convId) {
		// Also drops the members held in memory by MembersManager at once, while the three table
		// changes wait until the caller runs them.
		synchronized (context.getInputSyncLock()) {
			ArrayList<Transaction> transactions = new ArrayList<Transaction>();

			String selection = "conversation_id = ?";
			String[] args = {convId};
			transactions.add(new Transaction(VeltedorProvider.Message.CONTENT_URI,
					3, selection, args, null));

			selection = "conversation_id = ?";
			transactions.add(new Transaction(VeltedorProvider.Files.CONTENT_URI,
					3, selection, args, null));

			selection = "conversation_id = ?";
			transactions.add(new Transaction(VeltedorProvider.Member.CONTENT_URI,
					3, selection, args, null));

			getMembersManager().removeMembers(convId);

			return transactions;
		}
	}


	public MembersManager getMembersManager() {
		return membersManager;
	}


	public boolean isInitiated() {
		return initiated;
	}


	private class ConversationComparator implements Comparator<ConversationDao> {
		/**
		 * 1) prioritize starred: put starred on top
		 * 2) prioritize typing: put conversations with input text higher
		 * 3) prioritize unread: conversations with unread messages
		 * 4) prioritize by date: sort remaining conversations by last message date
		 */
		@Override
		public int compare(ConversationDao lhs, ConversationDao rhs) {
			// Each step decides only when the two sides differ; otherwise the next step is tried,
			// so starred beats typing, typing beats unread, and unread beats time.
			int ret = 0;

			boolean leftStarred = lhs.isStarred();
			boolean rightStarred = rhs.isStarred();
			if (leftStarred && !rightStarred)
				ret = -1;
			else if (!leftStarred && rightStarred)
				ret = 1;
			else {
				boolean leftWriting = !TextUtils.isEmpty(lhs.getInputText());
				boolean rightWriting = !TextUtils.isEmpty(rhs.getInputText());
				if (leftWriting && !rightWriting)
					ret = -1;
				else if (!leftWriting && rightWriting)
					ret = 1;
				else {
					// Unread counts only for conversations that also alert, so a conversation with
					// unread messages that isn't alerting is ranked by time.
					boolean leftUnread = (lhs.getUnreadMessagesCount() > 0 && lhs.isAlerting());
					boolean rightUnread = (rhs.getUnreadMessagesCount() > 0 && rhs.isAlerting());
					if (leftUnread && !rightUnread)
						ret = -1;
					else if (!leftUnread && rightUnread)
						ret = 1;
					else {
						// Each side's time is the later of last_message_time and the inbox
						// message's posted time.
						long lTime = lhs.getLastMessageTime();
						if (lhs.getInboxMessageDao() != null) {
							if (lhs.getInboxMessageDao().getPostedTime() > lTime)
								lTime = lhs.getInboxMessageDao().getPostedTime();
						}
						long rTime = rhs.getLastMessageTime();
						if (rhs.getInboxMessageDao() != null) {
							if (rhs.getInboxMessageDao().getPostedTime() > rTime)
								rTime = rhs.getInboxMessageDao().getPostedTime();
						}

						// Newer first: lTime 100 and rTime 200 give 100, which is positive, so rhs
						// sorts ahead.
						ret = (int)(rTime - lTime);
					}
				}
			}
			return ret;
		}
	}
}
