/*
 * Receives a request's outcome; PurchaseReporter calls it on the main thread.
 */
package com.github.cm.app.network.http;

import java.io.IOException;

import okhttp3.Response;

public interface HttpCallback {
    void onSuccess(int type, Response response, String body);

    void onError(IOException ex);
}
