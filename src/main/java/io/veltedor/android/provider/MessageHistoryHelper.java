/*
 * Turns the JSON payload of a conversation system event into message markup, and by default into
 * one line of display text. init must be called to set the shared instance; before that,
 * makeSystemMessage returns an empty string. makeSystemMessage picks a builder by event name. Each
 * builder reads its fields from the JSON, resolves account ids to names through loadName, escapes
 * the inserted values and fills a string resource. The markup is then run through
 * XmlToMessageParser unless the caller asked for the markup itself.
 */
package io.veltedor.android.provider;

import android.text.TextUtils;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.R;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.log.Log;
import io.veltedor.android.message.XmlToMessageParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHistoryHelper {
	
	private VeltedorApplication context;
	protected Log log;
	private static MessageHistoryHelper instance;
	
	private MessageHistoryHelper(VeltedorApplication context) {
		
		log = new Log(getClass().getSimpleName());
		this.context = context;
	}
	
	public static void init(VeltedorApplication context) {
		
		// Each call replaces the previous instance, so the latest context is the one used.
		instance = new MessageHistoryHelper(context);
	}
	
	/**
	 * The ampersand is replaced first so entities added by later steps are not escaped again: "<"
	 * gives "&lt;", not "&amp;lt;".
	 */
	private String escape(String s) {
   	 
	    s = s.replaceAll("&", "&amp;");
	    s = s.replaceAll(">", "&gt;");
	    s = s.replaceAll("<", "&lt;");
	    s = s.replaceAll("\'", "&apos;");
	    s = s.replaceAll("\"", "&quot;");
	 
	    return s;
	}
	
	public static String makeSystemMessage(String msgAscii, String stringName, String conversationName, String topic, boolean xml) {
		
		String message = "";
		
		if (instance != null) {
			
			// Null becomes empty here so the builders' escape calls always receive a string.
			if (conversationName == null)
				conversationName = "";
			
			// Names not listed here, including "email", fall through to the sysmsg_text template
			// builder.
			if (stringName.equals("kick"))
				message = instance.makeKickMessage(msgAscii, conversationName);
			else if (stringName.equals("create"))
				message = instance.makeCreateMessage(msgAscii, conversationName);
			else if (stringName.equals("add"))
				message = instance.makeAddMessage(msgAscii, conversationName);
			else if (stringName.equals("leave"))
				message = instance.makeLeaveMessage(msgAscii, conversationName);
			else if (stringName.equals("topic"))
				message = instance.makeTopicMessage(msgAscii, conversationName);
			else if (stringName.equals("disclose"))
				message = instance.makeDiscloseMessage(msgAscii, conversationName);
			else if (stringName.equals("hook"))
				message = instance.makeHookMessage(msgAscii, conversationName);
			else if (stringName.equals("hangout"))
				message = instance.makeHangoutMessage(msgAscii, conversationName);
			else if (stringName.equals("separator"))
				message = instance.makeSeparatorMessage(msgAscii, conversationName);
			else
				message = instance.makeOtherMessage(msgAscii, conversationName, topic);
			
			// With xml set, the markup is returned as built and the conversion to text is skipped.
			if (xml)
				return message;
			
			try {
				
				// Every event is rendered as a single line; only the "email" event is parsed in
				// email mode.
				message = XmlToMessageParser.parse(instance.context, message)
						.setOneLiner(true)
						.setEmail(stringName.equals("email"))
						.start()
						.toString();
			}
			catch (XmlToMessageParser.MessageParseException e) {
				// Keep the unparsed message
			}
		}
		
		return message;
	}
	

	/**
	 * Joins the resolved member names with ", " and skips ids that resolve to nothing. On a JSON
	 * error the names gathered so far are kept and the message is still built. For example,
	 * members ["a1","a2"] resolving to Ann and Bob give "Ann, Bob".
	 */
	private String makeAddMessage(String msgAscii, String conversationName) {
		JSONObject json;
		JSONArray members;
		
		String memberName;
		StringBuilder sb_members = new StringBuilder("");
		try {
			json = new JSONObject(msgAscii);
			members = json.getJSONArray("members");
			
			for (int i = 0; i < members.length(); i++) {
				
				memberName = loadName(members.getString(i));
				
				if (!TextUtils.isEmpty(memberName)) {
					if (sb_members.length() > 0)
						sb_members.append(", ");
					sb_members.append(memberName);
				}
			}
			
		} catch (JSONException e) {
			log.error(e);
		}
		
		return context.getString(R.string.system_message_add, escape(conversationName), escape(sb_members.toString()));
	}
	
	/**
	 * Builds the member list the same way as makeAddMessage, but fills the kick resource.
	 */
	private String makeKickMessage(String msgAscii, String conversationName) {
		JSONObject json;
		JSONArray members;
		
		String memberName;
		StringBuilder sb_members = new StringBuilder("");
		try {
			json = new JSONObject(msgAscii);
			members = json.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				
				memberName = loadName(members.getString(i));
				
				if (!TextUtils.isEmpty(memberName)) {
					if (sb_members.length() > 0)
						sb_members.append(", ");
					sb_members.append(memberName);
				}
			}
			
		} catch (JSONException e) {
			log.error(e);
		}
		
		return context.getString(R.string.system_message_kick, escape(conversationName), escape(sb_members.toString()));
	}
	
	/**
	 * Same member-list build as makeAddMessage, using the disclose resource.
	 */
	private String makeDiscloseMessage(String msgAscii, String conversationName) {
		JSONObject json;
		JSONArray members;
		
		String memberName;
		StringBuilder sb_members = new StringBuilder("");
		try {
			json = new JSONObject(msgAscii);
			members = json.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				
				memberName = loadName(members.getString(i));
				
				if (!TextUtils.isEmpty(memberName)) {
					if (sb_members.length() > 0)
						sb_members.append(", ");
					sb_members.append(memberName);
				}
			}
			
		} catch (JSONException e) {
			log.error(e);
		}
		
		return context.getString(R.string.system_message_disclose, escape(conversationName), escape(sb_members.toString()));
	}
	
	private String makeHookMessage(String msgAscii, String conversationName) {
		
		JSONObject json;
		String hookName = "";
		try {
			json = new JSONObject(msgAscii);
			// A missing hook_name leaves the name empty rather than dropping the message.
			hookName = json.getString("hook_name");
		} catch (JSONException e) {
			log.error(e);
		}

		return context.getString(R.string.system_message_hook, escape(conversationName), escape(hookName));
	}
	
	private String makeOtherMessage(String msgAscii, String conversationName, String topic) {
		
		// Matches each {key} placeholder lazily, so "{a} and {b}" yields two keys, a and b, rather
		// than one match spanning both.
		Pattern MY_PATTERN = Pattern.compile("\\{(.*?)\\}");
		
		JSONObject json = null;
		String text = null;
		
		try {
			json = new JSONObject(msgAscii);
			text = json.getString("sysmsg_text");
		} catch (JSONException e) {
			log.error(e);
		}
		
		if (text != null) {
			Matcher m = MY_PATTERN.matcher(text);
			while (m.find()) {
				
				String pattern = m.group(0);
				String key = m.group(1);
				
				try {
					
					String replace;
					// The author placeholder takes the conversationName argument and topic takes
					// the caller's topic. members becomes the email addresses of the listed
					// accounts, and any other key is read from the JSON under its own name.
					if (key.equals("author"))
						replace = conversationName;
					else if (key.equals("topic"))
						replace = topic;
					else if (key.equals("members")) {
						// Load members from accounts
						JSONArray members = new JSONArray(json.getString(key));
						replace = "";
						
						ContactDao contactDao;
						String account_id;
						
						for (int i = 0; i < members.length(); i++) {
							
							account_id = members.getString(i);
							contactDao = context.getContactsManager().getContact(account_id);
							if (contactDao == null)
								contactDao = DataHelper.contactFromAccountId(account_id, context);
							
							if (contactDao != null) {
								if (replace.length() > 0)
									replace += ", ";
								replace += contactDao.getEmail();
							}
						}
					}
					else {
						// A key absent from the JSON throws; the error is logged and its
						// placeholder stays in the text.
						replace = json.getString(key);
					}
					
					// String.replace swaps every literal occurrence, so a repeated placeholder is
					// already filled on its first match.
					text = text.replace(pattern, replace);
				
				} catch (JSONException e) {
					log.error(e);
				}
			}
			
			// The whole text is escaped after substitution, then wrapped as one paragraph. For
			// example, "{author} left" with conversation name Ann gives "<msg><p>Ann
			// left</p></msg>".
			return "<msg><p>" + escape(text) + "</p></msg>";
		}
		else {
			// Reached when the JSON has no readable sysmsg_text.
			return null;			
		}		
	}
	
	private String makeHangoutMessage(String msgAscii, String conversationName) {
		JSONObject json;
		String hangoutUrl = "";
		String result = null;
		
		try {
			json = new JSONObject(msgAscii);
			hangoutUrl = json.getString("hangout_url");
		} catch (JSONException e) {
			log.error(e);
		}
		
		if (!TextUtils.isEmpty(hangoutUrl)) {
			// Quotes are added after escaping, so they stay literal, unlike in makeTopicMessage.
			hangoutUrl = "\"" + escape(hangoutUrl) + "\"";
			result = context.getString(R.string.system_message_hangout, escape(conversationName), hangoutUrl);
		}		

		// Null when hangout_url is missing or empty.
		return result;
	}
	
	private String makeSeparatorMessage(String msgAscii, String conversationName) {
		
		String separator = "";
		
		try {
			// The payload is itself message markup. It is rendered to text, and newlines become
			// spaces so the separator reads as one line.
			separator = XmlToMessageParser.parse(context, msgAscii).start().toString();
			if (!TextUtils.isEmpty(separator))
				return context.getString(R.string.system_message_separator, escape(conversationName), escape(separator.replaceAll("\n", " ")));
			
		} catch (XmlToMessageParser.MessageParseException e) {
			log.error(e);
		}
		
		// Reached when the rendered text is empty or parsing fails.
		return null;
	}
	
	private String makeLeaveMessage(String msgAscii, String conversationName) {
		// The payload is not read; only the conversation name goes into the text.
		return context.getString(R.string.system_message_leave, escape(conversationName));
	}
	
	private String makeCreateMessage(String msgAscii, String conversationName) {

		JSONObject json;
		JSONArray members;

		// Topic
		String topic = "";
		
		// Members
		String memberName;
		StringBuilder sb_members = new StringBuilder("");
		
		try {
			json = new JSONObject(msgAscii);
			
			// A null or missing topic stays empty. A non-empty one gets quotes and a trailing
			// space, so Plans becomes "Plans" followed by a space, ready to sit before the next
			// word of the resource text.
			if (!json.isNull("topic")) {
				topic = json.getString("topic");
				if (!TextUtils.isEmpty(topic))
					topic = "\"" + topic + "\" ";
			}
			
			members = json.getJSONArray("members");
			
			// An empty members array selects the single-person variant of the text, which takes no
			// member list.
			if (members.length() == 0)
				return context.getString(R.string.system_message_create_single, escape(conversationName), escape(topic));
			
			for (int i = 0; i < members.length(); i++) {
				
				memberName = loadName(members.getString(i));
				
				if (!TextUtils.isEmpty(memberName)) {
					if (sb_members.length() > 0)
						sb_members.append(", ");
					sb_members.append(memberName);
				}
			}
			
		} catch (JSONException e) {
			log.error(e);
		}
		
		return context.getString(R.string.system_message_create, escape(conversationName), escape(topic), escape(sb_members.toString()));
	}
	
	private String makeTopicMessage(String msgAscii, String conversationName) {
		
		JSONObject json;
		String topic = "";
		
		try {
			json = new JSONObject(msgAscii);
			if (!json.isNull("topic"))
				topic = json.getString("topic");
		} catch (JSONException e) {
			log.error(e);
		}
		
		// A missing topic and an empty topic both count as removed.
		if (TextUtils.isEmpty(topic))
			return context.getString(R.string.system_message_topic_removed, escape(conversationName));
		else {

			// Wrap topic in quotes
			topic = "\"" + topic + "\"";
			
			// Here the quotes are added before escaping, so they end up as &quot;.
			return context.getString(R.string.system_message_topic_changed, escape(conversationName), escape(topic));
		}
	}
	
	/**
	 * Load contact name by account_id
	 */
	private String loadName(String account_id) {

		// Looks in the contacts manager first and falls back to DataHelper for ids it does not
		// know. Returns the display name, the email when the name is empty, or null when neither
		// lookup finds the account.
		String memberName = null;
		
		ContactDao contactDao = context.getContactsManager().getContact(account_id);
		if (contactDao == null)
			contactDao = DataHelper.contactFromAccountId(account_id, context);
		
		if (contactDao != null) {							
			memberName = contactDao.getDisplayName();
			if (TextUtils.isEmpty(memberName)) {
				memberName = contactDao.getEmail();
			}
		}
		
		return memberName;
	}
}
