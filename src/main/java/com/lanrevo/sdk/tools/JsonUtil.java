/*
 * A single static helper copies a JSONObject's entries into a new HashMap and recurses into each
 * nested object, so no map value is itself a JSONObject.
 */
package com.lanrevo.sdk.tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class JsonUtil {
    /** Nested objects become maps; other values stay as JSONObject holds them. */
    public static HashMap<String, Object> jsonToHashMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> it = object.keys(); it.hasNext();) {
            String key = it.next();
            Object value = object.get(key);
            // For {"a":{"b":1}} the result maps "a" to the map {b=1}.
            map.put(key, value instanceof JSONObject ? jsonToHashMap((JSONObject) value) : value);
        }
        return map;
    }
}
