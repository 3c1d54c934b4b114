// Stand-in for the Bridge HTTP library (not served by any registry here).
package com.afollestad.bridge;

public class BridgeException extends Exception {

    public BridgeException(String message) {
        super(message);
    }
}
