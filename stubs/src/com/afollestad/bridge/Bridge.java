// Stand-in for the Bridge HTTP library.
package com.afollestad.bridge;

public class Bridge {

    public static Request get(String url) {
        return new Request(url);
    }
}
