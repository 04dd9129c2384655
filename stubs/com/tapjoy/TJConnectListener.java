// Stand-in for the Tapjoy SDK's connect callback: called only when a test answers the connect
// through Tapjoy.answerConnect(boolean).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
