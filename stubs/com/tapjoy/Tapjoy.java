// Stand-in for the Tapjoy SDK's entry point: no ads to serve, nothing sent anywhere. It keeps the
// key, flags, user id and connect listener it is handed, logs each call (tag "Tapjoy"), answers a
// connect only when a test calls answerConnect, and never answers a set-user-id.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public final class Tapjoy {
    private static final String TAG = "Tapjoy";

    private static String sdkKey;
    private static Hashtable<String, Object> connectFlags;
    private static TJConnectListener connectListener;
    private static boolean connected;
    private static String userId;
    private static final List<TJPlacement> placements = new ArrayList<TJPlacement>();

    private Tapjoy() {
    }

    /** Keeps the key, flags and listener; stays unconnected until a test calls answerConnect. */
    public static void connect(Context context, String key, Hashtable<String, Object> flags,
                               TJConnectListener listener) {
        sdkKey = key;
        connectFlags = flags;
        connectListener = listener;
        Log.d(TAG, "connect key=" + key + " flags=" + flags);
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setUserID(String id, TJSetUserIDListener listener) {
        userId = id;
        Log.d(TAG, "setUserID " + id);
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        TJPlacement placement = new TJPlacement(name, listener);
        placements.add(placement);
        Log.d(TAG, "getPlacement " + name);
        return placement;
    }

    // ---- test hooks ----

    /** The service answers the connect: isConnected() follows, then the held listener is told. */
    public static void answerConnect(boolean success) {
        connected = success;
        Log.d(TAG, "answerConnect success=" + success);
        if (connectListener != null) {
            if (success) {
                connectListener.onConnectSuccess();
            } else {
                connectListener.onConnectFailure();
            }
        }
    }

    public static String getSdkKey() {
        return sdkKey;
    }

    public static Hashtable<String, Object> getConnectFlags() {
        return connectFlags;
    }

    public static String getUserId() {
        return userId;
    }

    /** Placements handed out by getPlacement, oldest first. */
    public static List<TJPlacement> getPlacements() {
        return Collections.unmodifiableList(new ArrayList<TJPlacement>(placements));
    }

    public static TJPlacement getLastPlacement() {
        return placements.isEmpty() ? null : placements.get(placements.size() - 1);
    }

    /** Forgets everything held, for the next test. */
    public static void reset() {
        sdkKey = null;
        connectFlags = null;
        connectListener = null;
        connected = false;
        userId = null;
        placements.clear();
    }
}
