// Stand-in for the Bridge HTTP library.
package com.afollestad.bridge;

import com.afollestad.ason.AsonArray;

import org.json.JSONException;

public class Response {

    private final String body;

    Response(String body) {
        this.body = body;
    }

    public AsonArray<?> asAsonArray() throws BridgeException {
        try {
            return new AsonArray<>(body);
        } catch (JSONException e) {
            throw new BridgeException("The response is not a JSON array: " + e.getMessage());
        }
    }
}
