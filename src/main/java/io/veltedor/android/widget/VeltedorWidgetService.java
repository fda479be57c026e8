/*
 * Supplies the rows of a collection widget. Every onGetViewFactory call gets a new
 * ConversationRowsFactory. In onDataSetChanged the factory takes a snapshot of the current
 * account's sorted conversations and replaces its whole list with it. Each row is a single title
 * line whose click adds the conversation id as a fill-in extra. onDestroy empties the list, so
 * getCount then returns 0.
 */
package io.veltedor.android.widget;

import io.veltedor.android.R;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of the conversation list widget: the current account's conversations in list
 * order. A tapped row fills in the conversation id for VeltedorWidgetProvider's template intent.
 */
public class VeltedorWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is passed because onDataSetChanged casts it to
        // VeltedorApplication.
        return new ConversationRowsFactory(getApplicationContext());
    }

    private static class ConversationRowsFactory implements RemoteViewsFactory {

        private final Context context;
        /**
         * The list starts empty, so getCount returns 0 until the first onDataSetChanged.
         */
        private List<ConversationInfo> conversations = new ArrayList<>();

        ConversationRowsFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        /**
         * Re-read on every notifyAppWidgetViewDataChanged; without an account the list is empty.
         */
        @Override
        public void onDataSetChanged() {
            AccountSession account = ((VeltedorApplication) context).getCurrentAccount();
            // The sorted list is copied into a new list, so the rows keep the same order and size
            // until the next refresh, whatever the storage does in between.
            conversations = account != null
                    ? new ArrayList<>(account.getProfileStorage().getSortedConversations())
                    : new ArrayList<>();
        }

        @Override
        public void onDestroy() {
            conversations.clear();
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            ConversationInfo conversation = conversations.get(position);
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_row);
            row.setTextViewText(R.id.widget_row_title, conversation.getFormattedName(false));
            Intent fillIn = new Intent();
            // On a click this intent is merged into the widget's template pending intent, which
            // adds this row's conversation id.
            fillIn.putExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID", conversation.getConversationId());
            row.setOnClickFillInIntent(R.id.widget_row_title, fillIn);
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the widget host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The id is the row's position, so it changes whenever the list shifts. That is why
            // hasStableIds returns false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
