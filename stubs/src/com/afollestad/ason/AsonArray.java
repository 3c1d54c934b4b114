// Stand-in for the Ason library: a list whose JSON objects become Ason objects.
package com.afollestad.ason;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AsonArray<T> extends ArrayList<T> {

    public AsonArray() {
    }

    @SuppressWarnings("unchecked")
    public AsonArray(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            add((T) (item instanceof JSONObject ? new Ason((JSONObject) item) : item));
        }
    }
}
