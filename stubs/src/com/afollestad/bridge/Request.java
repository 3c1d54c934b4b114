// Stand-in for the Bridge HTTP library: a GET on its own thread, answered on the main thread.
package com.afollestad.bridge;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class Request {

    private final String url;

    Request(String url) {
        this.url = url;
    }

    public void request(Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Response response = new Response(fetch());
                main.post(() -> callback.response(this, response, null));
            } catch (BridgeException e) {
                main.post(() -> callback.response(this, null, e));
            }
        }).start();
    }

    private String fetch() throws BridgeException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 300)
                throw new BridgeException("HTTP " + connection.getResponseCode() + " from " + url);
            Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return body.hasNext() ? body.next() : "";
        } catch (IOException e) {
            throw new BridgeException(e.toString());
        }
    }
}
