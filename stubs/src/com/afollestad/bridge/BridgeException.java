// Stand-in for the Bridge HTTP library.
package com.afollestad.bridge;

public class BridgeException extends Exception {

    public BridgeException(String message) {
        super(message);
    }
}
