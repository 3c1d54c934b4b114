// Stand-in for the Ason library: a JSON object, on Android's org.json.
package com.afollestad.ason;

import org.json.JSONException;
import org.json.JSONObject;

public class Ason {

    private final JSONObject json;

    Ason(JSONObject json) {
        this.json = json;
    }

    public Ason(String json) {
        try {
            this.json = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Keys are plain names here; real Ason also follows dotted key paths.
     */
    public Object get(String key) {
        return json.opt(key);
    }

    public String getString(String key) {
        return json.optString(key, null);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
