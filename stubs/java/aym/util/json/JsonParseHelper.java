/*
 * Stand-in for the aym utility library's JSON parser (no registry serves it), on Android's org.json.
 * Text that is not the JSON expected gives an empty map or list.
 */
package aym.util.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseHelper {

    /** The members of the JSON object in json. */
    public static JsonMap<String, Object> getJsonMap(String json) {
        JsonMap<String, Object> map = new JsonMap<String, Object>();
        if (json == null || json.trim().length() == 0) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    /** The object under key inside the JSON object in json. */
    public static JsonMap<String, Object> getJsonMap_JsonMap(String json, String key) {
        return getJsonMap(json).getJsonMap(key);
    }

    /** The objects of the JSON array in json. */
    public static List<JsonMap<String, Object>> getList_JsonMap(String json) {
        List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
        if (json == null || json.trim().length() == 0) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(getJsonMap(array.optJSONObject(i) == null ? "" : array.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }
}
