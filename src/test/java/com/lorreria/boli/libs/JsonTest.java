/*
 * Pins down the JsonParseHelper and JsonMap behaviour the screens rely on. getString gives "" for
 * null and missing keys, and a nested object can be read either with getJsonMap or by parsing
 * getString's text again. List entries give their id through getInt whether it was stored as a
 * number or as text, and empty text parses to an empty list.
 */
package com.lorreria.boli.libs;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

/** The JSON rules that the screens read the backend's answers by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonTest {

    @Test
    public void missingKeysNestedTextAndLists() {
        String answer = "{\"status\":\"true\",\"msg\":null,"
                + "\"data\":{\"user\":{\"name\":\"Li\"},\"list\":[{\"id\":1},{\"id\":\"2\"}]}}";
        JsonMap<String, Object> map = JsonParseHelper.getJsonMap(answer);
        assertEquals("true", map.getString("status"));
        // A JSON null comes back as "", neither null nor the text "null".
        assertEquals("", map.getString("msg"));
        assertEquals("", map.getString("missing"));

        // callers take the nested object's text and parse it again
        JsonMap<String, Object> data = JsonParseHelper.getJsonMap(map.getString("data"));
        assertEquals("Li", data.getJsonMap("user").getString("name"));
        assertEquals("Li", JsonParseHelper.getJsonMap_JsonMap(map.getString("data"), "user").getString("name"));

        List<JsonMap<String, Object>> list = data.getList_JsonMap("list");
        assertEquals(2, list.size());
        // The first id is the number 1 and the second the string "2"; getInt reads both.
        assertEquals(1, list.get(0).getInt("id"));
        assertEquals(2, JsonParseHelper.getList_JsonMap(data.getString("list")).get(1).getInt("id"));
        // Empty text gives an empty list rather than null.
        assertEquals(0, JsonParseHelper.getList_JsonMap("").size());
    }
}
