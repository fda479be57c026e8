package serialization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

/**
 * Converts between JSON arrays of strings and Java string collections.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Elements are read with optString, so a non-string element becomes its string form.
     */
    public static List<String> toStrings(JSONArray array) {
        List<String> strings = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }

    public static JSONArray toJsonArray(Collection<String> strings) {
        return new JSONArray(strings);
    }
}
