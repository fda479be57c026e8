package app.text;

import android.content.Context;

import app.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the text for a server error id in a JSON object that maps error ids to texts (the
 * error_messages string resource).
 */
public class ErrorTextLookup {

    private final Logger logger = new Logger(getClass().getSimpleName());

    public ErrorTextLookup(Context context) {
    }

    /**
     * The value under key, or null when the key is missing, null, or the text is no JSON object.
     */
    public String extractJsonValue(CharSequence json, String key) {
        try {
            JSONObject object = new JSONObject(json.toString());
            return object.isNull(key) ? null : object.getString(key);
        } catch (JSONException e) {
            logger.error(e);
            return null;
        }
    }
}
