// Stand-in for the app's chat server, used for runs and tests; not part of the app.
// Answers the calls under /api/ (account, sync, conversation, search, contact and file calls)
// from the state; event/store goes on to Events.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.Events.Fail;
import static stubserver.Events.list;
import static stubserver.Events.need;
import static stubserver.Events.num;
import static stubserver.Events.str;

final class Api {
    private final Model model;
    private final Records records;
    private final Events events;
    volatile int longPollSeconds = 25;
    volatile boolean stopped;

    Api(Model model) {
        this.model = model;
        this.records = new Records(model);
        this.events = new Events(model, records);
    }

    /** One call: the path after /api/, the JSON body (or the raw bytes of a PUT) and headers. */
    static final class Call {
        String path, cookie, disposition, contentType;
        JsonObject body = new JsonObject();
        byte[] raw;
        Map<String, String> query;
    }

    static final class Reply {
        int status = 200;
        JsonObject body = new JsonObject();
        String setCookie;

        Reply with(String key, JsonElement value) {
            body.add(key, value);
            return this;
        }
    }

    Reply handle(Call call) throws InterruptedException {
        synchronized (model) {
            try {
                return answer(call);
            } catch (Fail f) {
                Reply r = new Reply();
                r.status = f.status;
                r.body.addProperty("error_id", f.getMessage().replaceAll("[^a-z_].*", ""));
                r.body.addProperty("error_message", f.getMessage());
                return r;
            }
        }
    }

    private Reply answer(Call call) throws InterruptedException {
        JsonObject b = call.body;
        String path = call.path.replaceAll("/+$", "");
        String tail = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : "";
        switch (path) {
            case "account/login": {
                Model.Account a = model.byEmail(need(b, "email"));
                if (a == null || a.passwordHash == null || !a.passwordHash.equals(Model.hash(str(b, "password")))) {
                    throw new Fail(401, "invalid_credentials: wrong e-mail or password");
                }
                if (!a.confirmed) throw new Fail(403, "account_not_confirmed: confirm the account from the e-mail first");
                return login(a);
            }
            case "account/register": {
                Model.Account a = fresh(need(b, "email"));
                a.name = Events.or(str(b, "display_name"), a.name);
                a.passwordHash = Model.hash(need(b, "password"));
                mail(a.email, "Confirm your account", pending("confirm", a.email, a.id).code);
                return new Reply();
            }
            case "account/confirm": case "account/confirm/v2": {
                Model.Pending p = peek(need(b, "notification_id"), path.endsWith("v2") ? "register" : "confirm");
                Model.Account a = model.account(p.email, str(b, "display_name"));
                if (path.endsWith("v2")) {
                    a.name = Events.or(str(b, "display_name"), a.name);
                    if (str(b, "veltedor_address") != null) address(a, str(b, "veltedor_address"));
                    a.passwordHash = Model.hash(need(b, "password"));
                }
                a.confirmed = true;
                model.pending.values().remove(p); // a refused step (a taken address) keeps the link
                return login(a);
            }
            case "account/register/v2": {
                String email = fresh(need(b, "email")).email;
                model.pending.values().removeIf(p -> p.kind.equals("code") && p.email.equals(email));
                Model.Pending p = pending("code", email, null);
                p.code = Model.code();
                mail(email, "Your sign-up code", p.code);
                return new Reply();
            }
            case "account/prepare/v2": {
                String email = need(b, "registration_mail").trim().toLowerCase(Locale.ROOT);
                String code = need(b, "registration_code").trim();
                Model.Pending p = null;
                for (Model.Pending x : model.pending.values()) {
                    if (x.kind.equals("code") && x.email.equals(email) && x.code.equals(code)) p = x;
                }
                if (p == null) throw new Fail(400, "invalid_code: the code is not right");
                model.pending.values().remove(p);
                Model.Account a = fresh(email);
                Reply r = new Reply();
                r.body.addProperty("notification_id", pending("register", email, a.id).code);
                r.body.addProperty("display_name", a.name);
                return r.with("suggestions", suggestions(a));
            }
            case "account/reset_password": {
                Model.Account a = model.byEmail(need(b, "email"));
                if (a != null && a.confirmed) mail(a.email, "Reset your password", pending("reset", a.email, a.id).code);
                return new Reply();
            }
            case "account/confirm_password": {
                Model.Pending p = take(need(b, "notification_id"), "reset");
                model.accounts.get(p.accountId).passwordHash = Model.hash(need(b, "password"));
                return new Reply();
            }
            case "authenticate/google": {
                String token = need(b, "token");
                String email = token.substring(token.lastIndexOf(':') + 1);
                if (!token.startsWith("stub-google:") || !email.contains("@")) throw new Fail(401, "invalid_token: unknown Google token");
                return external(email, null);
            }
            default:
        }
        Model.Session s = session(call);
        if (s == null) throw new Fail(401, "not_signed_in: sign in first");
        Model.Account a = model.accounts.get(s.accountId);
        a.lastSeen = Model.now();
        Events.Tx tx = events.new Tx(a.id);
        switch (path) {
            case "account/logout": model.logout(s); return new Reply();
            case "account/configure_android": a.deviceToken = str(b, "registration_id"); return new Reply();
            case "account/poll": return poll(a, num(b, "event_horizon", 0), b.get("wait"));
            case "event/store": {
                JsonArray stream = b.has("stream") ? b.getAsJsonArray("stream") : new JsonArray();
                return new Reply().with("stream", events.store(a, stream));
            }
            case "account/configure": configure(a, b); tx.contact(a); break;
            case "veltedor_address/suggest": return new Reply().with("suggestions", suggestions(a));
            case "veltedor_address/add": address(a, need(b, "veltedor_address")); tx.contact(a); break;
            case "avatar/upload":
                a.avatar = upload(call, a);
                a.avatarVersion++;
                tx.contact(a);
                break;
            case "avatar/delete": a.avatar = null; tx.contact(a); break;
            case "contact/unlist": {
                Model.Account x = events.other(need(b, "contact_id"));
                a.unlisted.add(x.id);
                tx.tell(a.id, records.contact(x, a.id));
                break;
            }
            case "contact/sync/all": {
                String q = str(b, "search_str");
                List<String> ignore = list(b, "ignore");
                LinkedHashSet<Model.Account> found = new LinkedHashSet<>();
                for (String id : model.contactsOf(a)) if (Events.matches(model.accounts.get(id), q)) found.add(model.accounts.get(id));
                if (q != null && !q.trim().isEmpty()) found.addAll(events.search(q));
                JsonArray out = new JsonArray();
                for (Model.Account x : found) if (!ignore.contains(x.id)) out.add(records.contact(x, a.id));
                return new Reply().with("contacts", out);
            }
            case "search": return search(a, b);
            case "file/upload": {
                Model.Upload u = upload(call, a);
                JsonObject f = new JsonObject();
                f.addProperty("upload_url", "/file/upload/" + u.id);
                f.addProperty("file_name", u.name);
                f.addProperty("file_size", u.data.length);
                f.addProperty("file_type", u.type);
                JsonArray files = new JsonArray();
                files.add(f);
                return new Reply().with("files", files);
            }
            case "conversation/autojoin": {
                Model.Conv c = null;
                String key = need(b, "conv_url_key");
                for (Model.Conv x : model.convs.values()) if (key.endsWith(x.urlKey)) c = x;
                if (c == null) throw new Fail(404, "not_found: no conversation to join by " + key);
                if (!c.autojoin && !c.members.containsKey(a.id)) throw new Fail(403, "not_allowed: the conversation is not open to join");
                events.join(tx, c, a, List.of(a.id), true);
                return new Reply().with("stream", tx.reply).with("header", records.conv(c, a.id));
            }
            default:
                return conversationCall(a, tx, path.substring(0, Math.max(0, path.lastIndexOf('/'))), tail, b);
        }
        return new Reply().with("stream", tx.reply);
    }

    /** conversation/<call>/<id>, message/delete/<id>, business/sync/<id>. */
    private Reply conversationCall(Model.Account a, Events.Tx tx, String call, String id, JsonObject b) {
        if (call.equals("business/sync")) return new Reply().with("stream", new JsonArray());
        if (!call.startsWith("conversation/") && !call.equals("message/delete")) {
            throw new Fail(404, "not_found: no call " + call + "/" + id);
        }
        Model.Conv c = events.conv(id);
        if (call.equals("conversation/sync")) {
            if (!c.members.containsKey(a.id)) throw new Fail(403, "not_member: not a member of " + id);
            long from = num(b, "from_message_nr", 0);
            String dir = Events.or(str(b, "mk_direction"), "ic_full");
            JsonArray out = new JsonArray();
            // A page of messages: the newest (ic_full, ic_tiny), the one before from_message_nr
            // (ic_backward), after it (ic_forward) or around it (ic_flow).
            long lo = Records.newestPage(c), hi = c.last();
            if (dir.equals("ic_backward")) hi = from - 1;
            if (dir.equals("ic_forward")) lo = from + 1;
            if (dir.equals("ic_flow")) { lo = from - 50; hi = from + 50; }
            if (dir.equals("ic_backward")) lo = Math.max(1, hi - Records.PAGE + 1);
            if (dir.equals("ic_forward")) hi = Math.min(hi, lo + Records.PAGE - 1);
            for (long nr = Math.max(1, lo); nr <= Math.min(hi, c.last()); nr++) {
                Model.Msg m = c.msg(nr);
                out.add(records.message(m));
                for (String f : m.fileIds) out.add(records.file(model.files.get(f)));
            }
            JsonObject header = records.conv(c, a.id);
            // An older page moves the client's bw_message_nr down to its first message.
            if (dir.equals("ic_backward") && lo <= hi) header.addProperty("bw_message_nr", lo);
            out.add(header);
            return new Reply().with("stream", out).with("header", header);
        }
        if (!c.isMember(a.id)) throw new Fail(403, "not_member: not a member of " + id);
        switch (call) {
            case "conversation/leave": events.leave(tx, c, a, List.of(a.id)); break;
            case "conversation/store": case "conversation/disclose": case "conversation/disclose_all":
            case "conversation/add_members": case "conversation/remove_members": {
                boolean removing = call.endsWith("remove_members");
                List<String> add = new ArrayList<>(list(b, "add_account_ids"));
                for (String e : list(b, call.endsWith("store") ? "add_emails" : removing ? "-" : "emails")) {
                    add.add(events.lookup(a, e, null).id);
                }
                events.join(tx, c, a, add, true);
                List<String> remove = new ArrayList<>(list(b, "remove_account_ids"));
                for (String e : list(b, removing ? "emails" : "remove_emails")) {
                    Model.Account x = model.byEmail(e);
                    if (x != null) remove.add(x.id);
                }
                events.leave(tx, c, a, remove);
                if (!list(b, "add_team_ids").isEmpty() || !list(b, "remove_team_ids").isEmpty()) {
                    throw new Fail(404, "not_found: no teams here");
                }
                tx.reply(records.conv(c, a.id));
                break;
            }
            case "conversation/show_activity": {
                JsonObject act = records.activity(c.id, a.id);
                if (b.has("is_writing")) act.addProperty("is_writing", Events.bool(b, "is_writing", false));
                if (b.has("message_nr")) act.addProperty("edit_message_nr", num(b, "message_nr", 0));
                tx.toOthers(c, act);
                break;
            }
            case "conversation/sync_pins":
                for (Model.Msg m : c.msgs) if (m.state.endsWith(":pinned")) tx.reply(records.message(m));
                break;
            case "conversation/sync_files":
                for (Model.Msg m : c.msgs) {
                    if (m.nr < num(b, "from_message_nr", 0)) continue;
                    for (String f : m.fileIds) tx.reply(records.file(model.files.get(f)));
                }
                break;
            case "message/delete": {
                Model.Msg m = events.msg(c, num(b, "message_nr", 0));
                String att = str(b, "attachment_id");
                boolean found = false;
                for (String f : m.fileIds) {
                    Model.FileRec rec = model.files.get(f);
                    if (att == null || f.equals(att)) {
                        rec.deleted = true;
                        rec.deleterId = a.id;
                        found = true;
                    }
                }
                if (!found) throw new Fail(404, "not_found: no attachment " + att);
                m.xml = records.markup(m.text, m.fileIds);
                m.edited = Model.now();
                m.editor = a.id;
                tx.message(c, m);
                break;
            }
            default: throw new Fail(404, "not_found: no call " + call);
        }
        return new Reply().with("stream", tx.reply);
    }

    /**
     * The poll: from horizon 0 the whole state, else the records after the horizon, waiting up
     * to the long-poll time (wait: true, or a number of seconds) for some to come.
     */
    private Reply poll(Model.Account a, long horizon, JsonElement wait) throws InterruptedException {
        JsonArray out = new JsonArray();
        if (horizon <= 0 || horizon > model.horizon) {
            out = records.snapshot(a);
        } else {
            long seconds = wait == null || wait.isJsonNull() ? 0
                    : wait.getAsJsonPrimitive().isBoolean() ? (wait.getAsBoolean() ? longPollSeconds : 0) : wait.getAsLong();
            long until = System.currentTimeMillis() + Math.min(seconds, longPollSeconds) * 1000;
            while (true) {
                for (Model.Entry e : a.stream) if (e.seq > horizon) out.add(e.rec);
                long left = until - System.currentTimeMillis();
                if (out.size() > 0 || left <= 0 || stopped) break;
                model.wait(left);
            }
        }
        Reply r = new Reply().with("stream", out);
        r.body.addProperty("event_horizon", model.horizon);
        return r;
    }

    private Reply search(Model.Account a, JsonObject b) {
        String q = Events.or(str(b, "keywords"), "").toLowerCase(Locale.ROOT).trim();
        List<String> types = list(b, "search_types");
        if (types.isEmpty()) types = List.of("chat", "pin", "task", "subject");
        List<String> ignore = list(b, "ignore_conversation_ids");
        String only = str(b, "conversation_id");
        JsonArray matches = new JsonArray();
        JsonArray stream = new JsonArray();
        for (Model.Conv c : model.convs.values()) {
            if (!c.isMember(a.id) || ignore.contains(c.id) || only != null && !only.equals(c.id)) continue;
            boolean hit = false;
            if (types.contains("topic")) {
                String names = records.conv(c, a.id).get("default_topic").getAsString();
                hit = (Events.or(c.topic, "") + " " + names).toLowerCase(Locale.ROOT).contains(q);
            }
            for (Model.Msg m : c.msgs) {
                if (q.isEmpty() || m.state.endsWith(":system") || m.state.endsWith(":deleted")) continue;
                String kind = m.state.endsWith(":pinned") ? "pin" : m.state.endsWith(":todo") || m.state.endsWith(":done") ? "task" : "chat";
                boolean inText = types.contains(kind) && Records.plain(m.xml).toLowerCase(Locale.ROOT).contains(q);
                boolean inSubject = types.contains("subject") && m.subject != null && m.subject.toLowerCase(Locale.ROOT).contains(q);
                boolean inFile = false;
                for (String f : m.fileIds) {
                    Model.FileRec rec = model.files.get(f);
                    if (!rec.deleted && rec.upload.name.toLowerCase(Locale.ROOT).contains(q)) inFile = true;
                }
                if (!inText && !inSubject && !inFile) continue;
                matches.add(records.message(m));
                for (String f : m.fileIds) matches.add(records.file(model.files.get(f)));
                hit = true;
            }
            if (hit) stream.add(records.conv(c, a.id));
        }
        return new Reply().with("matches", matches).with("stream", stream);
    }

    private void configure(Model.Account a, JsonObject b) {
        if (b.has("password")) {
            if (a.passwordHash != null && !a.passwordHash.equals(Model.hash(str(b, "old_password")))) {
                throw new Fail(400, "invalid_password: the old password is wrong");
            }
            a.passwordHash = Model.hash(str(b, "password"));
        }
        if (str(b, "display_name") != null) a.name = str(b, "display_name");
        if (b.has("phone_nr")) a.phone = str(b, "phone_nr");
        if (str(b, "email_interval") != null) a.emailInterval = str(b, "email_interval");
        if (b.has("is_full_privacy")) a.fullPrivacy = Events.bool(b, "is_full_privacy", false);
        if (b.has("is_newsletter_disabled")) a.newsletterDisabled = Events.bool(b, "is_newsletter_disabled", false);
    }

    // ---- accounts, sessions and mail

    private Model.Session session(Call call) {
        String cookie = call.cookie == null ? "" : call.cookie;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("token_id") && model.sessions.containsKey(kv[1])) return model.sessions.get(kv[1]);
        }
        String ticket = str(call.body, "ticket");
        if (ticket == null && call.query != null) ticket = call.query.get("ticket");
        return ticket == null ? null : model.sessions.get(ticket);
    }

    Reply login(Model.Account a) {
        Model.Session s = model.login(a);
        Reply r = new Reply();
        r.setCookie = "token_id=" + s.cookie + "; Path=/";
        r.body = loginBody(a, s);
        return r;
    }

    static JsonObject loginBody(Model.Account a, Model.Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("ticket", s.ticket);
        o.addProperty("account_id", a.id);
        JsonObject profile = new JsonObject();
        profile.addProperty("account_id", a.id);
        profile.addProperty("email", a.email);
        profile.addProperty("display_name", a.name);
        JsonArray profiles = new JsonArray();
        profiles.add(profile);
        o.add("profiles", profiles);
        return o;
    }

    /** Sign-in through an outside service (Google, Microsoft): the e-mail is taken as proven. */
    Reply external(String email, String name) {
        if (!email.contains("@")) throw new Fail(400, "invalid_email: not an e-mail address");
        Model.Account a = model.account(email, name);
        a.confirmed = true;
        return login(a);
    }

    /** The account for a sign-up: a new one, or an invitee's; a confirmed one is taken. */
    private Model.Account fresh(String email) {
        if (!email.contains("@")) throw new Fail(400, "invalid_email: not an e-mail address");
        Model.Account a = model.byEmail(email);
        if (a != null && a.confirmed) throw new Fail(400, "account_exists: an account with this e-mail exists");
        return model.account(email, null);
    }

    private Model.Pending pending(String kind, String email, String accountId) {
        Model.Pending p = new Model.Pending();
        p.kind = kind;
        p.email = email;
        p.accountId = accountId;
        p.code = Model.token();
        model.pending.put(p.code, p);
        return p;
    }

    private Model.Pending take(String id, String kind) {
        Model.Pending p = peek(id, kind);
        model.pending.remove(id);
        return p;
    }

    private Model.Pending peek(String id, String kind) {
        Model.Pending p = model.pending.get(id);
        if (p == null || !p.kind.equals(kind)) throw new Fail(400, "invalid_notification: the link is not valid");
        return p;
    }

    void mail(String to, String subject, String code) {
        model.mails.add(new Model.Mail(to, subject, code));
        System.out.println("[stub-server] mail to " + to + ": " + subject + ": " + code);
    }

    private void address(Model.Account a, String address) {
        String addr = address.trim().toLowerCase(Locale.ROOT);
        if (!addr.matches("[a-z0-9][a-z0-9._-]{2,}")) throw new Fail(400, "invalid_address: use 3 or more letters, digits, . _ -");
        Model.Account other = model.byAddress(addr);
        if (other != null && other != a) throw new Fail(400, "address_taken: the address is taken");
        a.address = addr;
    }

    private JsonArray suggestions(Model.Account a) {
        String base = (a.name != null ? a.name : a.email.replaceAll("@.*", "")).toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", ".").replaceAll("^\\.+|\\.+$", "");
        if (base.length() < 3) base = (base + "user").substring(0, Math.max(3, base.length()));
        JsonArray out = new JsonArray();
        for (int i = 0; out.size() < 3; i++) {
            String s = i == 0 ? base : i == 1 ? base.replace(".", "") : base + (i - 1);
            if (model.byAddress(s) == null && !out.contains(new com.google.gson.JsonPrimitive(s))) out.add(s);
        }
        return out;
    }

    // ---- uploads

    Model.Upload upload(Call call, Model.Account a) {
        if (call.raw == null || call.raw.length == 0) throw new Fail(400, "empty_file: nothing was sent");
        Model.Upload u = new Model.Upload();
        u.id = model.newId("up-");
        u.owner = a.id;
        u.data = call.raw;
        u.sha256 = Model.sha256(call.raw);
        String name = null;
        if (call.disposition != null && call.disposition.contains("filename=")) {
            name = call.disposition.substring(call.disposition.indexOf("filename=") + 9).replaceAll("^\"|\"$|\";.*$", "");
            name = URLDecoder.decode(name.replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        u.name = name == null || name.isEmpty() ? "file" : name.replaceAll(".*[/\\\\]", "");
        u.type = URLConnection.guessContentTypeFromName(u.name);
        if (u.type == null && call.contentType != null && !call.contentType.startsWith("application/octet-stream")) {
            u.type = call.contentType;
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(u.data));
            if (image != null) {
                u.width = image.getWidth();
                u.height = image.getHeight();
                if (u.type == null) u.type = "image/png";
            }
        } catch (Exception | Error ignored) {
            // not an image
        }
        if (u.type == null) u.type = "application/octet-stream";
        model.uploads.put(u.id, u);
        return u;
    }
}
