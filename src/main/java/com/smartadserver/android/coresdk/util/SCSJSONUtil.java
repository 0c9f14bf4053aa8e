package com.smartadserver.android.coresdk.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions from org.json objects to plain Java collections.
 */
public class SCSJSONUtil {

    /**
     * Converts a JSONObject into a Map, all the way down: nested objects become Maps, arrays Lists
     * and JSONObject.NULL null.
     *
     * @param jsonObject the JSONObject to convert
     * @return the Map of its keys and converted values
     * @throws JSONException if a value cannot be read
     */
    @NonNull
    public static Map<String, Object> jsonObjectToMap(@NonNull JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonValueToObject(jsonObject.get(key)));
        }
        return map;
    }

    @Nullable
    private static Object jsonValueToObject(@NonNull Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return jsonObjectToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(jsonValueToObject(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
