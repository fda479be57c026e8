/*
 * Robolectric test that follows the home-screen widget from its data to the opened conversation.
 * Bob creates a conversation with Ann through the test server, and the widget's RemoteViewsFactory
 * is built and asked for its rows. The row titled with that topic gives its click fill-in intent,
 * which is sent through the provider's template PendingIntent. The test then follows the proxy
 * activity to the conversation activity and checks the conversation id it receives.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.veltedor.android.activity.ConversationProxyActivity;
import io.veltedor.android.activity.VeltedorConversationActivity;
import io.veltedor.android.widget.VeltedorWidgetProvider;
import io.veltedor.android.widget.VeltedorWidgetService;

/** The home-screen widget as the launcher runs it: provider update, the rows of its service, a tapped row. */
public class WidgetTest extends AppTest {

    /**
     * The extra key checked on the intent that reaches the conversation activity.
     */
    private static final String CONV_ID = "io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID";

    private String bobStartsWithAnn(String annId, String topic) throws Exception {
        // Posts one conv:create event as Bob, with client_req_id w1, to event/store.
        String reply = server.act("bob@example.com", "event/store",
                "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\",\"client_req_id\":\"w1\","
                        + "\"params\":{\"topic\":\"" + topic + "\",\"account_ids\":[\"" + annId + "\"]}}]}");
        // The regex keeps only the conversation_id value, and (?s) lets .* cross line breaks. When
        // the reply has no conversation_id, nothing matches and the whole reply text comes back
        // unchanged.
        return reply.replaceAll("(?s).*\"conversation_id\":\"([^\"]+)\".*", "$1");
    }

    @Test
    public void theWidgetListsRecentConversationsAndATapOpensOne() throws Exception {
        String annId = signInAnn();
        String convId = bobStartsWithAnn(annId, "Widget news");
        launch();
        // Waits until Ann's stored profile holds the conversation, so the widget's data can
        // include it.
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(convId) != null);

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Binds a widget of the provider with its initial layout. The returned id is passed on to
        // the service below.
        int widgetId = shadowOf(widgets).createWidget(VeltedorWidgetProvider.class, R.layout.widget_initial);

        Intent adapterIntent = new Intent(app, VeltedorWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService service = Robolectric.buildService(VeltedorWidgetService.class, adapterIntent).create().get();
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(adapterIntent);
        // The factory is driven as a host drives it: onCreate, then onDataSetChanged to load data,
        // and only then getCount and getViewAt.
        rows.onCreate();
        rows.onDataSetChanged();
        RemoteViews row = null;
        // Each row is inflated into a throwaway FrameLayout to read its title, and the loop stops
        // at the first title containing Widget news. getViewAt is called again so the kept row is
        // a RemoteViews that was not applied.
        for (int i = 0; i < rows.getCount() && row == null; i++) {
            View shown = rows.getViewAt(i).apply(app, new FrameLayout(app));
            if (((TextView) shown.findViewById(R.id.widget_row_title)).getText().toString().contains("Widget news")) {
                row = rows.getViewAt(i);
            }
        }
        assertNotNull(row);

        // The launcher merges the row's fill-in intent into the provider's template and sends it.
        Intent fillIn = fillInOf(row);
        assertNotNull(fillIn);
        // FLAG_NO_CREATE returns only a PendingIntent that already exists, so a non-null template
        // means one was registered for the proxy activity with request code 0. FLAG_MUTABLE lets
        // send merge the fill-in intent into it.
        PendingIntent template = PendingIntent.getActivity(app, 0, new Intent(app, ConversationProxyActivity.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull(template);
        template.send(app, 0, fillIn);
        Intent proxyIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());

        Activity proxy = start(proxyIntent);
        Intent[] next = new Intent[1];
        // The proxy may start its next activity later, so the next started intent is polled. The
        // array slot carries it out of the lambda.
        await(() -> (next[0] = nextStarted(proxy)) != null);
        assertEquals(VeltedorConversationActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(convId, next[0].getStringExtra(CONV_ID));
        assertTrue(start(next[0]) instanceof VeltedorConversationActivity);
    }

    /** The fill-in intent of the row's click response, as the launcher's host reads it. */
    private static Intent fillInOf(RemoteViews row) throws Exception {
        // Private framework fields are read by reflection, in this order: the mActions list, the
        // first SetOnClickResponse action, its mResponse and that object's mFillIntent. The method
        // returns null when the row has no such action.
        Field actions = RemoteViews.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        for (Object action : (List<?>) actions.get(row)) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                Field response = action.getClass().getDeclaredField("mResponse");
                response.setAccessible(true);
                Object remoteResponse = response.get(action);
                Field fillIn = remoteResponse.getClass().getDeclaredField("mFillIntent");
                fillIn.setAccessible(true);
                return (Intent) fillIn.get(remoteResponse);
            }
        }
        return null;
    }
}
