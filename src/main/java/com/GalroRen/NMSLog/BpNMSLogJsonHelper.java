/*
 * Converts a parsed JSONObject tree into plain Java maps and lists by walking it recursively.
 * toMap and toValue call each other for every nested level.
 */
package com.GalroRen.NMSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a game log description from JSON into the maps and lists the platform's log call takes.
 */
public class BpNMSLogJsonHelper {
    public static boolean isEmptyObject(JSONObject object) {
        // True only for an object with no keys, such as {}.
        return object.length() == 0;
    }

    /**
     * Nested objects become maps, arrays lists, and JSONObject.NULL null.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    /**
     * Strings, numbers and booleans are returned as they are. For example, {"a":[1,{"b":null}]}
     * becomes a map whose key a holds the list [1, map with b → null].
     */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
