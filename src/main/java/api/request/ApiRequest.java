/*
 * Builds API request bodies as JSON objects that also carry the target URL, an optional
 * RetryRequest entity, a timeout and a ticket. The constructor stamps every body with api_version
 * 4, and subclasses then add their own fields with put. The ticket can be held apart through
 * setTicket or written into the body through putTicket, and neither call affects the other.
 * Cancelling either goes to a registered listener or records a flag for isCancelled, so a listener
 * must be set before cancel is called if it is to be notified.
 */
package api.request;

import app.logging.Logger;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.RetryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends JSONObject {

    public interface CancelListener {
        void onCancel();
    }

    private CancelListener cancelListener;
    protected Logger logger = new Logger(getClass().getSimpleName());

    private final int apiVersion = 4;
    private final String ticketKey = "ticket";
    private final String apiVersionKey = "api_version";

    private String ticket;
    private String url;
    private RetryRequest entity;
    /**
     * Stays at 30000 unless setTimeout is called.
     */
    private int timeout = 30000;
    private boolean cancelled;

    public ApiRequest(String url) {
        this(url, null);
    }

    public ApiRequest(String url, RetryRequest entity) {
        this.url = url;
        this.entity = entity;

        try {
            put(apiVersionKey, apiVersion);
        } catch (JSONException e) {
            logger.error(e);
        }
    }

    /**
     * While a listener is registered, the cancelled flag stays false, so isCancelled reports only
     * cancels made with no listener set.
     */
    public void cancel() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        } else {
            cancelled = true;
        }
    }

    public String getUrl() {
        return url;
    }

    public String getTicket() {
        return ticket;
    }

    public RetryRequest getEntity() {
        return entity;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean hasEntity() {
        return entity != null;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void putTicket(String ticket) {
        try {
            put(ticketKey, ticket);
        } catch (JSONException e) {
            logger.error(e);
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    // Body for logging: hidden below log level 2, passwords masked otherwise
    public String toSafeString() {
        if (VeltedorApplication.graph.prefs().getInt("setting_log_level", 1) < 2) {
            return "{ }";
        }

        if (has("password")) {
            try {
                // Masks a parsed copy so that the password in this request's own body stays intact
                // for sending.
                JSONObject o = new JSONObject(this.toString());
                o.put("password", "********");
                if (o.has("old_password")) {
                    o.put("old_password", "********");
                }
                return o.toString();
            } catch (JSONException e) { }
        }
        return toString();
    }
}
