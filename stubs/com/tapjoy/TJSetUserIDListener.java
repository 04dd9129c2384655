// Stand-in for the Tapjoy SDK's set-user-id callback: the stand-in Tapjoy never answers a
// set-user-id, so it is never called.
package com.tapjoy;

public interface TJSetUserIDListener {
    void onSetUserIDSuccess();

    void onSetUserIDFailure(String message);
}
