/*
 * Builds the home-screen widget for each widget id: a list filled by VeltedorWidgetService, an
 * empty view shown while the list has no rows, and a click template opening
 * ConversationProxyActivity, then pushes the views to AppWidgetManager.
 */
package io.veltedor.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import io.veltedor.android.R;
import io.veltedor.android.activity.ConversationProxyActivity;
import app.logging.Logger;

public class VeltedorWidgetProvider extends AppWidgetProvider {
    
    private static Logger log = new Logger("VeltedorWidgetProvider");

    @Override 
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        log.debug("onUpdate()");
        for(int i = 0; i < appWidgetIds.length; i++) {
            Intent intent = new Intent(context, VeltedorWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Putting the intent's own URI in its data makes intents for different widget ids
            // compare unequal, since extras are ignored by Intent.filterEquals and the system
            // would otherwise share one adapter.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_initial);
            rv.setRemoteAdapter(R.id.list, intent);
            rv.setEmptyView(R.id.list, R.id.empty_view);
            Intent toastIntent = new Intent(context, ConversationProxyActivity.class);
            toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // FLAG_MUTABLE lets each list item's fill-in intent be merged into this template when
            // clicked.
            PendingIntent toastPendingIntent = PendingIntent.getActivity(context, 0, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            rv.setPendingIntentTemplate(R.id.list, toastPendingIntent);
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }



}
