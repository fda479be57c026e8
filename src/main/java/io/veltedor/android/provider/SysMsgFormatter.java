/*
 * Turns stored system messages into TextTemplate values: display text, a map of placeholder values
 * and, for completed tasks, the referenced message. getTemplate picks a builder by content type.
 * Each builder parses the JSON body through parseMessage into a SysMessage, takes a localized
 * string resource and fills variables such as author and names. It resolves account ids with the
 * UiNameResolver and team or organization ids through the account's storages. Types without a
 * builder go to buildTextMessage, which fills {name} placeholders inside the message's own
 * sysmsg_text. Any exception during building is reported and replaced by the raw text or "..."
 * with no variables.
 */
package io.veltedor.android.provider;

import io.veltedor.android.R;

import android.text.Spannable;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.storage.ConversationStore;
import io.veltedor.android.storage.UiNameResolver;

import app.db.tables.HookTable;
import app.db.tables.OrganizationTable;
import app.db.tables.TeamTable;
import app.files.ConversationUtils;

import reporting.ErrorReporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;


import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.sequences.SequencesKt;

import kotlin.text.StringsKt;

public final class SysMsgFormatter {
    /**
     * Source of the localized template strings, and the context handed to the relative-time
     * formatter and the XML renderer.
     */
    private final VeltedorApplication context;
    /**
     * Gives access to message lookup, to the storages for hooks, organizations and teams, and to
     * the events helper.
     */
    private final AccountSession veltedorAccount;
    /**
     * Receives every exception caught in getTemplate before the fallback is built.
     */
    private final ErrorReporter crashReporter;
    /**
     * Turns account ids into display names; a null result means the id could not be resolved.
     */
    private final UiNameResolver contactResolver;

    public SysMsgFormatter(VeltedorApplication appContext,
                           AccountSession account,
                           ErrorReporter reporter,
                           UiNameResolver resolver) {
        context = appContext;
        veltedorAccount = account;
        crashReporter = reporter;
        contactResolver = resolver;
    }

    /**
     * Chooses the builder from the content type, and a null or unlisted type goes to
     * buildTextMessage. deepLinkUrl is used only by the fork and generic text paths, where it
     * fills open_conversation. Because the catch covers Exception, a parse failure from the task
     * renderer, a null account id or a null sysmsg_text all end in the fallback below.
     */
    public final TextTemplate getTemplate(MessageDao message, String deepLinkUrl) {
        try {
            String type = message.getContentType();
            if (type != null) {
                switch (type) {
                    case "leave":
                        return buildLeaveMessage(message);
                    case "fork":
                        return buildForkMessage(message, deepLinkUrl);
                    case "kick":
                        return buildKickMessage(message);
                    case "add":
                        return buildAddMessage(message);
                    case "create":
                        return buildCreateMessage(message);
                    case "topic":
                        return buildTopicMessage(message);
                    case "task_completed":
                        return buildTaskCompletedMessage(message);
                }
            }
            return buildTextMessage(message, deepLinkUrl);
        } catch (Exception exception) {
            crashReporter.report(exception);
            // The fallback parses the body again; if the body is not valid JSON every field is
            // null, so the text becomes "...".
            SysMessage fallback = parseMessage(message);
            String fallbackText = fallback.getText();
            if (fallbackText == null) {
                fallbackText = "...";
            }
            // No variables are returned, so callers get the fallback text as is.
            java.util.Map<String, String> fallbackVars = MapsKt.emptyMap();
            return new TextTemplate(fallbackText, fallbackVars, null);
        }
    }

    /**
     * Uses only the author, in the short name format; the JSON body is not read.
     */
    private final TextTemplate buildLeaveMessage(MessageDao message) {
        String template = context.getString(R.string.sysmsgLeave);
        Pair authorPair = TuplesKt.to("author", getAuthorName(message, true));
        Map<String, String> vars = MapsKt.mapOf(authorPair);
        return new TextTemplate(template, vars, null);
    }

    /**
     * Fills author, the joined member names and the open_conversation link.
     */
    private final TextTemplate buildForkMessage(MessageDao message, String deepLinkUrl) {
        SysMessage sysMessage = parseMessage(message);
        String template = context.getString(R.string.sysmsgFork);
        Pair[] pairs = new Pair[3];
        pairs[0] = TuplesKt.to("author", getAuthorName(message, true));
        List<String> members = sysMessage.getMembers();
        // A missing members array gives an empty list, which joins to an empty string.
        if (members == null) {
            members = CollectionsKt.emptyList();
        }
        pairs[1] = TuplesKt.to("names", joinNames(members));
        // The link falls back to "..." when the caller gave no URL.
        pairs[2] = TuplesKt.to("open_conversation", deepLinkUrl != null ? deepLinkUrl : "...");
        Map<String, String> vars = MapsKt.mapOf(pairs);
        return new TextTemplate(template, vars, null);
    }

    /**
     * Same shape as the fork message without the link: the author plus the joined names of the
     * listed members.
     */
    private final TextTemplate buildKickMessage(MessageDao message) {
        SysMessage sysMessage = parseMessage(message);
        String template = context.getString(R.string.sysmsgKick);
        Pair[] pairs = new Pair[2];
        pairs[0] = TuplesKt.to("author", getAuthorName(message, true));
        List<String> members = sysMessage.getMembers();
        if (members == null) {
            members = CollectionsKt.emptyList();
        }
        pairs[1] = TuplesKt.to("names", joinNames(members));
        Map<String, String> vars = MapsKt.mapOf(pairs);
        return new TextTemplate(template, vars, null);
    }

    /**
     * Chooses between the plain add template and the team template by whether team_id is present.
     */
    private final TextTemplate buildAddMessage(MessageDao message) {
        SysMessage sysMessage = parseMessage(message);
        String teamId = sysMessage.getTeamId();
        // optString yields an empty string for a missing key, so the blank check is what catches
        // an absent team_id; the null check covers the all-null result of a failed parse.
        if (teamId == null || StringsKt.isBlank(teamId)) {
            String template = context.getString(R.string.sysmsgAdd);
            Pair[] pairs = new Pair[2];
            pairs[0] = TuplesKt.to("author", getAuthorName(message, true));
            List<String> members = sysMessage.getMembers();
            if (members == null) {
                members = CollectionsKt.emptyList();
            }
            pairs[1] = TuplesKt.to("names", joinNames(members));
            Map<String, String> vars = MapsKt.mapOf(pairs);
            return new TextTemplate(template, vars, null);
        } else {
            String template = context.getString(R.string.sysmsgAddToTeam);
            Pair[] pairs = new Pair[3];
            pairs[0] = TuplesKt.to("author", getAuthorName(message, true));
            List<String> members = sysMessage.getMembers();
            if (members == null) {
                members = CollectionsKt.emptyList();
            }
            pairs[1] = TuplesKt.to("names", joinNames(members));
            // resolveTeamName uses team_name from the message when it is non-null, and only
            // otherwise looks up team_id.
            pairs[2] = TuplesKt.to("team_name", resolveTeamName(sysMessage.getTeamId(), sysMessage.getTeamName()));
            Map<String, String> vars = MapsKt.mapOf(pairs);
            return new TextTemplate(template, vars, null);
        }
    }

    /**
     * Members that are absent or empty pick the template without names; otherwise the template
     * listing the members is used.
     */
    private final TextTemplate buildCreateMessage(MessageDao message) {
        SysMessage sysMessage = parseMessage(message);
        List<String> members = sysMessage.getMembers();
        if (members == null || members.isEmpty()) {
            String template = context.getString(R.string.sysmsgCreate);
            Pair[] pairs = new Pair[1];
            pairs[0] = TuplesKt.to("author", getAuthorName(message, true));
            Map<String, String> vars = MapsKt.mapOf(pairs);
            return new TextTemplate(template, vars, null);
        }
        String template = context.getString(R.string.sysmsgCreateWithMembers);
        Pair[] pairs = new Pair[2];
        pairs[0] = TuplesKt.to("author", getAuthorName(message, true));
        // getMembers is known to be non-empty here because the branch above would have returned.
        pairs[1] = TuplesKt.to("names", joinNames(sysMessage.getMembers()));
        Map<String, String> vars = MapsKt.mapOf(pairs);
        return new TextTemplate(template, vars, null);
    }

    private final TextTemplate buildTopicMessage(MessageDao message) {
        SysMessage sysMessage = parseMessage(message);
        String topicValue = sysMessage.getTopic();
        // A missing topic key reads as an empty string, so a blank value here is treated as the
        // topic being cleared.
        if (topicValue == null || StringsKt.isBlank(topicValue)) {
            String template = context.getString(R.string.sysmsgTopicCleared);
            Pair[] pairs = new Pair[1];
            pairs[0] = TuplesKt.to("author", getAuthorName(message, true));
            Map<String, String> vars = MapsKt.mapOf(pairs);
            return new TextTemplate(template, vars, null);
        }
        String template = context.getString(R.string.sysmsgTopicSet);
        Pair[] pairs = new Pair[2];
        pairs[0] = TuplesKt.to("author", getAuthorName(message, true));
        pairs[1] = TuplesKt.to("topic", sysMessage.getTopic());
        Map<String, String> vars = MapsKt.mapOf(pairs);
        return new TextTemplate(template, vars, null);
    }

    /**
     * Starts from the generic text template. When task_message_nr points at a message in the same
     * conversation, it adds that message's one-line rendering as task and hands the message back
     * as the template's third value.
     */
    private final TextTemplate buildTaskCompletedMessage(MessageDao message) throws XmlToMessageParser.MessageParseException {
        SysMessage sysMessage = parseMessage(message);
        TextTemplate baseMessage = buildTextMessage(message, null);
        Long taskNr = sysMessage.getTaskMessageNr();
        // optLong gives 0 for a missing key, so messages without a task number return the base
        // template unchanged.
        if (taskNr == null || taskNr.longValue() <= 0) {
            return baseMessage;
        }
        String conversationId = message.getConversationId();
        // Looks up the referenced message by conversation id and number; a null result returns the
        // base template at the check below.
        MessageDao taskMessage = veltedorAccount.getMessageActionService().findMessage(conversationId, taskNr.longValue(), null);
        ConversationStore conversationStore = veltedorAccount.getProfileStorage();
        String conversationId2 = message.getConversationId();
        Intrinsics.checkNotNullExpressionValue(conversationId2, "getConversationId(...)");
        ConversationInfo conversation = conversationStore.findConversation(conversationId2);
        if (taskMessage == null) {
            return baseMessage;
        }
        List<MessageDao> messages = CollectionsKt.mutableListOf(taskMessage);
        // The found message is passed to the events helper in a one-element mutable list, together
        // with the conversation, before it is rendered.
        veltedorAccount.getEventsHelper().collectPendingMessages(messages, conversation, null, false, false);
        String editAccountId = null;
        // A name for the editor is resolved only when the task message is deleted, was edited by
        // others and carries a non-empty editor id; otherwise editAccountId stays null.
        if (taskMessage.isDeleted() && taskMessage.isEditedByOthers()) {
            CharSequence sequence = taskMessage.getEditAccountId();
            if (sequence != null && sequence.length() != 0) {
                UiNameResolver uiNameResolver = contactResolver;
                String editorId = taskMessage.getEditAccountId();
                Intrinsics.checkNotNull(editorId);
                // Lets the resolver pick its default name format
                editAccountId = UiNameResolver.DefaultImpls.resolveUiName(uiNameResolver, editorId, 0, 2, null);
            }
        }
        // Renders the task message as a one-line spannable. Quotes are collapsed only for email
        // content, and the deleted flag plus the editor name select the name fallback.
        Spannable spannable = XmlToMessageParser.create(context, veltedorAccount, taskMessage.getMessage())
                .setLevel(XmlToMessageParser.Level.ONELINER)
                .setCollapseQuotes("email".equals(taskMessage.getContentType()))
                .setNameFallback(taskMessage.isDeleted(), editAccountId)
                .toSpannable();
        String taskText = spannable.toString();
        // MapsKt.plus lets the right-hand map win, so task and author replace any same-named
        // entries from the base variables.
        Map<String, String > vars = MapsKt.plus(
                baseMessage.getVars(), MapsKt.mapOf(
                        TuplesKt.to("task", taskText),
                        TuplesKt.to("author", getAuthorName(message, true))
                )
        );
        // The text stays the already substituted base text; only the variables and the attached
        // message differ.
        return new TextTemplate(baseMessage.getText(), vars, taskMessage);
    }

    /**
     * Replaces each {key} in sysmsg_text with its value from buildPlaceholderValues, matching case
     * exactly; for example "{author} left" with author A becomes "A left". If parsing failed, the
     * text is null and the matcher call inside buildPlaceholderValues throws, which getTemplate
     * catches.
     */
    private final TextTemplate buildTextMessage(MessageDao message, String deepLinkUrl) {
        SysMessage sysMessage = parseMessage(message);
        Map<String, String> vars = buildPlaceholderValues(message, sysMessage, deepLinkUrl);
        String result = sysMessage.getText();
        Intrinsics.checkNotNull(result);
        for (Map.Entry<String, String> entry : vars.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String pattern = "{" + key + "}";
            result = StringsKt.replace(result, pattern, value, false);
        }
        return new TextTemplate(result, vars, null);
    }

    /**
     * Reads every known key of the JSON body into a SysMessage. Missing string keys become empty
     * strings and missing numbers become 0 (the optString and optLong defaults), while missing
     * arrays stay null lists. Any JSONException, from the body or from toStringList, yields a
     * SysMessage whose fields are all null.
     */
    private final SysMessage parseMessage(MessageDao message) {
        try {
            JSONObject json = new JSONObject(message.getMessage());
            String text = json.optString("sysmsg_text");
            JSONArray memberArray = json.optJSONArray("members");
            String teamId = json.optString("team_id");
            String teamName = json.optString("team_name");
            String topic = json.optString("topic");
            JSONArray teamIdsArray = json.optJSONArray("team_ids");
            JSONArray teamNamesArray = json.optJSONArray("team_names");
            JSONArray adminsArray = json.optJSONArray("admins");
            long discloseTime = json.optLong("disclose_time");
            String orgId = json.optString("organisation_id");
            String orgName = json.optString("org_name");
            String hookKey = json.optString("hook_key");
            String provider = json.optString("provider");
            String joinUrl = json.optString("join_url");
            String roomName = json.optString("room_name");
            long taskMessageNr = json.optLong("task_message_nr");
            String memberId = json.optString("member_id");
            List<String> members = memberArray != null ? toStringList(memberArray) : null;
            List<String> teamIds = teamIdsArray != null ? toStringList(teamIdsArray) : null;
            List<String> teamNames = teamNamesArray != null ? toStringList(teamNamesArray) : null;
            List<String> admins = adminsArray != null ? toStringList(adminsArray) : null;
            // Boxed from a primitive, so after a successful parse the task number is never null
            // and 0 stands for absent.
            Long taskNr = taskMessageNr;
            // Arguments are positional and must stay in the order of the SysMessage constructor.
            return new SysMessage(
                    text,
                    members,
                    teamId,
                    teamName,
                    topic,
                    teamIds,
                    teamNames,
                    admins,
                    discloseTime,
                    orgId,
                    orgName,
                    hookKey,
                    provider,
                    joinUrl,
                    roomName,
                    taskNr,
                    memberId
            );
        } catch (JSONException e) {
            return new SysMessage(null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null);
        }
    }

    /**
     * shortFormat picks the short or the full name format resource passed to the resolver, and an
     * unresolved name becomes "...". A null account id fails the not-null check and throws.
     */
    private final String getAuthorName(MessageDao message, boolean shortFormat) {
        String accountId = message.getAccountId();
        Intrinsics.checkNotNullExpressionValue(accountId, "getAccountId(...)");
        int format = shortFormat ? R.string.shortNameFormat : R.string.fullNameFormat;
        String result = contactResolver.resolveUiName(accountId, format);
        if (result == null) {
            return "...";
        }
        return result;
    }

    /**
     * Never returns null: an unknown hook key or a hook without a name gives "...".
     */
    private final String findHookName(String hookKey) {
        HookTable entry = veltedorAccount.getContactStorage().findHook(hookKey);
        String option = null;
        if (entry != null) {
            option = entry.hookName;
        }
        if (option == null) {
            return "...";
        } else {
            return option;
        }
    }

    /**
     * Consumes the matcher and returns the text between each pair of braces in order of
     * appearance, duplicates included; "{a} {b} {a}" gives [a, b, a].
     */
    private final java.util.List<String> collectPlaceholders(Matcher matcher) {
        java.util.List<String> result = new ArrayList<>();
        while (matcher.find()) {
            String group = matcher.group(1);
            Intrinsics.checkNotNullExpressionValue(group, "group(...)");
            result.add(group);
        }
        return result;
    }

    // Maps every {placeholder} in the system message text to its display value
    private final Map<String, String> buildPlaceholderValues(
            MessageDao message,
            SysMessage sysMessage,
            String deepLinkUrl) {
        // Placeholders come from sysmsg_text itself, so only names that appear there get a value.
        Matcher matcher = PlaceholderPattern.getPlaceholderPattern()
                .matcher(sysMessage.getText());
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        java.util.List<String> placeholders = collectPlaceholders(matcher);
        // A list of pairs rather than a map, because join_url adds two entries; repeated names
        // collapse into one entry when the list becomes a map at the end.
        java.util.List<Pair<String, String>> result = new ArrayList<>();
        for (String placeholder : placeholders) {
            java.util.List<Pair<String, String>> list;
            switch (placeholder) {
                case "org_name":
                    list = CollectionsKt.listOf(
                            TuplesKt.to(placeholder, resolveOrgName(sysMessage.getOrganisationId(),
                                    sysMessage.getOrgName())));
                    break;
                case "team_name": {
                    list = CollectionsKt.listOf(
                            TuplesKt.to(placeholder, resolveTeamName(sysMessage.getTeamId(),
                                    sysMessage.getTeamName())));
                    break;
                }
                case "author": {
                    list = CollectionsKt.listOf(
                            TuplesKt.to(placeholder, getAuthorName(message, true)));
                    break;
                }
                case "admins": {
                    List<String> admins = sysMessage.getAdmins();
                    if (admins == null) {
                        admins = CollectionsKt.emptyList();
                    }
                    String adminNames = joinNames(admins);
                    list = CollectionsKt.listOf(TuplesKt.to(placeholder, adminNames));
                    break;
                }
                case "disclose_time": {
                    String discloseFormat = formatDiscloseTime(sysMessage.getDiscloseTime());
                    list = CollectionsKt.listOf(
                            TuplesKt.to(placeholder, discloseFormat));
                    break;
                }
                case "members": {
                    List<String> members = sysMessage.getMembers();
                    if (members == null) {
                        members = CollectionsKt.emptyList();
                    }
                    // Team names come first, followed by the members' full names.
                    String memberNames = formatMembers(
                            members,
                            sysMessage.getTeamIds(),
                            sysMessage.getTeamNames());
                    list = CollectionsKt.listOf(TuplesKt.to(placeholder, memberNames));
                    break;
                }
                case "room_name": {
                    String value = sysMessage.getRoomName();
                    if (value == null) {
                        value = "...";
                    }
                    list = CollectionsKt.listOf(TuplesKt.to(placeholder, value));
                    break;
                }
                case "provider": {
                    String value = sysMessage.getProvider();
                    if (value == null) {
                        value = "...";
                    }
                    list = CollectionsKt.listOf(TuplesKt.to(placeholder, value));
                    break;
                }
                case "topic": {
                    String value = sysMessage.getTopic();
                    if (value == null) {
                        value = "...";
                    }
                    list = CollectionsKt.listOf(TuplesKt.to(placeholder, value));
                    break;
                }
                case "hook_name": {
                    String option = sysMessage.getHookKey();
                    String result2 = "...";
                    if (option != null) {
                        String hook = findHookName(option);
                        if (hook != null) {
                            result2 = hook;
                        }
                    }
                    list = CollectionsKt.listOf(TuplesKt.to(placeholder, result2));
                    break;
                }
                case "hook_key": {
                    String value = sysMessage.getHookKey();
                    if (value == null) {
                        value = "...";
                    }
                    list = CollectionsKt.listOf(TuplesKt.to(placeholder, value));
                    break;
                }
                // Produces the same value as the members placeholder.
                case "teamsAndMembers": {
                    List<String> members = sysMessage.getMembers();
                    if (members == null) {
                        members = CollectionsKt.emptyList();
                    }
                    String formatted = formatMembers(
                            members,
                            sysMessage.getTeamIds(),
                            sysMessage.getTeamNames());
                    list = CollectionsKt.listOf(TuplesKt.to(placeholder, formatted));
                    break;
                }
                case "member_id": {
                    String option = sysMessage.getMemberId();
                    String result2 = "...";
                    if (option != null) {
                        // member_id is resolved in the full name format, and an unresolved id
                        // gives "...".
                        String resolved = resolveDisplayName(option);
                        if (resolved != null) {
                            result2 = resolved;
                        }
                    }
                    list = CollectionsKt.listOf(TuplesKt.to(placeholder, result2));
                    break;
                }
                case "join_url": {
                    // The placeholder itself becomes link markup, while the URL goes under a
                    // separate open_conversation key. A null join_url falls back to deepLinkUrl
                    // and then to "...".
                    String joinLink = "<em><link id=\"open_conversation\">JOIN</link></em>";
                    String joinKey = "open_conversation";
                    String value = sysMessage.getJoinUrl();
                    if (value == null) {
                        value = deepLinkUrl != null ? deepLinkUrl : "...";
                    }
                    list = CollectionsKt.listOf(
                            TuplesKt.to(placeholder, joinLink), TuplesKt.to(joinKey, value));
                    break;
                }
                // Unknown names map to themselves, so "{foo}" ends up as plain "foo" in the text.
                default:
                    list = CollectionsKt.listOf(TuplesKt.to(placeholder, placeholder));
                    break;
            }
            CollectionsKt.addAll(result, list);
        }
        return MapsKt.toMap(result);
    }

    /**
     * Zips team ids with team names, so only as many teams as the shorter list are shown, and with
     * teamNames null no team appears at all. Each team name comes from resolveTeamName and each
     * member id from the full name format. Members that do not resolve are dropped before joining.
     * Example: teams [t1] named [X] and members resolving to A and B give "X, A and B".
     */
    private final String formatMembers(java.util.List<String> memberIds, java.util.List<String> teamIds, java.util.List<String> teamNames) {
        java.util.List<Pair<String, String>> teamPairs;
        Collection<String> zipResult;
        if (teamIds == null
                || (teamPairs = CollectionsKt.zip(
                        teamIds,
                        (teamNames == null) ? CollectionsKt.<String>emptyList() : teamNames)) == null)
        {
            zipResult = CollectionsKt.emptyList();
        } else {
            Collection<String> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(teamPairs, 10));
            for (Pair<String, String> item : teamPairs) {
                String teams = resolveTeamName(item.getFirst(),
                        item.getSecond());
                result.add(teams);
            }
            zipResult = result;
        }
        Collection<String> teamNamesList = zipResult;
        Collection<String> userNames = new ArrayList<>();
        for (String userId : memberIds) {
            String uiName = contactResolver.resolveUiName(userId, R.string.fullNameFormat);
            if (uiName != null) {
                userNames.add(uiName);
            }
        }
        java.util.List<String> list = CollectionsKt.plus(teamNamesList, userNames);
        // The list already holds strings, so the transform only calls toString.
        return joinWithAnd(list, ObjectToStringFunction.INSTANCE);
    }

    /**
     * Returns null for a null id or for an id the resolver cannot name, leaving the fallback to
     * callers.
     */
    private final String resolveDisplayName(String accountId) {
        if (accountId == null) {
            return null;
        } else {
            return contactResolver.resolveUiName(accountId, R.string.fullNameFormat);
        }
    }

    /**
     * Resolves each account id to a full display name and joins the results with commas and a
     * final and.
     */
    private final String joinNames(java.util.List<String> accountIds) {
        // Adapts resolveDisplayName to the Function1 shape that joinWithAnd expects.
        final class DisplayNameLookup extends Lambda<String> implements Function1<String, String> {
            DisplayNameLookup() {
                super(1);
            }

            @Override
            public final String invoke(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return SysMsgFormatter.this.resolveDisplayName(it);
            }
        }
        return joinWithAnd(accountIds, new DisplayNameLookup());
    }

    /**
     * Maps each item through transform, drops nulls, pairs the rest with their index and lets
     * JoinNamesFunction prefix each one, then concatenates with no separator. Example: A, B and C
     * give "A" + ", B" + " and C" = "A, B and C"; two items give "A and B"; an empty list gives an
     * empty string. JoinNamesFunction receives items, so its last-position check uses the size of
     * the input list.
     */
    private final <T> String joinWithAnd(java.util.List<? extends T> items, Function1<? super T, String> transform) {
        return SequencesKt.joinToString(
                SequencesKt.flatMap(SequencesKt.withIndex(SequencesKt.filterNotNull(SequencesKt.map(CollectionsKt.asSequence(
                        items),
                        transform
                ))), new JoinNamesFunction(items)),
                new String(), "", "", -1, "...", null);
    }

    /**
     * Prefers the organization name stored for organisationId, then org_name from the message,
     * then "...".
     */
    private final String resolveOrgName(String organisationId, String orgName) {
        if (organisationId != null) {
            OrganizationTable org = veltedorAccount.getEventStore().findOrganization(organisationId);
            if (org != null) {
                String name = org.organizationName;
                if (name != null) {
                    return name;
                }
            }
        }
        return orgName != null ? orgName : "...";
    }

    /**
     * The order is team_name from the message, then the stored team for teamId, then "...".
     */
    private final String resolveTeamName(String teamId, String teamName) {
        if (teamName != null) {
            return teamName;
        }
        TeamTable team = veltedorAccount.getDraftStorage().findTeam(teamId);
        String name = team != null ? team.teamName : null;
        if (name != null) {
            return name;
        }
        return "...";
    }

    /**
     * Formats the value with ConversationUtils.formatRelativeTime; a null input or a null result
     * gives "...".
     */
    private final String formatDiscloseTime(Long discloseTime) {
        String relative;
        if (discloseTime != null) {
            long d = discloseTime.longValue();
            relative = ConversationUtils.formatRelativeTime(context, d);
        } else {
            relative = null;
        }
        if (relative == null) {
            relative = "...";
        }
        return relative;
    }

    /**
     * Copies the array's elements as strings, in order, into a list sized to the array; getString
     * may throw JSONException, which parseMessage catches.
     */
    private final List<String> toStringList(JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        List<String> result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            String item = jsonArray.getString(i);
            result.add(item);
        }
        return result;
    }
}
