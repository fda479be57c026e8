/*
 * Static helpers for a messaging client. They launch a crash report and format times given in
 * seconds since the epoch, file sizes and e-mail checks. They build highlighted search snippets,
 * avatar placeholders and conversation topics, map message tags to states, and test connectivity.
 * For search results, the context overload parses a message's markup into a spannable and hands it
 * to the second overload, which trims it around the first highlight mark. The helpers share no
 * mutable state apart from the logger.
 */
package io.veltedor.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.R;
import io.veltedor.android.activity.VeltedorActivity;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.HookDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.log.CrashReportActivity;
import app.logging.Logger;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.provider.VeltedorProvider;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;

public class Utils {

    /**
     * Used only by setMessageTags, to record JSON parse failures.
     */
    private static Logger log = new Logger(Utils.class.getSimpleName());

    public static void postLogs(Context context, String stackTrace) {

        // FLAG_ACTIVITY_NEW_TASK is set below because the caller may pass a non-Activity context,
        // and starting an activity from one requires that flag.
        Intent i = new Intent(context, CrashReportActivity.class);
        i.putExtra("io.veltedor.android.log.CrashReportActivity.EXTRA_STACKTRACE", stackTrace);
        i.putExtra("io.veltedor.android.log.CrashReportActivity.EXTRA_VERSION", "appVersion:" + getAppVersion(context));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Reads the versionName of this app's own package, keeping the placeholder "undefined" if the
     * package lookup throws NameNotFoundException.
     */
    public static String getAppVersion(Context context){
        String appVersion = "undefined";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return appVersion;
    }

    /**
     * Picks the shortest useful label: today gives time only; yesterday or tomorrow gives the
     * localized word plus time; other days under 7 calendar days away, in either direction, give
     * weekday plus time; anything further gives the date only.
     */
    public static String formatTime(Context context, long time) {

        String s;
        DateTime today = new DateTime();
        DateTime yesterday = today.minusDays(1);
        DateTime tomorrow = today.plusDays(1);

        // Input is seconds, so it is scaled to milliseconds in long arithmetic. Joda is used for
        // the calendar comparisons and java.util.Date for Android's locale formatters.
        DateTime dt = new DateTime(time * 1000);
        Date date = new Date(time * 1000);

        if (dt.toLocalDate().equals(today.toLocalDate())) {

            s = android.text.format.DateFormat.getTimeFormat(context).format(date);

        } else if (dt.toLocalDate().equals(yesterday.toLocalDate())) {

            s = context.getString(R.string.yesterday) + " " + android.text.format.DateFormat.getTimeFormat(context).format(date);

        } else if (dt.toLocalDate().equals(tomorrow.toLocalDate())) {

            s = context.getString(R.string.tomorrow) + " " + android.text.format.DateFormat.getTimeFormat(context).format(date);

        } else {

            // Comparing start-of-day values counts whole calendar days. For example, if today is
            // Wednesday, last Friday is -5 days, abs 5 < 7, so "Friday 14:30" style is shown; the
            // Wednesday a week earlier is -7 and falls through to the date.
            if (Math.abs(Days.daysBetween(today.withTimeAtStartOfDay(), dt.withTimeAtStartOfDay()).getDays()) < 7) {

                //within 7 days, show weekday
                int day = dt.toLocalDate().getDayOfWeek();
                // Joda reports ISO days 1 to 7, and each value has a branch below, so dayId gets a
                // string resource for any date reaching here.
                int dayId = 0;
                if (day == DateTimeConstants.MONDAY) {
                    dayId = R.string.monday;
                } else if (day == DateTimeConstants.TUESDAY) {
                    dayId = R.string.tuesday;
                } else if (day == DateTimeConstants.WEDNESDAY) {
                    dayId = R.string.wednesday;
                } else if (day == DateTimeConstants.THURSDAY) {
                    dayId = R.string.thursday;
                } else if (day == DateTimeConstants.FRIDAY) {
                    dayId = R.string.friday;
                } else if (day == DateTimeConstants.SATURDAY) {
                    dayId = R.string.saturday;
                } else if (day == DateTimeConstants.SUNDAY) {
                    dayId = R.string.sunday;
                }

                s = context.getString(dayId) + " " + android.text.format.DateFormat.getTimeFormat(context).format(date);

            } else {

                //7 days or more, show date
                s = android.text.format.DateFormat.getDateFormat(context).format(date);

            }

        }

        return s;
    }

    /**
     * Converts seconds to milliseconds and formats only the date in the user's locale format.
     */
    public static String getDateString(Context context, long time) {
        Date date = new Date(time * 1000);
        return DateFormat.getDateFormat(context).format(date);
    }

    /**
     * Same as getDateString but formats only the time of day.
     */
    public static String getTimeString(Context context, long time) {
        Date date = new Date(time * 1000);
        return DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Simpler than formatTime: today shows the time, any other day (past or future) shows the
     * date, with no yesterday or weekday labels.
     */
    public static String formatLastSeenTime(Context context, long time) {

        Date date = new Date(time * 1000);
        if (DateUtils.isToday(date.getTime()))
            return android.text.format.DateFormat.getTimeFormat(context).format(date);
        else
            return DateFormat.getDateFormat(context).format(date);
    }

    /**
     * Uses binary thresholds of 1024 with no space before the unit. For example, 500 gives "500B";
     * 1536 is 1.5 KiB, which rounds to "2KB"; 1,500,000 is about 1.4305 MiB, kept to two decimals
     * as "1.43MB". Exactly 2 MiB gives "2.0MB". Negative sizes fall into the byte branch.
     */
    public static String formatFilesize(long size) {

        String sizeStr;
        String unit;

        if (size < 1024) {
            sizeStr = Long.toString(size);
            unit = "B";
        }
        else if (size < (1024*1024)) {
            sizeStr = Long.toString(Math.round(size / 1024d));
            unit = "KB";
        } else {
            double sizeUnrounded = (size / 1024d / 1024d);
            double sizeRounded = (double) Math.round(sizeUnrounded * 100d);
            sizeStr = Double.toString(sizeRounded / 100d);
            unit = "MB";
        }

        return new StringBuilder(sizeStr).append(unit).toString();
    }

    public static boolean isEmail(String inputStr) {

        boolean match = false;

        // Null and empty input return false before matching.
        if (TextUtils.isEmpty(inputStr)) {
            return false;
        }

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // matches() requires the whole string to fit the address pattern, not just a substring.
        match = emailPattern.matcher(inputStr).matches();
        return match;
    }

    /**
     * Returns true only when both messages have a positive previous-message number and neither
     * points directly at the other. For example, msg1 nr 10 prev 9 and msg2 nr 9 give false; msg1
     * prev 11 and msg2 nr 9 prev 8 give true. A missing (zero or less) previous number on either
     * side gives false.
     */
    public static boolean hasMessagesBetween(MessageDao msg1, MessageDao msg2) {

        if (msg1.getPrevMessageNr() > 0 && msg2.getPrevMessageNr() > 0) {

            if (msg1.getPrevMessageNr() == msg2.getMessageNr()) {
                return false;
            }

            if (msg2.getPrevMessageNr() == msg1.getMessageNr()) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    public static SpannableStringBuilder getSearchResultMessageText(Context context, String keyword, MessageDao message, boolean shortView) {

        // The keyword is used downstream only for its length, to find where the highlighted word
        // ends.
        keyword = keyword.toLowerCase(Locale.getDefault());
        // The marked version is preferred because it carries the mark elements that the trimming
        // overload searches for; the plain text is used when it is empty.
        String raw = message.getMarkedMessage();
        if (TextUtils.isEmpty(raw)) {
            raw = message.getMessage();
        }

        SpannableStringBuilder sb;

        try {

            //parse with XML parser
            sb = new SpannableStringBuilder(
                    XmlToMessageParser.create(context, ((VeltedorApplication) context.getApplicationContext()).getCurrentAccount(), raw)
                            .setLevel(XmlToMessageParser.Level.ONELINER)
                            .setHighlightMarks(true)
                            .setNameFallback(message.isDeleted(), null)
                            .setCollapseQuotes(message.getContentType().equals("email"))
                            .toSpannable());

        } catch (Exception e) {
            // Any parser failure falls back to the plain message text, without highlighting spans.
            sb = new SpannableStringBuilder(message.getMessage());
        }

        return getSearchResultMessageText(keyword, sb, raw, shortView);

    }

    /**
     * Trims a long snippet so that the first highlight stays visible. The limits are total length,
     * characters kept before the mark and characters kept after the keyword: 150/70/70 normally
     * and 60/30/30 for the short view. Text no longer than the total limit is returned unchanged.
     */
    public static SpannableStringBuilder getSearchResultMessageText(String keyword, SpannableStringBuilder sb, String raw, boolean shortView) {


        int maxLength = 150;
        int maxBefore = 70;
        int maxAfter = 70;
        if (shortView) {
            maxLength = 60;
            maxBefore = 30;
            maxAfter = 30;
        }

        // Gives the visible text length before the first mark element in raw. A negative value
        // means no mark, and index2 then marks the end of the highlighted keyword.
        int index = XmlToMessageParser.getTextLengthBefore(raw, "mark");
        int index2 = index+keyword.length();

        int length = sb.length();

        if (index < 0) {

            //mark not found
            if (length > maxLength) {
                // subSequence on a SpannableStringBuilder yields a new SpannableStringBuilder that
                // keeps the spans inside the range, so the cast holds and highlighting survives.
                sb = (SpannableStringBuilder) sb.subSequence(0, maxLength);
                sb.append("…");
            }

        } else {

            // For example, with length 400, index 200, a 5-letter keyword and the normal view:
            // start = 130, index2 = 205, and 195 > 70 gives end = 275. The result is 145
            // characters with an ellipsis on both sides.
            if (length > maxLength) {

                boolean addPreMark = false;
                boolean addPostMark = false;
                int start = 0;
                int end = sb.length();

                if (index > maxBefore) {
                    start = index-maxBefore;
                    addPreMark = true;
                }

                if (length-index2 > maxAfter) {
                    end = index2+maxAfter;
                    addPostMark = true;
                }

                sb = (SpannableStringBuilder) sb.subSequence(start, end);
                if (addPreMark) {
                    sb.insert(0, "…");
                }

                if (addPostMark) {
                    sb.append("…");
                }

            }
        }
        return sb;
    }

    /**
     * Runs a file name through the same one-line, mark-highlighting parser. Any exception returns
     * the unformatted name.
     */
    public static SpannableStringBuilder getSearchResultFileName(Context context, String fileName) {
        SpannableStringBuilder sb;

        try {

            //parse with XML parser
            sb = new SpannableStringBuilder(XmlToMessageParser.create(context, ((VeltedorApplication) context.getApplicationContext()).getCurrentAccount(), fileName).setLevel(XmlToMessageParser.Level.ONELINER).setHighlightMarks(true).toSpannable());

        } catch (Exception e) {
            sb = new SpannableStringBuilder(fileName);
        }

        return sb;
    }


    /**
     * Shows the first character of the hook name if one is given and non-empty, otherwise of the
     * contact's UI name. That name must be non-empty or substring throws.
     */
    public static void setAvatarPlaceHolder(TextView text, ContactDao contact, View emailSign, HookDao hook) {

        String name = contact.getUIName();
        if (hook!=null && !TextUtils.isEmpty(hook.getHookName())) {
            name = hook.getHookName();
        }

        text.setText(name.substring(0, 1));

        // The e-mail badge is hidden only for contacts whose account status is "active" and shown
        // for any other status. A null badge view is left alone.
        if (emailSign!=null && contact.getMkAccountStatus().equals("active")) {
            emailSign.setVisibility(View.GONE);
        } else if (emailSign!=null) {
            emailSign.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Smallest width does not change with rotation, so the result is the same in portrait and
     * landscape.
     */
    public static boolean isTablet(Context context) {

        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;

    }

    /**
     * The cast is unchecked, so a view of the wrong type fails with ClassCastException where the
     * caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T find(Activity activity, int resId) {
        return (T) activity.findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    public static <T> T find(View view, int resId) {
        view = view.findViewById(resId);
        return (T) view;
    }

    /**
     * The float pixel value is truncated, not rounded. For example, 10dp at density 2.625 gives
     * 26.25 and then 26.
     */
    public static int getPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Intent getOpenConvIntent(Activity activity, String conversationId) {

        Intent i = new Intent(activity, VeltedorActivity.class);
        // CLEAR_TOP reuses an existing VeltedorActivity in the task and finishes the activities above
        // it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The receiving conversation screen reads this extra key to know which conversation to
        // open.
        i.putExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID", conversationId);

        return i;
    }

    /**
     * Expects tags as a JSON array string; null or empty input does nothing. State tags overwrite
     * one another, so the last one wins: ["pin","is_done"] leaves the message done. Archived and
     * shared are added as tags, hidden sets a flag, and unknown tags are ignored.
     */
    public static void setMessageTags(MessageDao messageDao, String tags) {

        if (!TextUtils.isEmpty(tags)) {
            try {
                JSONArray tagsArray = new JSONArray(tags);
                for (int i=0; i < tagsArray.length(); i++) {

                    String tag = tagsArray.getString(i);

                    if ("pin".equals(tag)) {
                        messageDao.setMkMessageState("urn:veltedor:message:mk_message_state:pinned");
                    } else if ("unpin".equals(tag)) {
                        messageDao.setMkMessageState("urn:veltedor:message:mk_message_state:unpinned");
                    } else if ("is_done".equals(tag)) {
                        messageDao.setMkMessageState("urn:veltedor:message:mk_message_state:done");
                    } else if ("is_todo".equals(tag)) {
                        messageDao.setMkMessageState("urn:veltedor:message:mk_message_state:todo");
                    } else if ("is_archived".equals(tag)) {
                        messageDao.addTag("is_archived");
                    } else if ("is_shared".equals(tag)) {
                        messageDao.addTag("is_shared");
                    } else if ("is_deleted".equals(tag)) {
                        messageDao.setMkMessageState("urn:veltedor:message:mk_message_state:deleted");
                    } else if ("is_hidden".equals(tag)) {
                        messageDao.setHidden(true);
                    }
                }

            } catch (JSONException e) {
                // Malformed JSON is only logged, and nothing from this call is applied.
                log.error(e);
            }
        }
    }

    public static String loadTopicFromMembers(VeltedorApplication context, String conversationId) {

        // The HashSet removes duplicate ids. Its iteration order decides which names are listed,
        // so that order is not stable or sorted.
        Set<String> members = new HashSet<String>(context.getCurrentAccount().getProfileStorage().getMemberStore().getAccountIds(conversationId));

        //monologue
        if (members.size() == 0) {
            return context.getString(R.string.monologue_with_myself);
        }

        // A conversation whose only member is the current account counts as a monologue, the same
        // as one with no members.
        if (members.size() == 1 && members.iterator().next().equals(context.getCurrentAccount().getAccountId())) {
            return context.getString(R.string.monologue_with_myself);
        }

        StringBuilder sb = new StringBuilder("");
        int i=0;
        for (String member : members) {

            if (member.equals(context.getCurrentAccount().getAccountId())) {
                continue;
            }

            // The check runs before the lookup, so at most three names are listed. Members without
            // a cached contact are skipped and not counted in i.
            if (i>2) {
                break;
            }

            AccountView contact = context.getCurrentAccount().getLabelCache().getContact(member);

            if (contact!=null) {
                i++;
                String name = contact.getDisplayName();
                if (TextUtils.isEmpty(name)) {
                    // Falls back to the e-mail address when the display name is empty.
                    name = contact.getEmail();
                }

                if (sb.length()>0) {
                    sb.append(", ");
                }

                sb.append(name);
            }
        }

        // The own account is not counted, so "and others" is added only when some other members
        // are not listed.
        if (members.size() - (members.contains(context.getCurrentAccount().getAccountId()) ? 1 : 0) > i) {
            sb.append(" " + context.getString(R.string.and_others));
        }

        return sb.toString();
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null active network, such as in airplane mode, counts as no connection.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        return false;
    }


}
