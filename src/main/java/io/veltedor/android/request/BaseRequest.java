/*
 * Forms the JSON body of API requests. Each subclass passes its endpoint URL here and then puts
 * its own fields into the same object. The constructor first adds the stored web ticket (when
 * asked) and the API version. It also keeps an optional RetryRequest, whose presence alone marks
 * the request for retry. toLog renders the body for logs by log level and hides passwords.
 */
package io.veltedor.android.request;

import io.veltedor.android.dao.RetryRequest;
import io.veltedor.android.log.Log;
import io.veltedor.android.storage.PS;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest extends JSONObject {

    /**
     * Protected so that subclasses can log the JSONException from their own put calls.
     */
    protected Log log   = new Log(this.getClass().getSimpleName());
    private CancelListener listener;
    private RetryRequest retryRequest;
    private String apiUrl;

    /**
     * Sent as "api_version" on every request built here.
     */
    private final int API_VERSION = 2;

    private final String KEY_TICKET         = "ticket";
    private final String KEY_API_VERSION    = "api_version";

    public BaseRequest(String newApiUrl, boolean attachTicket, RetryRequest newRetryRequest) {
        super();

        this.apiUrl = newApiUrl;
        this.retryRequest = newRetryRequest;

        // A JSONException is only logged, so the object is still built, possibly without ticket or
        // version.
        try {

            if (attachTicket) {
                this.put(KEY_TICKET, PS.getInstance().loadWebTicket());
            }
            this.put(KEY_API_VERSION, API_VERSION);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }

    public BaseRequest(String newApiUrl, boolean attachTicket) { this(newApiUrl, attachTicket, null);  }

    public String getApiUrl() { return this.apiUrl; }

    public RetryRequest getRetryRequest() { return this.retryRequest; }

    public String toLog() {
        String result;

        // Log level comes from settings with a default of 1. Below 2 the whole body is replaced by
        // "{ }", so no field is logged.
        int     logLevel    = PS.getInstance().getSettingsInt("setting_log_level", 1);

        if (logLevel < 2) {
            result = "{ }";
        } else {

            // Masks a copy parsed from this.toString(), so the request itself still sends the real
            // passwords.
            if ( this.has("password") || this.has("old_password")) {
                try {
                    JSONObject temp = new JSONObject(this.toString());
                    if (temp.has("password")) { temp.put("password", "********"); }
                    if (temp.has("old_password")) { temp.put("old_password", "********"); }
                    result = temp.toString();
                    return result;
                } catch (JSONException ignore) {}
            }

            result = this.toString();
        }

        return result;
    }

    /**
     * Only notifies the listener; with none set, cancel does nothing.
     */
    public void cancel() { if (null != listener) { listener.onCancel(); } }

    /**
     * True only when the three-argument constructor got a non-null RetryRequest.
     */
    public boolean isRetryNeeded() { return null != retryRequest; }

    public void setOnCancelListener(CancelListener newListener) { this.listener = newListener; }

    public interface CancelListener {
        public void onCancel();
    }
}
