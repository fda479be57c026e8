/*
 * Static helpers used by the conversation screens: dialogs for leaving a conversation, permission
 * checks, date and time labels, message preview trimming, input and selection handling, and
 * starting new conversations. Permission checks read the AccountSession's stores and the
 * ConversationInfo passed in, and keep no state of their own. Timestamps taken by the date and
 * time helpers are Unix seconds, multiplied by 1000 before they reach Joda or java.util.Date. Each
 * dialog goes through showDialog, which swaps out any fragment already shown under the same tag.
 * Creating a conversation is asynchronous: the sync manager calls back into
 * openConversationOrToast once it has a result.
 */
package app.files;

import io.veltedor.android.R;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.db.tables.OrganizationTable;
import app.db.tables.TeamTable;
import app.dialog.ConfirmationDialog;
import app.dialog.VeltedorAlertDialog;
import app.dialog.LoadingDialogFragment;

import app.logging.Logger;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.activity.VeltedorConversationActivity;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.parser.Syntax;

import analytics.Analytics;
import syntax.SyntaxMatcher;

import java.util.Collection;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;

public class ConversationUtils {
    /**
     * One shared logger for the static methods; trimAroundMark uses it to record a failed crop.
     */
    private static Logger log = new Logger( "Utils");

    public static void setSoftInputVisible(Context context, boolean visible, EditText editor) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.showSoftInput(editor, 0);
        } else {
            imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }

    /**
     * Uses isUserExcluded to choose between the two dialogs. A false result means the account is
     * found in a member list of one of the conversation's teams, so only a blocking alert is
     * shown. When the user confirms, a loading dialog is shown under the activity's progress tag,
     * and then the sync manager is asked to leave by conversation id; closing that loading dialog
     * is left to other code.
     */
    public static void showLeaveConversationDialog(final BaseVeltedorActivity activity,
                                                   final AccountSession accountSession,
                                                   String confirmationMessage,
                                                   final ConversationInfo conversation)

    {
        if (!isUserExcluded(accountSession, conversation)) {
            // user belongs to one of the conversation's teams --> show alert message, not confirmation dialog
            showDialog(VeltedorAlertDialog.builder(activity)
                            .setTitleRes(R.string.leaveNotAllowedTitle)
                            .setMessageRes(R.string.leaveNotAllowedMessage)
                            .setButtonRes(R.string.ok)
                            .build(),
                    activity.getSupportFragmentManager(), "leaveFromTeamConvoNotAllowed");
        } else {
            // user may leave --> show confirmation dialog
            final ConfirmationDialog leaveGroupConversationDialog = new ConfirmationDialog();
            final Bundle leaveDialogArgs = new Bundle();
            // The confirmation dialog reads its text from these fully qualified argument keys, so
            // they must match the keys ConfirmationDialog looks up.
            leaveDialogArgs.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", activity.getString(R.string.leaveConversationMessage));
            leaveDialogArgs.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE", confirmationMessage);
            leaveGroupConversationDialog.setArguments(leaveDialogArgs);
            leaveGroupConversationDialog.setListener(new ConfirmationDialog.ConfirmationListener() {
                @Override
                public void onConfirmed(Bundle bundle, boolean checkboxState) {
                    showDialog(new LoadingDialogFragment(), activity.getSupportFragmentManager(), "io.veltedor.android.activity.BaseVeltedorActivity.DIALOG_PROGRESS");
                    accountSession.getSyncManager()
                            .leaveConversation(conversation.getConversationId());
                    Analytics.trackEvent("Conversation settings screen", "Leave conversation", "");
                }
            });
            showDialog(leaveGroupConversationDialog, activity.getSupportFragmentManager(), "leaveConversationConfirmationDialog");
        }
    }

    public static void showMembershipNowAllowedDialog(BaseVeltedorActivity activity) {
        final VeltedorAlertDialog dialog = new VeltedorAlertDialog();
        final Bundle args = new Bundle();
        // Only a message argument is set, so the title and button are whatever VeltedorAlertDialog
        // uses when those are missing.
        args.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", activity.getString(R.string.membershipNotAllowedMessage));
        dialog.setArguments(args);
        showDialog(dialog, activity.getSupportFragmentManager(), "membershipNowAllowedToChangeDialog");
    }

    /**
     * @param text text to remove the leading syntax tag from
     * @return stripped text
     */
    public static String stripLeadingSyntaxTag(String text, Syntax syntax)
    {
        // strip syntax tag from left
        if (!TextUtils.isEmpty(text)) {
            // The leading tag is cut by its length, so it must be a true prefix of text; the rest
            // is trimmed of the space that followed it.
            String idTag = SyntaxMatcher.getLeadingTag(text, syntax);
            if (!TextUtils.isEmpty(idTag)) {
                text = text.substring(idTag.length()).trim();
            }
        }
        return text;
    }

    /**
     * Update the conversation's "inbox_time_local" field to current time.
     * @param accountSession  instance where conversation updates
     * @param conversation  conversation to update
     */
    public static void updateInboxTime(VeltedorApplication application, final AccountSession accountSession, final ConversationInfo conversation) {
        // Seconds, not milliseconds. The value is computed once, so the in-memory object and the
        // stored row get the same time.
        final long now = System.currentTimeMillis() / 1000;
        // Set at once on the caller's thread, so the UI sees the new value before the background
        // write finishes.
        conversation.setMinReadTime(now);
        application.postBackground(new Runnable() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                cv.put("inbox_time_local", now);
                String whereClause = "conversation_id = ?";
                String[] whereArgs = new String[]{ conversation.getConversationId() };
                // Updates every "conversation" row whose conversation_id matches; no match means
                // no change.
                accountSession.getMemoryCache().update("conversation", cv, whereClause, whereArgs);
            }
        });
    }

    /**
     * Grants access in two cases: the account id is in the conversation's blocked-id set, or the
     * draft text names an organization the account is admin of. An empty draft text skips the
     * lookup, and an unknown organization gives false.
     */
    public static boolean isAccessible(AccountSession accountSession, ConversationInfo conversation) {
        if (conversation.containsBlockedId(accountSession.getAccountId())) {
            return true;
        } // else: possible organization admin
        if (!TextUtils.isEmpty(conversation.getDraftText())) {
            OrganizationTable organization = accountSession.getEventStore().findOrganization(conversation.getDraftText());
            if (organization != null && DataHelper.isTrue(organization.isAdmin)) {
                // organization admin
                return true;
            }
        }
        return false;
    }

    /**
     * Posting is restricted only for archived conversations that have an organization in their
     * draft text. In that case only an organization admin, or an account in the blocked-id set,
     * may post. For example, an archived conversation with empty draft text returns true before
     * any lookup.
     */
    public static boolean canUserPost(AccountSession accountSession, ConversationInfo conversation) {
        if (!conversation.isArchived()) {
            return true; // no restriction in that case.
        }
        if (TextUtils.isEmpty(conversation.getDraftText())) {
            return true; // no organization: no restriction.
        }
        OrganizationTable organizaton = accountSession.getEventStore().findOrganization(conversation.getDraftText());
        return (organizaton != null && DataHelper.isTrue(organizaton.isAdmin)  // organization admin
                || conversation.containsBlockedId(accountSession.getAccountId())); // conversation admin
    }

    /**
     * @return false if the user is a member of one of the conversation's teams, true otherwise
     */
    public static boolean isUserExcluded(AccountSession accountSession, ConversationInfo conversation) {
        // An empty list means no team can claim the user, so the user counts as excluded.
        final Collection<String> teamIds = conversation.getUserIds();
        if (teamIds.isEmpty()) {
            return true;
        }
        // Teams are checked in order. A finding of membership returns false, but the first team
        // with an empty id, no stored row or an unparsable member list ends the loop with true,
        // and later teams are not checked.
        for (String teamId : teamIds) {
            if (TextUtils.isEmpty(teamId)) {
                return true;
            }
            TeamTable team = accountSession.getDraftStorage().findTeam(teamId);
            if (team == null) {
                return true;
            }
            try {
                // team.members holds a JSON array of account ids, compared one by one by string
                // equality with the session's account id.
                JSONArray teamMembers = new JSONArray(team.members);
                for (int i = 0; i < teamMembers.length(); ++i) {
                    if (accountSession.getAccountId().equals(teamMembers.getString(i))) {
                        return false;
                    }
                }
            } catch (JSONException e) {
                return true;
            }
        }
        return true;
    }

    /**
     * Unchecked cast: T is inferred from the assignment target, so a wrong type only fails with
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findView(Activity activity, int viewId) {
        return (T) activity.findViewById(viewId);
    }

    @SuppressWarnings("unchecked")
    public static <T> T findView(View layout, int viewId) {
        return (T) layout.findViewById(viewId);
    }

    /**
     * Compares calendar days in the device's default time zone, not 24-hour spans. A timestamp
     * from 23:50 yesterday gives "yesterday" even if only minutes have passed. Other days get the
     * long locale date format.
     */
    public static String formatRelativeDate(Context context, long timestamp) {
        DateTime now = new DateTime();
        DateTime tomorrow = now.plusDays(1);
        DateTime yesterday = now.minusDays(1);
        DateTime candidate = new DateTime(timestamp * 1000);
        Date candidateDate = new Date(timestamp * 1000);
        if (candidate.toLocalDate().equals(now.toLocalDate())) {
            return context.getString(R.string.today);
        } else if (candidate.toLocalDate().equals(tomorrow.toLocalDate())) {
            return context.getString(R.string.tomorrow);
        } else if (candidate.toLocalDate().equals(yesterday.toLocalDate())) {
            return context.getString(R.string.yesterday);
        }
        return DateFormat.getLongDateFormat(context).format(candidateDate);
    }

    /**
     * Same day comparison as formatRelativeDate, but today shows only the time, tomorrow and
     * yesterday prefix the time with their label, and other days show the short date with no time.
     */
    public static String formatRelativeTime(Context context, long timestamp) {
        DateTime now = new DateTime();
        DateTime tomorrow = now.plusDays(1);
        DateTime yesterday = now.minusDays(1);
        DateTime candidate = new DateTime(timestamp * 1000);
        Date candidateDate = new Date(timestamp * 1000);
        if (candidate.toLocalDate().equals(now.toLocalDate())) {
            return DateFormat.getTimeFormat(context).format(candidateDate);
        } else if (candidate.toLocalDate().equals(tomorrow.toLocalDate())) {
            return context.getString(R.string.tomorrow) + " " + DateFormat.getTimeFormat(context).format(candidateDate);
        } else if (candidate.toLocalDate().equals(yesterday.toLocalDate())) {
            return context.getString(R.string.yesterday) + " " + DateFormat.getTimeFormat(context).format(candidateDate);
        }
        return DateFormat.getDateFormat(context).format(candidateDate);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returned as a plain string, so callers always get text they can show.
            return "undefined";
        }
    }

    public static String formatDate(Context context, long utcTimestampSeconds) {
        Date date = new Date(utcTimestampSeconds * 1000);
        return DateFormat.getDateFormat(context).format(date);
    }

    public static Intent createConversationIntent(Context context, String email, String conversationId) {
        return VeltedorConversationActivity.Companion.createIntent(context, email, conversationId);
    }

    public static int dpToPx(Context context, int dp) {
        // The float result is truncated, not rounded: 10 dp at density 1.5 gives 15, and 3 dp at
        // density 1.33 gives 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static SpannableStringBuilder parseMessageToSpannable(final Context context, AccountSession accountSession, String messageXml) {
        try {
            // Build message from xml.
            return new SpannableStringBuilder(XmlToMessageParser.create(context, accountSession, messageXml)
                    .setLevel(XmlToMessageParser.Level.ONELINER)
                    .setHighlightMarks(true)
                    .toSpannable());
        } catch (XmlToMessageParser.MessageParseException ignored) {
            // On a parse failure the raw XML is shown as text, so the caller always gets a
            // non-null builder.
            return new SpannableStringBuilder(messageXml);
        }
    }

    /**
     * Trims the highlighted text around the mark, leaving limited context on either side.
     * Adds ellipsis to the string boundaries where text was cut.
     * @return Trimmed text on success. Or original text if fails.
     */
    public static SpannableStringBuilder trimAroundMark(String markText, SpannableStringBuilder messageHighlighted, String messageXml, boolean shorten) {
        // Context kept on each side of the mark: 30 characters when shortening, otherwise 70.
        // beforeLimitSum is the length above which any trimming happens at all.
        final int beforeLimitMark = shorten ? 30 : 70, afterLimitMark = shorten ? 30 : 70;  // before & after mark context limits
        final int beforeLimitSum = shorten ? 60 : 150;

        // Display message near mention.
        int markStartIndex = XmlToMessageParser.getTextLengthBefore(messageXml, "mark");
        int markEndIndex = markStartIndex + markText.length();
        int messageHighlightedTextLength = messageHighlighted.length();
        if (markStartIndex < 0) {
            // mark cutting is not available
            if (messageHighlightedTextLength > beforeLimitSum && messageHighlightedTextLength - 1 > beforeLimitSum) {
                messageHighlighted = (SpannableStringBuilder) messageHighlighted.subSequence(0, beforeLimitSum);
                messageHighlighted.append("\u2026");
            }
        } else {
            // Worked example with shorten: length 200, mark at 100, markText 10 characters long,
            // so markEnd is 110. 100 > 30 gives begin 70; 200 - 110 = 90 > 30 gives end 140. The
            // slice is 70 characters, plus two ellipses, 72 in all.
            if (messageHighlightedTextLength > beforeLimitSum) {
                // Trim message closer to mention text after parsing!
                int status = messageHighlighted.length();
                boolean dots1=false, dots2 = false;
                int beginIdx = 0;
                int endIdx = status;
                if (markStartIndex > beforeLimitMark) {
                    beginIdx = markStartIndex - beforeLimitMark;
                    dots1= true;
                }
                if (messageHighlightedTextLength - markEndIndex > afterLimitMark) {
                    endIdx = markEndIndex + afterLimitMark;
                    dots2 = true;
                }
                try {
                    // crop message to required bounds if in valid range
                    if (beginIdx < messageHighlighted.length() - 2 && endIdx <= messageHighlighted.length()) {
                        messageHighlighted = (SpannableStringBuilder) messageHighlighted.subSequence(beginIdx, endIdx);
                    }
                } catch (Exception e) {
                    log.error(e);
                }
                if (dots1) {
                    // Inserted after cropping, so the ellipsis does not shift the indexes used for
                    // the cut.
                    messageHighlighted.insert(0, "\u2026");
                }
                if (dots2) {
                    messageHighlighted.append("\u2026");
                }
            }
        }
        return messageHighlighted;
    }

    public static String formatTime(Context context, long timestamp) {
        Date candidateDate = new Date(timestamp * 1000);
        return DateFormat.getTimeFormat(context).format(candidateDate);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which counts as not connected.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Uses message numbers and previous-number links. A non-positive number on either message
     * gives false. It also gives false when next points back to prev: prev 5 and next 6 with
     * prevNr 5. Otherwise the result is true, unless prev's previous number is next's number.
     */
    public static boolean isOtherUserDifferent(MessageDao prev, MessageDao next) {
        if (prev.getMessageNr() <= 0 || next.getMessageNr() <= 0) {
            return false;
        } else {
            if (prev.getMessageNr() == next.getPrevMessageNr()) {
                return false;
            } else {
                return next.getMessageNr() != prev.getPrevMessageNr();
            }
        }
    }

    public static void replaceSelection(EditText editText, String text) {
        int start;
        int end;

        if (editText.isFocused()) {
            int selectionStart = editText.getSelectionStart();
            int selectionEnd = editText.getSelectionEnd();

            // With no selection both ends can be -1, so they are clamped to 0; ordering them
            // handles a selection made backwards.
            start = Math.max(0, Math.min(selectionStart, selectionEnd));
            end = Math.max(0, Math.max(selectionStart, selectionEnd));
        } else {
            // Without focus the whole text is the range, so the call replaces the entire content.
            start = 0;
            end = editText.getText().length();
        }

        // The cursor is moved to the end of the range before the replace, so it sits at the edge
        // of the swapped text and not inside it.
        Selection.setSelection(editText.getText(), end);
        editText.getText().replace(start, end, text);
    }

    public static boolean isValidEmail(final String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            // An empty or null input is rejected before the platform's e-mail pattern, which must
            // match the whole string.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static boolean isSyntaxMatch(String text, Syntax syntax)
    {
        return SyntaxMatcher.matches(text, syntax);
    }

    /**
     * Both seconds timestamps are compared as calendar days in the default time zone, so the times
     * 00:01 and 23:59 of one day match.
     */
    public static boolean isSameDay(final long timestampA, final long timestampB) {
        DateTime a = new DateTime(timestampA * 1000);
        DateTime b = new DateTime(timestampB * 1000);
        return a.toLocalDate().equals(b.toLocalDate());
    }

    public static boolean isTablet(Context context) {
        // Uses the platform's 600 dp smallest-width cut-off, so the result does not change on
        // rotation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Always hides the activity's progress first. It then opens the new conversation if an id came
     * back, or shows the error as a toast if there is one; with neither, nothing else happens.
     */
    private static void openConversationOrToast(final BaseVeltedorActivity activity, String conversationId, ConversationInfo conversationInfo, String errorMessage) {
        activity.setProgressVisible(false);
        if (!TextUtils.isEmpty(conversationId)) {
            // The account id is what is passed as the email argument of createConversationIntent.
            Intent intent = createConversationIntent(activity, activity.getSession().getAccountId(), conversationId);
            activity.startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(errorMessage)) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static String stripVeltedorDomain(String contact) {
        String token;
        if (contact.endsWith("@messenger.example")) {
            token = contact.substring(0, contact.lastIndexOf("@messenger.example"));
        } else {
            token = contact;
        }
        return token;
    }

    public static void createConversationWith(BaseVeltedorActivity activity, Collection<String> accountIds, Collection<String> emailIds, Collection<String> phoneIds, String inputText)
    {
        log.debug("onCreateNewConversationWith() emails: " + accountIds);
        // The request is async. Its callback, called with an id, info and error text, goes
        // straight to openConversationOrToast, which needs the same activity to still be usable.
        activity.getSession()
                .getSyncManager()
                .createConversation(
                        accountIds,
                        emailIds,
                        phoneIds,
                        inputText,
                        (conversationId, conversationInfo, errorString) -> ConversationUtils.openConversationOrToast(activity, conversationId, conversationInfo, errorString),
                        null);
    }

    public static void showDialog(DialogFragment dialog, FragmentManager fragmentManager, String tag) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        // Removing the old fragment and adding the new one in one transaction avoids two dialogs
        // with the same tag appearing at once.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        // Create and show the dialog.
        ft.add(dialog, tag);
        // commit() is asynchronous, so the dialog is attached when the fragment manager runs its
        // pending transactions, not when this method returns.
        ft.commit();
    }
}
