// Stand-in for the Bridge HTTP library (not served by any registry here).
package com.afollestad.bridge;

public class Bridge {

    public static Request get(String url) {
        return new Request(url);
    }
}
