// Stand-in for the Bridge HTTP library.
package com.afollestad.bridge;

/** Called on the main thread once a request ends: with a response, or with the error. */
public interface Callback {

    void response(Request request, Response response, BridgeException e);
}
