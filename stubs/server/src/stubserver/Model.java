// Stand-in for the app's chat server, used for runs and tests; not part of the app.
// The state: accounts, sessions, contacts, conversations with members and labels, messages with
// their states and reactions, sections and tasks, files, and each account's poll stream.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** All state, guarded by the Model's own monitor; waiting pollers are woken with notifyAll. */
final class Model {
    static final String STATE = "urn:veltedor:message:mk_message_state:";
    static final String SEC_TASK = "urn:veltedor:section:mk_section_type:task";
    static final String SEC_MY_TASK = "urn:veltedor:my_section:mk_section_type:my_task";
    static final String[] SYSTEM_LABELS = {"recent", "unread", "starred", "muted", "archived", "suggestions"};

    private static final SecureRandom RANDOM = new SecureRandom();
    private long ids = 1000;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Conv> convs = new LinkedHashMap<>();
    final Map<String, Msg> msgById = new HashMap<>();
    final Map<String, FileRec> files = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, Pending> pending = new HashMap<>();
    final List<Mail> mails = new ArrayList<>();
    /** The event horizon: every record entering a poll stream takes the next number. */
    long horizon = 1;

    static final class Account {
        String id, email, name, address, passwordHash, phone, statusEmoji, statusMessage, deviceToken;
        String emailInterval = "never", pushNewMessage = "all";
        boolean confirmed, fullPrivacy, newsletterDisabled;
        /** Whether the account was last sent its "suggestions" label (sent while suggestions() has someone). */
        boolean suggesting;
        /** When the account last called the server (seconds), 0 before its first call. */
        long lastSeen;
        final Set<String> flags = new LinkedHashSet<>();
        Upload avatar;
        int avatarVersion;
        final Set<String> contacts = new LinkedHashSet<>();
        final Set<String> unlisted = new LinkedHashSet<>();
        final Map<String, String> labels = new LinkedHashMap<>();     // label id -> subtype
        final List<Section> mySections = new ArrayList<>();
        final Map<String, Task> myTasks = new LinkedHashMap<>();      // message id -> task
        final Map<String, Msg> myMessages = new LinkedHashMap<>();    // message id -> note
        final List<Entry> stream = new ArrayList<>();
    }

    static final class Entry {
        final long seq;
        final JsonObject rec;
        Entry(long seq, JsonObject rec) { this.seq = seq; this.rec = rec; }
    }

    static final class Session {
        final String accountId, cookie, ticket;
        Session(String accountId, String cookie, String ticket) {
            this.accountId = accountId; this.cookie = cookie; this.ticket = ticket;
        }
    }

    /** A code or notification id sent by e-mail, waiting to be used. */
    static final class Pending {
        String kind, email, accountId, code;
    }

    static final class Mail {
        final String to, subject, code;
        Mail(String to, String subject, String code) { this.to = to; this.subject = subject; this.code = code; }
    }

    /** Per member: read position, labels, mute and archive state. */
    static final class Member {
        long read, join, hide, snoozeInterval, snoozeTime;
        boolean left, deleted, noNotifications;
        String alertLevel;
        final List<String> labels = new ArrayList<>();
    }

    static final class Conv {
        String id, topic, type = "cct_no_mail", urlKey, creator;
        boolean dialog, autojoin, disclose = true, managed, urlPreviewDisabled, doneNotifications = true;
        long created = now();
        final Map<String, Member> members = new LinkedHashMap<>();   // joined or left
        final Set<String> admins = new LinkedHashSet<>();
        final List<Msg> msgs = new ArrayList<>();                    // message nr = index + 1
        final List<Section> sections = new ArrayList<>();            // highest weight first

        List<String> active() {
            List<String> out = new ArrayList<>();
            members.forEach((id, m) -> { if (!m.left) out.add(id); });
            return out;
        }

        boolean isMember(String accountId) {
            Member m = members.get(accountId);
            return m != null && !m.left;
        }

        long last() { return msgs.size(); }

        Msg msg(long nr) { return nr >= 1 && nr <= msgs.size() ? msgs.get((int) nr - 1) : null; }

        Section section(String sectionId) {
            for (Section s : sections) if (s.id.equals(sectionId)) return s;
            return null;
        }

        Section sectionOf(String subtype) {
            for (Section s : sections) if (s.subtype.endsWith(":" + subtype)) return s;
            return null;
        }
    }

    static final class Msg {
        String id, convId, author, text, xml, state = STATE + "plain", type = "text", subject, editor, sectionId;
        String pinnedBy, taskedBy;
        long nr, posted = now(), edited, pinWeight;
        boolean archived, previewDisabled;
        final List<String> tags = new ArrayList<>();
        final List<String> assignees = new ArrayList<>();
        final Map<String, LinkedHashSet<String>> reactions = new LinkedHashMap<>();
        final List<String> fileIds = new ArrayList<>();
    }

    /** A taskboard column; its tasks are kept in order, the first has the highest weight. */
    static final class Section {
        String id, convId, name, type, subtype;
        boolean deleted;
        final List<String> taskIds = new ArrayList<>();               // message ids
    }

    static final class Task {
        String messageId, sectionId;
        boolean archived;
    }

    /** Bytes sent to file/upload or avatar/upload. */
    static final class Upload {
        String id, name, type, sha256, owner;
        byte[] data;
        int width, height;
    }

    /** An attachment of a message: an upload placed at (conversation, message nr). */
    static final class FileRec {
        String id, convId, accountId, deleterId;
        long nr, posted = now();
        boolean deleted;
        Upload upload;
    }

    String newId(String prefix) {
        return prefix + Long.toString(++ids, 36) + "-" + Long.toHexString(RANDOM.nextLong() & 0xffffffffL);
    }

    static String token() {
        byte[] b = new byte[18];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String code() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hash(String password) {
        return password == null ? null : sha256(("stub-salt:" + password).getBytes(StandardCharsets.UTF_8));
    }

    Account byEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) if (email.trim().equalsIgnoreCase(a.email)) return a;
        return null;
    }

    Account byAddress(String address) {
        for (Account a : accounts.values()) if (address != null && address.equalsIgnoreCase(a.address)) return a;
        return null;
    }

    /** Finds the account of an e-mail, making an unconfirmed one (an invitee) when there is none. */
    Account account(String email, String name) {
        Account a = byEmail(email);
        if (a == null) {
            a = new Account();
            a.id = newId("acc-");
            a.email = email.trim().toLowerCase();
            a.name = name != null && !name.isEmpty() ? name : a.email.replaceAll("@.*", "");
            a.contacts.add(a.id);
            accounts.put(a.id, a);
            for (String sub : SYSTEM_LABELS) a.labels.put("label-" + sub + "-" + a.id, sub);
            a.mySections.add(section(null, "My tasks", SEC_MY_TASK, "urn:veltedor:my_section:mk_section_subtype:default"));
            a.mySections.add(section(null, "Archived", SEC_MY_TASK, "urn:veltedor:my_section:mk_section_subtype:archived"));
        }
        return a;
    }

    Section section(String convId, String name, String type, String subtype) {
        Section s = new Section();
        s.id = newId("sec-");
        s.convId = convId;
        s.name = name;
        s.type = type;
        s.subtype = subtype;
        return s;
    }

    String labelId(Account a, String subtype) {
        for (Map.Entry<String, String> e : a.labels.entrySet()) if (e.getValue().equals(subtype)) return e.getKey();
        return null;
    }

    Session login(Account a) {
        Session s = new Session(a.id, token(), token());
        sessions.put(s.cookie, s);
        sessions.put(s.ticket, s);
        return s;
    }

    void logout(Session s) {
        sessions.remove(s.cookie);
        sessions.remove(s.ticket);
    }

    Conv newConv(String creator, String topic) {
        Conv c = new Conv();
        c.id = newId("conv-");
        c.creator = creator;
        c.topic = topic;
        // The client reads a chat link's key as a UUID (or its URL-safe Base64) and sends it back as text.
        c.urlKey = java.util.UUID.randomUUID().toString();
        c.sections.add(section(c.id, "To do", SEC_TASK, "urn:veltedor:section:mk_section_subtype:default"));
        c.sections.add(section(c.id, "Archived", SEC_TASK, "urn:veltedor:section:mk_section_subtype:archived"));
        convs.put(c.id, c);
        return c;
    }

    /** Adds a message at the end of a conversation; its number is its position. */
    Msg addMsg(Conv c, String author, String xml, String state, String type) {
        Msg m = new Msg();
        m.id = newId("msg-");
        m.convId = c.id;
        m.author = author;
        m.xml = xml;
        m.state = state;
        m.type = type;
        c.msgs.add(m);
        m.nr = c.msgs.size();
        msgById.put(m.id, m);
        Member me = c.members.get(author);
        if (me != null && !me.left) me.read = m.nr;
        return m;
    }

    /** Number of messages after the member's read position that others wrote. */
    long unread(Conv c, String accountId) {
        Member m = c.members.get(accountId);
        if (m == null) return 0;
        long n = 0;
        for (long nr = m.read + 1; nr <= c.last(); nr++) {
            Msg msg = c.msg(nr);
            if (!accountId.equals(msg.author) && !msg.state.endsWith(":system") && !msg.state.endsWith(":deleted")) n++;
        }
        return n;
    }

    /** Every account that shares a conversation with a, plus those a looked up. */
    Set<String> contactsOf(Account a) {
        Set<String> out = new LinkedHashSet<>(a.contacts);
        for (Conv c : convs.values()) if (c.members.containsKey(a.id)) out.addAll(c.members.keySet());
        out.add(a.id);
        return out;
    }

    /**
     * Whom the account may start a one-to-one conversation with: active accounts it shares a
     * conversation with, has no dialog with and has not hidden. While there are any, the account
     * gets the "suggestions" label, under which the client lists its contacts.
     */
    List<String> suggestions(Account a) {
        List<String> out = new ArrayList<>();
        for (Conv c : convs.values()) {
            if (!c.isMember(a.id)) continue;
            for (String x : c.active()) {
                if (!x.equals(a.id) && !out.contains(x) && accounts.get(x).confirmed && !a.unlisted.contains(x) && dialog(a.id, x) == null) out.add(x);
            }
        }
        return out;
    }

    /** The one-to-one conversation of two accounts (of one, with itself, for notes to self). */
    Conv dialog(String a, String b) {
        for (Conv c : convs.values()) {
            if (c.dialog && c.members.containsKey(a) && c.members.containsKey(b) && (c.members.size() == 1) == a.equals(b)) {
                return c;
            }
        }
        return null;
    }

    /** Appends a record to an account's poll stream and wakes its waiting polls. */
    void push(String accountId, JsonObject rec) {
        Account a = accounts.get(accountId);
        if (a == null) return;
        a.stream.add(new Entry(++horizon, rec));
        notifyAll();
    }
}
