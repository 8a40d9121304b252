/*
 * Stand-in for the aym utility library's JSON map (no registry serves it), on Android's org.json.
 * A Map of one JSON object's members, so that SimpleAdapter can bind it; nested objects and arrays
 * are kept as their JSON text.
 */
package aym.util.json;

import java.util.HashMap;
import java.util.List;

public class JsonMap<K, V> extends HashMap<K, V> {

    /** The value as text: "" when missing or null, the JSON text of a nested object or array. */
    public String getString(Object key) {
        Object value = get(key);
        return value == null || value == org.json.JSONObject.NULL ? "" : String.valueOf(value);
    }

    /** The value as a number, 0 when missing or not a number. */
    public int getInt(Object key) {
        try {
            return (int) Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The nested object under key, empty when there is none. */
    public JsonMap<String, Object> getJsonMap(Object key) {
        return JsonParseHelper.getJsonMap(getString(key));
    }

    /** The nested array of objects under key, empty when there is none. */
    public List<JsonMap<String, Object>> getList_JsonMap(Object key) {
        return JsonParseHelper.getList_JsonMap(getString(key));
    }
}
