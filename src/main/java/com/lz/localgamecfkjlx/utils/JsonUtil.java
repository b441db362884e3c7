/*
 * Reads an int or string from a JSONObject, giving the default when the object is null or the key
 * is absent or JSON null.
 */
package com.lz.localgamecfkjlx.utils;

import org.json.JSONObject;

public class JsonUtil {

    public static int getIntInJson(JSONObject json, String key, int def) {
        if (json == null || json.isNull(key)) {
            return def;
        }
        return json.optInt(key, def);
    }

    public static String getStringInJson(JSONObject json, String key, String def) {
        if (json == null || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }
}
