/*
 * A lazily created shared wrapper that turns objects into JSON with one Gson.
 */
package com.ralvalor.feedbacklibrary.util;

import com.google.gson.Gson;

public class JsonParser {
    private static JsonParser instance;
    /**
     * One Gson reused for every call rather than a new one each time.
     */
    private final Gson gson = new Gson();

    private JsonParser() {
    }

    public static synchronized JsonParser getInstance() {
        if (null == instance) {
            instance = new JsonParser();
        }
        return instance;
    }

    /**
     * Field names become the JSON keys, so renaming a bean field changes what is sent or stored.
     */
    public String obj2Json(Object obj) {
        return gson.toJson(obj);
    }
}
