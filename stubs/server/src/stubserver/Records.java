// Stand-in for the app's chat server, used for runs and tests; not part of the app.
// Builds the records (mk_rec_type conv / message / contact / label / file / section / task /
// activity / request ...) with the fields the client's StreamProcessor and stores read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Records {
    private final Model model;

    Records(Model model) {
        this.model = model;
    }

    /**
     * Messages go out a page at a time: a conversation comes with its newest page, and the client
     * asks conversation/sync for older pages as it scrolls back (ic_backward from its bw_message_nr).
     */
    static final int PAGE = 50;

    /** The first message number of the newest page (0 with no messages). */
    static long newestPage(Model.Conv c) {
        return c.last() > 0 ? Math.max(1, c.last() - PAGE + 1) : 0;
    }

    static JsonObject rec(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("mk_rec_type", type);
        return o;
    }

    static JsonArray array(Collection<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Turns the text the client typed into the message markup the client parses:
     * {@code <msg><p>..</p></msg>}, a paragraph per blank-line block, {@code <br/>} per line
     * break, links for http(s) addresses, the multi-word and emoji marks, and a {@code <file key=..>} element per attachment.
     */
    String markup(String text, List<String> fileIds) {
        StringBuilder sb = new StringBuilder("<msg>");
        String body = text == null ? "" : text.replace("\r\n", "\n").trim();
        for (String para : body.isEmpty() ? new String[] {""} : body.split("\n\\s*\n")) {
            sb.append("<p>");
            String[] lines = para.split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) sb.append("<br/>");
                Matcher link = LINK.matcher(lines[i]);
                int at = 0;
                while (link.find()) {
                    inline(sb, lines[i].substring(at, link.start()));
                    sb.append("<a href=\"").append(esc(link.group())).append("\">").append(esc(link.group())).append("</a>");
                    at = link.end();
                }
                inline(sb, lines[i].substring(at));
            }
            sb.append("</p>");
        }
        for (String id : fileIds) {
            Model.FileRec f = model.files.get(id);
            sb.append("<file key=\"").append(esc(id)).append('"');
            if (f.deleted) sb.append(" is_deleted=\"true\"");
            sb.append('>').append(esc(f.upload.name)).append("</file>");
        }
        return sb.append("</msg>").toString();
    }

    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    /**
     * The message syntax's marks over one or more words, as the client's syntax file gives them:
     * `code` (its text stays as typed), *bold* and _italic_, each tag keeping its marks in flp/fls.
     */
    private static final Pattern MULTI_WORD = Pattern.compile("`(?=\\S)(.+?)`"
            + "|(?<![\\w*])\\*(?=\\S)(.+?)(?<=\\S)\\*(?![\\w*])|(?<!\\w)_(?=\\S)(.+?)(?<=\\S)_(?!\\w)");

    /** Text without links: multi-word marks, then emoji names, as the server marks them up. */
    private static void inline(StringBuilder sb, String text) {
        Matcher m = MULTI_WORD.matcher(text);
        int at = 0;
        while (m.find()) {
            sb.append(emoji(text.substring(at, m.start())));
            int group = m.group(1) != null ? 1 : m.group(2) != null ? 2 : 3;
            String tag = new String[] {"code", "b", "i"}[group - 1];
            String mark = text.substring(m.start(), m.start() + 1);
            sb.append('<').append(tag).append(" flp=\"").append(mark).append("\" fls=\"").append(mark).append("\">");
            if (group == 1) {
                sb.append(esc(m.group(1)));
            } else {
                inline(sb, m.group(group));
            }
            sb.append("</").append(tag).append('>');
            at = m.end();
        }
        sb.append(emoji(text.substring(at)));
    }

    private static String emoji(String text) {
        return esc(text).replaceAll(":([a-z][a-z0-9_+\\-]*):", "<emoji kind=\"$1\">:$1:</emoji>");
    }

    /** Text of a message without markup (for search and copies). */
    static String plain(String xml) {
        return xml == null ? "" : xml.replaceAll("<file[^>]*>.*?</file>", " ").replaceAll("<br/>|</p>", "\n")
                .replaceAll("<[^>]+>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&").trim();
    }

    JsonObject contact(Model.Account a, String viewer) {
        JsonObject o = rec("contact");
        o.addProperty("account_id", a.id);
        o.addProperty("email", a.email);
        o.addProperty("display_email", a.email);
        o.addProperty("display_name", a.name);
        o.addProperty("veltedor_address", a.address);
        o.addProperty("mk_account_status", a.confirmed ? "active" : "invited");
        o.addProperty("phone_nr", a.phone);
        o.addProperty("status_emoji", a.statusEmoji);
        o.addProperty("status_message", a.statusMessage);
        if (a.avatar != null) {
            JsonObject urls = new JsonObject();
            for (String size : new String[] {"50", "100", "400", "575"}) {
                urls.addProperty("size_" + size, "/avatar/" + a.id + "/" + a.avatarVersion + "/" + size);
            }
            o.addProperty("avatar_urls", urls.toString());
        }
        Model.Account v = model.accounts.get(viewer);
        Model.Conv dialog = model.dialog(viewer, a.id);
        if (dialog != null) o.addProperty("dialog_id", dialog.id);
        o.addProperty("is_dialog_listed", v == null || !v.unlisted.contains(a.id));
        o.addProperty("is_hidden_for_add", v != null && v.unlisted.contains(a.id));
        if (a.id.equals(viewer)) {
            // The account may use status messages (a feature the server grants), whether or not one is set.
            o.addProperty("has_status_message", true);
            o.addProperty("is_full_privacy", a.fullPrivacy);
            o.addProperty("is_newsletter_disabled", a.newsletterDisabled);
            o.addProperty("mk_email_interval", a.emailInterval);
            o.addProperty("mk_push_new_message", a.pushNewMessage);
            o.addProperty("client_flags", array(a.flags).toString());
            o.addProperty("is_autogen_address", false);
            o.addProperty("has_my_taskboard", true);
            int todo = 0;
            for (Model.Task t : a.myTasks.values()) {
                Model.Msg m = msgOf(a, t.messageId);
                if (m != null && m.state.endsWith(":todo") && !t.archived) todo++;
            }
            int groups = 0;
            for (Model.Conv c : model.convs.values()) if (!c.dialog && c.members.containsKey(a.id) && !c.members.get(a.id).left) groups++;
            o.addProperty("group_conv_count", groups);
            o.addProperty("my_taskboard_count", a.myTasks.size());
            o.addProperty("my_taskboard_todo_count", todo);
        }
        return o;
    }

    Model.Msg msgOf(Model.Account a, String messageId) {
        Model.Msg m = a.myMessages.get(messageId);
        return m != null ? m : model.msgById.get(messageId);
    }

    JsonObject label(String id, String subtype, int index) {
        JsonObject o = rec("label");
        o.addProperty("label_id", id);
        o.addProperty("label", Character.toUpperCase(subtype.charAt(0)) + subtype.substring(1));
        o.addProperty("index", index);
        o.addProperty("mk_label_type", "system_label");
        o.addProperty("mk_label_subtype", subtype);
        o.addProperty("mk_label_status", "active");
        o.addProperty("is_on_left_pane", true);
        o.addProperty("is_in_recent", !subtype.equals("archived") && !subtype.equals("muted"));
        o.addProperty("is_in_muted", subtype.equals("muted"));
        return o;
    }

    /** The conversation as one member sees it; is_init lets the client add one it doesn't know. */
    JsonObject conv(Model.Conv c, String viewer) {
        Model.Member me = c.members.get(viewer);
        JsonObject o = rec("conv");
        o.addProperty("conversation_id", c.id);
        if (me != null && me.deleted) {
            o.addProperty("is_deleted", true);
            return o;
        }
        o.addProperty("is_init", true);
        o.addProperty("mk_init_mode", "ic_full");
        if (c.topic != null) o.addProperty("topic", c.topic);
        StringBuilder names = new StringBuilder();
        for (String id : c.active()) {
            if (id.equals(viewer)) continue;
            if (names.length() > 0) names.append(", ");
            names.append(model.accounts.get(id).name);
        }
        o.addProperty("default_topic", names.toString());
        o.addProperty("mk_conv_type", c.type);
        o.add("members", array(c.active()));
        JsonArray leavers = new JsonArray();
        c.members.forEach((id, m) -> { if (m.left) leavers.add(id); });
        o.add("leavers", leavers);
        o.add("admins", array(c.admins));
        long last = c.last();
        Model.Msg lastMsg = c.msg(last);
        o.addProperty("last_message_nr", last);
        o.addProperty("fw_message_nr", last);
        // The first message of the newest page; a client that was sent older pages keeps its lower number.
        o.addProperty("bw_message_nr", newestPage(c));
        o.addProperty("inbox_message_nr", last);
        o.addProperty("last_inbox_nr", last);
        o.addProperty("last_message_time", lastMsg != null ? lastMsg.posted : c.created);
        o.addProperty("inbox_time", lastMsg != null ? lastMsg.posted : c.created);
        o.addProperty("file_horizon", last);
        o.addProperty("can_post", me != null && !me.left);
        o.addProperty("is_autojoin", c.autojoin);
        if (c.autojoin) o.addProperty("autojoin_url", "/chat/" + c.urlKey);
        o.addProperty("is_disclose", c.disclose);
        o.addProperty("is_managed", c.managed);
        o.addProperty("is_list", "cct_list".equals(c.type));
        o.addProperty("is_url_preview_disabled", c.urlPreviewDisabled);
        o.addProperty("has_done_notifications", c.doneNotifications);
        o.addProperty("has_taskboard", true);
        o.addProperty("has_email_subject", false);
        if (me != null) {
            o.addProperty("read_message_nr", me.read);
            o.addProperty("unread_count", model.unread(c, viewer));
            o.addProperty("join_message_nr", me.join);
            o.addProperty("hide_message_nr", me.hide);
            o.addProperty("show_message_nr", last);
            o.addProperty("snooze_interval", me.snoozeInterval);
            if (me.snoozeInterval > 0) o.addProperty("snooze_time", me.snoozeTime);
            o.add("label_ids", array(me.labels));
            o.addProperty("no_notifications", me.noNotifications);
            long mine = 0;
            for (Model.Msg m : c.msgs) if (viewer.equals(m.author)) mine = m.nr;
            o.addProperty("my_message_nr", mine);
        }
        return o;
    }

    JsonObject message(Model.Msg m) {
        JsonObject o = rec("message");
        o.addProperty("conversation_id", m.convId);
        o.addProperty("message_nr", m.nr);
        o.addProperty("flow_message_nr", m.nr);
        if (m.nr > 1) o.addProperty("prev_message_nr", m.nr - 1);
        myFields(o, m);
        o.addProperty("profile_id", m.author);
        Model.Account author = model.accounts.get(m.author);
        if (author != null) o.addProperty("sender_name", author.name);
        o.addProperty("subject", m.subject);
        o.addProperty("tags", array(m.tags).toString());
        o.addProperty("assignee_ids", array(m.assignees).toString());
        o.addProperty("pin_weight", m.pinWeight);
        o.addProperty("section_id", m.sectionId);
        o.addProperty("pinned_account_id", m.pinnedBy);
        o.addProperty("tasked_account_id", m.taskedBy);
        o.addProperty("is_url_preview_disabled", m.previewDisabled);
        return o;
    }

    /** The fields a message and a personal note (my_message) share. */
    void myFields(JsonObject o, Model.Msg m) {
        o.addProperty("message_id", m.id);
        o.addProperty("message", m.xml);
        o.addProperty("account_id", m.author);
        o.addProperty("mk_message_type", m.type);
        o.addProperty("mk_message_state", m.state);
        o.addProperty("posted_time", m.posted);
        if (m.edited > 0) o.addProperty("edited_time", m.edited);
        o.addProperty("edit_account_id", m.editor);
        JsonArray reactions = new JsonArray();
        for (Map.Entry<String, java.util.LinkedHashSet<String>> e : m.reactions.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            JsonObject r = new JsonObject();
            r.addProperty("reaction", e.getKey());
            r.add("account_ids", array(e.getValue()));
            reactions.add(r);
        }
        o.add("reactions", reactions);
    }

    JsonObject myMessage(Model.Msg m) {
        JsonObject o = rec("my_message");
        myFields(o, m);
        o.addProperty("message_nr", 0);
        return o;
    }

    JsonObject file(Model.FileRec f) {
        JsonObject o = rec("file");
        fileFields(o, f.upload, f.id, f.accountId, f.posted);
        o.addProperty("conversation_id", f.convId);
        o.addProperty("message_nr", f.nr);
        o.addProperty("is_deleted", f.deleted);
        if (f.deleterId != null) o.addProperty("deleter_id", f.deleterId);
        return o;
    }

    JsonObject myFile(Model.Msg note, String fileId) {
        Model.FileRec f = model.files.get(fileId);
        JsonObject o = rec("my_file");
        fileFields(o, f.upload, f.id, f.accountId, f.posted);
        o.addProperty("message_id", note.id);
        o.addProperty("message_nr", 0);
        return o;
    }

    static void fileFields(JsonObject o, Model.Upload u, String key, String accountId, long posted) {
        String path = "/file/" + key + "/" + URLEncoder.encode(u.name, StandardCharsets.UTF_8).replace("+", "%20");
        o.addProperty("attachment_id", key);
        o.addProperty("account_id", accountId);
        o.addProperty("file_name", u.name);
        o.addProperty("file_type", u.type);
        o.addProperty("file_url", path);
        o.addProperty("file_size", u.data.length);
        o.addProperty("file_sha256", u.sha256);
        o.addProperty("posted_time", posted);
        o.addProperty("is_animated", "image/gif".equals(u.type));
        if (u.width > 0) {
            o.addProperty("width", u.width);
            o.addProperty("height", u.height);
            for (String size : new String[] {"50", "100", "400", "575", "700"}) {
                o.addProperty("thumb_url_" + size, "/file/" + key + "/thumb/" + size);
            }
        }
    }

    JsonObject section(Model.Section s, int weight) {
        JsonObject o = rec(s.convId == null ? "my_section" : "section");
        if (s.convId != null) o.addProperty("conversation_id", s.convId);
        o.addProperty("section_id", s.id);
        o.addProperty("section_name", s.name);
        o.addProperty("mk_section_type", s.type);
        o.addProperty("mk_section_subtype", s.subtype);
        o.addProperty("weight", weight);
        o.addProperty("is_deleted", s.deleted);
        return o;
    }

    JsonObject task(String messageId, String sectionType, Model.Section s, int weight, boolean archived) {
        JsonObject o = rec("task");
        o.addProperty("message_id", messageId);
        o.addProperty("mk_section_type", sectionType);
        if (s == null) {
            o.addProperty("is_deleted", true);
            return o;
        }
        o.addProperty("section_id", s.id);
        o.addProperty("is_archived", archived);
        o.addProperty("weight", weight);
        return o;
    }

    /** Sections with the tasks in them; weights fall with position, the top one highest. */
    void sections(List<Model.Section> sections, String sectionType, Model.Account owner, JsonArray out) {
        for (int i = 0; i < sections.size(); i++) {
            Model.Section s = sections.get(i);
            out.add(section(s, sections.size() - i));
            for (int j = 0; j < s.taskIds.size(); j++) {
                String id = s.taskIds.get(j);
                Model.Task t = owner != null ? owner.myTasks.get(id) : null;
                boolean archived = owner != null ? t != null && t.archived
                        : model.msgById.containsKey(id) && model.msgById.get(id).archived;
                out.add(task(id, sectionType, s, s.taskIds.size() - j, archived));
            }
        }
    }

    JsonObject activity(String convId, String accountId) {
        JsonObject o = rec("activity");
        o.addProperty("conversation_id", convId);
        o.addProperty("account_id", accountId);
        o.addProperty("activity_time", Model.now());
        return o;
    }

    static JsonObject request(String clientReqId, String eventType, int status, JsonObject identifier, String error) {
        JsonObject o = rec("request");
        o.addProperty("client_req_id", clientReqId);
        o.addProperty("mk_event_type", eventType);
        o.addProperty("status_code", status);
        o.add("identifier", identifier);
        if (error != null) {
            o.addProperty("error_id", error.replaceAll("[^a-z_].*", ""));
            o.addProperty("error_message", error);
        }
        return o;
    }

    /** Everything one account sees, for a poll from event horizon 0. */
    JsonArray snapshot(Model.Account a) {
        JsonArray out = new JsonArray();
        for (String id : model.contactsOf(a)) out.add(contact(model.accounts.get(id), a.id));
        int index = 0;
        a.suggesting = !model.suggestions(a).isEmpty();
        for (Map.Entry<String, String> l : a.labels.entrySet()) {
            if (a.suggesting || !l.getValue().equals("suggestions")) out.add(label(l.getKey(), l.getValue(), index));
            index++;
        }
        for (Model.Conv c : model.convs.values()) {
            Model.Member me = c.members.get(a.id);
            if (me == null || me.deleted) continue;
            conversation(c, a.id, out);
        }
        for (Model.Msg note : a.myMessages.values()) {
            out.add(myMessage(note));
            for (String f : note.fileIds) out.add(myFile(note, f));
        }
        sections(a.mySections, Model.SEC_MY_TASK, a, out);
        return out;
    }

    /** A conversation: the newest page of its messages, files, sections and tasks, then the conv record. */
    void conversation(Model.Conv c, String viewer, JsonArray out) {
        for (Model.Msg m : c.msgs) {
            if (m.nr < newestPage(c)) continue;
            out.add(message(m));
            for (String f : m.fileIds) out.add(file(model.files.get(f)));
        }
        sections(c.sections, Model.SEC_TASK, null, out);
        out.add(conv(c, viewer));
    }
}
