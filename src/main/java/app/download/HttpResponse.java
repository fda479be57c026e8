/*
 * Holds a reply's status code and its body parsed as a JSON object. The constructor logs the
 * status and raw body, then rethrows, when the body is not a JSON object. The getters return null
 * instead of throwing when a key is missing or holds the wrong type.
 */
package app.download;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

	private app.logging.Logger logger = new app.logging.Logger(getClass().getSimpleName());
	private int statusCode;
	private long contentLength;

	private JSONObject json;

	private Map<String, List<String>> headers;

	public HttpResponse(int statusCode, String body) throws JSONException {
		try {
			this.statusCode = statusCode;
			json = new JSONObject(body);
		} catch (JSONException e) {
			logger.log("response code: " + statusCode);
			logger.log("not JSON: " + body);
			throw e;
		}
	}

	public JSONObject getJson() {
		return json;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	public JSONArray getArray(String name) {
		JSONArray array = null;
		try {
			array = json.getJSONArray(name);
		} catch (JSONException e) {
			return null;
		}
		return array;
	}

	public JSONObject getJsonObject(String name) {
		try {
			return json.getJSONObject(name);
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONArray getArrayValue(String name) {
		try {
			return json.getJSONArray(name);
		} catch (JSONException e) {
			return null;
		}
	}

	// Check if json contains long. If its missing, 0 is returned. If we had
	// error, -1 is returned.
	public long getLong(String name) {
		long l = 0L;
		try {
			// isNull is true for both a missing key and an explicit JSON null.
			if (json.isNull(name)) { return 0L; }
			l = json.getLong(name);
		} catch (JSONException e) {
			return -1;
		}
		return l;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getString(String name) {
		if (!hasValue(name)) { return null; }
		try {
			return json.getString(name);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * False both when the key is absent and when it maps to JSON null.
	 */
	public boolean hasValue(String name) {
		return !json.isNull(name);
	}

	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	/**
	 * Falls back to Object's identity string, which is what execute logs for each reply.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

}
