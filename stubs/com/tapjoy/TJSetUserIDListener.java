// Stand-in for the Tapjoy SDK's set-user-id callback: called only when a test answers through
// Tapjoy.answerSetUserId(boolean, String).
package com.tapjoy;

public interface TJSetUserIDListener {
    void onSetUserIDSuccess();

    void onSetUserIDFailure(String message);
}
