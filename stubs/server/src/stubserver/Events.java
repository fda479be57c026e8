// Stand-in for the app's chat server, used for runs and tests; not part of the app.
// Applies the client events that event/store carries (veltedor/data/event/*) to the state and
// answers each with a request record plus the records the change makes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Events {
    private static final String URN = "urn:veltedor:client:";

    private final Model model;
    private final Records records;

    Events(Model model, Records records) {
        this.model = model;
        this.records = records;
    }

    /** A refused event or call: its status code and "error_id: message". */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String error) {
            super(error);
            this.status = status;
        }
    }

    /**
     * One change: the records for the caller's answer, and those that enter poll streams. A
     * record told to the caller goes into both.
     */
    final class Tx {
        final String me;
        final JsonArray reply = new JsonArray();

        Tx(String me) {
            this.me = me;
        }

        void reply(JsonObject rec) {
            reply.add(rec);
        }

        void tell(String accountId, JsonObject rec) {
            model.push(accountId, rec);
            if (accountId.equals(me)) reply.add(rec);
        }

        void toMembers(Model.Conv c, JsonObject rec) {
            for (String id : c.active()) tell(id, rec);
        }

        void toOthers(Model.Conv c, JsonObject rec) {
            for (String id : c.active()) if (!id.equals(me)) model.push(id, rec);
        }

        void conv(Model.Conv c) {
            for (String id : c.active()) tell(id, records.conv(c, id));
        }

        void message(Model.Conv c, Model.Msg m) {
            toMembers(c, records.message(m));
            for (String f : m.fileIds) toMembers(c, records.file(model.files.get(f)));
            conv(c);
        }

        /** A changed account goes to everyone who has it among their contacts. */
        void contact(Model.Account a) {
            for (Model.Account x : model.accounts.values()) {
                if (x.id.equals(a.id) || model.contactsOf(x).contains(a.id)) tell(x.id, records.contact(a, x.id));
            }
        }

        void sections(Model.Conv c) {
            JsonArray out = new JsonArray();
            records.sections(c.sections, Model.SEC_TASK, null, out);
            for (JsonElement e : out) toMembers(c, e.getAsJsonObject());
        }

        void mySections(Model.Account a) {
            JsonArray out = new JsonArray();
            records.sections(a.mySections, Model.SEC_MY_TASK, a, out);
            for (JsonElement e : out) tell(a.id, e.getAsJsonObject());
            tell(a.id, records.contact(a, a.id));
        }
    }

    /** Applies every event of an event/store call; the answer holds a request record per event. */
    JsonArray store(Model.Account a, JsonArray stream) {
        Tx tx = new Tx(a.id);
        for (JsonElement e : stream) {
            JsonObject event = e.getAsJsonObject();
            String type = str(event, "mk_event_type");
            String reqId = str(event, "client_req_id");
            JsonObject params = event.has("params") && event.get("params").isJsonObject()
                    ? event.getAsJsonObject("params") : new JsonObject();
            JsonObject identifier = new JsonObject();
            int status = 200;
            String error = null;
            try {
                if (type == null || !type.startsWith(URN)) throw new Fail(400, "unknown_event: " + type);
                apply(tx, a, type.substring(URN.length()), params, identifier);
            } catch (Fail f) {
                status = f.status;
                error = f.getMessage();
            } catch (RuntimeException ex) {
                status = 400;
                error = "bad_request: " + ex;
            }
            if (status != 200) System.out.println("[stub-server] " + type + " refused: " + error);
            tx.reply(Records.request(reqId, type, status, identifier, error));
        }
        return tx.reply;
    }

    private void apply(Tx tx, Model.Account a, String type, JsonObject p, JsonObject id) {
        if (type.startsWith("conv:") || type.startsWith("message:") || type.startsWith("section:")) {
            if (p.has("conversation_id") && !type.equals("message:copy")) id.addProperty("conversation_id", str(p, "conversation_id"));
        }
        if (p.has("message_nr")) id.addProperty("message_nr", num(p, "message_nr", 0));
        if (p.has("message_id")) id.addProperty("message_id", str(p, "message_id"));
        if (p.has("section_id")) id.addProperty("section_id", str(p, "section_id"));
        if (type.startsWith("account:") || type.startsWith("contact:") || type.startsWith("label:")) {
            account(tx, a, type, p, id);
        } else if (type.startsWith("conv:")) {
            conversation(tx, a, type, p, id);
        } else if (type.startsWith("message:")) {
            message(tx, a, type, p, id);
        } else if (type.startsWith("my_message:") || type.startsWith("task:")) {
            note(tx, a, type, p, id);
        } else if (type.startsWith("section:") || type.startsWith("my_section:")) {
            section(tx, a, type, p, id);
        } else {
            throw new Fail(404, "not_found: no " + type.replaceAll(":.*", "") + " here");
        }
    }

    // ---- accounts and contacts

    private void account(Tx tx, Model.Account a, String type, JsonObject p, JsonObject id) {
        boolean self = true;
        switch (type) {
            case "account:set_name": a.name = need(p, "name"); break;
            case "account:set_phone": a.phone = str(p, "phone_nr"); break;
            case "account:set_email_interval": a.emailInterval = or(str(p, "mk_email_interval"), str(p, "email_interval")); break;
            case "account:set_mk_push_new_message": a.pushNewMessage = str(p, "mk_push_new_message"); break;
            case "account:enable_full_privacy": a.fullPrivacy = true; break;
            case "account:disable_full_privacy": a.fullPrivacy = false; break;
            case "account:enable_newsletter": a.newsletterDisabled = false; break;
            case "account:disable_newsletter": a.newsletterDisabled = true; break;
            case "account:update_status_message":
                a.statusEmoji = str(p, "status_emoji");
                a.statusMessage = str(p, "status_message");
                break;
            case "account:remove_status_message": a.statusEmoji = a.statusMessage = null; break;
            case "account:add_flag": a.flags.add(need(p, "client_flag")); break;
            case "account:remove_flag": a.flags.remove(need(p, "client_flag")); break;
            case "account:change_password":
                if (!Model.hash(str(p, "old_password")).equals(a.passwordHash)) throw new Fail(400, "invalid_password: wrong password");
                a.passwordHash = Model.hash(need(p, "password"));
                return;
            case "account:set_device_token":
                a.deviceToken = or(str(p, "device_token"), str(p, "deviceToken"));
                return;
            case "account:change_settings": case "account:set_sleep_interval": case "account:enable_automute":
            case "account:disable_automute": case "account:enable_email_integration": case "account:disable_email_integration":
                return;
            case "account:sync_conversations":
                for (String cid : list(p, "conversation_ids")) {
                    Model.Conv c = model.convs.get(cid);
                    if (c != null && c.members.containsKey(a.id)) records.conversation(c, a.id, tx.reply);
                }
                return;
            case "account:global_search":
                for (Model.Account x : search(str(p, "search_str"))) tx.reply(records.contact(x, a.id));
                return;
            case "label:sync_conversations": labelSync(tx, a, need(p, "label_id")); return;
            default: self = false;
        }
        if (self) {
            tx.contact(a);
            return;
        }
        switch (type) {
            case "contact:lookup_by_email": case "contact:add": {
                Model.Account x = lookup(a, need(p, "email"), str(p, "name"));
                id.addProperty("account_id", x.id);
                tx.reply(records.contact(x, a.id));
                break;
            }
            case "contact:import":
                for (JsonElement e : p.has("contacts") ? p.getAsJsonArray("contacts") : new JsonArray()) {
                    JsonObject c = e.getAsJsonObject();
                    tx.tell(a.id, records.contact(lookup(a, need(c, "email"), str(c, "name")), a.id));
                }
                break;
            case "contact:get": tx.reply(records.contact(other(need(p, "account_id")), a.id)); break;
            case "contact:sync":
                for (String x : model.contactsOf(a)) tx.reply(records.contact(model.accounts.get(x), a.id));
                break;
            case "contact:search":
                for (Model.Account x : search(need(p, "search_str"))) tx.reply(records.contact(x, a.id));
                break;
            case "contact:sync_activity":
                for (String x : list(p, "account_ids")) {
                    JsonObject r = Records.rec("lastseen");
                    r.addProperty("account_id", x);
                    long seen = model.accounts.containsKey(x) ? model.accounts.get(x).lastSeen : 0;
                    if (seen > 0) r.addProperty("activity_time", seen);
                    tx.reply(r);
                }
                break;
            case "contact:hide": hide(tx, a, need(p, "account_id")); break;
            case "contact:hide_contacts": for (String x : list(p, "account_ids")) hide(tx, a, x); break;
            case "contact:get_dialog": {
                Model.Account x = other(need(p, "account_id"));
                Model.Conv d = model.dialog(a.id, x.id);
                if (d == null) {
                    d = model.newConv(a.id, null);
                    d.dialog = true;
                    if (str(p, "mk_conv_type") != null) d.type = str(p, "mk_conv_type");
                    join(tx, d, a, x.id.equals(a.id) ? List.of(a.id) : List.of(a.id, x.id), false);
                } else {
                    if (d.members.get(a.id).deleted) d.members.get(a.id).deleted = false;
                    records.conversation(d, a.id, tx.reply);
                }
                id.addProperty("conversation_id", d.id);
                tx.tell(a.id, records.contact(x, a.id));
                break;
            }
            case "contact:set_name": case "contact:set_phone": case "contact:sync_canned": break;
            default: throw new Fail(400, "unknown_event: " + type);
        }
    }

    Model.Account lookup(Model.Account a, String email, String name) {
        if (!email.contains("@")) throw new Fail(400, "invalid_email: not an e-mail address: " + email);
        Model.Account x = model.account(email, name);
        a.contacts.add(x.id);
        x.contacts.add(a.id);
        return x;
    }

    /** Confirmed accounts whose name, e-mail or address holds the text. */
    List<Model.Account> search(String text) {
        List<Model.Account> out = new ArrayList<>();
        for (Model.Account x : model.accounts.values()) if (x.confirmed && matches(x, text)) out.add(x);
        return out;
    }

    static boolean matches(Model.Account x, String text) {
        String q = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        return x.name.toLowerCase(Locale.ROOT).contains(q) || x.email.contains(q)
                || x.address != null && x.address.toLowerCase(Locale.ROOT).contains(q);
    }

    private void hide(Tx tx, Model.Account a, String accountId) {
        a.unlisted.add(other(accountId).id);
        tx.tell(a.id, records.contact(model.accounts.get(accountId), a.id));
        suggestions(tx, a);
    }

    /** Sends the "suggestions" label when the account gains its first suggestion, deletes it (index -1) when the last goes. */
    private void suggestions(Tx tx, Model.Account a) {
        boolean now = !model.suggestions(a).isEmpty();
        if (now == a.suggesting) return;
        a.suggesting = now;
        String id = model.labelId(a, "suggestions");
        tx.tell(a.id, records.label(id, "suggestions", now ? new ArrayList<>(a.labels.keySet()).indexOf(id) : -1));
    }

    private void labelSync(Tx tx, Model.Account a, String labelId) {
        String sub = a.labels.get(labelId);
        if (sub == null) throw new Fail(404, "not_found: no label " + labelId);
        for (Model.Conv c : model.convs.values()) {
            Model.Member m = c.members.get(a.id);
            if (m == null || m.deleted) continue;
            boolean in;
            switch (sub) {
                case "unread": in = model.unread(c, a.id) > 0; break;
                case "muted": in = m.snoozeInterval != 0; break;
                case "archived": in = m.hide > 0; break;
                case "recent": in = m.hide == 0; break;
                default: in = m.labels.contains(labelId);
            }
            if (in) records.conversation(c, a.id, tx.reply);
        }
        int index = new ArrayList<>(a.labels.keySet()).indexOf(labelId);
        tx.reply(records.label(labelId, sub, index));
    }

    // ---- conversations

    private void conversation(Tx tx, Model.Account a, String type, JsonObject p, JsonObject id) {
        if (type.equals("conv:create") || type.equals("conv:fork")) {
            Model.Conv from = type.equals("conv:fork") ? member(a, need(p, "conversation_id")) : null;
            Model.Conv c = model.newConv(a.id, from != null ? from.topic : str(p, "topic"));
            c.type = or(str(p, "mk_conv_type"), c.type);
            c.autojoin = bool(p, "is_autojoin", false);
            c.disclose = bool(p, "is_disclose", true);
            c.managed = bool(p, "is_managed", false);
            if (bool(p, "is_list", false)) c.type = "cct_list";
            c.admins.add(a.id);
            List<String> members = new ArrayList<>(List.of(a.id));
            for (String x : list(p, "account_ids")) if (!members.contains(x)) members.add(other(x).id);
            join(tx, c, a, members, false);
            Model.Msg m = system(c, a.id, from != null ? "fork" : "create", members.subList(1, members.size()), c.topic);
            tx.message(c, m);
            id.addProperty("conversation_id", c.id);
            return;
        }
        Model.Conv c = conv(need(p, "conversation_id"));
        Model.Member me = c.members.get(a.id);
        if (type.equals("conv:autojoin")) {
            if (!c.autojoin && me == null) throw new Fail(403, "not_allowed: the conversation is not open to join");
            join(tx, c, a, List.of(a.id), true);
            return;
        }
        if (type.equals("conv:activate") && me != null) {
            me.deleted = false;
            me.hide = 0;
            records.conversation(c, a.id, tx.reply);
            return;
        }
        if (me == null || me.deleted) throw new Fail(403, "not_member: not a member of " + c.id);
        if (me.left && !type.equals("conv:delete") && !type.equals("conv:get")) throw new Fail(403, "not_member: you left " + c.id);
        boolean mine = false;
        switch (type) {
            case "conv:add_members": join(tx, c, a, list(p, "account_ids"), true); return;
            case "conv:remove_members": case "conv:kick_members": leave(tx, c, a, list(p, "account_ids")); return;
            case "conv:leave": leave(tx, c, a, List.of(a.id)); return;
            case "conv:delete":
                if (!me.left) leave(tx, c, a, List.of(a.id));
                me.deleted = true;
                tx.tell(a.id, records.conv(c, a.id));
                return;
            case "conv:set_topic": {
                c.topic = str(p, "topic");
                tx.message(c, system(c, a.id, "topic", null, c.topic == null ? "" : c.topic));
                return;
            }
            case "conv:set_type": c.type = need(p, "mk_conv_type"); break;
            case "conv:add_admins": c.admins.addAll(list(p, "account_ids")); break;
            case "conv:remove_admins": c.admins.removeAll(list(p, "account_ids")); break;
            case "conv:conv_enable_autojoin": c.autojoin = true; break;
            case "conv:conv_disable_autojoin": c.autojoin = false; break;
            case "conv:conv_enable_disclose": c.disclose = true; break;
            case "conv:conv_disable_disclose": c.disclose = false; break;
            case "conv:conv_enable_url_preview": c.urlPreviewDisabled = false; break;
            case "conv:conv_disable_url_previw": c.urlPreviewDisabled = true; break;
            case "conv:set_managed": c.managed = true; break;
            case "conv:set_unmanaged": c.managed = false; break;
            case "conv:enable_done_notifications": c.doneNotifications = true; break;
            case "conv:disable_done_notifications": c.doneNotifications = false; break;
            case "conv:disclose": case "conv:set_passive": case "conv:set_default_call_room":
            case "conv:enable_admin_write_only": case "conv:disable_admin_write_only": case "conv:conv_deleted_by_admin":
                break;
            case "conv:enable_notifications": me.noNotifications = false; mine = true; break;
            case "conv:disable_notifications": me.noNotifications = true; mine = true; break;
            case "conv:set_alert_level": me.alertLevel = str(p, "mk_alert_level"); mine = true; break;
            case "conv:mute": snooze(me, -1); mine = true; break;
            case "conv:mute_until_read": snooze(me, -2); mine = true; break;
            case "conv:unmute": snooze(me, 0); mine = true; break;
            case "conv:mute_until": case "conv:set_snooze": snooze(me, num(p, "snooze_interval", 0)); mine = true; break;
            case "conv:archive": me.hide = Math.max(num(p, "show_message_nr", 0), c.last()); mine = true; break;
            case "conv:unarchive": case "conv:activate": me.hide = 0; mine = true; break;
            case "conv:set_labels": {
                me.labels.clear();
                me.labels.addAll(list(p, "label_ids").isEmpty() ? list(p, "labels") : list(p, "label_ids"));
                mine = true;
                break;
            }
            case "conv:mark_read": read(tx, c, a, c.last()); return;
            case "conv:mark_unread": {
                long nr = c.last();
                while (nr > 0 && (a.id.equals(c.msg(nr).author) || c.msg(nr).state.endsWith(":system"))) nr--;
                read(tx, c, a, Math.max(0, (nr > 0 ? nr : c.last()) - 1));
                return;
            }
            case "conv:set_read_message_nr": read(tx, c, a, num(p, "message_nr", c.last())); return;
            case "conv:set_writing": case "conv:end_writing": {
                JsonObject act = records.activity(c.id, a.id);
                act.addProperty("is_writing", type.endsWith("set_writing"));
                tx.toOthers(c, act);
                return;
            }
            case "conv:get": case "conv:sync_initial": records.conversation(c, a.id, tx.reply); return;
            case "conv:sync_backward": range(tx, c, a, 1, num(p, "bw_message_nr", c.last() + 1) - 1); return;
            case "conv:sync_forward": range(tx, c, a, num(p, "fw_message_nr", 0) + 1, c.last()); return;
            case "conv:pin:sync":
                for (Model.Msg m : c.msgs) if (m.state.endsWith(":pinned")) tx.reply(records.message(m));
                tx.reply(records.conv(c, a.id));
                return;
            case "conv:sync_files": case "conv:sync_files:2":
                for (Model.Msg m : c.msgs) for (String f : m.fileIds) tx.reply(records.file(model.files.get(f)));
                tx.reply(records.conv(c, a.id));
                return;
            case "conv:add_team": case "conv:remove_team": throw new Fail(404, "not_found: no teams here");
            case "conv:upload_external": throw new Fail(400, "not_supported: external files are not supported");
            default: throw new Fail(400, "unknown_event: " + type);
        }
        if (mine) {
            tx.tell(a.id, records.conv(c, a.id));
        } else {
            tx.conv(c);
        }
    }

    private static void snooze(Model.Member me, long interval) {
        me.snoozeInterval = interval;
        me.snoozeTime = interval > 0 ? Model.now() + interval : 0;
    }

    private void range(Tx tx, Model.Conv c, Model.Account a, long from, long to) {
        long first = Math.max(1, Math.max(from, to - Records.PAGE + 1));
        for (long nr = first; nr <= Math.min(to, c.last()); nr++) {
            Model.Msg m = c.msg(nr);
            tx.reply(records.message(m));
            for (String f : m.fileIds) tx.reply(records.file(model.files.get(f)));
        }
        JsonObject conv = records.conv(c, a.id);
        // The client keeps the lowest bw_message_nr it is sent: an older page moves it down.
        if (first <= Math.min(to, c.last())) conv.addProperty("bw_message_nr", Math.min(first, Records.newestPage(c)));
        tx.reply(conv);
    }

    void read(Tx tx, Model.Conv c, Model.Account a, long nr) {
        Model.Member me = c.members.get(a.id);
        me.read = Math.max(0, Math.min(nr, c.last()));
        if (me.snoozeInterval == -2) snooze(me, 0);
        tx.tell(a.id, records.conv(c, a.id));
        JsonObject act = records.activity(c.id, a.id);
        act.addProperty("read_message_nr", me.read);
        tx.toOthers(c, act);
    }

    /** Adds accounts to a conversation; they get it whole, everybody gets the new contacts. */
    void join(Tx tx, Model.Conv c, Model.Account by, Collection<String> ids, boolean announce) {
        List<String> added = new ArrayList<>();
        for (String x : ids) {
            other(x);
            Model.Member m = c.members.get(x);
            if (m != null && !m.left) continue;
            if (m == null) {
                m = new Model.Member();
                c.members.put(x, m);
            }
            m.left = m.deleted = false;
            m.join = c.disclose ? 0 : c.last();
            m.read = c.last();
            added.add(x);
        }
        if (added.isEmpty()) return;
        for (String x : c.active()) {
            for (String y : c.active()) model.accounts.get(x).contacts.add(y);
        }
        for (String x : c.active()) {
            for (String y : c.active()) {
                if (added.contains(x) || added.contains(y)) tx.tell(x, records.contact(model.accounts.get(y), x));
            }
        }
        if (announce) {
            boolean self = added.size() == 1 && added.get(0).equals(by.id);
            tx.message(c, system(c, by.id, self ? "join" : "add", self ? null : added, null));
        }
        for (String x : added) {
            JsonArray all = new JsonArray();
            records.conversation(c, x, all);
            for (JsonElement e : all) tx.tell(x, e.getAsJsonObject());
        }
        for (String x : c.active()) suggestions(tx, model.accounts.get(x));
    }

    void leave(Tx tx, Model.Conv c, Model.Account by, Collection<String> ids) {
        List<String> gone = new ArrayList<>();
        for (String x : ids) {
            Model.Member m = c.members.get(x);
            if (m != null && !m.left) {
                m.left = true;
                gone.add(x);
            }
        }
        if (gone.isEmpty()) return;
        boolean self = gone.size() == 1 && gone.get(0).equals(by.id);
        Model.Msg m = system(c, by.id, self ? "leave" : "kick", self ? null : gone, null);
        for (String x : gone) {
            model.push(x, records.message(m));
            tx.tell(x, records.conv(c, x));
        }
        tx.message(c, m);
        for (String x : c.members.keySet()) suggestions(tx, model.accounts.get(x));
    }

    /** A system message; the client fills its template from the JSON in the message field. */
    Model.Msg system(Model.Conv c, String author, String kind, List<String> members, String topic) {
        JsonObject data = new JsonObject();
        String text = Map.of("create", "created the conversation", "fork", "started a conversation with {members}",
                "add", "added {members}", "kick", "removed {members}", "leave", "left", "join", "joined",
                "topic", "set the topic").get(kind);
        data.addProperty("sysmsg_text", "{author} " + text);
        if (members != null) data.add("members", Records.array(members));
        if (topic != null) data.addProperty("topic", topic);
        return model.addMsg(c, author, data.toString(), Model.STATE + "system", kind);
    }

    // ---- messages

    private void message(Tx tx, Model.Account a, String type, JsonObject p, JsonObject id) {
        if (type.equals("message:copy")) {
            Model.Msg src = msg(member(a, need(p, "copy_conversation_id")), num(p, "copy_message_nr", 0));
            Model.Conv to = member(a, need(p, "conversation_id"));
            Model.Msg m = model.addMsg(to, a.id, null, Model.STATE + "plain", "text");
            m.text = src.text != null ? src.text : Records.plain(src.xml);
            for (String f : src.fileIds) m.fileIds.add(place(a, to, m, model.files.get(f).upload));
            m.xml = records.markup(m.text, m.fileIds);
            id.addProperty("conversation_id", to.id);
            id.addProperty("message_nr", m.nr);
            tx.message(to, m);
            return;
        }
        Model.Conv c = member(a, need(p, "conversation_id"));
        if (type.equals("message:add_plain") || type.equals("message:add_pinned") || type.equals("message:add_todo")) {
            String state = type.substring("message:add_".length());
            Model.Msg m = model.addMsg(c, a.id, null, Model.STATE + state, "text");
            m.text = str(p, "message");
            m.subject = str(p, "subject");
            for (String u : list(p, "attachment_urls")) m.fileIds.add(place(a, c, m, upload(u)));
            m.xml = records.markup(m.text, m.fileIds);
            if (state.equals("pinned")) pin(m, a);
            id.addProperty("message_nr", m.nr);
            id.addProperty("message_id", m.id);
            if (state.equals("todo")) {
                m.assignees.addAll(list(p, "assignee_ids"));
                todo(c, m, a);
            }
            tx.message(c, m);
            if (state.equals("todo")) {
                tx.sections(c);
                assignees(tx, m, new ArrayList<>());
            }
            return;
        }
        Model.Msg m = msg(c, num(p, "message_nr", 0));
        List<String> assigned = new ArrayList<>(m.assignees);
        boolean board = false;
        switch (type) {
            case "message:edit": case "message:edit_body": case "message:edit_subject": case "message:edit_attachments": {
                if (!type.equals("message:edit_subject") && !type.equals("message:edit_attachments")) m.text = str(p, "message");
                if (type.equals("message:edit") || type.equals("message:edit_subject")) m.subject = str(p, "subject");
                if (type.equals("message:edit_attachments") || type.equals("message:edit") && p.has("attachment_urls")) {
                    List<String> keep = new ArrayList<>();
                    for (String u : list(p, "attachment_urls")) keep.add(upload(u).id);
                    for (String f : new ArrayList<>(m.fileIds)) {
                        Model.FileRec rec = model.files.get(f);
                        if (keep.remove(rec.upload.id)) continue;
                        m.fileIds.remove(f);
                        rec.deleted = true;
                        rec.deleterId = a.id;
                        tx.toMembers(c, records.file(rec));
                    }
                    for (String u : keep) m.fileIds.add(place(a, c, m, model.uploads.get(u)));
                }
                edited(m, a);
                break;
            }
            case "message:delete_attachments": {
                List<String> gone = list(p, "attachment_urls");
                for (String f : m.fileIds) {
                    Model.FileRec rec = model.files.get(f);
                    if (gone.contains(f) || gone.contains(rec.upload.id) || gone.stream().anyMatch(u -> u.endsWith("/" + rec.upload.id))) {
                        rec.deleted = true;
                        rec.deleterId = a.id;
                    }
                }
                edited(m, a);
                break;
            }
            case "message:delete":
                m.state = Model.STATE + "deleted";
                m.text = "";
                for (String f : m.fileIds) {
                    model.files.get(f).deleted = true;
                    model.files.get(f).deleterId = a.id;
                }
                edited(m, a);
                board = unboard(c, m);
                break;
            case "message:set_todo": case "message:set_done": {
                boolean wasTask = m.sectionId != null;
                m.state = Model.STATE + type.substring("message:set_".length());
                if (!m.tags.contains("is_shared")) m.tags.add("is_shared");
                if (m.taskedBy == null) m.taskedBy = a.id;
                m.editor = a.id;
                todo(c, m, a);
                board = !wasTask;
                break;
            }
            case "message:set_plain": case "message:set_unpinned":
                m.state = Model.STATE + type.substring("message:set_".length());
                m.tags.remove("is_shared");
                m.editor = a.id;
                board = unboard(c, m);
                break;
            case "message:set_pinned":
                m.state = Model.STATE + "pinned";
                if (!m.tags.contains("is_shared")) m.tags.add("is_shared");
                m.editor = a.id;
                pin(m, a);
                board = unboard(c, m);
                break;
            case "message:set_assignees":
                m.assignees.clear();
                m.assignees.addAll(list(p, "assignee_ids"));
                break;
            case "message:add_reaction":
                m.reactions.computeIfAbsent(need(p, "reaction"), k -> new LinkedHashSet<>()).add(a.id);
                break;
            case "message:delete_reaction": {
                LinkedHashSet<String> who = m.reactions.get(need(p, "reaction"));
                if (who != null) who.remove(a.id);
                if (who != null && who.isEmpty()) m.reactions.remove(str(p, "reaction"));
                break;
            }
            case "message:pin:set_position": {
                Model.Msg prev = c.msg(num(p, "prev_message_nr", 0));
                m.pinWeight = prev != null && prev.pinWeight > 0 ? prev.pinWeight + 1 : Model.now();
                break;
            }
            case "message:task:set_position": {
                Model.Section s = c.section(need(p, "section_id"));
                if (s == null) throw new Fail(404, "not_found: no section " + str(p, "section_id"));
                Model.Msg prev = c.msg(num(p, "prev_message_nr", 0));
                place(c.sections, m.id, s, prev != null ? prev.id : null);
                // a conversation's tasks show by pin_weight, weighed as the client does for pins
                m.pinWeight = prev != null && prev.pinWeight > 0 ? prev.pinWeight + 1 : Model.now();
                m.sectionId = s.id;
                m.archived = s.subtype.endsWith(":archived");
                board = true;
                break;
            }
            case "message:archive": case "message:unarchive": {
                m.archived = type.endsWith(":archive");
                Model.Section s = c.sectionOf(m.archived ? "archived" : "default");
                if (m.sectionId != null) {
                    place(c.sections, m.id, s, null);
                    m.sectionId = s.id;
                }
                board = true;
                break;
            }
            case "message:disable_preview": m.previewDisabled = true; break;
            case "message:mark_read": read(tx, c, a, m.nr); return;
            case "message:mark_unread": read(tx, c, a, m.nr - 1); return;
            case "message:set_editing": case "message:end_editing": {
                JsonObject act = records.activity(c.id, a.id);
                act.addProperty("edit_message_nr", type.endsWith("set_editing") ? m.nr : 0);
                tx.toOthers(c, act);
                return;
            }
            case "message:load_context": range(tx, c, a, m.nr - 50, m.nr + 50); return;
            case "message:load_next": range(tx, c, a, m.nr + 1, m.nr + 100); return;
            case "message:load_previous": range(tx, c, a, m.nr - 100, m.nr - 1); return;
            case "message:set_spam": case "message:mark_spam": case "message:unmark_spam": case "message:disclose": return;
            default: throw new Fail(400, "unknown_event: " + type);
        }
        m.xml = m.state.endsWith(":system") ? m.xml : records.markup(m.text, m.fileIds);
        id.addProperty("message_id", m.id);
        tx.message(c, m);
        if (board) tx.sections(c);
        assignees(tx, m, assigned);
    }

    private static void edited(Model.Msg m, Model.Account a) {
        m.edited = Model.now();
        m.editor = a.id;
        if (!a.id.equals(m.author) && !m.tags.contains("is_edited_by_others")) m.tags.add("is_edited_by_others");
    }

    private static void pin(Model.Msg m, Model.Account a) {
        m.pinnedBy = a.id;
        m.pinWeight = Model.now();
    }

    /** Puts a task message on the conversation's board (default column) when it isn't there. */
    private static void todo(Model.Conv c, Model.Msg m, Model.Account a) {
        if (m.sectionId == null) {
            Model.Section s = c.sectionOf("default");
            s.taskIds.add(0, m.id);
            m.sectionId = s.id;
            m.pinWeight = Model.now();
        }
        if (m.taskedBy == null) m.taskedBy = a.id;
        if (!m.tags.contains("is_shared")) m.tags.add("is_shared");
    }

    private boolean unboard(Model.Conv c, Model.Msg m) {
        if (m.sectionId == null) return false;
        for (Model.Section s : c.sections) s.taskIds.remove(m.id);
        m.sectionId = null;
        return true;
    }

    /** Keeps the assignees' own boards in step: a task for each assignee of a todo/done message. */
    private void assignees(Tx tx, Model.Msg m, List<String> before) {
        boolean task = m.sectionId != null;
        LinkedHashSet<String> touched = new LinkedHashSet<>(before);
        touched.addAll(m.assignees);
        for (String x : touched) {
            Model.Account owner = model.accounts.get(x);
            if (owner == null) continue;
            boolean want = task && m.assignees.contains(x);
            if (want == owner.myTasks.containsKey(m.id)) continue;
            if (want) {
                Model.Task t = new Model.Task();
                t.messageId = m.id;
                t.sectionId = owner.mySections.get(0).id;
                owner.myTasks.put(m.id, t);
                owner.mySections.get(0).taskIds.add(0, m.id);
            } else {
                owner.myTasks.remove(m.id);
                for (Model.Section s : owner.mySections) s.taskIds.remove(m.id);
                model.push(x, records.task(m.id, Model.SEC_MY_TASK, null, 0, false));
            }
            tx.mySections(owner);
        }
    }

    /** Moves a task id into a column, right below prevId, or to the top. */
    private static void place(List<Model.Section> sections, String taskId, Model.Section to, String prevId) {
        for (Model.Section s : sections) s.taskIds.remove(taskId);
        int at = prevId == null ? 0 : to.taskIds.indexOf(prevId) + 1;
        to.taskIds.add(Math.max(0, at), taskId);
    }

    /** Makes an upload an attachment of a message. */
    private String place(Model.Account a, Model.Conv c, Model.Msg m, Model.Upload u) {
        Model.FileRec f = new Model.FileRec();
        f.id = model.newId("att-");
        f.convId = c == null ? null : c.id;
        f.nr = m.nr;
        f.accountId = a.id;
        f.upload = u;
        model.files.put(f.id, f);
        return f.id;
    }

    Model.Upload upload(String url) {
        Model.Upload u = model.uploads.get(url.substring(url.lastIndexOf('/') + 1));
        // a file already posted, by its file_url (/file/<attachment_id>/<name>), as a pasted one comes
        Model.FileRec posted = u == null ? model.files.get(url.replaceAll(".*/file/([^/]+)/.*", "$1")) : null;
        if (posted != null) u = posted.upload;
        if (u == null) throw new Fail(404, "not_found: no upload " + url);
        return u;
    }

    // ---- personal notes and the account's own taskboard

    private void note(Tx tx, Model.Account a, String type, JsonObject p, JsonObject id) {
        if (type.equals("my_message:add_todo") || type.equals("my_message:add_canned")) {
            Model.Msg m = new Model.Msg();
            m.id = model.newId("note-");
            m.author = a.id;
            m.text = str(p, "message");
            m.state = Model.STATE + (type.endsWith("todo") ? "todo" : "plain");
            m.subject = str(p, "canned_name");
            for (String u : list(p, "attachment_urls")) m.fileIds.add(place(a, null, m, upload(u)));
            m.xml = records.markup(m.text, m.fileIds);
            a.myMessages.put(m.id, m);
            if (type.endsWith("todo")) {
                Model.Task t = new Model.Task();
                t.messageId = m.id;
                t.sectionId = a.mySections.get(0).id;
                a.myTasks.put(m.id, t);
                a.mySections.get(0).taskIds.add(0, m.id);
            }
            id.addProperty("message_id", m.id);
            noteOut(tx, a, m);
            return;
        }
        String mid = need(p, "message_id");
        Model.Task t = a.myTasks.get(mid);
        Model.Msg m = records.msgOf(a, mid);
        if (m == null) throw new Fail(404, "not_found: no message " + mid);
        switch (type) {
            case "task:archive": case "task:unarchive": case "my_message:archive": case "my_message:unarchive":
            case "task:set_position": {
                if (t == null) throw new Fail(404, "not_found: no task " + mid);
                Model.Section to;
                String prev = null;
                if (type.endsWith("set_position")) {
                    to = null;
                    for (Model.Section s : a.mySections) if (s.id.equals(str(p, "section_id"))) to = s;
                    if (to == null) throw new Fail(404, "not_found: no section " + str(p, "section_id"));
                    prev = str(p, "prev_message_id");
                    t.archived = to.subtype.endsWith(":archived");
                } else {
                    t.archived = type.endsWith(":archive");
                    to = a.mySections.get(t.archived ? a.mySections.size() - 1 : 0);
                }
                place(a.mySections, mid, to, prev);
                t.sectionId = to.id;
                tx.mySections(a);
                return;
            }
            default:
        }
        if (!a.myMessages.containsKey(mid)) throw new Fail(403, "not_allowed: not your note");
        switch (type) {
            case "my_message:edit": case "my_message:edit_body": case "my_message:edit_canned":
                m.text = str(p, "message");
                if (p.has("canned_name")) m.subject = str(p, "canned_name");
                if (!type.endsWith("edit_body") && p.has("attachment_urls")) {
                    m.fileIds.clear();
                    for (String u : list(p, "attachment_urls")) m.fileIds.add(place(a, null, m, upload(u)));
                }
                m.edited = Model.now();
                break;
            case "my_message:edit_attachments":
                m.fileIds.clear();
                for (String u : list(p, "attachment_urls")) m.fileIds.add(place(a, null, m, upload(u)));
                m.edited = Model.now();
                break;
            case "my_message:delete":
                m.state = Model.STATE + "deleted";
                a.myTasks.remove(mid);
                for (Model.Section s : a.mySections) s.taskIds.remove(mid);
                tx.tell(a.id, records.task(mid, Model.SEC_MY_TASK, null, 0, false));
                break;
            case "my_message:set_done": m.state = Model.STATE + "done"; break;
            case "my_message:set_todo": m.state = Model.STATE + "todo"; break;
            default: throw new Fail(400, "unknown_event: " + type);
        }
        m.xml = records.markup(m.text, m.fileIds);
        noteOut(tx, a, m);
    }

    private void noteOut(Tx tx, Model.Account a, Model.Msg m) {
        tx.tell(a.id, records.myMessage(m));
        for (String f : m.fileIds) tx.tell(a.id, records.myFile(m, f));
        tx.mySections(a);
    }

    // ---- taskboard columns: section:task:* of a conversation, my_section:task:* of the account

    private void section(Tx tx, Model.Account a, String type, JsonObject p, JsonObject id) {
        boolean mine = type.startsWith("my_section:");
        Model.Conv c = mine ? null : member(a, need(p, "conversation_id"));
        List<Model.Section> list = mine ? a.mySections : c.sections;
        String op = type.substring(type.lastIndexOf(':') + 1);
        if (op.equals("add")) {
            String scope = mine ? "urn:veltedor:my_section" : "urn:veltedor:section";
            Model.Section s = model.section(mine ? null : c.id, need(p, "section_name"),
                    mine ? Model.SEC_MY_TASK : Model.SEC_TASK, scope + ":mk_section_subtype:user");
            int at = list.size() - 1;
            for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(str(p, "prev_section_id"))) at = i + 1;
            list.add(Math.min(at, list.size() - 1), s);
            id.addProperty("section_id", s.id);
        } else {
            Model.Section s = null;
            for (Model.Section x : list) if (x.id.equals(need(p, "section_id"))) s = x;
            if (s == null) throw new Fail(404, "not_found: no section " + str(p, "section_id"));
            Model.Section archive = list.get(list.size() - 1);
            switch (op) {
                case "rename": s.name = need(p, "section_name"); break;
                case "set_position": {
                    list.remove(s);
                    int at = 0;
                    for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(str(p, "prev_section_id"))) at = i + 1;
                    list.add(at, s);
                    break;
                }
                case "delete": case "archive_all": case "archive_done": {
                    if (s == archive || op.equals("delete") && s.subtype.endsWith(":default")) {
                        throw new Fail(400, "not_allowed: this section can't be changed so");
                    }
                    Model.Section to = op.equals("delete") ? list.get(0) == s ? list.get(1) : list.get(0) : archive;
                    for (String mid : new ArrayList<>(s.taskIds)) {
                        Model.Msg m = records.msgOf(a, mid);
                        if (op.equals("archive_done") && (m == null || !m.state.endsWith(":done"))) continue;
                        s.taskIds.remove(mid);
                        to.taskIds.add(0, mid);
                        if (mine && a.myTasks.containsKey(mid)) {
                            a.myTasks.get(mid).sectionId = to.id;
                            a.myTasks.get(mid).archived = to == archive;
                        } else if (m != null) {
                            m.sectionId = to.id;
                            m.archived = to == archive;
                            if (!mine) tx.toMembers(c, records.message(m));
                        }
                    }
                    if (op.equals("delete")) {
                        list.remove(s);
                        s.deleted = true;
                        JsonObject gone = records.section(s, 0);
                        if (mine) tx.tell(a.id, gone); else tx.toMembers(c, gone);
                    }
                    break;
                }
                case "sync": {
                    JsonArray out = new JsonArray();
                    records.sections(List.of(s), s.type, mine ? a : null, out);
                    for (JsonElement e : out) tx.reply(e.getAsJsonObject());
                    return;
                }
                default: throw new Fail(400, "unknown_event: " + type);
            }
        }
        if (mine) tx.mySections(a); else tx.sections(c);
    }

    // ---- look-ups and parameters

    Model.Conv conv(String id) {
        Model.Conv c = model.convs.get(id);
        if (c == null) throw new Fail(404, "not_found: no conversation " + id);
        return c;
    }

    Model.Conv member(Model.Account a, String id) {
        Model.Conv c = conv(id);
        if (!c.isMember(a.id)) throw new Fail(403, "not_member: not a member of " + id);
        return c;
    }

    Model.Msg msg(Model.Conv c, long nr) {
        Model.Msg m = c.msg(nr);
        if (m == null) throw new Fail(404, "not_found: no message " + nr + " in " + c.id);
        return m;
    }

    Model.Account other(String accountId) {
        Model.Account x = accountId == null ? null : model.accounts.get(accountId);
        if (x == null) throw new Fail(404, "not_found: no account " + accountId);
        return x;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String need(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null) throw new Fail(400, "missing_field: " + key + " is required");
        return s;
    }

    static String or(String a, String b) {
        return a != null ? a : b;
    }

    static long num(JsonObject o, String key, long def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    /** A list field: a JSON array, or one string (split at commas) as some calls send it. */
    static List<String> list(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        } else {
            for (String x : e.getAsString().split("[,;\\s]+")) if (!x.isEmpty()) out.add(x);
        }
        return out;
    }
}
