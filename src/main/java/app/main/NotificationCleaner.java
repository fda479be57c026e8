/*
 * Clears this account's status-bar notifications after conversations become read.
 * onAccountsUpdated lists the active notifications, keeps those whose id equals the account index,
 * and splits them by whether their tag is one of the read conversation ids. The read ones are
 * cancelled at once. The rest are cancelled only when nothing but the summary notification is left
 * among them. Construction is passed through to NotificationHelper, and the context, account and
 * notification manager are kept for this method.
 */
package app.main;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.prefs.SharedPrefsStorage;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.service.NotificationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

@TargetApi(24)
public final class NotificationCleaner extends NotificationHelper {
    private final NotificationManagerCompat notificationManager;
    private final AccountSession veltedorAccount;
    private final Context context;

    public NotificationCleaner(Context context, VeltedorApplication app, AccountSession veltedorAccount, NotificationManagerCompat notificationManager, SharedPrefsStorage prefs) {
        super(context, app, veltedorAccount, notificationManager, prefs);

        this.context = context;
        this.veltedorAccount = veltedorAccount;
        this.notificationManager = notificationManager;
    }

    @Override
    public void onAccountsUpdated(Set<String> readConversations) {
        // getActiveNotifications needs API 23 or higher, which the class-level TargetApi(24)
        // covers.
        Object manager = ContextCompat.getSystemService(this.context, NotificationManager.class);
        StatusBarNotification[] activeNotifications = ((NotificationManager) manager).getActiveNotifications();
        ArrayList accountNotifications = new ArrayList();
        for (StatusBarNotification notification : activeNotifications) {
            // Only notifications whose id equals this account's index are handled; any other id is
            // skipped.
            if (notification.getId() == this.veltedorAccount.getAccountIndex()) {
                accountNotifications.add(notification);
            }
        }
        ArrayList readNotifications = new ArrayList();
        ArrayList unreadNotifications = new ArrayList();
        for (Object next : accountNotifications) {
            // Example: with readConversations {a} and active tags a, b and the summary tag, a goes
            // to the read list and is cancelled below, while b and the summary go to the unread
            // list.
            if (readConversations.contains(((StatusBarNotification) next).getTag())) {
                readNotifications.add(next);
            } else {
                unreadNotifications.add(next);
            }
        }
        Pair pair = new Pair(readNotifications, unreadNotifications);
        for (StatusBarNotification notification : (List<StatusBarNotification>) pair.getFirst()) {
            this.notificationManager.cancel(notification.getTag(), notification.getId());
        }

        Iterable unread = (Iterable) pair.getSecond();

        // The remaining notifications are cleared only when all of them are summaries
        boolean isEmpty = (unread instanceof Collection) && ((Collection) unread).isEmpty();
        if (!isEmpty) {
            Iterator iterator = unread.iterator();

            while (iterator.hasNext()) {
                // Continuing the example, b is not the summary tag, so the method returns and both
                // b and the summary remain; had only the summary remained, it would be cancelled
                // below.
                if (!"io.veltedor.android.service.NotificationService.TAG_SUMMARY_NOTIFICATION".equals(((StatusBarNotification) iterator.next()).getTag())) {
                    return;
                }
            }

        }


        Iterator<StatusBarNotification> remaining = (Iterator<StatusBarNotification>) unread.iterator();
        while (remaining.hasNext()) {
            StatusBarNotification notification = remaining.next();
            this.notificationManager.cancel(notification.getTag(), notification.getId());
        }
    }
}
