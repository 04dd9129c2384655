// Stand-in for the Tapjoy SDK's error value: a code and a message, made by a test that fails a
// placement request (TJPlacement.failRequest).
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
